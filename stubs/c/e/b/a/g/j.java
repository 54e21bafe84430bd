// Stand-in for part of an outside task library (c.e.b.a.g.j): the task implementation, with its
// lock (a), completion (c), cancellation (d), result (e) and failure (f).
package c.e.b.a.g;

public class j<TResult> extends c_2<TResult> {
    public final Object a = new Object();
    public boolean c;
    public boolean d;
    public TResult e;
    public Exception f;

    @Override
    public boolean b() {
        synchronized (a) {
            return c && !d && f == null;
        }
    }
}
