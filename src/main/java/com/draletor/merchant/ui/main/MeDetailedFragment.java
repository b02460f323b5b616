/*
 * Shows the merchant's profile. After the layout is inflated and its views bound, the fragment
 * requests merchant info from AppService, and the reply decides between filling in the details and
 * showing an error. The request runs on an IO thread while the results arrive on the main thread.
 * There showContent writes the logo, name, phone and address into the bound views and fades the
 * container in.
 */
package com.draletor.merchant.ui.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.koushikdutta.ion.Ion;
import com.draletor.merchant.R;
import com.draletor.merchant.data.remote.AppService;
import com.draletor.merchant.data.remote.pojo.MerchantInfo;
import com.draletor.merchant.ui.base.NetworkFragment;
import com.draletor.merchant.util.AnimUtils;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MeDetailedFragment extends NetworkFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    @Bind(R.id.layout_me_detailed_container)
    View mContainer;
    @Bind(R.id.image_view_avatar)
    ImageView mAvatar;
    @Bind(R.id.text_view_name)
    TextView mName;
    @Bind(R.id.text_view_phone_number)
    TextView mPhoneNumber;
    @Bind(R.id.text_view_merchant_address)
    TextView mAddress;

    private String mParam1;
    private String mParam2;


    private MerchantInfo mMerchantInfo;

    /**
     * Both values go into the arguments Bundle, which survives the system recreating the fragment
     * through the empty public constructor; onCreate reads them back when arguments are present.
     */
    public static MeDetailedFragment newInstance(String param1, String param2) {
        MeDetailedFragment fragment = new MeDetailedFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public MeDetailedFragment() {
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
        return inflater.inflate(R.layout.fragment_me_detailed, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must happen before refreshUI, because the reply handlers write into these
        // fields.
        ButterKnife.bind(this, view);
        refreshUI();
    }

    private void refreshUI() {
        Observable<MerchantInfo> observable = AppService.Factory.getInstance(getActivity()).getMerchantInfo(null);
        Subscriber<MerchantInfo> s = new Subscriber<MerchantInfo>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.e("syl-fragment", "get merchant info error");
                // The reply can arrive after the fragment has left its activity, and getString
                // needs an attached fragment, so the error is shown only while an activity is
                // present.
                if (getActivity() != null) {
                    showError(getString(R.string.error_response));
                }
            }

            @Override
            public void onNext(MerchantInfo merchant) {
                if (getActivity() != null) {
                    // An errcode of 0 means success. Any other code shows the server's errmsg, or
                    // the generic server error string when errmsg is null or empty.
                    if (merchant.getErrcode() == 0) {
                        Log.i("syl-fragment", "get merchant info success");
                        showContent(merchant);
                    } else {
                        String errMsg = merchant.getErrmsg();
                        if (TextUtils.isEmpty(errMsg)) {
                            errMsg = getString(R.string.server_internal_error);
                        }
                        showError(errMsg);
                    }
                }
            }
        };

        // subscribeOn moves the network call onto the IO scheduler, and observeOn delivers onNext
        // and onError on the main thread, where the views may be touched.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s);

    }

    private void showContent(MerchantInfo merchant) {
        String imageUrl = merchant.getResult().getMerchantLogo();
        // A null or empty logo URL skips Ion, so the avatar keeps whatever image the view already
        // holds.
        if (!TextUtils.isEmpty(imageUrl)) {
            Log.d("syl-fragment", "load avatar: " + imageUrl);
            Ion.with(mAvatar).load(imageUrl);
        }
        mName.setText(merchant.getResult().getMerchantName());
        mPhoneNumber.setText(merchant.getResult().getMerchantPhone());
        mAddress.setText(merchant.getResult().getMerchantAddress());

        // The container is made visible only after every field is filled, and then it fades in
        // with the shared alpha animation.
        mContainer.setVisibility(View.VISIBLE);
        mContainer.startAnimation(AnimUtils.getAlphaIn());
    }
}
