// Stand-in for part of an outside library (c.e.b.a.e.a.Continuation): a continuation that turns a
// completed task into a new result. Only what c.e.b.a.g.ContinuationCompletionListener and
// ContinuationRunnable use.
package c.e.b.a.e.a;

import c.e.b.a.g.Task;

public interface Continuation<TResult, TContinuationResult> {
    TContinuationResult then(Task<TResult> task) throws Exception;
}
