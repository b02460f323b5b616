/*
 * Binds a MoreFragment's four buttons (shop, notice, service and settings) by id and casts each to
 * Button; unbind clears the same four fields.
 */
package com.draletor.merchant.ui.main;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.draletor.merchant.R;

public class MoreFragment$$ViewBinder<T extends MoreFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        View view;
        // findRequiredView fails with the given field description if the layout lacks the id, so
        // every one of these buttons must exist in the inflated layout.
        view = finder.findRequiredView(source, R.id.button_shop, "field 'mBtnShop'");
        target.mBtnShop = finder.castView(view, R.id.button_shop, "field 'mBtnShop'");
        view = finder.findRequiredView(source, R.id.button_notice, "field 'mBtnNotice'");
        target.mBtnNotice = finder.castView(view, R.id.button_notice, "field 'mBtnNotice'");
        view = finder.findRequiredView(source, R.id.button_service, "field 'mBtnService'");
        target.mBtnService = finder.castView(view, R.id.button_service, "field 'mBtnService'");
        view = finder.findRequiredView(source, R.id.button_settings, "field 'mBtnSettings'");
        target.mBtnSettings = finder.castView(view, R.id.button_settings, "field 'mBtnSettings'");
    }

    /**
     * Clearing the fields drops the fragment's references to the views once it is unbound.
     */
    @Override public void unbind(T target) {
        target.mBtnShop = null;
        target.mBtnNotice = null;
        target.mBtnService = null;
        target.mBtnSettings = null;
    }
}
