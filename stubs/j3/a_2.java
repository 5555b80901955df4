// Stand-in for a Mobile Ads error: c() is its message.
package j3;

public class a_2 {
    private final String message;

    public a_2(String message) {
        this.message = message;
    }

    public String c() {
        return message;
    }
}
