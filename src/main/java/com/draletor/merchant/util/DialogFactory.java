/*
 * Two AlertDialog builders do the work. The one-button builder backs the plain, error and
 * generic-error variants, and the two-button builder backs the ok/cancel variant, so changing a
 * builder changes every dialog routed through it. The progress dialog stands apart and has no
 * buttons of its own.
 */
package com.draletor.merchant.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * Builds the app's dialogs; each one is returned unshown.
 */
public class DialogFactory {

    /**
     * With a null listener the 确定 button still appears and pressing it only dismisses the dialog.
     */
    public static Dialog createSimpleOkDialogWithListener(Context context, String title, String message,
                                                          DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("确定", listener)
                .create();
    }

    /**
     * The same dialog as the plain one; the caller supplies the error title.
     */
    public static Dialog createSimpleOkErrorDialogWithListener(Context context, String title, String message,
                                                               DialogInterface.OnClickListener listener) {
        return createSimpleOkDialogWithListener(context, title, message, listener);
    }

    public static Dialog createSimpleOkErrorDialog(Context context, String title, String message) {
        return createSimpleOkDialogWithListener(context, title, message, null);
    }

    /**
     * Fixed error title, and a button that only dismisses.
     */
    public static Dialog createGenericErrorDialog(Context context, String message) {
        return createSimpleOkDialogWithListener(context, "出错啦！", message, null);
    }

    public static Dialog createDialog(Context context, String title, String message,
                                      String positiveText, String negativeText,
                                      DialogInterface.OnClickListener positiveListener,
                                      DialogInterface.OnClickListener negativeListener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .create();
    }

    /**
     * Forwards to createDialog with the arguments in the same order.
     */
    public static Dialog createSimpleOkCancelCustomDialogWithListener(Context context, String title, String message,
                                                                      String okText, String cancelText,
                                                                      DialogInterface.OnClickListener okListener,
                                                                      DialogInterface.OnClickListener cancelListener) {
        return createDialog(context, title, message, okText, cancelText, okListener, cancelListener);
    }

    public static ProgressDialog createProgressDialog(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        // No progress value is ever set here, so the dialog only spins beside the message.
        dialog.setIndeterminate(true);
        dialog.setMessage(message);
        return dialog;
    }
}
