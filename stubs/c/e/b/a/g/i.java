// Stand-in for part of an outside task library (c.e.b.a.g.i): a listener told when a task
// completes. Only what c.e.b.a.g.d_2 and g_2 use.
package c.e.b.a.g;

public interface i<TResult> {
    void a(c_2<TResult> task);
}
