/*
 * Binds the fragment's baseBridgeWebView field to the required view with id bridgeWebView in the
 * given source, casting it to the field's type.
 */
package com.midelia.zhwy.modules.common;

import android.view.View;

import butterknife.ButterKnife;

import com.midelia.zhwy.R;

public class BaseWebViewFragment$$ViewBinder<T extends BaseWebViewFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bridgeWebView, "field 'baseBridgeWebView'");
    target.baseBridgeWebView = finder.castView(view, R.id.bridgeWebView, "field 'baseBridgeWebView'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the field drops the fragment's reference to the view.
    target.baseBridgeWebView = null;
  }
}
