/*
 * Resets a merchant password using the phone number and an SMS verification code. Both sending a
 * code and resetting first call UserService.getArea for the phone number and store the returned
 * server address for AppService. The code or reset request then goes through AppService, with
 * network work on the io scheduler and results on the main thread. Sending a code also starts a
 * one-minute countdown whose start time is saved in Persistent, and a WeakHandler re-runs
 * updateTimer every second until the button is enabled again. Errors reported by the server become
 * ServerResponseErrorException and, like network failures, go to mU.handleException.
 */
package com.draletor.merchant.ui.main;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.draletor.merchant.Persistent;
import com.draletor.merchant.R;
import com.draletor.merchant.data.remote.AppService;
import com.draletor.merchant.data.remote.UserService;
import com.draletor.merchant.data.remote.pojo.GetArea;
import com.draletor.merchant.data.remote.pojo.ResetPassword;
import com.draletor.merchant.data.remote.pojo.SendCode;
import com.draletor.merchant.runtime.ServerResponseErrorException;
import com.draletor.merchant.ui.base.ContainerActivity;
import com.draletor.merchant.ui.base.WrappedFragment;
import com.draletor.merchant.util.CommonUtils;
import com.draletor.merchant.util.WeakHandler;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ForgetPasswordActivity extends ContainerActivity {

    @Override
    @NonNull
    public String getActivityTitle() {
        return "忘记密码";
    }

    @Override
    @NonNull
    public Fragment getContentFragment() {
        return ForgetPasswordFragment.newInstance();
    }

    @Override
    @NonNull
    public boolean enableBackButton() {
        return true;
    }
    
    public static class ForgetPasswordFragment extends WrappedFragment {
        
        private EditText mPhoneNumber;
        private EditText mNewPassword;
        private EditText mPasswordConfirm;
        private EditText mValidateCode;
        private Button mSendValidateCode;
        private Button mResetPassword;
        
        /**
         * Cooldown between code requests: 1 × 60 × 1000 = 60,000 ms, which is one minute.
         */
        private static final long TIME_GAP = 1*60*1000;
        
        /**
         * Posts the once-a-second countdown ticks for updateTimer.
         */
        private WeakHandler mHandler = new WeakHandler();
        
        public static ForgetPasswordFragment newInstance() {
            return new ForgetPasswordFragment();
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_forget_password, null);
            return view;
        }

        @Override
        public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            
            mPhoneNumber = (EditText) view.findViewById(R.id.edit_text_forget_password_phone_number);
            mNewPassword = (EditText) view.findViewById(R.id.edit_forget_password_password);
            mPasswordConfirm = (EditText) view.findViewById(R.id.edit_forget_password_password_confirm);
            mValidateCode = (EditText) view.findViewById(R.id.edit_text_update_password_validate_code);
            
            mSendValidateCode = (Button) view.findViewById(R.id.button_send_validate_code);
            mSendValidateCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendValidateCode();
                }
            });
            
            mResetPassword = (Button) view.findViewById(R.id.button_update_password);
            mResetPassword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    attemptResetPassword();
                }
            });
        }

        /**
         * The checks run in order and stop at the first failure, so only one error dialog appears:
         * phone format, password rule, matching confirmation, then a non-empty code.
         */
        private void attemptResetPassword() {
            final String phoneNumber = mPhoneNumber.getText().toString();
            final String password = mNewPassword.getText().toString();
            String passwordConfirm = mPasswordConfirm.getText().toString();
            final String code = mValidateCode.getText().toString();
            
            if (!CommonUtils.isMobileNO(phoneNumber)) {
                mU.showErrorDialog("请输入正确的手机号", null);
            } else if (!CommonUtils.isValidPassword(password)) {
                mU.showErrorDialog("密码应该由字母和数字组成，长度为4-8位", null);
            } else if (!password.equals(passwordConfirm)) {
                mU.showErrorDialog("两次输入的密码不一致", null);
            } else if (TextUtils.isEmpty(code)) {
                mU.showErrorDialog("验证码不能为空", null);
            } else {
                mU.showProgressDialog("正在设置新的密码...");
                
                // The area lookup runs first because its result supplies the server address that
                // the reset request is sent to.
                Observable<GetArea> merchant = UserService.Factory.getInstance().getArea("merchant", phoneNumber);
                merchant.flatMap(new Func1<GetArea, Observable<ResetPassword>>() {
                    @Override
                    public Observable<ResetPassword> call(GetArea getArea) {
                        // Throwing inside flatMap ends the chain and sends the server's message to
                        // the error action below.
                        if (getArea.getErrcode() != 0) {
                            throw new ServerResponseErrorException(getArea.getErrmsg());
                        }
                        
                        // Stores the looked-up server address for AppService before the reset
                        // request is made through AppService.Factory.getInstance.
                        AppService.Factory.setServiceUrl(getActivity(), getArea.getResult());
                        
                        // The password is sent as the MD5 of the password with a fixed suffix
                        // appended, not as the typed text; the code is sent as typed.
                        return AppService.Factory.getInstance(getActivity()).resetPassword(phoneNumber, CommonUtils.md5(password + "PASSWORD_SALT_PLACEHOLDER"), code);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResetPassword>() {
                    @Override
                    public void call(ResetPassword resetPassword) {
                        if (resetPassword.getErrcode() != 0) {
                            // RxJava's subscriber wrapper catches this throw and forwards it to
                            // the error action, so server-side failures end in handleException
                            // just as network failures do.
                            throw new ServerResponseErrorException(resetPassword.getErrmsg());
                        } else {
                            mU.hideDialog();
                            // Confirming the dialog closes the screen so the user can log in with
                            // the new password.
                            mU.showDialog("完成", "密码成功修改，请使用新的密码登录", "确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    getActivity().finish();
                                }
                            });
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mU.handleException(throwable);
                    }
                });
            }
        }

        private void sendValidateCode() {
            final String phoneNumber = mPhoneNumber.getText().toString();
            if (!CommonUtils.isMobileNO(phoneNumber)) {
                mU.showErrorDialog("请输入正确的手机号", null);
            } else {
                // The countdown starts before the request is sent, so the send button stays locked
                // for the full minute whether or not the code arrives.
                startTimer();
                // The reset button is enabled as soon as a code request has started.
                mResetPassword.setEnabled(true);
                
                UserService.Factory.getInstance().getArea("merchant", phoneNumber)
                .flatMap(new Func1<GetArea, Observable<SendCode>>() {
                    @Override
                    public Observable<SendCode> call(GetArea getArea) {
                        if (getArea.getErrcode() != 0) {
                            throw new ServerResponseErrorException(getArea.getErrmsg());
                        }
                        
                        AppService.Factory.setServiceUrl(getActivity(), getArea.getResult());
                        
                        // Follows the same lookup-then-request chain as the reset path, but here
                        // it asks the looked-up server to send the code.
                        return AppService.Factory.getInstance(getActivity()).sendCode(phoneNumber, "2");
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<SendCode>() {
                    @Override
                    public void call(SendCode sendCode) {
                        if (sendCode.getErrcode() != 0) {
                            throw new ServerResponseErrorException(sendCode.getErrmsg());
                        } else {
                            Toast.makeText(getActivity(), "验证码发送成功", Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mU.handleException(throwable);
                    }
                });
            }
        }
        
        private void startTimer() {
            mSendValidateCode.setEnabled(false);
            
            // The start time is saved in the Persistent singleton and persisted, and updateTimer
            // measures elapsed time from this stored value.
            Persistent.getInstance().forgetPasswordTimerTimestamp = System.currentTimeMillis();
            Persistent.getInstance().persist();
            
            updateTimer();
        }
        
        private void stopTimer() {
            mSendValidateCode.setEnabled(true);
            mSendValidateCode.setText("发送验证码");
        }
        
        
        /**
         * Measures the time since the saved start. While it is under TIME_GAP, it shows the
         * remaining whole seconds and schedules itself again one second later; for example, 15,400
         * ms elapsed shows (60000 - 15400) / 1000 = 44 by integer division. At one minute or more
         * it calls stopTimer and posts no further tick.
         */
        private void updateTimer() {
            long now = System.currentTimeMillis();
            long timeStamp = Persistent.getInstance().forgetPasswordTimerTimestamp;
            long gap = now - timeStamp;
            
            if (gap < TIME_GAP) {
                mSendValidateCode.setEnabled(false);
                mSendValidateCode.setText("（" + (TIME_GAP - gap) / 1000 + "）");
                
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateTimer();
                    }
                }, 1000);
                
            } else {
                stopTimer();
            }
        }
    }
}
