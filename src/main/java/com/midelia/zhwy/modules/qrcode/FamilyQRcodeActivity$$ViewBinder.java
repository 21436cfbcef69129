/*
 * Binds the layout's scanner view into the activity's scannerView field on bind, and clears that
 * field on unbind so the activity no longer holds the view.
 */
package com.midelia.zhwy.modules.qrcode;

import android.view.View;

import butterknife.ButterKnife;

import com.midelia.zhwy.R;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class FamilyQRcodeActivity$$ViewBinder<T extends FamilyQRcodeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.scanner_view, "field 'scannerView'");
    target.scannerView = finder.castView(view, R.id.scanner_view, "field 'scannerView'");
  }

  @Override
  public void unbind(T target) {
    target.scannerView = null;
  }
}
