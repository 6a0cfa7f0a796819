/*
 * Looks up each view that PolicyAdatper.ContentViewHolder needs in an inflated content row by
 * resource id, casts it to the field's declared type and stores it on the holder; unbind later
 * clears those same fields. The constructor runs once per holder before the holder's fields are
 * read, and unbind may run only once, since a second call throws.
 */
package com.fenlazo.com.adapter;

import com.fenlazo.com.R;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class PolicyAdatper$ContentViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses a null here to tell that it already ran.
   */
  private PolicyAdatper.ContentViewHolder target;

  public PolicyAdatper$ContentViewHolder_ViewBinding(PolicyAdatper.ContentViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails at bind time if the id is missing or the view has another type, and the
    // quoted field name appears in the error. Field names do not always match ids: weatherAllow
    // comes from R.id.iv_btn and tvShadow from R.id.user_info_tv_shadow.
    target.cIcon = Utils.findRequiredViewAsType(source, R.id.image, "field 'cIcon'", ImageView.class);
    target.ivState = Utils.findRequiredViewAsType(source, R.id.iv_state, "field 'ivState'", ImageView.class);
    target.cTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'cTitle'", TextView.class);
    target.tvSecurity = Utils.findRequiredViewAsType(source, R.id.tv_security, "field 'tvSecurity'", TextView.class);
    target.weatherAllow = Utils.findRequiredViewAsType(source, R.id.iv_btn, "field 'weatherAllow'", TextView.class);
    target.tvDeny = Utils.findRequiredViewAsType(source, R.id.tv_deny, "field 'tvDeny'", TextView.class);
    target.tvAsk = Utils.findRequiredViewAsType(source, R.id.tv_ask, "field 'tvAsk'", TextView.class);
    target.tvAllow = Utils.findRequiredViewAsType(source, R.id.tv_allow, "field 'tvAllow'", TextView.class);
    target.tvShadow = Utils.findRequiredViewAsType(source, R.id.user_info_tv_shadow, "field 'tvShadow'", TextView.class);
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.ll_detail, "field 'linearLayout'", LinearLayout.class);
    target.lvRight = Utils.findRequiredViewAsType(source, R.id.ll_right, "field 'lvRight'", LinearLayout.class);
    target.lvDeny = Utils.findRequiredViewAsType(source, R.id.lv_deny, "field 'lvDeny'", LinearLayout.class);
    target.lvAsk = Utils.findRequiredViewAsType(source, R.id.lv_ask, "field 'lvAsk'", LinearLayout.class);
    target.lvAllow = Utils.findRequiredViewAsType(source, R.id.lv_allow, "field 'lvAllow'", LinearLayout.class);
    target.lvAd = Utils.findRequiredViewAsType(source, R.id.lv_ad, "field 'lvAd'", LinearLayout.class);
    // adLine is kept as a plain View with no cast, so any view type under R.id.ad_line is
    // accepted.
    target.adLine = Utils.findRequiredView(source, R.id.ad_line, "field 'adLine'");
  }

  @Override
  public void unbind() {
    PolicyAdatper.ContentViewHolder target = this.target;
    // Clearing target first makes a repeated call fail at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is cleared here, so a new binding must be added in both
    // places.
    target.cIcon = null;
    target.ivState = null;
    target.cTitle = null;
    target.tvSecurity = null;
    target.weatherAllow = null;
    target.tvDeny = null;
    target.tvAsk = null;
    target.tvAllow = null;
    target.tvShadow = null;
    target.linearLayout = null;
    target.lvRight = null;
    target.lvDeny = null;
    target.lvAsk = null;
    target.lvAllow = null;
    target.lvAd = null;
    target.adLine = null;
  }
}
