/*
 * Lets worker threads and a single closing thread coordinate. Workers register with
 * enterWorkerSection and unregister with leaveWorkerSection. A closer calls enterCloseSection,
 * which marks closing and blocks until only the closer's own entries remain registered. After
 * closing is marked, threads that are neither registered nor the closer are refused, while
 * registered threads and the closer may still enter. leaveWorkerSection wakes the waiting closer
 * once the remaining entries all belong to it. Shared state is guarded by m_SyncObject.
 */
package DalveDex;

import java.util.ArrayList;

public class LiveDBCloseSemaphore
{
    /**
     * One entry per successful enterWorkerSection, so a thread that entered twice is listed twice
     * and needs two leaves.
     */
    private ArrayList<Thread> m_WorkerThreads;
    private boolean m_OnClosing;
    /**
     * True while the closer is in its wait loop; leaveWorkerSection notifies only when this is
     * set.
     */
    private boolean m_CloseThreadIsWaiting;
    private Thread m_CloserThread;
    private String m_stringClassName;

    public LiveDBCloseSemaphore(String p_ClassName)
    {
        m_stringClassName=p_ClassName;
        m_OnClosing=false;
        m_CloseThreadIsWaiting=false;
        m_CloserThread=null;
        m_WorkerThreads=new ArrayList<>();
    }

    @Override
    protected void finalize() throws Throwable
    {
        m_WorkerThreads.clear();
        m_WorkerThreads=null;
        super.finalize();
    }

    private final Object m_SyncObject=new Object();

    public boolean enterCloseSection()
    {
        synchronized(m_SyncObject)
        {
            // A second closer returns false at once instead of waiting.
            if(m_OnClosing==true)
            {
                // close Progress is already started
                return(false);
            }

            m_OnClosing=true;

            boolean boolOnlyCloserActive=false;
            // Recorded before the check so the closer's own worker entries count as inactive,
            // letting it close from inside a worker section.
            m_CloserThread=Thread.currentThread();
            /*
             * If also an other worker-Thread is active
             * Wait until all worker are inactive
             */
            while(boolOnlyCloserActive==false)
            {
                m_CloseThreadIsWaiting=true;

                boolOnlyCloserActive=true;
                int intThreadCount=m_WorkerThreads.size();
                for(int intThread=0;intThread<intThreadCount;intThread++)
                {
                    // Example: closer C with list [T1, C] finds T1 and waits; after T1 leaves, [C]
                    // passes and the loop ends.
                    if(m_CloserThread!=m_WorkerThreads.get(intThread))
                    {
                        boolOnlyCloserActive=false;
                        break;
                    }
                }
                if(boolOnlyCloserActive==false)
                {
                    try
                    {
                        // wait releases the lock so workers can leave; an interrupt is ignored and
                        // the condition is checked again.
                        m_SyncObject.wait();
                    }
                    catch(InterruptedException e)
                    {
                        // Should do nothing 
                    }
                }
                m_CloseThreadIsWaiting=false;
            }
            return(true);
        }
    }

    public void leaveCloseSection()
    {
        m_CloserThread=null;
        m_WorkerThreads.clear(); // Just make sure
    }

    public boolean enterWorkerSection()
    {
        synchronized(m_SyncObject)
        {
            // A thread already registered is admitted even while closing, so nested worker
            // sections are not refused.
            if(m_WorkerThreads.contains(Thread.currentThread())==false)
            {
                if((m_OnClosing)&&(Thread.currentThread()!=m_CloserThread))
                {
                    return(false);
                }
            }
            m_WorkerThreads.add(Thread.currentThread());
            return(true);
        }
    }

    public void leaveWorkerSection()
    {
        synchronized(m_SyncObject)
        {
            // Removes one occurrence only; a thread that never entered changes nothing.
            m_WorkerThreads.remove(Thread.currentThread());
            /* Check if close is possible? */
            {
                boolean boolOnlyCloserActive=true;
                // Without a closer there is no one to wake.
                if(m_CloserThread!=null)
                {
                    int intThreadCount=m_WorkerThreads.size();
                    for(int intThread=0;intThread<intThreadCount;intThread++)
                    {
                        if(m_CloserThread!=m_WorkerThreads.get(intThread))
                        {
                            boolOnlyCloserActive=false;
                            break;
                        }
                    }
                    if(boolOnlyCloserActive)
                    {
                        if(m_CloseThreadIsWaiting)
                        {
                            m_SyncObject.notifyAll();
                        }
                    }
                }
            }
        }
    }

    public boolean get_OnClosing()
    {
        return(m_OnClosing);
    }

    public boolean get_CloseThreadIsWaiting()
    {
        return(m_CloseThreadIsWaiting);
    }

    public int get_WorkerThreadsCount()
    {
        synchronized(m_SyncObject)
        {
            // finalize sets the list to null, hence this guard.
            if(m_WorkerThreads==null)
            {
                return(0);
            }
            return(m_WorkerThreads.size());
        }
    }

    public Thread get_CloserThread()
    {
        return(m_CloserThread);
    }

}
