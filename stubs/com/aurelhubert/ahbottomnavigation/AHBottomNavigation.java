// Stand-in for AHBottomNavigation (not served by the registry): a bar whose l(true) shows it and
// l(false) slides it off by its height.
package com.aurelhubert.ahbottomnavigation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AHBottomNavigation extends FrameLayout {
    public AHBottomNavigation(Context context) {
        super(context);
    }

    public AHBottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void l(boolean show) {
        animate().translationY(show ? 0 : getHeight()).setDuration(300);
    }
}
