/*
 * bind must run before either field is used; unbind clears both so the activity stops referencing
 * its views after teardown.
 */
package com.midelia.zhwy.modules.common;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.midelia.zhwy.R;

/**
 * Binds views to CommonWebActivity fields by id, and the floating button's click.
 * findRequiredView throws if the layout lacks an id.
 */
public class CommonWebActivity$$ViewBinder<T extends CommonWebActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webview_custom, "field 'baseBridgeWebView'");
    target.baseBridgeWebView = finder.castView(view, R.id.webview_custom, "field 'baseBridgeWebView'");
    view = finder.findRequiredView(source, R.id.fab, "field 'mFab' and method 'onClick'");
    target.mFab = finder.castView(view, R.id.fab, "field 'mFab'");
    // Wraps the click in ButterKnife's debouncing listener, which ignores repeat clicks in quick
    // succession before calling the no-argument onClick.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick();
        }
      });
  }

  @Override
  public void unbind(T target) {
    // After unbind both fields are null, so any later code touching them must check first.
    target.baseBridgeWebView = null;
    target.mFab = null;
  }
}
