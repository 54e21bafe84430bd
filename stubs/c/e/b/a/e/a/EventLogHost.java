// Stand-in for part of an outside library (c.e.b.a.e.a.EventLogHost): the host whose event log
// c.e.b.a.g.FailureReportRunnable reports failures to.
package c.e.b.a.e.a;

public class EventLogHost {
    /** Records an event: its code, a value and the failure, if any. */
    public interface EventLog {
        void logEvent(int eventCode, long value, Exception failure);
    }

    public final EventLog eventLog;

    public EventLogHost(EventLog eventLog) {
        this.eventLog = eventLog;
    }
}
