// Stand-in for part of an outside task library (c.e.b.a.g.c_2): a task. Only what
// c.e.b.a.g.d_2, f_2 and g_2 use.
package c.e.b.a.g;

public abstract class c_2<TResult> {
    /** Whether the task completed with a result (no failure, not cancelled). */
    public abstract boolean b();
}
