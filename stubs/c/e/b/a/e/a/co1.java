// Stand-in for part of an outside library (c.e.b.a.e.a.co1): the host whose event log (c_4)
// c.e.b.a.g.f_2 reports failures to.
package c.e.b.a.e.a;

public class co1 {
    /** Records an event: its code, a value and the failure, if any. */
    public interface a_2 {
        void c(int eventCode, long value, Exception failure);
    }

    public final a_2 c_4;

    public co1(a_2 eventLog) {
        this.c_4 = eventLog;
    }
}
