/*
 * Wires a MeDetailedFragment's container, avatar, name, phone and address fields to views found by
 * id through ButterKnife. bind looks up each id in the source and casts it to the field's type,
 * and unbind clears the same five fields, so the two methods must always list the same fields.
 */
package com.draletor.merchant.ui.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.draletor.merchant.R;

public class MeDetailedFragment$$ViewBinder<T extends MeDetailedFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        View view;
        // mContainer is declared as a plain View, so it is assigned directly with no castView
        // step.
        view = finder.findRequiredView(source, R.id.layout_me_detailed_container, "field 'mContainer'");
        target.mContainer = view;
        view = finder.findRequiredView(source, R.id.image_view_avatar, "field 'mAvatar'");
        target.mAvatar = finder.castView(view, R.id.image_view_avatar, "field 'mAvatar'");
        view = finder.findRequiredView(source, R.id.text_view_name, "field 'mName'");
        target.mName = finder.castView(view, R.id.text_view_name, "field 'mName'");
        view = finder.findRequiredView(source, R.id.text_view_phone_number, "field 'mPhoneNumber'");
        target.mPhoneNumber = finder.castView(view, R.id.text_view_phone_number, "field 'mPhoneNumber'");
        view = finder.findRequiredView(source, R.id.text_view_merchant_address, "field 'mAddress'");
        target.mAddress = finder.castView(view, R.id.text_view_merchant_address, "field 'mAddress'");
    }

    /**
     * Nulling each field lets the fragment drop its references to the old view tree once it is
     * unbound.
     */
    @Override public void unbind(T target) {
        target.mContainer = null;
        target.mAvatar = null;
        target.mName = null;
        target.mPhoneNumber = null;
        target.mAddress = null;
    }
}
