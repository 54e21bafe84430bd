// Stand-in for part of an outside task library (c.e.b.a.g.CompletionListener): a listener told
// when a task completes. Only what ContinuationCompletionListener and FailureCompletionListener use.
package c.e.b.a.g;

public interface CompletionListener<TResult> {
    void onComplete(Task<TResult> task);
}
