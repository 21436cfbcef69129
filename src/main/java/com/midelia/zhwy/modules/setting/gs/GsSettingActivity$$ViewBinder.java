/*
 * Connects a GsSettingActivity's views to its fields and click handlers. bind looks up each id in
 * source through the finder, casts three text views into the target's fields, and gives seven
 * views a listener that calls the matching target method. unbind clears those three fields again
 * when the screen goes away.
 */
package com.midelia.zhwy.modules.setting.gs;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.midelia.zhwy.R;

/**
 * Binds the update tip, version and cache-size views to GsSettingActivity fields by id, and the
 * clicks of its rows and of logout. findRequiredView throws if the layout lacks an id.
 */
public class GsSettingActivity$$ViewBinder<T extends GsSettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, and each field or listener is set right after its
    // lookup, so a missing id stops binding there and the later fields stay unset.
    View view;
    view = finder.findRequiredView(source, R.id.updata_tip, "field 'updateTip'");
    target.updateTip = finder.castView(view, R.id.updata_tip, "field 'updateTip'");
    view = finder.findRequiredView(source, R.id.tv_versionCode, "field 'tvVersionCode'");
    target.tvVersionCode = finder.castView(view, R.id.tv_versionCode, "field 'tvVersionCode'");
    view = finder.findRequiredView(source, R.id.tv_cache_size, "field 'tvCacheSize'");
    target.tvCacheSize = finder.castView(view, R.id.tv_cache_size, "field 'tvCacheSize'");
    view = finder.findRequiredView(source, R.id.rl_change_password, "method 'resetPassword'");
    // DebouncingOnClickListener ignores a click that arrives before the previous one has been let
    // through again, so a fast double tap runs resetPassword once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.resetPassword();
        }
      });
    view = finder.findRequiredView(source, R.id.rl_update_version, "method 'update'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.update();
        }
      });
    view = finder.findRequiredView(source, R.id.rl_praise, "method 'praise'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.praise();
        }
      });
    view = finder.findRequiredView(source, R.id.rl_clause, "method 'terms'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.terms();
        }
      });
    view = finder.findRequiredView(source, R.id.rl_clean_cache, "method 'clearCache'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.clearCache();
        }
      });
    view = finder.findRequiredView(source, R.id.rl_close_notice, "method 'closeNotice'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.closeNotice();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_logout, "method 'logout'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.logout();
        }
      });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are nulled; the click listeners set in bind stay on the views and still
    // reach target.
    target.updateTip = null;
    target.tvVersionCode = null;
    target.tvCacheSize = null;
  }
}
