package c.e.b.a.g;

import c.e.b.a.e.a.co1;
import c.e.b.a.e.a.yn1;

public final class f_2 implements Runnable {
    public final c_2 b;
    public final g_2 c;

    public f_2(g_2 listener, c_2 task) {
        this.c = listener;
        this.b = task;
    }

    @Override
    public final void run() {
        // The listener lock is held for the whole report, so the callback cannot be cleared
        // halfway. A null callback means it was cleared after this runnable was queued.
        synchronized (this.c.b) {
            yn1 callback = this.c.c;
            if (callback != null) {
                // This cast assumes every task handed here is a j.
                j task = (j) this.b;
                Exception exception;
                // The task's failure is read under the task's own lock.
                synchronized (task.a) {
                    exception = task.f;
                }
                co1 host = callback.a;
                // Keep the thread's interrupt flag before reporting the failure
                if (exception instanceof InterruptedException) {
                    Thread.currentThread().interrupt();
                }
                host.c_4.c(2025, -1L, exception);
            }
        }
    }
}
