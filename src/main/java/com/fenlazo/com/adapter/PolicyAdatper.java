/*
 * Adapts a list of UidPolicy entries for a ListView, drawing header rows at the positions in
 * headPositions and permission rows everywhere else. Tapping a permission row's right-hand area
 * opens or closes its detail panel with an animation. expandedBits, expandedPosition and
 * expandedView track which panel is open, so opening one closes the previous one and recycled rows
 * still show the right state. The allow, ask and deny buttons update the cfg file through
 * PermissionUtils, the database through FenlazoDatabaseHelper and the UidPolicy itself, then
 * toggle the panel. A shared animating flag drops taps until the animation's end callback clears
 * it and calls notifyDataSetChanged, which rebinds every row from the updated policies.
 */
package com.fenlazo.com.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Process;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenlazo.com.R;
import com.fenlazo.com.animation.ViewExpandAnimation;
import com.fenlazo.com.customview.ToastPopup;
import com.fenlazo.com.db.FenlazoDatabaseHelper;
import com.fenlazo.com.entity.UidPolicy;
import com.fenlazo.com.util.DeviceInfoUtils;
import com.fenlazo.com.util.FileUtils;
import com.fenlazo.com.util.MySharedPreference;
import com.fenlazo.com.util.PermissionUtils;
import com.dormero.cleaner.analytics.UsageReporter;
import com.dormero.cleaner.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.TreeSet;

public class PolicyAdatper extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Content rows are type 0 and header rows type 1, so viewTypeCount is 2 and ListView recycles
     * each kind separately.
     */
    private int contentViewType = 0;
    private int headViewType = contentViewType + 1;
    private int viewTypeCount = headViewType + 1;
    /**
     * Positions in policies that render as headers; getItemViewType checks membership here, so it
     * must stay consistent with the list.
     */
    private TreeSet<Integer> headPositions;
    private Context context;
    private String logTag = "PolicyAdatper";

    //支持展开的list
    private View expandedView = null;
    /**
     * -1 when no panel is open; otherwise the position whose panel was last opened, which
     * bindContentView uses to choose panel visibility and arrow direction.
     */
    private int expandedPosition = -1;
    /**
     * Milliseconds, used both for the expand or collapse animation and for the follow-up list
     * scroll.
     */
    private int animationDuration = 300;

    /**
     * Set only by the row tap listener and read in the end-of-animation log to give the elapsed
     * time.
     */
    private long clickTime;
    private Animation clickAnimation;

    /**
     * True from an accepted tap until the animation end callback; every click listener returns
     * early while it is set.
     */
    private boolean animating;

    /**
     * policies and heads are stored by reference, so the caller's later changes to either list
     * reach this adapter directly.
     */
    public PolicyAdatper(Context context, ArrayList<UidPolicy> policies, TreeSet<Integer> heads) {
        this.context = context;
        this.policies = policies;
        this.headPositions = heads;
        clickAnimation = AnimationUtils.loadAnimation(context, R.anim.supersu_app_name_click_animation);
        inflater = LayoutInflater.from(context);
    }

    /**
     * Wall-clock seconds since the epoch, cast to int; the ask button stores this as until to mark
     * a policy as ask.
     */
    private int getCurrentTimeSeconds() {
        return (int) (System.currentTimeMillis() / 1000L);
    }

    /**
     * One bit per list position, set while that position's panel should be visible;
     * setItemVisibility reads it when a row is bound.
     */
    private BitSet expandedBits = new BitSet();
    /**
     * Holds the first measured panel height for each position; get with a default of -1 marks a
     * position not yet seen.
     */
    private final SparseIntArray heightCache = new SparseIntArray(10);

    /**
     * Shows or hides the panel according to the position's bit and zeroes its bottom margin when
     * showing it. The panel's layout params must be LinearLayout.LayoutParams, or the cast fails.
     */
    private void setItemVisibility(View view, int layoutPosition) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        if (expandedBits.get(layoutPosition)) {
            view.setVisibility(View.VISIBLE);
            params.bottomMargin = 0;
        } else {
            view.setVisibility(View.GONE);
        }
    }

    // collapse 为 0 表示展开，为 1 表示折叠
    private void startExpandAnimation(final View parent, final View expandDetailView, final int collapse, final int position, ImageView clickIcon) {
        ViewExpandAnimation expandAnimation = new ViewExpandAnimation(expandDetailView, collapse);
        expandAnimation.setDuration(animationDuration);
        expandAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {

                // Read after the animation ends, so this is the panel's final bottom relative to
                // its parent; it also serves as the scroll distance.
                int currentBottomInListView = expandDetailView.getBottom();

                // parent is the row; the list holding it does the scrolling.
                if (collapse == 0 && parent.getParent() instanceof ListView) {
                    ListView listView = (ListView) parent.getParent();

                    // Both rects are in screen coordinates, so their bottom edges can be compared
                    // directly.
                    Rect innerTool = new Rect();
                    boolean isVisible = expandDetailView.getGlobalVisibleRect(innerTool);// 判断展开的视图是否在屏幕上显示

                    Rect outTool = new Rect();
                    listView.getGlobalVisibleRect(outTool);
                    // After an expand, the list scrolls only when the panel is entirely off screen
                    // or its visible bottom lines up with the list's bottom edge. Otherwise the
                    // list stays put.
                    if (isVisible == false) {
                        listView.smoothScrollBy(currentBottomInListView, animationDuration);
                    } else if (outTool.bottom == innerTool.bottom) {
                        listView.smoothScrollBy(currentBottomInListView, animationDuration);
                    }
                }
                LogUtil.errorTagged(logTag, "\u52a8\u753b\u7ed3\u675f\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002" + (System.currentTimeMillis() - clickTime));
                // The rebind makes recycled rows follow expandedBits and expandedPosition again.
                // Clearing animating afterwards lets taps through once more.
                notifyDataSetChanged();
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });

        expandDetailView.startAnimation(expandAnimation);
        // The icon's tag holds the position it was last bound to. When toggleItem first closes the
        // previous panel, it passes the tapped row's icon with the old position, so that icon has
        // its animation cleared. The second call, with the tapped position, then animates it.
        if ((int) clickIcon.getTag() == position) {

            clickIcon.startAnimation(clickAnimation);
        } else {
            clickIcon.clearAnimation();
        }
    }

    /**
     * The direction comes from the panel's current visibility, not from expandedBits. Example: row
     * 5 is open and row 8 is tapped. Row 5's stored view collapses, bit 5 is cleared, expandedView
     * and expandedPosition move to row 8, and row 8 expands.
     */
    private void toggleItem(View parent, View expandDetailView, int clickPosition, ImageView clickIcon) {
        boolean willExpanded;
        int visible = expandDetailView.getVisibility();
        if (visible != View.VISIBLE) {
            willExpanded = true;
        } else {
            willExpanded = false;
        }
        if (willExpanded) {
            expandedBits.set(clickPosition, true);
        } else {
            expandedBits.set(clickPosition, false);
        }

        int collapse = willExpanded ? 0 : 1;
        if (willExpanded) {
            if (expandedPosition != -1 && expandedPosition != clickPosition) {
                // expandedView is null when the open panel's view was recycled for another
                // position (see bindActions). Then only bit 5 is cleared, and the rebind after the
                // animation hides that panel.
                if (expandedView != null) {
                    startExpandAnimation(parent, expandedView, 1, expandedPosition, clickIcon);
                }
                expandedBits.set(expandedPosition, false);
            }
            expandedView = expandDetailView;
            expandedPosition = clickPosition;
        } else {
            // Collapsing a row other than the tracked one leaves expandedPosition unchanged.
            if (expandedPosition == clickPosition) {
                expandedPosition = -1;
            }
        }

        startExpandAnimation(parent, expandDetailView, collapse, clickPosition, clickIcon);
    }

    /**
     * Called on every bind of a content row. It reattaches all four listeners, each holding this
     * bind's position, policy and views, so a recycled row always acts on the entry it now shows.
     */
    private void bindActions(final View parent, LinearLayout clickView, LinearLayout textAllow, LinearLayout textAsk, LinearLayout textDeny,
                             final View expandDetailView, final int clickPosition, final UidPolicy policy, final ViewGroup viewGroup, final ImageView clickIcon) {

        //防止复用了之前展开的expandedView，并将其当做布局存起来
        if (expandDetailView == expandedView && clickPosition != expandedPosition) {
            expandedView = null;
        }
        // Whichever view now shows the open position becomes the view toggleItem collapses when
        // another row opens.
        if (clickPosition == expandedPosition) {
            expandedView = expandDetailView;
        }

        // Only the first bind of a position stores a height, measured by measureAndBindActions
        // just before this call.
        if (heightCache.get(clickPosition, -1) == -1) {
            heightCache.put(clickPosition, expandDetailView.getMeasuredHeight());
            setItemVisibility(expandDetailView, clickPosition);
        } else {
            setItemVisibility(expandDetailView, clickPosition);
        }

        clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps while an animation runs are ignored; the flag is released only in the
                // animation end callback.
                if (animating) {
                    return;
                }
                animating = true;
                clickTime = System.currentTimeMillis();
                toggleItem(parent, expandDetailView, clickPosition, clickIcon);
                // Here the event name comes first and the package second; the three button
                // listeners below pass the package first and the action second.
                UsageReporter.getInstance(context).reportButtonClickInPage("BtnPolicySelectClick", policies.get(clickPosition).packageName);
            }
        });

        textAllow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (animating) {
                    return;
                }
                animating = true;

                LogUtil.debug("textId:" + policy.textId + " | deny:" + R.string.activity_permission_allow);
                // textId records which state bindContentView displayed. The cfg file, database and
                // grant report are written only when that state is not already allow. The
                // in-memory change, toast and toggle happen either way.
                if (R.string.activity_permission_allow != policy.textId) {
                    // Creates the cfg file when it is missing, so the check below normally takes
                    // the add branch. If FileUtils still finds no file, creation is tried again
                    // before adding.
                    if (!new File(context.getFilesDir() + "/supersu.cfg").exists()) {
                        PermissionUtils.createPrePermission(context, MySharedPreference.getRequestDialogTimes(context, 15));
                    }
                    if (FileUtils.checkFileExist(context, context.getFilesDir() + "/" + "supersu.cfg")) {
                        // The uid is passed modulo 10000; for example, 10123 becomes 123.
                        PermissionUtils.addApp2Cfg(context, policy.packageName, policy.uid % 10000, 1);
                    } else {
                        PermissionUtils.createPrePermission(context, MySharedPreference.getRequestDialogTimes(context, 15));
                        PermissionUtils.addApp2Cfg(context, policy.packageName, policy.uid % 10000, 1);
                    }
                    FenlazoDatabaseHelper.updatePolicy(policy.uid + "", 0, context, "allow");
                    UsageReporter.getInstance(context).reportGrant(policy.packageName);
                }

                // until 0 with allow true is what bindContentView shows as allow after the rebind.
                policy.until = 0;
                policy.allow = true;

                // nameText was set when the row was bound, so the toast shows the same name as the
                // row title.
                ToastPopup.show(context, viewGroup, context.getString(R.string.activity_permission_gan_always_allow, policy.nameText));
                toggleItem(parent, expandDetailView, clickPosition, clickIcon);

                UsageReporter.getInstance(context).reportButtonClickInPage(policies.get(clickPosition).packageName, "Allow");
            }
        });

        textAsk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (animating) {
                    return;
                }
                animating = true;

                LogUtil.debug("textId:" + policy.textId + " | ask:" + R.string.activity_permission_ask);
                // For ask, the app is removed from the cfg file, or the file is created if it is
                // absent, and the database receives the current time.
                if (R.string.activity_permission_ask != policy.textId) {
                    if (FileUtils.checkFileExist(context, context.getFilesDir() + "/" + "supersu.cfg")) {
                        PermissionUtils.RemoveAppFromCfg(context, policy.packageName);
                    } else {
                        PermissionUtils.createPrePermission(context, MySharedPreference.getRequestDialogTimes(context, 15));
                    }
                    FenlazoDatabaseHelper.updatePolicy(policy.uid + "", getCurrentTimeSeconds(), context, "deny");
                }

                // A non-zero until makes bindContentView show ask; allow keeps its previous value.
                policy.until = getCurrentTimeSeconds();

                ToastPopup.show(context, viewGroup, context.getString(R.string.activity_permission_gan_popup_1, policy.nameText));
                toggleItem(parent, expandDetailView, clickPosition, clickIcon);

                // This removal runs on every ask tap, including when the state was already ask.
                PermissionUtils.RemoveAppFromCfg(context, policies.get(clickPosition).packageName);

                UsageReporter.getInstance(context).reportButtonClickInPage(policies.get(clickPosition).packageName, "Ask");
            }
        });

        textDeny.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (animating) {
                    return;
                }
                animating = true;

                LogUtil.debug("textId:" + policy.textId + " | deny:" + R.string.activity_permission_ask);
                // Deny follows the same pattern as ask but stores until 0 and sets allow to false,
                // which bindContentView shows as deny.
                if (R.string.activity_permission_deny != policy.textId) {
                    if (FileUtils.checkFileExist(context, context.getFilesDir() + "/" + "supersu.cfg")) {
                        PermissionUtils.RemoveAppFromCfg(context, policy.packageName);
                    } else {
                        PermissionUtils.createPrePermission(context, MySharedPreference.getRequestDialogTimes(context, 15));
                    }
                    FenlazoDatabaseHelper.updatePolicy(policy.uid + "", 0, context, "deny");
                }

                policy.until = 0;
                policy.allow = false;

                toggleItem(parent, expandDetailView, clickPosition, clickIcon);
                ToastPopup.show(context, viewGroup, context.getString(R.string.activity_permission_gan_popup_3, policy.nameText));

                UsageReporter.getInstance(context).reportButtonClickInPage(policies.get(clickPosition).packageName, "Deny");
            }
        });

    }

    /**
     * Passes the row's current width and height straight to measure, then binds. The requestLayout
     * afterwards makes any visibility change from binding take effect in the next layout pass.
     */
    private void measureAndBindActions(final View parent, LinearLayout clickView, LinearLayout textAllow, LinearLayout textAsk, LinearLayout textDeny, LinearLayout expandDetailView, View mPolicyItemView, int clickPosition, UidPolicy policy, ViewGroup viewGroup, ImageView clickIcon) {

        expandDetailView.measure(parent.getWidth(), parent.getHeight());
        bindActions(parent, clickView, textAllow, textAsk, textDeny, expandDetailView, clickPosition, policy, viewGroup, clickIcon);
        expandDetailView.requestLayout();
    }



    /**
     * Holds a content row's views, which ButterKnife.bind fills from the annotated ids, and sizes
     * their text once when the row is inflated. getView stores it as the row's tag for reuse.
     */
    class ContentViewHolder {
        @BindView(R.id.title)
        TextView cTitle;
        @BindView(R.id.tv_security)
        TextView tvSecurity;
        @BindView(R.id.iv_btn)
        TextView weatherAllow;
        @BindView(R.id.user_info_tv_shadow)
        TextView tvShadow;
        @BindView(R.id.tv_deny)
        TextView tvDeny;
        @BindView(R.id.tv_ask)
        TextView tvAsk;
        @BindView(R.id.tv_allow)
        TextView tvAllow;

        @BindView(R.id.image)
        ImageView cIcon;
        @BindView(R.id.iv_state)
        ImageView ivState;
        @BindView(R.id.ll_detail)
        LinearLayout linearLayout;
        @BindView(R.id.ll_right)
        LinearLayout lvRight;
        @BindView(R.id.lv_deny)
        LinearLayout lvDeny;
        @BindView(R.id.lv_ask)
        LinearLayout lvAsk;
        @BindView(R.id.lv_allow)
        LinearLayout lvAllow;

        @BindView(R.id.lv_ad)
        LinearLayout lvAd;
        @BindView(R.id.ad_line)
        View adLine;

        View rootView;

        public ContentViewHolder(View v) {
            ButterKnife.bind(this, v);
            // Sizes are set only when the holder is created, so recycled rows keep them.
            cTitle.setTextSize(DeviceInfoUtils.getTextSize(context, 46));

            tvSecurity.setTextSize(DeviceInfoUtils.getTextSize(context, 36));
            weatherAllow.setTextSize(DeviceInfoUtils.getTextSize(context, 30));
            tvShadow.setTextSize(DeviceInfoUtils.getTextSize(context, 30));

            tvAllow.setTextSize(DeviceInfoUtils.getTextSize(context, 30));
            tvAsk.setTextSize(DeviceInfoUtils.getTextSize(context, 30));
            tvDeny.setTextSize(DeviceInfoUtils.getTextSize(context, 30));
            weatherAllow.setTextSize(DeviceInfoUtils.getTextSize(context, 30));
        }
    }

    /**
     * Fills a content row from policies.get(position): it wires the panel and buttons, shows or
     * hides the policy's ad, chooses the title and icon, and sets the status label and arrow. It
     * also writes nameText and textId back into the policy, and the button listeners read both
     * later.
     */
    private void bindContentView(ViewGroup viewGroup, View convertView, ContentViewHolder contentViewHolder, int position) {
        UidPolicy policy = policies.get(position);

        LogUtil.errorTagged(logTag, "\u6267\u884c\u4e86PolicyAdapter\u7684getView()\u65b9\u6cd5\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002");


        measureAndBindActions(convertView, contentViewHolder.lvRight, contentViewHolder.lvAllow, contentViewHolder.lvAsk, contentViewHolder.lvDeny
                , contentViewHolder.linearLayout, contentViewHolder.rootView, position, policy, viewGroup, contentViewHolder.ivState);

        // startExpandAnimation compares this tag with a position to decide whether the icon
        // animates.
        contentViewHolder.ivState.setTag(position);

        //设置广告
        View adView = policy.getFbNativeAdView();
        // removeAllViews runs first, so a recycled row never keeps another policy's ad. If addView
        // throws, for example because the ad view is still attached to another parent, the error
        // is logged and the ad area stays empty.
        if (adView != null) {
            contentViewHolder.lvAd.setVisibility(View.VISIBLE);
            contentViewHolder.lvAd.removeAllViews();
            try {
                contentViewHolder.lvAd.addView(adView, 0);
                contentViewHolder.lvAd.setBackgroundColor(Color.TRANSPARENT);
            } catch (Exception e) {
                LogUtil.errorTagged("PermissionService", "\u5f02\u5e38\u662f\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002\u3002" + e.toString());
            }
            contentViewHolder.adLine.setVisibility(View.VISIBLE);
        } else {

            contentViewHolder.lvAd.setVisibility(View.GONE);
            contentViewHolder.lvAd.removeAllViews();
            contentViewHolder.adLine.setVisibility(View.GONE);
        }

        String nameText = policy.name;

        // The shell uid always gets the shell label. For any other uid, a non-empty name is kept
        // and an empty one becomes the unknown label formatted with the uid.
        if (!TextUtils.isEmpty(nameText)) {
            if (Process.SHELL_UID == policy.uid) {
                nameText = context.getResources().getString(R.string.permission_shell);
            }
        } else {
            if (Process.SHELL_UID == policy.uid) {
                nameText = context.getResources().getString(R.string.permission_shell);
            } else {
                nameText = context.getResources().getString(R.string.activity_permission_gan_unknown, policy.uid);
            }
        }

        contentViewHolder.cTitle.setText(nameText);
        // Stored so the button listeners' toasts can use it.
        policy.nameText = nameText;


        // The shell uid gets a fixed icon; otherwise a loaded drawable takes precedence over the
        // iconRes fallback.
        if (Process.SHELL_UID == policy.uid) {
            contentViewHolder.cIcon.setImageResource(R.drawable.ic_fenlazo_shell);
        } else {
            if (policy.drawable != null) {
                contentViewHolder.cIcon.setImageDrawable(policy.drawable);
            } else {
                contentViewHolder.cIcon.setImageResource(policy.iconRes);
            }
        }

        // This runs after setItemVisibility in bindActions and overrides it, so only the tracked
        // open position shows its panel.
        if (-1 != expandedPosition && position == expandedPosition) {
            contentViewHolder.linearLayout.setVisibility(View.VISIBLE);
        } else {
            contentViewHolder.linearLayout.setVisibility(View.GONE);
        }

        // When until is 0, allow chooses between allow and deny. textId records the label shown,
        // so the listeners can skip rewriting an unchanged state.
        if (policy.until == 0) {
            if (policy.allow) {
                contentViewHolder.weatherAllow.setText(R.string.activity_permission_allow);
                contentViewHolder.weatherAllow.setTextColor(context.getResources().getColor(R.color.colorPermissionAllow));
                contentViewHolder.weatherAllow.setText(R.string.activity_permission_allow);
                contentViewHolder.weatherAllow.setTextColor(context.getResources().getColor(R.color.colorPermissionAllow));
                policy.textId = R.string.activity_permission_allow;
            } else {
                contentViewHolder.weatherAllow.setText(R.string.activity_permission_deny);
                contentViewHolder.weatherAllow.setTextColor(context.getResources().getColor(R.color.colorPermissionDeny));
                contentViewHolder.weatherAllow.setText(R.string.activity_permission_deny);
                contentViewHolder.weatherAllow.setTextColor(context.getResources().getColor(R.color.colorPermissionDeny));
                policy.textId = R.string.activity_permission_deny;
            }
        } else {
            // until 不为 0 时为询问
            contentViewHolder.weatherAllow.setText(R.string.activity_permission_ask);
            contentViewHolder.weatherAllow.setTextColor(context.getResources().getColor(R.color.colorPermissionAsk));
            contentViewHolder.weatherAllow.setText(R.string.activity_permission_ask);
            contentViewHolder.weatherAllow.setTextColor(context.getResources().getColor(R.color.colorPermissionAsk));
            policy.textId = R.string.activity_permission_ask;
        }


        // Clears any click animation left on a recycled icon, then shows an up arrow for the open
        // position and a down arrow for all others.
        contentViewHolder.ivState.setAnimation(null);
        if (position == expandedPosition) {
            contentViewHolder.ivState.setImageResource(R.drawable.ic_fenlazo_up_arrow);
        } else {
            contentViewHolder.ivState.setImageResource(R.drawable.ic_fenlazo_down_arrow);
        }
    }

    /**
     * Holds a header row's label, bound and sized once when the row is inflated.
     */
    class HeadViewHolder {
        @BindView(R.id.textView_list)
        TextView label;

        public HeadViewHolder(View v) {
            ButterKnife.bind(this, v);
            label.setTextSize(DeviceInfoUtils.getTextSize(context, 36));
        }
    }


    /**
     * Holds header and content entries together; headPositions tells them apart.
     */
    private ArrayList<UidPolicy> policies;

    @Override
    public int getCount() {
        return policies.size();
    }

    @Override
    public Object getItem(int position) {
        return policies.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an entry's id changes whenever the list shifts.
        return position;
    }


    @Override
    public int getItemViewType(int position) {
        // Example: with headPositions {0, 4}, positions 0 and 4 return 1 and all others return 0.
        if (headPositions.contains(position)) {
            return headViewType;
        }
        return contentViewType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {


        int type = getItemViewType(position);
        if (type == contentViewType) {
            ContentViewHolder contentViewHolder = null;
            // A null convertView means a new row is inflated and tagged with a fresh holder.
            // Otherwise ListView returns a view of the same type, so the tag cast matches.
            if (convertView == null) {
                // Inflating with a null root drops the layout attributes of the row's root
                // element; its children keep their own.
                convertView = inflater.inflate(R.layout.item_premission, null);
                contentViewHolder = new ContentViewHolder(convertView);
                convertView.setTag(contentViewHolder);
            } else {
                contentViewHolder = (ContentViewHolder) convertView.getTag();
            }
            bindContentView(viewGroup, convertView, contentViewHolder, position);
        } else {
            HeadViewHolder headViewHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_head, null);
                headViewHolder = new HeadViewHolder(convertView);
                convertView.setTag(headViewHolder);
            } else {
                headViewHolder = (HeadViewHolder) convertView.getTag();
            }
            // Header rows also come from policies, but only the entry's label is used.
            UidPolicy policy = policies.get(position);
            headViewHolder.label.setText(policy.label);
        }


        return convertView;
    }


    @Override
    public int getViewTypeCount() {

        // Returns 2, one for each value getItemViewType can return.
        return viewTypeCount;
    }

}
