/*
 * Connects MainTabActivity's view pager and tab layout to the inflated layout. bind looks up each
 * id in the source and casts the view into the matching target field. unbind clears both fields,
 * so the activity holds no view references after it.
 */
package com.midelia.zhwy.modules.homepage.finger;

import android.view.View;

import butterknife.ButterKnife;

import com.midelia.zhwy.R;

/**
 * Binds views to MainTabActivity fields by id. findRequiredView throws if the layout lacks an id.
 */
public class MainTabActivity$$ViewBinder<T extends MainTabActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string is the text the failure names when the id is missing or the view has
    // the wrong type.
    view = finder.findRequiredView(source, R.id.baseViewPager, "field 'baseViewPager'");
    target.baseViewPager = finder.castView(view, R.id.baseViewPager, "field 'baseViewPager'");
    view = finder.findRequiredView(source, R.id.commonTabLayout, "field 'commonTabLayout'");
    target.commonTabLayout = finder.castView(view, R.id.commonTabLayout, "field 'commonTabLayout'");
  }

  @Override
  public void unbind(T target) {
    target.baseViewPager = null;
    target.commonTabLayout = null;
  }
}
