package c.e.b.a.g;

import c.e.b.a.e.a.yn1;

import java.util.concurrent.Executor;

import javax.annotation.concurrent.GuardedBy;

public final class g_2<TResult> implements i<TResult> {
    public final Object b = new Object();
    public final Executor a;
    @GuardedBy("mLock")
    public yn1 c;

    public g_2(Executor executor, yn1 callback) {
        this.a = executor;
        this.c = callback;
    }

    @Override
    public final void a(c_2<TResult> task) {
        // Only tasks where both b() and d are false reach the callback. All others are dropped
        // without scheduling anything.
        if (!task.b() && !((j) task).d) {
            // This check skips scheduling once the callback is gone. f_2 checks again, because it
            // can be cleared before the runnable runs.
            synchronized (this.b) {
                if (this.c == null) {
                    return;
                }
            }
            this.a.execute(new f_2(this, task));
        }
    }
}
