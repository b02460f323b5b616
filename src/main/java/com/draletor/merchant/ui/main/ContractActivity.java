/*
 * Hosts the contract-signing screen inside ContainerActivity. The fragment first requests the
 * price of the devices selected in Persistent's contractInfo, fills the placeholders of the
 * bundled contract.html template and shows it in a WebView. The sign button asks for storage
 * permissions and starts SignActivity for a result. A returned URL replaces the signature
 * placeholder, the signed HTML and URL are saved to contractInfo, and the next button is enabled.
 * The next button sends the merchant id, signature URL, contract HTML and device JSON to
 * createOrder, and on success the activity finishes with RESULT_OK.
 */
package com.draletor.merchant.ui.main;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import com.draletor.merchant.Persistent;
import com.draletor.merchant.R;
import com.draletor.merchant.data.local.pojo.ContractInfo;
import com.draletor.merchant.data.remote.UserService;
import com.draletor.merchant.data.remote.pojo.CreateOrder;
import com.draletor.merchant.data.remote.pojo.GetDevicesPrice;
import com.draletor.merchant.ui.base.ContainerActivity;
import com.draletor.merchant.util.CommonUtils;
import com.draletor.merchant.util.DialogFactory;
import com.tbruyelle.rxpermissions.RxPermissions;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ContractActivity extends ContainerActivity {

    @Override
    @NonNull
    public String getActivityTitle() {
        return "合同签署";
    }

    @Override
    @NonNull
    public Fragment getContentFragment() {
        return ContractFragment.newInstance();
    }

    @Override
    @NonNull
    public boolean enableBackButton() {
        return true;
    }

    public static class ContractFragment extends Fragment {

        private WebView mWebView;
        private Button mBtnSign;
        private Button mBtnNext;
        /**
         * Filled contract HTML, built in the price callback and edited again in onActivityResult,
         * so signing relies on the price load having finished.
         */
        private String mWebpageContent;

        /**
         * Request code used to pick out SignActivity's result in onActivityResult.
         */
        static private int REQUEST_FROM_CONTRACT = 100;

        public static ContractFragment newInstance() {
            ContractFragment fragment = new ContractFragment();
            return fragment;
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_sign, null);
            return view;
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            mWebView = (WebView) view.findViewById(R.id.webview_contract);
            mBtnSign = (Button) view.findViewById(R.id.button_sign);
            mBtnNext = (Button) view.findViewById(R.id.button_sign_next);
            // Read once and captured by the price callback, which takes the party name and device
            // text for the template from it.
            final ContractInfo ci = Persistent.getInstance().contractInfo;
            mBtnSign.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both storage permissions are requested together; RxPermissions emits a
                    // single Boolean that is true only if every requested permission was granted.
                    RxPermissions.getInstance(getActivity())
                            .request("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
                            .subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean granted) {
                                    if (!granted) {
                                        Toast.makeText(getActivity(), "获取权限失败，请在系统设置中授权后重试", Toast.LENGTH_LONG).show();
                                    } else {
                                        Intent intent = new Intent(getActivity(), SignActivity.class);
                                        startActivityForResult(intent, REQUEST_FROM_CONTRACT);
                                    }
                                }
                            });

                }
            });
            mBtnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    attemptReportDevices();
                }
            });

            // The progress dialog stays up until the price call ends; each branch below dismisses
            // it.
            final ProgressDialog pd = DialogFactory.createProgressDialog(getActivity(), "正在生成合同...");
            pd.show();
            Observable<GetDevicesPrice> devicesPrice = UserService.Factory.getInstance().getDevicesPrice(ci.getSelectedDevicesJson());
            devicesPrice.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<GetDevicesPrice>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    if (getActivity() != null) {
                        pd.dismiss();
                        // The dialog cannot be cancelled and its button finishes the activity, so
                        // the screen never stays open without a contract.
                        Dialog error = DialogFactory.createSimpleOkErrorDialogWithListener(getActivity(), "出错啦", e.getMessage(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getActivity().finish();
                            }
                        });
                        error.setCancelable(false);
                        error.show();
                    }
                }

                @Override
                public void onNext(GetDevicesPrice getDevicesPrice) {
                    if (getActivity() == null) return;
                    if (getDevicesPrice.getErrcode() != 0) {
                        pd.dismiss();
                        Dialog error = DialogFactory.createSimpleOkErrorDialogWithListener(getActivity(), "出错啦", getDevicesPrice.getErrmsg(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getActivity().finish();
                            }
                        });
                        error.setCancelable(false);
                        error.show();
                    } else {
                        pd.dismiss();
                        GetDevicesPrice.Result r = getDevicesPrice.getResult();
                        // The template is read from assets, and its placeholders are replaced one
                        // after another with the contract values.
                        mWebpageContent = CommonUtils.getFromAssets(getActivity(), "contract.html");
                        mWebpageContent = mWebpageContent.replace("XXX_PARTY_B_XXX", ci.getName());
                        mWebpageContent = mWebpageContent.replace("XXX_DEVICE_XXX", ci.getDevices());
                        // The price is divided by 100 and turned into text by concatenating an
                        // empty string; the price in Chinese words comes separately from the
                        // server.
                        mWebpageContent = mWebpageContent.replace("XXX_PRICE_XXX", r.getPrice() / 100 + "");
                        mWebpageContent = mWebpageContent.replace("XXX_PRICE_CHINESE_XXX", r.getChinesePrice());
                        // The seal image gets an absolute URL built on the user service base URL,
                        // so it is loaded from the server rather than from assets.
                        mWebpageContent = mWebpageContent.replace("XXX_SEAL_URL_XXX", UserService.Factory.URL_USER_SERVICE_BASE + "assets/img/seal.png");
                        mWebpageContent = mWebpageContent.replace("XXX_DATETIME_XXX", "签订日期：" + CommonUtils.getCurrentDatetimeChinese(r.getTimestamp()));

                        // The asset base URL lets relative paths in the template, such as the
                        // signature placeholder image, resolve against bundled assets.
                        mWebView.loadDataWithBaseURL("file:///android_asset/", mWebpageContent, "text/html", "utf-8", null);
                    }
                }
            });
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == REQUEST_FROM_CONTRACT) {
                if (resultCode == Activity.RESULT_OK) {
                    // The result intent is only read on RESULT_OK; the other branch never touches
                    // data.
                    String url = data.getStringExtra("url");
                    // Replacing the placeholder puts the signature into the stored contract HTML,
                    // which createOrder later sends as the contract content.
                    mWebpageContent = mWebpageContent.replace("./sign_placeholder.png", url);
                    mWebView.loadDataWithBaseURL("file:///android_asset/", mWebpageContent, "text/html", "utf-8", null);
                    ContractInfo contractInfo = Persistent.getInstance().contractInfo;
                    contractInfo.setSignatureUrl(url);
                    contractInfo.setContractContent(mWebpageContent);
                    // Persisting here lets attemptReportDevices read the signature URL and content
                    // back from Persistent.
                    Persistent.getInstance().persist();
                    // After a signature is stored, signing is locked and submitting is enabled.
                    mBtnNext.setEnabled(true);
                    mBtnSign.setEnabled(false);
                } else {
                    // Any non-OK result, including the user backing out of SignActivity, shows
                    // this dialog; its listener does nothing and both buttons keep their state, so
                    // signing can be tried again.
                    Dialog error = DialogFactory.createSimpleOkErrorDialogWithListener(getActivity(), "出错啦", "上传签名失败，请稍后再试", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    error.show();
                }
            }
        }

        private void attemptReportDevices() {
            final ProgressDialog pd = DialogFactory.createProgressDialog(getActivity(), "正在提交合同信息...");
            pd.show();
            // The merchant id comes from the registration result kept in Persistent, and the other
            // order fields from the contractInfo saved after signing.
            String registerMerchantId = String.valueOf(Persistent.getInstance().registerMerchant.getResult().getId());
            ContractInfo contractInfo = Persistent.getInstance().contractInfo;
            UserService.Factory.getInstance()
                    .createOrder(
                            registerMerchantId,
                            contractInfo.getSignatureUrl(),
                            contractInfo.getContractContent(),
                            contractInfo.getSelectedDevicesJson()
                    )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Subscriber<CreateOrder>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            if (getActivity() != null) {
                                pd.dismiss();
                                // The exception message is appended to the error text.
                                DialogFactory.createGenericErrorDialog(getActivity(), "服务器返回错误信息，请稍后再试，错误码：" + e.getMessage()).show();
                            }
                        }

                        @Override
                        public void onNext(CreateOrder createOrder) {
                            if (getActivity() != null) {
                                pd.dismiss();
                                if (createOrder.getErrcode() != 0) {
                                    DialogFactory.createGenericErrorDialog(getActivity(), createOrder.getErrmsg()).show();
                                } else {
                                    Dialog d = DialogFactory.createSimpleOkDialogWithListener(getActivity(), "设备信息提交成功", "我们已经收到您所需要的设备信息，稍后将会为您准备设备并联系您，请耐心等待", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // RESULT_OK tells the calling activity that the order
                                            // was submitted.
                                            getActivity().setResult(Activity.RESULT_OK);
                                            getActivity().finish();
                                        }
                                    });
                                    d.setCancelable(false);
                                    d.show();
                                }
                            }

                        }
                    });
        }
    }
}
