/*
 * Shows the details of one device. The activity reads a serialized GetDeviceInfos.Result from its
 * intent, uses the device name as the title, and passes the object to the fragment through its
 * arguments bundle. The fragment binds its views in onViewCreated and fills them in onStart,
 * loading the first image with Ion and writing the scope and description as text.
 */
package com.draletor.merchant.ui.main;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;
import com.draletor.merchant.R;
import com.draletor.merchant.data.remote.pojo.GetDeviceInfos;
import com.draletor.merchant.ui.base.ContainerActivity;

public class DeviceDetailActivity extends ContainerActivity {
    private GetDeviceInfos.Result mDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The detail is read before super.onCreate, so getActivityTitle and getContentFragment
        // find it set if the base class calls them during its own onCreate.
        mDetail = (GetDeviceInfos.Result) getIntent().getSerializableExtra(DeviceSelectorActivity.KEY_DEVICE_DETAIL);
        super.onCreate(savedInstanceState);
    }

    @Override
    @NonNull
    public String getActivityTitle() {
        return mDetail.getName();
    }

    @Override
    @NonNull
    public Fragment getContentFragment() {
        return DeviceDetailFragment.newInstance(mDetail);
    }

    @Override
    @NonNull
    public boolean enableBackButton() {
        return true;
    }

    public static class DeviceDetailFragment extends Fragment {

        private static final String KEY_PARAM_01 = "key_param_01";

        private GetDeviceInfos.Result mDetailInfo;
        private TextView mDetailDes;
        private ImageView mDetailImg;


        public static DeviceDetailFragment newInstance(GetDeviceInfos.Result detail) {
            DeviceDetailFragment fragment = new DeviceDetailFragment();
            Bundle bundle = new Bundle();
            // Stored as a Serializable in the arguments, so the detail is restored along with the
            // fragment when it is re-created.
            bundle.putSerializable(KEY_PARAM_01, detail);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (getArguments() != null) {
                mDetailInfo = (GetDeviceInfos.Result) getArguments().getSerializable(KEY_PARAM_01);
            }
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.fragment_device_detail, null);
            return root;
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            mDetailImg = (ImageView) view.findViewById(R.id.image_view_device_detail_img1);
            mDetailDes = (TextView) view.findViewById(R.id.text_view_device_detail_des);


        }

        @Override
        public void onStart() {
            super.onStart();
            // The views are filled on every start; a missing detail leaves them empty.
            if (mDetailInfo != null) {
                Ion.with(mDetailImg).load(mDetailInfo.getImg1());
                // The text shows a label, the scope, a blank line, then the description.
                mDetailDes.setText("适用于：" + mDetailInfo.getScope() + "\n\n" + mDetailInfo.getDescription());
            }
        }
    }
}
