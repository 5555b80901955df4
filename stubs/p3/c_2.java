// Stand-in for the Mobile Ads initialisation listener.
package p3;

public interface c_2 {
    void a(b_2 initializationStatus);
}
