// Stand-in for the Mobile Ads initialisation status.
package p3;

public class b_2 {
}
