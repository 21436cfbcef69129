/*
 * ButterKnife binder for EntryDataActivity. bind looks up each view by id in the source, casts it
 * to the field's type and stores it in the activity's field. The submit button also gets a
 * debouncing listener that forwards taps to the activity's onClick. unbind sets the same seven
 * fields back to null.
 */
package com.midelia.zhwy.modules.qrcode;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.midelia.zhwy.R;

public class EntryDataActivity$$ViewBinder<T extends EntryDataActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is missing from the source; the quoted text names the
    // field in that error.
    view = finder.findRequiredView(source, R.id.link_mac, "field 'linkMac'");
    target.linkMac = finder.castView(view, R.id.link_mac, "field 'linkMac'");
    view = finder.findRequiredView(source, R.id.wifi_mac, "field 'wifiMac'");
    target.wifiMac = finder.castView(view, R.id.wifi_mac, "field 'wifiMac'");
    view = finder.findRequiredView(source, R.id.brand_spinner, "field 'brandSpinner'");
    target.brandSpinner = finder.castView(view, R.id.brand_spinner, "field 'brandSpinner'");
    view = finder.findRequiredView(source, R.id.court_spinner, "field 'courtSpinner'");
    target.courtSpinner = finder.castView(view, R.id.court_spinner, "field 'courtSpinner'");
    view = finder.findRequiredView(source, R.id.pici_edit, "field 'piciEdit'");
    target.piciEdit = finder.castView(view, R.id.pici_edit, "field 'piciEdit'");
    view = finder.findRequiredView(source, R.id.number_edit, "field 'numberEdit'");
    target.numberEdit = finder.castView(view, R.id.number_edit, "field 'numberEdit'");
    view = finder.findRequiredView(source, R.id.entry_data_btn, "field 'entryDataBtn' and method 'onClick'");
    target.entryDataBtn = finder.castView(view, R.id.entry_data_btn, "field 'entryDataBtn'");
    // DebouncingOnClickListener ignores taps that arrive again before the current click has been
    // handled, which stops double submits from fast taps.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields drops the activity's references to the views after unbinding.
    target.linkMac = null;
    target.wifiMac = null;
    target.brandSpinner = null;
    target.courtSpinner = null;
    target.piciEdit = null;
    target.numberEdit = null;
    target.entryDataBtn = null;
  }
}
