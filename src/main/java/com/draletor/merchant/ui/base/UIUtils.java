/*
 * Shows and hides alert dialogs for one fragment, keeping one dialog of its own on screen at a
 * time. Each show method first calls hideDialog, then builds a new AlertDialog from the fragment's
 * activity and stores it, so the next show call or hideDialog dismisses it. handleException picks
 * an error text by exception type and routes it through showErrorDialog. The shorter overloads all
 * delegate to the nine-argument showDialog with fixed defaults.
 */
package com.draletor.merchant.ui.base;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draletor.merchant.R;
import com.draletor.merchant.runtime.ServerResponseErrorException;

import retrofit2.adapter.rxjava.HttpException;

public class UIUtils {
	private static final String TAG = "syl-ui-utils";
	/**
	 * The fragment whose activity is the dialog context; getActivity is called again on each use
	 * rather than cached.
	 */
	private Fragment mHostFragment;
	/**
	 * Last dialog shown; hideDialog dismisses it but keeps the reference, so the next hide
	 * dismisses the same instance again.
	 */
	private AlertDialog mAlertDialog;

	public UIUtils(Fragment hostFragment) {
		this.mHostFragment = hostFragment;
	}

	/**
	 * Shows a dialog only while the fragment is attached, because the dialog needs its activity. For
	 * the server exception only its message is shown, never its error code.
	 */
	public void handleException(Throwable throwable) {
		Log.e(TAG, throwable
				+ ": " + throwable.getMessage());

		hideDialog();
		// Checked after hideDialog, so an open dialog is still dismissed even when no new one can
		// be shown.
		if (mHostFragment.getActivity() == null) return;

		// HTTP failures and unknown errors each get a fixed prefix and a blank line before the raw
		// message.
		if (throwable instanceof HttpException) {
			showErrorDialog("服务器返回了错误信息，请稍后再试：\n" + "\n" + throwable.getMessage(),null);
		} else if (throwable instanceof ServerResponseErrorException) {
			showErrorDialog(throwable.getMessage(), null);
		} else {
			showErrorDialog("发生未知错误，请稍后再试：\n" + "\n" + throwable.getMessage(), null);
		}
	}

	/**
	 * Uses a fixed title and OK label, a single button, and can be cancelled.
	 */
	public void showErrorDialog(String message, DialogInterface.OnClickListener listener) {
		showDialog("出错啦！", message, "确定", listener, null, null, null, null,true);
	}

	/**
	 * Cancelable, with one default OK button and no listener, so tapping it only closes the
	 * dialog.
	 */
	public void showDialog(String title, String message) {
		showDialog(title, message, "确定", null, null, null, null, null,true);
	}

	/**
	 * Unlike the two-argument form, this dialog is not cancelable, so it closes through its
	 * button.
	 */
	public void showDialog(String title, String message, String okStr, DialogInterface.OnClickListener listener) {
		showDialog(title, message, okStr, listener,null,null,null,null, false);
	}

	public void showDialog(String title, String message, String okStr, DialogInterface.OnClickListener okListener,
						   String neutralStr,DialogInterface.OnClickListener neutralListener,
						   String negativeStr,DialogInterface.OnClickListener negativeListener,
						   boolean cancelable) {
		// Dismisses any earlier dialog first so only one stays on screen.
		hideDialog();

		AlertDialog.Builder builder = new AlertDialog.Builder(mHostFragment.getActivity()).setTitle(title).setMessage(message);
		// A button is added only for a non-empty label; for a null or empty label the matching
		// listener is ignored.
		if (!TextUtils.isEmpty(okStr))
			builder = builder.setPositiveButton(okStr, okListener);
		if (!TextUtils.isEmpty(neutralStr))
			builder = builder.setNeutralButton(neutralStr,neutralListener );
		if (!TextUtils.isEmpty(negativeStr))
			builder = builder.setNegativeButton(negativeStr, negativeListener);
		builder.setCancelable(cancelable);
		// show both creates and displays the dialog; the returned instance is kept for hideDialog.
		mAlertDialog = builder.show();
	}

	/**
	 * Not cancelable, so it stays until hideDialog or another show call replaces it.
	 */
	public void showProgressDialog(String message) {
		hideDialog();

		View view = createProgressView(message);
		AlertDialog.Builder builder = new AlertDialog.Builder(mHostFragment.getActivity()).setView(view);
		builder.setCancelable(false);
		mAlertDialog = builder.show();
	}

	public void hideDialog() {
		if (mAlertDialog != null)
			mAlertDialog.dismiss();
	}

	/**
	 * Builds a vertical column with a spinner above the message, both centred. The larger padding
	 * goes above the spinner and below the text and the smaller one on the other sides, so the
	 * pair sits in a framed block.
	 */
	private View createProgressView(String message) {
		LinearLayout view = new LinearLayout(mHostFragment.getActivity());
		view.setOrientation(LinearLayout.VERTICAL);

		ProgressBar pb = new ProgressBar(mHostFragment.getActivity());
		int paddingSmall = (int) mHostFragment.getActivity().getResources().getDimension(R.dimen.padding_16);
		int paddingLarge = (int) mHostFragment.getActivity().getResources().getDimension(R.dimen.padding_32);
		pb.setPadding(paddingSmall, paddingLarge, paddingSmall, paddingSmall);

		TextView text = new TextView(mHostFragment.getActivity());
		text.setText(message);
		text.setPadding(paddingSmall, paddingSmall, paddingSmall, paddingLarge);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;

		view.addView(pb, layoutParams);
		view.addView(text, layoutParams);

		return view;
	}
}
