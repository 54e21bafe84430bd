// Stand-in for part of an outside task library (c.e.b.a.g.Task): a task. Only what
// ContinuationCompletionListener, FailureReportRunnable and FailureCompletionListener use.
package c.e.b.a.g;

public abstract class Task<TResult> {
    /** Whether the task completed with a result (no failure, not cancelled). */
    public abstract boolean isSuccessful();
}
