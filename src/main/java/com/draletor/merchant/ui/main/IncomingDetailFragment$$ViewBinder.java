/*
 * Connects IncomingDetailFragment's swipe layout and list view fields to the views with ids
 * swipe_refresh and list_view_incoming_detail in the given source. Because findRequiredView is
 * used, the bind fails when either view is absent.
 */
package com.draletor.merchant.ui.main;

import android.view.View;

import butterknife.ButterKnife;

import com.draletor.merchant.R;

public class IncomingDetailFragment$$ViewBinder<T extends IncomingDetailFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mSwipe'");
    target.mSwipe = finder.castView(view, R.id.swipe_refresh, "field 'mSwipe'");
    view = finder.findRequiredView(source, R.id.list_view_incoming_detail, "field 'mListViewIncoming'");
    target.mListViewIncoming = finder.castView(view, R.id.list_view_incoming_detail, "field 'mListViewIncoming'");
  }

  @Override
  public void unbind(T target) {
    // Clearing both fields drops references to the old view tree.
    target.mSwipe = null;
    target.mListViewIncoming = null;
  }
}
