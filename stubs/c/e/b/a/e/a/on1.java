// Stand-in for part of an outside library (c.e.b.a.e.a.on1): a continuation that turns a
// completed task into a new result. Only what c.e.b.a.g.d_2 and e_2 use.
package c.e.b.a.e.a;

import c.e.b.a.g.c_2;

public interface on1<TResult, TContinuationResult> {
    TContinuationResult a(c_2<TResult> task) throws Exception;
}
