/*
 * Forwards runnables to the AWT event queue through one background handler thread, and skips a
 * runnable that is already waiting in the pending list. invokeLater starts the handler thread on
 * first use. It then appends the runnable under m_SyncRunnables and wakes the thread. The thread
 * takes entries oldest first and hands each to EventQueue.invokeLater, and it waits on the lock
 * while the list is empty. close stops the loop. interrupt stops it, waits for it to end, clears
 * pending entries and starts a fresh handler thread.
 */
package DalveDex;

import java.awt.EventQueue;
import java.util.ArrayList;

/**
 * The EventQueueHandler handles the events to handle in the eventQueue via EventQueue.invokeLater(..)
 * Use the invokeLater(..) function to invoke a event-Controlling runnable in the event-queue.
 * The invokeLater function insure that the runnable is queued only once while it is pending.
 *
 **/
public class EventQueueHandler
{  
    /**
     * Pending runnables in arrival order, guarded by m_SyncRunnables; invokeLater never adds an
     * entry that contains() already finds.
     */
    private static ArrayList<Runnable> m_Runnables=new ArrayList<>();
    private static Thread m_HandlerThread;
    private static boolean m_HandlerStop=false;
    private static final Object m_SyncRunnables=new Object();

    /**
     * The class-level lock makes the null check and thread start happen once under concurrent
     * callers; the list still needs m_SyncRunnables because the handler thread and removeRunnable
     * lock only that object.
     */
    public static synchronized void invokeLater(Runnable p_Runnable)
    {
        if(m_HandlerThread==null)
        {
            Runnable o_RunnableHandler=new Runnable()
            {
                @Override
                public void run()
                {
                    handleInvokeLater();
                }
            };
            m_HandlerThread=new Thread(null,o_RunnableHandler,EventQueueHandler.class.getSimpleName());
            m_HandlerThread.start();
        }
        synchronized(m_SyncRunnables)
        {
            // Two calls before the handler takes the runnable yield one EventQueue entry; once
            // taken off the list it can be queued again.
            if(m_Runnables.contains(p_Runnable))
            {
                return;
            }
            m_Runnables.add(p_Runnable);
            m_SyncRunnables.notifyAll();
        }
    }

    public static void removeRunnable(Runnable p_Runnable)
    {
        synchronized(m_SyncRunnables)
        {
            // Has effect only while the runnable is still pending; after the handler forwards it,
            // it will still run.
            m_Runnables.remove(p_Runnable);
        }
    }

    private static void handleInvokeLater()
    {
        while(!m_HandlerStop)
        {
            Runnable o_Runnable=null;
            synchronized(m_SyncRunnables)
            {
                if(m_Runnables.size()>0)
                {
                    o_Runnable=m_Runnables.get(0);
                    m_Runnables.remove(0);
                }
                else
                {
                    try
                    {
                        // wait releases the lock so producers can add; continue re-checks the stop
                        // flag and the list after every wakeup.
                        m_SyncRunnables.wait();
                    }
                    catch(Exception e)
                    {
                        // Interrupted
                    }
                    continue;
                }
            }
            // Reached when invokeLater(null) was queued; such an entry is dropped here.
            if(o_Runnable==null)
            {
                continue;
            }
            // Posted outside the lock so producers are not blocked; the runnable later runs on the
            // AWT event dispatch thread.
            EventQueue.invokeLater(o_Runnable);
        }
    }

    public static void close()
    {
        synchronized(m_SyncRunnables)
        {
            m_HandlerStop=true;
            m_SyncRunnables.notifyAll();
        }
        try
        {
            if(Thread.currentThread()!=m_HandlerThread)
            {
                m_HandlerThread.join(2000);
            }
        }
        catch(Exception e)
        {}
        m_Runnables.clear();
    }

    public static void interrupt()
    {
        synchronized(m_SyncRunnables)
        {
            m_HandlerStop=true;
            m_SyncRunnables.notifyAll();
        }
        try
        {
            if((Thread.currentThread()!=m_HandlerThread)&&(m_HandlerThread!=null))
            {
                // Unlike close, this waits without a time limit before replacing the thread.
                m_HandlerThread.join();
            }
        }
        catch(Exception e)
        {}
        m_Runnables.clear();
        m_HandlerStop=false;
        Runnable o_RunnableHandler=new Runnable()
        {

            @Override
            public void run()
            {
                handleInvokeLater();
            }
        };
        m_HandlerThread=new Thread(null,o_RunnableHandler,EventQueueHandler.class.getSimpleName());
        m_HandlerThread.start();
    }

}
