// Stand-in for part of an outside task library (c.e.b.a.g.ContinuationRunnable): runs a
// continuation (ContinuationCompletionListener) on a completed task and completes the
// continuation's task with its result or failure.
package c.e.b.a.g;

public final class ContinuationRunnable<TResult, TContinuationResult> implements Runnable {
    public final ContinuationCompletionListener<TResult, TContinuationResult> owner;
    public final Task<TResult> task;

    public ContinuationRunnable(ContinuationCompletionListener<TResult, TContinuationResult> owner, Task<TResult> task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public final void run() {
        TaskImpl<TContinuationResult> target = owner.continuationTask;
        try {
            TContinuationResult result = owner.continuation.then(task);
            synchronized (target.lock) {
                target.result = result;
                target.complete = true;
            }
        } catch (Exception ex) {
            synchronized (target.lock) {
                target.exception = ex;
                target.complete = true;
            }
        }
    }
}
