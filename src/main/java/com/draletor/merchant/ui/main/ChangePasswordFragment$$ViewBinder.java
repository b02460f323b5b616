/*
 * Binds ChangePasswordFragment's four input and button fields to views found by id under the given
 * source. It clears those fields again on unbind.
 */
package com.draletor.merchant.ui.main;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.draletor.merchant.R;

public class ChangePasswordFragment$$ViewBinder<T extends com.draletor.merchant.ui.main.ChangePasswordFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if the id is not found under the
    // source, so the layout must contain all four views.
    view = finder.findRequiredView(source, R.id.edit_text_old_password, "field 'mOldPwd'");
    // castView converts the found view to the field's declared type, here EditText.
    target.mOldPwd = finder.castView(view, R.id.edit_text_old_password, "field 'mOldPwd'");
    view = finder.findRequiredView(source, R.id.edit_text_new_password, "field 'mNewPwd'");
    target.mNewPwd = finder.castView(view, R.id.edit_text_new_password, "field 'mNewPwd'");
    view = finder.findRequiredView(source, R.id.edit_text_new_password_confirm, "field 'mNewPwdConfirm'");
    target.mNewPwdConfirm = finder.castView(view, R.id.edit_text_new_password_confirm, "field 'mNewPwdConfirm'");
    view = finder.findRequiredView(source, R.id.button_change_password, "field 'mChangePwd'");
    target.mChangePwd = finder.castView(view, R.id.button_change_password, "field 'mChangePwd'");
  }

  /**
   * Setting the fields to null drops the fragment's references to the old view tree.
   */
  @Override public void unbind(T target) {
    target.mOldPwd = null;
    target.mNewPwd = null;
    target.mNewPwdConfirm = null;
    target.mChangePwd = null;
  }
}
