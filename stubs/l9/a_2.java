// Stand-in for FishBun's Glide image adapter; the picker stand-in needs nothing from it.
package l9;

public class a_2 {
}
