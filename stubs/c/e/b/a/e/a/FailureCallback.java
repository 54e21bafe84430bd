// Stand-in for part of an outside library (c.e.b.a.e.a.FailureCallback): the failure callback that
// c.e.b.a.g.FailureReportRunnable and FailureCompletionListener report to, holding its host.
package c.e.b.a.e.a;

public final class FailureCallback {
    public final EventLogHost host;

    public FailureCallback(EventLogHost host) {
        this.host = host;
    }
}
