/*
 * Binds the drawer layout, navigation view and view pager of a MainActivity, and forwards the
 * pager's scroll and selection events to the activity's onPageScrolled and onPageSelected.
 * Scroll-state changes are ignored. The pager view and the listener are kept in fields so that
 * unbind can remove exactly the listener it added. unbind clears all bound fields and throws
 * IllegalStateException if it is called twice.
 */
package com.fenlazo.com;

import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View viewPagerView;

  private ViewPager.OnPageChangeListener pageChangeListener;

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.mNavigationView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'mNavigationView'", NavigationView.class);
    // Looked up as a plain View first because the same view serves both as the pager field and as
    // the listener's host. A missing id throws with a message naming the field and both methods.
    View view = Utils.findRequiredView(source, R.id.viewpager, "field 'viewPager', method 'onPageScrolled', and method 'onPageSelected'");
    target.viewPager = Utils.castView(view, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    viewPagerView = view;
    pageChangeListener = new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        target.onPageScrolled(position, positionOffset, positionOffsetPixels);
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }

      @Override
      public void onPageSelected(int position) {
        target.onPageSelected(position);
      }
    };
    ((ViewPager) view).addOnPageChangeListener(pageChangeListener);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.mDrawerLayout = null;
    target.mNavigationView = null;
    target.viewPager = null;

    ((ViewPager) viewPagerView).removeOnPageChangeListener(pageChangeListener);
    pageChangeListener = null;
    viewPagerView = null;
  }
}
