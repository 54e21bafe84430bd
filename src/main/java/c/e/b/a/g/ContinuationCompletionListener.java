/*
 * Passes a finished task on to its continuation: onComplete wraps the task and this listener in a
 * ContinuationRunnable and hands it to the stored executor. The three fields are final and set
 * once in the constructor, so the executor's thread can read them without extra synchronization.
 */
package c.e.b.a.g;

import c.e.b.a.e.a.Continuation;

import java.util.concurrent.Executor;

/**
 * Holds what a continuation needs: the executor to run it on, the continuation itself, and the
 * task that receives its result.
 */
public final class ContinuationCompletionListener<TResult, TContinuationResult> implements CompletionListener<TResult> {
    public final Executor executor;
    public final Continuation<TResult, TContinuationResult> continuation;
    public final TaskImpl<TContinuationResult> continuationTask;

    public ContinuationCompletionListener(Executor executor, Continuation<TResult, TContinuationResult> continuation, TaskImpl<TContinuationResult> continuationTask) {
        this.executor = executor;
        this.continuation = continuation;
        this.continuationTask = continuationTask;
    }

    @Override
    public final void onComplete(Task<TResult> task) {
        // Always hops to the executor, so the continuation never runs on the thread that completed
        // the task.
        this.executor.execute(new ContinuationRunnable(this, task));
    }
}
