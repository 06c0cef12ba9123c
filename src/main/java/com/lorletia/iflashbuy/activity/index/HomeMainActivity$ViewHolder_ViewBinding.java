/*
 * Binds and releases the three view fields of HomeMainActivity.ViewHolder. The constructor finds
 * each view by id under the given source view and casts it to the field's type, and a missing view
 * makes it throw. unbind nulls those fields and the stored target, so a second call fails.
 */
package com.lorletia.iflashbuy.activity.index;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorletia.module.flashbuy.R;

public class HomeMainActivity$ViewHolder_ViewBinding<T extends HomeMainActivity.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public HomeMainActivity$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.ivAdShaden = Utils.findRequiredViewAsType(source, R.id.iv_ad_shaden, "field 'ivAdShaden'", ImageView.class);
    target.rlAdContainer = Utils.findRequiredViewAsType(source, R.id.rl_ad_container, "field 'rlAdContainer'", RelativeLayout.class);
    target.rlMenuContainer = Utils.findRequiredViewAsType(source, R.id.rl_menu_container, "field 'rlMenuContainer'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran once; a repeated call is rejected with an exception,
    // not ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivAdShaden = null;
    target.rlAdContainer = null;
    target.rlMenuContainer = null;

    this.target = null;
  }
}
