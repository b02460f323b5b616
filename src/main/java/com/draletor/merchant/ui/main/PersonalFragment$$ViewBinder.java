/*
 * Wires PersonalFragment's view fields to the views of an inflated layout and clears them again.
 * bind looks up each of ten layout ids in source through the finder, casts the found view to the
 * field's declared type and stores it on target. unbind sets the same ten fields back to null. The
 * quoted field names only label the finder's failure messages.
 */
package com.draletor.merchant.ui.main;

import android.view.View;

import butterknife.ButterKnife;

import com.draletor.merchant.R;

/**
 * The type parameter lets this binder fill any PersonalFragment subclass, since it only touches
 * fields declared in PersonalFragment.
 */
public class PersonalFragment$$ViewBinder<T extends com.draletor.merchant.ui.main.PersonalFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Each find/cast pair reuses this variable. findRequiredView fails when the id is absent from
    // source, so a layout missing any of these views stops binding instead of leaving a null field
    // behind.
    View view;
    view = finder.findRequiredView(source, R.id.text_view_latest_incoming_title, "field 'mLatestIncomingTitle'");
    target.mLatestIncomingTitle = finder.castView(view, R.id.text_view_latest_incoming_title, "field 'mLatestIncomingTitle'");
    view = finder.findRequiredView(source, R.id.text_view_latest_incoming, "field 'mLatestIncoming'");
    target.mLatestIncoming = finder.castView(view, R.id.text_view_latest_incoming, "field 'mLatestIncoming'");
    view = finder.findRequiredView(source, R.id.text_view_recent_incoming_bonus, "field 'mLatestIncomingBonus'");
    target.mLatestIncomingBonus = finder.castView(view, R.id.text_view_recent_incoming_bonus, "field 'mLatestIncomingBonus'");
    view = finder.findRequiredView(source, R.id.text_view_total_incoming, "field 'mTotalIncoming'");
    target.mTotalIncoming = finder.castView(view, R.id.text_view_total_incoming, "field 'mTotalIncoming'");
    view = finder.findRequiredView(source, R.id.text_view_recent_total_bonus, "field 'mTotalIncomingBonus'");
    target.mTotalIncomingBonus = finder.castView(view, R.id.text_view_recent_total_bonus, "field 'mTotalIncomingBonus'");
    view = finder.findRequiredView(source, R.id.text_view_avg_oil_weight, "field 'mAvgOilWeight'");
    target.mAvgOilWeight = finder.castView(view, R.id.text_view_avg_oil_weight, "field 'mAvgOilWeight'");
    view = finder.findRequiredView(source, R.id.swipe_refresh, "field 'mSwipe'");
    target.mSwipe = finder.castView(view, R.id.swipe_refresh, "field 'mSwipe'");
    view = finder.findRequiredView(source, R.id.image_view_avatar, "field 'mAvatar'");
    target.mAvatar = finder.castView(view, R.id.image_view_avatar, "field 'mAvatar'");
    view = finder.findRequiredView(source, R.id.text_view_merchant_name, "field 'mMerchantName'");
    target.mMerchantName = finder.castView(view, R.id.text_view_merchant_name, "field 'mMerchantName'");
    view = finder.findRequiredView(source, R.id.scroll_view_content, "field 'mContent'");
    target.mContent = finder.castView(view, R.id.scroll_view_content, "field 'mContent'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the references lets the views be collected once the fragment's view hierarchy is
    // gone. None of these fields may be read after this runs.
    target.mLatestIncomingTitle = null;
    target.mLatestIncoming = null;
    target.mLatestIncomingBonus = null;
    target.mTotalIncoming = null;
    target.mTotalIncomingBonus = null;
    target.mAvgOilWeight = null;
    target.mSwipe = null;
    target.mAvatar = null;
    target.mMerchantName = null;
    target.mContent = null;
  }
}
