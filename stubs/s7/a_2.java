// Stand-in for the Realtime Database error.
package s7;

public class a_2 {
}
