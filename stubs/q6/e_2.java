// Stand-in for the consent SDK's form error.
package q6;

public class e_2 {
}
