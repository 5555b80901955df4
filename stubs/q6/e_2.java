// Stand-in for the consent SDK's form error.
package q6;

public class e_2 {
    private final String message;

    public e_2(String message) {
        this.message = message;
    }

    public String a() {
        return message;
    }
}
