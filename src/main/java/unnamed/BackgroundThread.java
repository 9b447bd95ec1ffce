/*
 * Runs each task on its own new thread, with no pool or queue.
 */
package unnamed;

import java.util.concurrent.Executor;

final class BackgroundThread implements Executor {
    @Override
    public void execute(Runnable work) {
        new Thread(work).start();
    }
}
