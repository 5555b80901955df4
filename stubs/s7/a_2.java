// Stand-in for the Realtime Database error.
package s7;

public class a_2 {
    private final String message;

    public a_2(String message) {
        this.message = message;
    }

    public String g() {
        return message;
    }
}
