// Stand-in for the full-screen ad callback: b() dismissed, c(error) failed to show, e() shown.
package j3;

public abstract class k_2 {
    public void b() {
    }

    public void c(a_2 adError) {
    }

    public void e() {
    }
}
