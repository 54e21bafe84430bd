// Stand-in for part of an outside task library (c.e.b.a.g.TaskImpl): the task implementation,
// with its lock, completion, cancellation, result and failure.
package c.e.b.a.g;

public class TaskImpl<TResult> extends Task<TResult> {
    public final Object lock = new Object();
    public boolean complete;
    public boolean canceled;
    public TResult result;
    public Exception exception;

    @Override
    public boolean isSuccessful() {
        synchronized (lock) {
            return complete && !canceled && exception == null;
        }
    }
}
