// Stand-in for a Mobile Ads load error.
package j3;

public class l_2 extends a_2 {
    public l_2(String message) {
        super(message);
    }
}
