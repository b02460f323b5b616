/*
 * Login screen. LoginFragment checks the phone number and password, looks up the account's area,
 * points AppService at that area and logs in there. It then saves the token and credentials and
 * opens ShopRouterActivity. On creation it also fetches the merchant settings, and registration
 * only opens once they have arrived. A "redirect" extra given to this activity is passed on to
 * ShopRouterActivity unchanged.
 */
package com.draletor.merchant.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.draletor.merchant.App;
import com.draletor.merchant.Persistent;
import com.draletor.merchant.R;
import com.draletor.merchant.data.remote.AppService;
import com.draletor.merchant.data.remote.UserService;
import com.draletor.merchant.data.remote.pojo.GetArea;
import com.draletor.merchant.data.remote.pojo.Merchant;
import com.draletor.merchant.data.remote.pojo.NewLogin;
import com.draletor.merchant.runtime.ServerResponseErrorException;
import com.draletor.merchant.ui.base.ContainerActivity;
import com.draletor.merchant.ui.base.WrappedFragment;
import com.draletor.merchant.util.CommonUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The launcher: the login screen.
 */
public class MainActivity extends ContainerActivity {

    @Override
    @NonNull
    public String getActivityTitle() {
        return "商户登录";
    }

    @Override
    @NonNull
    public Fragment getContentFragment() {
        // The "redirect" extra may be absent; null then travels through the fragment arguments and
        // on to ShopRouterActivity.
        return LoginFragment.newInstance(getIntent().getStringExtra("redirect"));
    }

    @Override
    public boolean enableBackButton() {
        // No back button, because this is the launcher screen.
        return false;
    }

    /**
     * Loads the merchant settings on start, and logs in with the account's area service.
     */
    public static class LoginFragment extends WrappedFragment {
        private static final String ARG_REDIRECT = "redirect";

        private EditText mAccount;
        private EditText mPassword;
        /**
         * Set only after a merchant reply with errcode 0 has been stored; it gates the register
         * link.
         */
        private boolean mMerchantLoaded;
        /**
         * Holds the last failure of loadMerchant and is cleared at the start of each load. While
         * it is null and mMerchantLoaded is false, a load is still running.
         */
        private Throwable mMerchantError;

        public static LoginFragment newInstance(String redirect) {
            LoginFragment fragment = new LoginFragment();
            Bundle args = new Bundle();
            args.putString(ARG_REDIRECT, redirect);
            fragment.setArguments(args);
            return fragment;
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_login, container, false);
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            mAccount = (EditText) view.findViewById(R.id.edit_text_account);
            mPassword = (EditText) view.findViewById(R.id.edit_text_password);
            view.findViewById(R.id.button_login).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    attemptLogin();
                }
            });
            view.findViewById(R.id.text_view_register).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Until the settings are in, a tap reports the stored failure, or a
                    // please-wait message if there is none, and starts another load. Each tap is
                    // therefore also a retry.
                    if (mMerchantLoaded) {
                        startActivity(new Intent(getActivity(), RegisterActivity.class));
                    } else {
                        mU.handleException(mMerchantError != null ? mMerchantError
                                : new ServerResponseErrorException("正在获取商户信息，请稍后再试"));
                        loadMerchant();
                    }
                }
            });
            view.findViewById(R.id.text_view_forget_password).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getActivity(), ForgetPasswordActivity.class));
                }
            });
            // The settings are fetched as soon as the view exists, so they are usually ready by
            // the time register is tapped.
            loadMerchant();
        }

        private void loadMerchant() {
            // The old error is cleared first so that a load still in flight is not reported as
            // failed.
            mMerchantError = null;
            UserService.Factory.getInstance().merchant()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Merchant>() {
                        @Override
                        public void call(Merchant merchant) {
                            // A non-zero errcode is thrown here. RxJava routes an exception from
                            // this callback to the error action below, so it ends up in
                            // mMerchantError.
                            if (merchant.getErrcode() != 0) {
                                throw new ServerResponseErrorException(merchant.getErrmsg());
                            }
                            // The merchant settings are stored in Persistent and persisted, so
                            // they outlive this screen.
                            Persistent.getInstance().merchant = merchant;
                            Persistent.getInstance().persist();
                            mMerchantLoaded = true;
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            mMerchantError = throwable;
                        }
                    });
        }

        private void attemptLogin() {
            // The account is trimmed but the password is not: spaces in the password count and
            // will fail the 4 to 16 letters-and-digits check.
            final String account = mAccount.getText().toString().trim();
            String password = mPassword.getText().toString();
            if (!CommonUtils.isMobileNO(account)) {
                mAccount.setError("请输入正确的手机号");
                mAccount.requestFocus();
                return;
            }
            if (!CommonUtils.isValidPassword(password)) {
                mPassword.setError("密码只能由4到16位字母和数字组成");
                mPassword.requestFocus();
                return;
            }
            // Only the MD5 of the password with a fixed suffix appended is sent and stored, never
            // the plain text.
            final String encryptedPassword = CommonUtils.md5(password + "PASSWORD_SALT_PLACEHOLDER");
            final App app = App.get(getActivity());
            mU.showProgressDialog("正在登录...");
            // Two chained calls: getArea finds which service holds this account, then flatMap logs
            // in there. Both run on an io thread, and the result arrives on the main thread.
            UserService.Factory.getInstance().getArea("merchant", account)
                    .flatMap(new Func1<GetArea, Observable<NewLogin>>() {
                        @Override
                        public Observable<NewLogin> call(GetArea getArea) {
                            if (getArea.getErrcode() != 0) {
                                throw new ServerResponseErrorException(getArea.getErrmsg());
                            }
                            // The service URL must be set before getInstance so that newLogin goes
                            // to the area's server. An errcode thrown above skips both steps and
                            // ends in handleException.
                            AppService.Factory.setServiceUrl(app, getArea.getResult());
                            return AppService.Factory.getInstance(app).newLogin(account, encryptedPassword);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<NewLogin>() {
                        @Override
                        public void call(NewLogin newLogin) {
                            if (newLogin.getErrcode() != 0) {
                                throw new ServerResponseErrorException(newLogin.getErrmsg());
                            }
                            String token = newLogin.getResult().getAccessToken();
                            // The token goes to App for the current session. Together with the
                            // account and hashed password, it also goes to Persistent so it
                            // survives a restart.
                            app.setLoginInfo(newLogin);
                            app.setCurrentToken(token);
                            Persistent persistent = Persistent.getInstance();
                            persistent.userName = account;
                            persistent.encryptedPassword = encryptedPassword;
                            persistent.token = token;
                            persistent.persist();
                            // Push is registered under the logged-in account.
                            app.initPushService(account);
                            app.freshLogged = true;
                            // Everything above is saved even if the fragment has been detached in
                            // the meantime; only the navigation below needs an Activity.
                            if (getActivity() == null) return;
                            mU.hideDialog();
                            Intent intent = new Intent(getActivity(), ShopRouterActivity.class);
                            // The redirect is passed on; ShopRouterActivity opens the oil records
                            // when it is oilRecord.
                            intent.putExtra("redirect", getArguments().getString(ARG_REDIRECT));
                            startActivity(intent);
                            // Finishing here means going back from the main screen does not return
                            // to login.
                            getActivity().finish();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Network errors and the ServerResponseErrorException thrown for a
                            // non-zero errcode in either step both end here.
                            mU.handleException(throwable);
                        }
                    });
        }
    }
}
