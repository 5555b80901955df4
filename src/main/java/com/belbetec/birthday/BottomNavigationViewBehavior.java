/*
 * Coordinator layout behavior for the bottom navigation bar that reacts to vertical nested
 * scrolling, calling the bar's l method with false when content scrolls forward and with true when
 * it scrolls back.
 */
package com.belbetec.birthday;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;

public class BottomNavigationViewBehavior extends CoordinatorLayout.Behavior<AHBottomNavigation> {



  @Override
  public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull AHBottomNavigation child, int layoutDirection) {
    return super.onLayoutChild(parent, child, layoutDirection);
  }

  @Override
  public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, AHBottomNavigation child, View directTargetChild, View target, int nestedScrollAxes) {
    // Because only vertical scrolls are accepted, horizontal ones never reach onNestedScroll.
    return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL;
  }

  @Override
  public void onNestedScroll(CoordinatorLayout coordinatorLayout, AHBottomNavigation child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
    // A consumed distance of zero, as at either scroll limit, leaves the bar as it is.
    if (dyConsumed > 0){
      hide(child);
    } else if (dyConsumed < 0) {
      show(child);
    }
  }

  private void hide(AHBottomNavigation view) {
    view.l(false);
  }
  private void show(AHBottomNavigation view){
    view.l(true);
  }
}
