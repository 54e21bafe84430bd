/*
 * Reports task failures: onComplete skips successful and canceled tasks, and for a failed one
 * queues a FailureReportRunnable on the executor while a callback is still set. The callback field
 * is shared with that runnable and guarded by lock, so setting it to null under the lock stops any
 * report that has not run yet.
 */
package c.e.b.a.g;

import c.e.b.a.e.a.FailureCallback;

import java.util.concurrent.Executor;

import javax.annotation.concurrent.GuardedBy;

public final class FailureCompletionListener<TResult> implements CompletionListener<TResult> {
    public final Object lock = new Object();
    public final Executor executor;
    @GuardedBy("lock")
    public FailureCallback callback;

    public FailureCompletionListener(Executor executor, FailureCallback callback) {
        this.executor = executor;
        this.callback = callback;
    }

    @Override
    public final void onComplete(Task<TResult> task) {
        // Only tasks that neither succeeded nor were canceled reach the callback. All others are
        // dropped without scheduling anything.
        if (!task.isSuccessful() && !((TaskImpl) task).canceled) {
            // This check skips scheduling once the callback is gone. FailureReportRunnable checks
            // again, because it can be cleared before the runnable runs.
            synchronized (this.lock) {
                if (this.callback == null) {
                    return;
                }
            }
            this.executor.execute(new FailureReportRunnable(this, task));
        }
    }
}
