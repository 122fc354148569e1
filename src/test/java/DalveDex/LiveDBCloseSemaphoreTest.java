/*
 * Runs one worker thread inside its section and then starts a closer on another thread. While the
 * closer waits, a new worker must be refused at once and the closer must not finish. Once the
 * worker leaves, the closer gets in. A second close attempt is then refused.
 */
package DalveDex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class LiveDBCloseSemaphoreTest
{
    @Test
    public void closerWaitsForTheWorkerAndRefusesNewWorkers() throws Exception
    {
        LiveDBCloseSemaphore o_Semaphore=new LiveDBCloseSemaphore("Test");
        CountDownLatch o_Entered=new CountDownLatch(1);
        CountDownLatch o_Leave=new CountDownLatch(1);
        Thread o_Worker=new Thread(()->
        {
            o_Semaphore.enterWorkerSection();
            o_Entered.countDown();
            try
            {
                o_Leave.await();
            }
            catch(InterruptedException e)
            {
            }
            o_Semaphore.leaveWorkerSection();
        });
        o_Worker.start();
        o_Entered.await();

        CompletableFuture<Boolean> o_Close=CompletableFuture.supplyAsync(o_Semaphore::enterCloseSection);
        // Polls until the closer has registered as waiting, so the refusal check below cannot run
        // before the closer.
        while(!o_Semaphore.get_CloseThreadIsWaiting())
        {
            Thread.sleep(5);
        }
        // Runs on a separate thread with a timeout, so a worker that blocked instead of being
        // refused fails the test rather than hanging it.
        assertFalse(CompletableFuture.supplyAsync(o_Semaphore::enterWorkerSection).get(10,TimeUnit.SECONDS));
        assertFalse(o_Close.isDone());

        o_Leave.countDown();
        assertTrue(o_Close.get(10,TimeUnit.SECONDS));
        // The close section is already held, so a further enterCloseSection returns false.
        assertFalse(o_Semaphore.enterCloseSection());
        o_Semaphore.leaveCloseSection();
    }
}
