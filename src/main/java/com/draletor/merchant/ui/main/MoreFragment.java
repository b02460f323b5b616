/*
 * Builds the "more" menu, where each button either opens another screen or starts a flow. The
 * call-service flow shows a confirm dialog and asks for CALL_PHONE. It then fetches the
 * maintainer's phone number from AppService on an IO thread and dials it from the main thread. The
 * feedback flow asks for storage and audio permissions, then opens the feedback screen with a
 * contact tag built from the stored merchant and account names. Settings is opened for a result so
 * that an EXIT_APP reply can send the user back to MainActivity.
 */
package com.draletor.merchant.ui.main;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.draletor.merchant.Constant;
import com.draletor.merchant.Persistent;
import com.draletor.merchant.R;
import com.draletor.merchant.data.remote.AppService;
import com.draletor.merchant.data.remote.pojo.GetMaintainerInfo;
import com.draletor.merchant.runtime.ServerResponseErrorException;
import com.draletor.merchant.ui.base.WrappedFragment;
import com.draletor.merchant.util.CommonUtils;
import com.draletor.merchant.util.DialogFactory;
import com.tbruyelle.rxpermissions.RxPermissions;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MoreFragment extends WrappedFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * This request code ties the settings launch to its result in onActivityResult, which passes
     * over any other code.
     */
    public static final int REQUEST_CODE_SETTINGS = 1000;

    @Bind(R.id.button_shop) Button mBtnShop;
    @Bind(R.id.button_notice) Button mBtnNotice;
    @Bind(R.id.button_service) Button mBtnService;
    @Bind(R.id.button_settings) Button mBtnSettings;

    private String mParam1;
    private String mParam2;

    /**
     * Both values go into the arguments Bundle, which survives recreation through the empty
     * constructor; onCreate reads them back when arguments are present.
     */
    public static MoreFragment newInstance(String param1, String param2) {
        MoreFragment fragment = new MoreFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public MoreFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_more, container, false);
        // Binding here, before the root is returned, ensures the button fields are set by the time
        // onViewCreated attaches listeners to them.
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBtnShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreFragment.this.startActivity(ShopActivity.getStartIntent(getActivity()));
            }
        });
        mBtnNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MoreFragment.this.startActivity(NoticeActivity.getStartIntent(getActivity()));
            }
        });
        mBtnService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the positive button leads anywhere. It requests CALL_PHONE, then runs
                // callService if the permission is granted or shows an error dialog if not. The
                // negative listener is empty, so cancelling just closes the dialog.
                DialogFactory.createDialog(getActivity(),
                                "致电客服",
                                "将要拨打电话给您的运维队员",
                                "拨打",
                                "取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        RxPermissions.getInstance(getActivity())
                                                .request(Manifest.permission.CALL_PHONE)
                                                .subscribe(new Action1<Boolean>() {
                                                    @Override
                                                    public void call(Boolean granted) {
                                                        if (granted) {
                                                            callService();
                                                        } else {
                                                            DialogFactory.createGenericErrorDialog(getActivity(), "获取权限失败，拨打电话需要您的授权")
                                                                    .show();
                                                        }
                                                    }
                                                });

                                    }
                                },
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                        .show();
            }
        });
        mBtnSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The launch uses REQUEST_CODE_SETTINGS so that onActivityResult can react when
                // settings reports EXIT_APP.
                MoreFragment.this.startActivityForResult(SettingsActivity.getStartIntent(MoreFragment.this.getActivity()),
                        REQUEST_CODE_SETTINGS);

            }
        });
        // The service section is forced visible whatever the layout sets. Its after-service and
        // feedback buttons are looked up by id because they are not bound fields.
        view.findViewById(R.id.layout_more_service).setVisibility(View.VISIBLE);
        view.findViewById(R.id.button_after_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AfterServiceActivity.class);
                // The page address goes to AfterServiceActivity as the KEY_URL extra.
                intent.putExtra(AfterServiceActivity.KEY_URL, Constant.SERVICE_URL);
                startActivity(intent);
            }
        });
        view.findViewById(R.id.button_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both permissions are requested together, and RxPermissions emits true only if
                // all of them are granted, so refusing either one shows the error dialog.
                RxPermissions.getInstance(getActivity())
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean granted) {
                                if (granted) {
                                    String merchantName = Persistent.getInstance().merchantInfo.getResult().getMerchantName();
                                    String accountName = Persistent.getInstance().userName;
                                    // The contact joins the merchant name and the account name
                                    // with an underscore; for example, merchant "Shop" and account
                                    // "alice" give "Shop_alice".
                                    FeedbackAPI.setCustomContact(merchantName + "_" + accountName, true);
                                    FeedbackAPI.openFeedbackActivity(getActivity());
                                } else {
                                    DialogFactory.createGenericErrorDialog(getActivity(), "获取权限失败，意见反馈功能需要您的授权")
                                            .show();
                                }
                            }
                        });

            }
        });
    }

    /**
     * Fetches the maintainer's phone number and dials it; the request runs on the IO scheduler,
     * and both actions run on the main thread.
     */
    private void callService() {
        mU.showProgressDialog("正在准备拨打...");
        Observable<GetMaintainerInfo> ob = AppService.Factory.getInstance(getActivity()).getMaintainerInfo(null);
        ob.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<GetMaintainerInfo>() {
                    @Override
                    public void call(GetMaintainerInfo getMaintainerInfo) {
                        // hideDialog is called before the detach check, so it runs on every
                        // successful reply, including one that arrives after the fragment has left
                        // its activity.
                        mU.hideDialog();
                        if (getActivity() == null) return;
                        // A non-zero errcode becomes a ServerResponseErrorException carrying
                        // errmsg. RxJava routes an exception thrown in this action to the error
                        // action below, so server errors and network failures take the same path.
                        if (getMaintainerInfo.getErrcode() == 0) {
                            // Appending an empty string turns the phone value into a String for
                            // callTel, whatever its declared type.
                            CommonUtils.callTel(getActivity(), getMaintainerInfo.getResult().getPhone() + "");
                        } else {
                            throw new ServerResponseErrorException(getMaintainerInfo.getErrmsg());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        mU.handleException(throwable);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both conditions must hold, so any other result from settings, and any result for another
        // request, is ignored.
        if (requestCode == REQUEST_CODE_SETTINGS && resultCode == SettingsActivity.EXIT_APP) {
            // settings returned EXIT_APP: restart from the main screen
            startActivity(new Intent(getActivity(), MainActivity.class));
            // Finishing the host activity after starting MainActivity keeps it from staying
            // beneath the new screen in the back stack.
            getActivity().finish();
        }
    }
}
