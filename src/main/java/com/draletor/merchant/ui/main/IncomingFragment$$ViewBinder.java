/*
 * Connects IncomingFragment's progress bar, content container, balance and points text views, and
 * the rules and withdraw buttons to views found by id in the given source. Each lookup goes
 * through findRequiredView, so a missing id fails the bind. The container is assigned as a plain
 * View without a cast, matching its field type.
 */
package com.draletor.merchant.ui.main;

import android.view.View;

import butterknife.ButterKnife;

import com.draletor.merchant.R;

public class IncomingFragment$$ViewBinder<T extends IncomingFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progressbar_medium_green, "field 'mProgress'");
    target.mProgress = finder.castView(view, R.id.progressbar_medium_green, "field 'mProgress'");
    view = finder.findRequiredView(source, R.id.layout_incoming_container, "field 'mContainer'");
    target.mContainer = view;
    view = finder.findRequiredView(source, R.id.text_view_balance, "field 'mBalance'");
    target.mBalance = finder.castView(view, R.id.text_view_balance, "field 'mBalance'");
    view = finder.findRequiredView(source, R.id.text_view_points, "field 'mPoints'");
    target.mPoints = finder.castView(view, R.id.text_view_points, "field 'mPoints'");
    view = finder.findRequiredView(source, R.id.button_incoming_rules, "field 'mIncomingRules'");
    target.mIncomingRules = finder.castView(view, R.id.button_incoming_rules, "field 'mIncomingRules'");
    view = finder.findRequiredView(source, R.id.button_withdraw, "field 'mWithDraw'");
    target.mWithDraw = finder.castView(view, R.id.button_withdraw, "field 'mWithDraw'");
  }

  @Override
  public void unbind(T target) {
    // Nulling all six fields means the fragment holds no views from a discarded layout.
    target.mProgress = null;
    target.mContainer = null;
    target.mBalance = null;
    target.mPoints = null;
    target.mIncomingRules = null;
    target.mWithDraw = null;
  }
}
