/*
 * Wires an OilRecordFragment's views to its fields and clears them again, following ButterKnife's
 * ViewBinder contract. bind looks up each required view by id in the given source and casts it to
 * the field's type. unbind sets all four fields back to null.
 */
package com.draletor.merchant.ui.main;

import android.view.View;

import butterknife.ButterKnife;

import com.draletor.merchant.R;

public class OilRecordFragment$$ViewBinder<T extends com.draletor.merchant.ui.main.OilRecordFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progressbar_medium_green, "field 'mProgress'");
    target.mProgress = finder.castView(view, R.id.progressbar_medium_green, "field 'mProgress'");
    view = finder.findRequiredView(source, R.id.list_view_oil_record, "field 'mList'");
    target.mList = finder.castView(view, R.id.list_view_oil_record, "field 'mList'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_oil, "field 'mSwipe'");
    target.mSwipe = finder.castView(view, R.id.swipe_refresh_oil, "field 'mSwipe'");
    // mEmpty is declared as a plain View, so the found view is assigned without a cast.
    view = finder.findRequiredView(source, R.id.layout_oil_record_empty, "field 'mEmpty'");
    target.mEmpty = view;
  }

  @Override public void unbind(T target) {
    target.mProgress = null;
    target.mList = null;
    target.mSwipe = null;
    target.mEmpty = null;
  }
}
