/*
 * Connects BlueTemperatureActivity's eight view fields to their layout ids. It also attaches click
 * handling to three of them: the status button and the two linear layouts. Each of those three
 * listeners forwards the clicked view to target.onViewClicked, which branches on the view id.
 * unbind nulls all eight fields so the activity no longer holds those views.
 */
package com.midelia.zhwy.modules.healthmanagement;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.midelia.zhwy.R;

public class BlueTemperatureActivity$$ViewBinder<T extends com.midelia.zhwy.modules.healthmanagement.BlueTemperatureActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the inflated layout, and the quoted text
    // names the field and method in that error.
    view = finder.findRequiredView(source, R.id.iv_inCheck, "field 'btnStatus' and method 'onViewClicked'");
    target.btnStatus = finder.castView(view, R.id.iv_inCheck, "field 'btnStatus'");
    // DebouncingOnClickListener drops taps that arrive in quick succession. A burst of taps on the
    // status button therefore triggers one rescan, not several.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_tip, "field 'tvTip'");
    target.tvTip = finder.castView(view, R.id.tv_tip, "field 'tvTip'");
    view = finder.findRequiredView(source, R.id.tv_line, "field 'tvLine'");
    target.tvLine = finder.castView(view, R.id.tv_line, "field 'tvLine'");
    view = finder.findRequiredView(source, R.id.tv_Aims, "field 'tvAims'");
    target.tvAims = finder.castView(view, R.id.tv_Aims, "field 'tvAims'");
    view = finder.findRequiredView(source, R.id.ll_temperature_aims, "field 'llBloodAims' and method 'onViewClicked'");
    target.llBloodAims = finder.castView(view, R.id.ll_temperature_aims, "field 'llBloodAims'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_record, "field 'tvRecord'");
    target.tvRecord = finder.castView(view, R.id.tv_record, "field 'tvRecord'");
    view = finder.findRequiredView(source, R.id.ll_temperature, "field 'llTemperature' and method 'onViewClicked'");
    target.llTemperature = finder.castView(view, R.id.ll_temperature, "field 'llTemperature'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_device_not_conn, "field 'tvNotConn'");
    target.tvNotConn = finder.castView(view, R.id.tv_device_not_conn, "field 'tvNotConn'");
  }

  @Override
  public void unbind(T target) {
    // Every field set in bind is cleared here, so adding a binding above means adding its reset
    // here too.
    target.btnStatus = null;
    target.tvTip = null;
    target.tvLine = null;
    target.tvAims = null;
    target.llBloodAims = null;
    target.tvRecord = null;
    target.llTemperature = null;
    target.tvNotConn = null;
  }
}
