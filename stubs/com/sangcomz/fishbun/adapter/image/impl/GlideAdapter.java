// Stand-in for FishBun's Glide image adapter; the picker stand-in needs nothing from it.
package com.sangcomz.fishbun.adapter.image.impl;

public class GlideAdapter {
}
