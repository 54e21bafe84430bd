/*
 * Runs on the listener's executor and reports one failed task: it reads the listener's callback
 * and the task's exception, each under its owner's lock, and logs the exception as an event
 * through the callback's host. The locks nest as listener lock, then task lock, so other code that
 * takes both needs the same order to avoid a deadlock.
 */
package c.e.b.a.g;

import c.e.b.a.e.a.EventLogHost;
import c.e.b.a.e.a.FailureCallback;

public final class FailureReportRunnable implements Runnable {
    /**
     * Raw types: task and listener lose their generic parameters here, so the casts below are
     * unchecked.
     */
    public final Task task;
    public final FailureCompletionListener listener;

    public FailureReportRunnable(FailureCompletionListener listener, Task task) {
        this.listener = listener;
        this.task = task;
    }

    @Override
    public final void run() {
        // The listener lock is held for the whole report, so the callback cannot be cleared
        // halfway. A null callback means it was cleared after this runnable was queued.
        synchronized (this.listener.lock) {
            FailureCallback callback = this.listener.callback;
            if (callback != null) {
                // This cast assumes every task handed here is a TaskImpl.
                TaskImpl taskImpl = (TaskImpl) this.task;
                Exception exception;
                // The task's failure is read under the task's own lock.
                synchronized (taskImpl.lock) {
                    exception = taskImpl.exception;
                }
                EventLogHost host = callback.host;
                // Keep the thread's interrupt flag before reporting the failure
                if (exception instanceof InterruptedException) {
                    Thread.currentThread().interrupt();
                }
                host.eventLog.logEvent(2025, -1L, exception);
            }
        }
    }
}
