// Stand-in for part of an outside task library (c.e.b.a.g.e_2): runs a continuation (d_2) on a
// completed task and completes the continuation's task with its result or failure.
package c.e.b.a.g;

public final class e_2<TResult, TContinuationResult> implements Runnable {
    public final d_2<TResult, TContinuationResult> a;
    public final c_2<TResult> b;

    public e_2(d_2<TResult, TContinuationResult> owner, c_2<TResult> task) {
        this.a = owner;
        this.b = task;
    }

    @Override
    public final void run() {
        j<TContinuationResult> target = a.c;
        try {
            TContinuationResult result = a.b.a(b);
            synchronized (target.a) {
                target.e = result;
                target.c = true;
            }
        } catch (Exception ex) {
            synchronized (target.a) {
                target.f = ex;
                target.c = true;
            }
        }
    }
}
