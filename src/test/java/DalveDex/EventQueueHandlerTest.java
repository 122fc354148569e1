/*
 * Tests the static EventQueueHandler, which passes Runnables on to the AWT event thread from its
 * own thread named "EventQueueHandler". All tests share that one handler and its pending work.
 * Each test therefore waits until a marker Runnable has reached the event thread before it
 * asserts. The middle test freezes the handler by holding Toolkit.class, so queued Runnables stay
 * pending and their duplicate and remove handling can be checked.
 */
package DalveDex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class EventQueueHandlerTest
{
    /**
     * Hands a marker through the handler and waits until the event thread has run it, so all
     * work queued before it has run too.
     */
    private static void awaitQueuedWork() throws InterruptedException
    {
        CountDownLatch o_Latch=new CountDownLatch(1);
        EventQueueHandler.invokeLater(o_Latch::countDown);
        assertTrue(o_Latch.await(10,TimeUnit.SECONDS));
    }

    @Test
    public void runnableReachesTheEventThread() throws Exception
    {
        CountDownLatch o_Latch=new CountDownLatch(1);
        // A one-element array lets the lambda pass its result back to the test thread.
        boolean[] o_OnEventThread=new boolean[1];
        EventQueueHandler.invokeLater(()->
        {
            o_OnEventThread[0]=EventQueue.isDispatchThread();
            o_Latch.countDown();
        });
        assertTrue(o_Latch.await(10,TimeUnit.SECONDS));
        assertTrue(o_OnEventThread[0]);
    }

    @Test
    public void pendingRunnableIsQueuedOnceAndCanBeRemoved() throws Exception
    {
        AtomicInteger o_Runs=new AtomicInteger();
        AtomicInteger o_RemovedRuns=new AtomicInteger();
        Runnable o_Runnable=o_Runs::incrementAndGet;
        Runnable o_Removed=o_RemovedRuns::incrementAndGet;
        // Creates the default toolkit before the test takes the Toolkit.class lock below.
        Toolkit.getDefaultToolkit();
        // EventQueue.invokeLater asks Toolkit.getDefaultToolkit(), which locks Toolkit.class:
        // holding that lock keeps the handler thread from handing on, so the work stays pending.
        synchronized(Toolkit.class)
        {
            // The empty Runnable wakes the handler thread, which then blocks on the held lock. The
            // loop polls thread states until that thread is BLOCKED, so the calls that follow land
            // in the pending work and are not handed on yet.
            EventQueueHandler.invokeLater(()->{});
            Thread o_Handler=null;
            while(o_Handler==null||o_Handler.getState()!=Thread.State.BLOCKED)
            {
                Thread.sleep(5);
                for(Thread o_Thread:Thread.getAllStackTraces().keySet())
                {
                    if(o_Thread.getName().equals("EventQueueHandler")&&o_Thread.isAlive())
                    {
                        o_Handler=o_Thread;
                    }
                }
            }
            EventQueueHandler.invokeLater(o_Runnable);
            // The same instance is queued twice, and only one run is expected: a pending Runnable
            // is queued once.
            EventQueueHandler.invokeLater(o_Runnable);
            EventQueueHandler.invokeLater(o_Removed);
            EventQueueHandler.removeRunnable(o_Removed);
        }
        // Runs after the lock is released, when the handler has handed on everything that was
        // pending.
        awaitQueuedWork();
        assertEquals(1,o_Runs.get());
        assertEquals(0,o_RemovedRuns.get());
    }

    @Test
    public void interruptClearsPendingWorkAndRestartsAfterClose() throws Exception
    {
        AtomicInteger o_Runs=new AtomicInteger();
        EventQueueHandler.invokeLater(()->{});
        // After close, invokeLater must bring the handler back. The interrupt that follows drops
        // the pending increment, so zero runs are expected, while the marker queued afterwards
        // must still arrive.
        EventQueueHandler.close();
        EventQueueHandler.invokeLater(o_Runs::incrementAndGet);
        EventQueueHandler.interrupt();
        awaitQueuedWork();
        assertEquals(0,o_Runs.get());
    }
}
