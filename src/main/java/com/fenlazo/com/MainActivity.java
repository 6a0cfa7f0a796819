package com.fenlazo.com;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;

import com.fenlazo.com.fragment.BoostFragment;
import com.fenlazo.com.fragment.CleanFragment;
import com.fenlazo.com.fragment.PolicyFragment;
import com.dormero.cleaner.NotificationGuideActivity;
import com.dormero.cleaner.NotificationManagerActivity;
import com.dormero.cleaner.service.NotificationMonitorService;
import com.dormero.cleaner.util.AppPreferences;
import com.dormero.cleaner.analytics.UsageReporter;

/**
 * The main screen: a pager of three cards (memory, storage, root) and a drawer with the screens
 * that have no other way in. The card that a page change brings in animates its texts in and
 * reads its figures again.
 */
public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    @BindView(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    @BindView(R.id.nav_view)
    NavigationView mNavigationView;
    @BindView(R.id.viewpager)
    ViewPager viewPager;

    private BoostFragment boostFragment = BoostFragment.newInstance();
    private CleanFragment cleanFragment = CleanFragment.newInstance();
    private PolicyFragment policyFragment = PolicyFragment.newInstance();
    private int currentPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mNavigationView.setNavigationItemSelectedListener(this);
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? boostFragment : position == 1 ? cleanFragment : policyFragment;
            }

            @Override
            public int getCount() {
                return 3;
            }
        });
        UsageReporter.getInstance(this).reportAppOpen();
    }

    /**
     * A card that slides into view keeps its texts hidden until it is selected and they animate in.
     * The storage card does not animate when it comes back from the left (state 2), so it is not
     * hidden then.
     */
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positionOffset > 0 && (position == currentPage || position == 0)) {
            hideTexts(position == currentPage ? position + 1 : position);
        }
    }

    /**
     * State 0: the card came in from the right (moving forward), 2: from the left.
     */
    void onPageSelected(int position) {
        int state = position > currentPage ? 0 : 2;
        currentPage = position;
        if (position == 0) {
            boostFragment.animateForState(state);
            boostFragment.rescanMemory();
        } else if (position == 1) {
            cleanFragment.animateIn(state);
            cleanFragment.reload();
        } else {
            policyFragment.animateIn();
        }
    }

    private void hideTexts(int position) {
        if (position == 0) {
            boostFragment.resetTextAlpha();
        } else if (position == 1) {
            cleanFragment.hideTexts();
        } else {
            policyFragment.hideDescription();
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.nav_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            case R.id.nav_notification_cleaner:
                // the guide's own rule: with access and the quiet switch on, straight to the manager
                if (NotificationMonitorService.isListenerEnabled(this)
                        && AppPreferences.getInstance(this).isQuietNotificationsSwitch()) {
                    NotificationManagerActivity.launch(this, true);
                } else {
                    startActivity(new Intent(this, NotificationGuideActivity.class));
                }
                break;
        }
        mDrawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    /** The memory card's ring, shared with the memory boost screen. */
    public View getTransitionView() {
        return boostFragment.getView().findViewById(R.id.bt_boost_progressie);
    }

    /** The storage card's ring, shared with the junk cleaner. */
    public View getCleanTransitionView() {
        return cleanFragment.getView().findViewById(R.id.bt_clean_progressie);
    }

    /** The root card's ring, shared with the root permission list. */
    public View getPolicyTransitionView() {
        return policyFragment.getView().findViewById(R.id.root_status_round);
    }
}
