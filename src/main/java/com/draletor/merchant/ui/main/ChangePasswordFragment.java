/*
 * Fragment for changing the password. Its only network path starts with a tap on the change
 * button. attemptChangePwd checks the three inputs in order and stops at the first failure. It
 * then salts and MD5-hashes the old and new passwords and sends them with the session token
 * through AppService on an IO thread. The result arrives on the main thread. Success shows a
 * dialog whose OK button calls ChangePasswordActivity.logout, and any failure shows the server or
 * error message.
 */
package com.draletor.merchant.ui.main;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.draletor.merchant.Persistent;
import com.draletor.merchant.R;
import com.draletor.merchant.data.remote.AppService;
import com.draletor.merchant.data.remote.pojo.ChangePwd;
import com.draletor.merchant.ui.base.NetworkFragment;
import com.draletor.merchant.util.CommonUtils;
import com.draletor.merchant.util.DialogFactory;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * {@link Fragment} for changing password.
 */
public class ChangePasswordFragment extends NetworkFragment {
    @Bind(R.id.edit_text_old_password)
    EditText mOldPwd;
    @Bind(R.id.edit_text_new_password)
    EditText mNewPwd;
    @Bind(R.id.edit_text_new_password_confirm)
    EditText mNewPwdConfirm;
    @Bind(R.id.button_change_password)
    Button mChangePwd;

    public static ChangePasswordFragment newInstance() {
        ChangePasswordFragment fragment = new ChangePasswordFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_change_password, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before the listener is set, because mChangePwd is null until
        // ButterKnife assigns it.
        ButterKnife.bind(this, view);
        mChangePwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptChangePwd();
            }
        });
    }

    /**
     * Checks run in order: old password present, new password present, new password accepted by
     * isValidPassword, then confirmation matching. The first failure marks its field, focuses it,
     * and returns before any request.
     */
    private void attemptChangePwd() {
        String oldPwd = mOldPwd.getText().toString();
        String newPwd = mNewPwd.getText().toString();
        String newPwdConfirm = mNewPwdConfirm.getText().toString();
        if (TextUtils.isEmpty(oldPwd)) {
            mOldPwd.setError("旧密码不能为空");
            mOldPwd.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(newPwd)) {
            mNewPwd.setError("新密码不能为空");
            mNewPwd.requestFocus();
            return;
        }
        if (!CommonUtils.isValidPassword(newPwd)) {
            mNewPwd.setError("密码只能由4到16为字母和数字组成，不能包含特殊字符");
            mNewPwd.requestFocus();
            return;
        }
        // An empty confirmation fails here even after the new password passed the earlier checks.
        if (!newPwd.equals(newPwdConfirm)) {
            mNewPwdConfirm.setError("两次输入的密码不一致");
            mNewPwdConfirm.requestFocus();
            return;
        }
        final ProgressDialog progressDialog = DialogFactory.createProgressDialog(getActivity(), "正在修改密码...");
        // A non-cancelable progress dialog keeps the user from sending the request twice while it
        // is in flight.
        progressDialog.setCancelable(false);
        progressDialog.show();

        String token = Persistent.getInstance().token;
        // Both passwords get the same fixed suffix before hashing, so the old value must be hashed
        // exactly as when it was first set.
        String encryptedOldPassword = CommonUtils.md5(oldPwd + "PASSWORD_SALT_PLACEHOLDER");
        String encryptedNewPassword = CommonUtils.md5(newPwd + "PASSWORD_SALT_PLACEHOLDER");

        Observable<ChangePwd> changePwdObservable = AppService.Factory.getInstance(getActivity().getApplicationContext())
                .changePwd(token, encryptedOldPassword, encryptedNewPassword);
        Subscriber<ChangePwd> subscriber = new Subscriber<ChangePwd>() {
            @Override
            public void onCompleted() {
                // Do nothing
            }

            @Override
            public void onError(Throwable e) {
                // If the fragment has detached, the method returns before touching the dialog or
                // the activity.
                if (getActivity() == null) {
                    return; // Fragment detached, do nothing.
                }
                progressDialog.dismiss();
                alertChangePwdFail(e.getMessage());
            }

            @Override
            public void onNext(ChangePwd changePwd) {
                if (getActivity() == null) {
                    return; // Fragment detached, do nothing.
                }
                progressDialog.dismiss();
                // An errcode of 0 means success; any other code shows the server's errmsg in the
                // failure dialog.
                if (changePwd.getErrcode() == 0) {
                    // 密码修改成功，提示用户重新登录
                    alertChangePwdSuccess();
                } else {
                    alertChangePwdFail(changePwd.getErrmsg());
                }
            }
        };
        // subscribeOn runs the request on the IO scheduler, and observeOn delivers onNext and
        // onError on the main thread, where dialogs may be touched.
        changePwdObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(subscriber);
    }

    private void alertChangePwdSuccess() {
        Dialog alertDialog = DialogFactory.createSimpleOkDialogWithListener(getActivity(),
                "修改密码", "修改密码成功，请重新登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The cast requires this fragment to be hosted by ChangePasswordActivity.
                        ChangePasswordActivity activity = (ChangePasswordActivity) getActivity();
                        activity.logout();
                    }
                });
        // Making the dialog non-cancelable forces the user through OK, so logout always runs after
        // a successful change.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * The OK listener is empty, so this dialog only informs and the user stays on the form to try
     * again.
     */
    public void alertChangePwdFail(String failMessage) {
        Dialog alertDialog = DialogFactory.createSimpleOkDialogWithListener(getActivity(),
                "修改密码失败", failMessage, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // nothing to do
                    }
                });
        alertDialog.show();
    }

}
