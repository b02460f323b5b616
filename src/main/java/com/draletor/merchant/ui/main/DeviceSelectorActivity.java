/*
 * Lets the user choose how many of each device to order. The fragment loads the device list from
 * UserService and shows it through DeviceAdapter, which gives each row plus and minus counters. On
 * submit it stores a readable summary and a JSON list of the counts in the shared ContractInfo,
 * persists it and opens ContractActivity. The counts live only in the adapter's array, so submit
 * reads them back through the adapter. A RESULT_OK from ContractActivity closes this screen with
 * the same result, and tapping a row opens DeviceDetailActivity for that device.
 */
package com.draletor.merchant.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.koushikdutta.ion.Ion;
import com.draletor.merchant.Persistent;
import com.draletor.merchant.R;
import com.draletor.merchant.data.local.pojo.ContractInfo;
import com.draletor.merchant.data.remote.UserService;
import com.draletor.merchant.data.remote.pojo.GetDeviceInfos;
import com.draletor.merchant.ui.base.ContainerActivity;
import com.draletor.merchant.util.DialogFactory;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DeviceSelectorActivity extends ContainerActivity {
    /**
     * Intent extra key under which the tapped device's Result object is passed to
     * DeviceDetailActivity.
     */
    public static final String KEY_DEVICE_DETAIL = "key_device_detail";
    

    @Override
    @NonNull
    public String getActivityTitle() {
        return "选择设备";
    }

    @Override
    @NonNull
    public Fragment getContentFragment() {
        return DeviceSelectorFragment.newInstance();
    }

    @Override
    @NonNull
    public boolean enableBackButton() {
        return true;
    }
    
    public static class DeviceSelectorFragment extends Fragment {
        /**
         * Request code that lets onActivityResult recognize the result coming back from
         * ContractActivity.
         */
        private static final int REQEST_FROM_DEVICE_SELECTOR = 200;
        
        private ListView mDeviceList;
        /**
         * Stays null until the device list loads successfully; the submit handler treats null as
         * zero selected devices.
         */
        private DeviceAdapter mDeviceAdapter;
        /**
         * Hidden, and mContent shown, once the request returns, whether or not the server reported
         * an error.
         */
        private View mProgress;
        private View mContent;

        public static DeviceSelectorFragment newInstance() {
            return new DeviceSelectorFragment();
        }
        
        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.fragment_device_selector, null);
            
            mContent = root.findViewById(R.id.layout_content);
            mProgress = root.findViewById(R.id.progressbar_loading);
            mDeviceList = (ListView) root.findViewById(R.id.list_view_device_selector);
            
            View btnSubmit = root.findViewById(R.id.button_submit_devices);
            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null adapter, meaning the list has not loaded or the load failed, counts
                    // as zero, so an early submit shows the error dialog instead of failing.
                    int deviceCount = mDeviceAdapter == null ? 0 : mDeviceAdapter.getSelectedDevicesCount();
                    
                    if (deviceCount <= 0) {
                        DialogFactory.createGenericErrorDialog(getActivity(), "至少需要选择一个设备").show();
                    } else {
                        String selectedDevicesJson = mDeviceAdapter.getSelectedDevicesJson();
                        // The contract info is shared through the Persistent singleton and is
                        // created here on first use so the device fields can be set on it.
                        ContractInfo contractInfo = Persistent.getInstance().contractInfo;
                        
                        if (contractInfo == null) {
                            contractInfo = new ContractInfo();
                            Persistent.getInstance().contractInfo = contractInfo;
                        }
                        
                        contractInfo.setDevices(mDeviceAdapter.getSelectedDevicesString());
                        contractInfo.setSelectedDevicesJson(selectedDevicesJson);
                        // Persisted before ContractActivity starts, so the chosen devices are
                        // already stored when that screen reads them.
                        Persistent.getInstance().persist();
                        
                        Intent intent = new Intent(getActivity(), ContractActivity.class);
                        // Started for a result so that onActivityResult can close this screen when
                        // the contract is completed.
                        startActivityForResult(intent, REQEST_FROM_DEVICE_SELECTOR);
                        
                    }
                }
            });
            
            return root;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Only RESULT_OK for this request code closes the selector; any other result leaves it
            // open.
            if (requestCode == REQEST_FROM_DEVICE_SELECTOR && resultCode == RESULT_OK) {
                getActivity().setResult(RESULT_OK);
                getActivity().finish();
            }
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            
            // The request starts as soon as the view exists; it runs on the io scheduler and its
            // result is delivered on the main thread.
            Observable<GetDeviceInfos> deviceInfos = UserService.Factory.getInstance().getDeviceInfos();
            deviceInfos.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Subscriber<GetDeviceInfos>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    // getActivity() is null once the fragment is detached, so a late response is
                    // dropped instead of touching views or building a dialog.
                    if (getActivity() != null) {
                        mProgress.setVisibility(View.INVISIBLE);
                        DialogFactory.createGenericErrorDialog(getActivity(), "服务器返回错误信息，请稍后再试，错误码：" + e.getMessage()).show();
                    }
                }

                @Override
                public void onNext(GetDeviceInfos getDeviceInfos) {
                    if (getActivity() != null) {
                        mProgress.setVisibility(View.INVISIBLE);
                        mContent.setVisibility(View.VISIBLE);
                        
                        // A nonzero errcode is a server-reported failure: the message is shown and
                        // no adapter is set, so mDeviceAdapter stays null and submit reports zero
                        // devices.
                        if (getDeviceInfos.getErrcode() != 0) {
                            DialogFactory.createGenericErrorDialog(getActivity(), getDeviceInfos.getErrmsg()).show();
                        } else {
                            mDeviceAdapter = new DeviceAdapter(getActivity(), getDeviceInfos);
                            mDeviceList.setAdapter(mDeviceAdapter);
                            // This padding header takes list position 0, which shifts every device
                            // row down by one.
                            mDeviceList.addHeaderView(LayoutInflater.from(getActivity()).inflate(R.layout.layout_padding_16dp, null));
                            mDeviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // Device rows start at position 1 and map to adapter index
                                    // position - 1. For example, tapping the first device gives
                                    // position 1 and getItem(0), while a tap on the header at 0 is
                                    // ignored.
                                    if (position >= 1) {
                                        Intent intent = new Intent(getActivity(), DeviceDetailActivity.class);
                                        intent.putExtra(KEY_DEVICE_DETAIL, mDeviceAdapter.getItem(position - 1));
                                        startActivity(intent);
                                    }
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     * ListAdapter for devices.
     *
     */
    public static class DeviceAdapter extends BaseAdapter {
        /**
         * Gson serializes each instance as one JSON entry holding a device code and its selected
         * count.
         */
        public static class Device {
            String code;
            int size;
        }
        
        private final List<GetDeviceInfos.Result> mInfos;
        private Context mCtx;
        /**
         * Selected count for each device, indexed like mInfos; Java zero-fills the new array, so
         * every count starts at 0.
         */
        private int[] mSizeList;

        public DeviceAdapter(Context context, GetDeviceInfos data) {
            super();
            this.mCtx = context;
            this.mInfos = data.getResult();
            this.mSizeList= new int[mInfos.size()];
        }
        
        /**
         * Sums all per-device counts; for example, counts {2, 0, 1} give 3, and submit goes ahead
         * only when this is above zero.
         */
        public int getSelectedDevicesCount() {
            int count = 0;
            for (int c : mSizeList) {
                count += c;
            }
            return count;
        }
        
        /**
         * Builds one Device for every device in list order, including those with a count of 0, and
         * serializes the list with Gson. serializeNulls keeps a null code as an explicit null
         * instead of dropping the field.
         */
        public String getSelectedDevicesJson() {
            List<Device> list = new ArrayList<>();
            
            int count = mInfos.size();
            for (int i = 0; i < count; i++) {
                GetDeviceInfos.Result item = getItem(i);
                String code = item.getCode();
                
                Device d = new Device();
                d.code = code;
                d.size = mSizeList[i];
                
                list.add(d);
            }
            
            GsonBuilder gsonbuilder = new GsonBuilder()
            .serializeNulls();
            Gson gson=gsonbuilder.create();
            //convert java object to JSON format
            return gson.toJson(list);
        }
        
        /**
         * Includes only devices with a positive count, each written as name, count, 台 and a space.
         * For example, X with count 2 and Y with count 0 give "X2台 ".
         */
        public String getSelectedDevicesString() {
            StringBuffer sb = new StringBuffer();
            
            int count = mInfos.size();
            for (int i = 0; i < count; i++) {
                GetDeviceInfos.Result item = getItem(i);
                String deviceName = item.getName();
                int size = mSizeList[i];
                
                if (size > 0) {
                    sb.append(deviceName + size + "台" + " ");
                }
            }
            
            return sb.toString();
        }

        @Override
        public int getCount() {
            return mInfos.size();
        }

        @Override
        public GetDeviceInfos.Result getItem(int position) {
            return mInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a new row on every call instead of reusing convertView, and takes the count
         * from mSizeList, so a row rebuilt after scrolling shows the stored value.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(mCtx).inflate(R.layout.list_item_device, null);
            
            ImageView pic = (ImageView) view.findViewById(R.id.image_view_device);
            TextView des = (TextView) view.findViewById(R.id.text_view_device_des);
            Button btnPlus = (Button) view.findViewById(R.id.button_plus);
            Button btnMinus = (Button) view.findViewById(R.id.button_minus);
            final TextView value = (TextView) view.findViewById(R.id.text_view_value);
            
            GetDeviceInfos.Result r = mInfos.get(position);
            
            // Ion loads the device's first image into the row asynchronously.
            Ion.with(pic).load(r.getImg1());
            des.setText(r.getName() + "\n\n适用于：" + r.getScope());
            value.setText(mSizeList[position] + "");
            
            btnPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current count is parsed from the text view, which getView filled from
                    // mSizeList. The new value is then written to both the view and the array so
                    // they stay equal.
                    int count = Integer.parseInt(value.getText().toString());
                    count++;
                    value.setText(count + "");
                    
                    mSizeList[position] = count;
                }
            });
            
            btnMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int count = Integer.parseInt(value.getText().toString());
                    // The decrement stops at zero, so counts never go negative; pressing minus at
                    // 0 leaves 0.
                    if (count > 0) {
                        count--;
                    }
                    value.setText(count + "");
                    
                    mSizeList[position] = count;
                }
            });
            
            return view;
        }
    }
}
