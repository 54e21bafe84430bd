// Stand-in for part of an outside library (c.e.b.a.e.a.yn1): the failure callback that
// c.e.b.a.g.f_2 and g_2 report to, holding its host (a).
package c.e.b.a.e.a;

public final class yn1 {
    public final co1 a;

    public yn1(co1 host) {
        this.a = host;
    }
}
