package c.e.b.a.g;

import c.e.b.a.e.a.on1;

import java.util.concurrent.Executor;

/**
 * Holds what a continuation needs: the executor to run it on, the continuation itself, and the
 * task that receives its result.
 */
public final class d_2<TResult, TContinuationResult> implements i<TResult> {
    public final Executor a;
    public final on1<TResult, TContinuationResult> b;
    public final j<TContinuationResult> c;

    public d_2(Executor executor, on1<TResult, TContinuationResult> continuation, j<TContinuationResult> continuationTask) {
        this.a = executor;
        this.b = continuation;
        this.c = continuationTask;
    }

    @Override
    public final void a(c_2<TResult> task) {
        // Always hops to the executor, so the continuation never runs on the thread that completed
        // the task.
        this.a.execute(new e_2(this, task));
    }
}
