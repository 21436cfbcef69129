/*
 * Finds the four views of a CleanPassWordsDialog by id, stores them in its fields, and wires the
 * cancel and confirm views to the dialog's methods; unbind clears the fields.
 */
package com.midelia.zhwy.widget;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.midelia.zhwy.R;

/**
 * Binds views to CleanPassWordsDialog fields by id, and the cancel and confirm clicks.
 * findRequiredView throws if the layout lacks an id.
 */
public class CleanPassWordsDialog$$ViewBinder<T extends CleanPassWordsDialog> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tv_content'");
    target.tv_content = finder.castView(view, R.id.tv_content, "field 'tv_content'");
    view = finder.findRequiredView(source, R.id.tv_content2, "field 'tv_content2'");
    target.tv_content2 = finder.castView(view, R.id.tv_content2, "field 'tv_content2'");
    view = finder.findRequiredView(source, R.id.tv_cancle, "field 'tv_cancle' and method 'cancel'");
    target.tv_cancle = finder.castView(view, R.id.tv_cancle, "field 'tv_cancle'");
    // DebouncingOnClickListener drops a click that arrives before the main thread has re-enabled
    // clicks after the previous one, so a fast double tap calls cancel only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.cancel();
        }
      });
    view = finder.findRequiredView(source, R.id.tv_confirm, "field 'tv_confirm' and method 'confirm'");
    target.tv_confirm = finder.castView(view, R.id.tv_confirm, "field 'tv_confirm'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.confirm();
        }
      });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the click listeners stay on the views and still hold target, so
    // a tap after unbind still calls cancel or confirm.
    target.tv_content = null;
    target.tv_content2 = null;
    target.tv_cancle = null;
    target.tv_confirm = null;
  }
}
