/*
 * Hosts a merchant registration form in the ContainerActivity frame and sends the collected fields
 * to UserService.registerMerchant. The nested fragment fills the business-type spinner from
 * merchant types held in Persistent, requests an SMS code through sendMessage, and enables the
 * register button from the agreement checkbox and the code's format. A one-minute resend countdown
 * is driven by a Handler that calls updateTimer once a second; the start time is kept in
 * Persistent, so a rebuilt view picks the countdown up again. On success the response is stored in
 * Persistent and RegisterResultActivity replaces this screen.
 */
package com.draletor.merchant.ui.main;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.draletor.merchant.Persistent;
import com.draletor.merchant.R;
import com.draletor.merchant.data.local.pojo.ContractInfo;
import com.draletor.merchant.data.remote.UserService;
import com.draletor.merchant.data.remote.pojo.Merchant;
import com.draletor.merchant.data.remote.pojo.RegisterMerchant;
import com.draletor.merchant.data.remote.pojo.SendMessage;
import com.draletor.merchant.ui.base.ContainerActivity;
import com.draletor.merchant.util.CommonUtils;
import com.draletor.merchant.util.DialogFactory;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RegisterActivity extends ContainerActivity {

    @Override
    @NonNull
    public String getActivityTitle() {
        return "新用户注册";
    }

    @Override
    @NonNull
    public Fragment getContentFragment() {
        // A new fragment is built on each call; the form's state is not carried between instances.
        return RegisterFragment.newInstance();
    }

    @Override
    public boolean enableBackButton() {
        return true;
    }

    /**
     * Holds the form's views, validates them on submit and drives both network calls. Results
     * always arrive on the main thread.
     */
    public static class RegisterFragment extends Fragment {

        private static final int REQUEST_FROM_REGISTER = 1001;
        /**
         * 60,000 ms, one minute: the wait before another validation code may be requested.
         */
        private static final long TIME_GAP = 1 * 60 * 1000;

        private EditText mPhoneNumber;
        private EditText mMerchantName;
        private EditText mContact;
        private EditText mMerchantAddress;
        private EditText mValidateCode;
        private Button mRegister;
        private Button mSendValidateCode;
        private EditText mLegalPerson;
        private EditText mLegalPersonPhone;
        private Spinner mBusinessType;
        private CheckBox mAgreement;
        private TextView mAgreementLink;

        private long mTimerTimestamp;
        /**
         * Each message runs updateTimer, which may post the next message one second later, so the
         * button label ticks until the gap runs out. A no-argument Handler binds to the Looper of
         * the thread that constructs it.
         */
        private Handler mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                updateTimer();
            }
        };

        public static RegisterFragment newInstance() {
            RegisterFragment fragment = new RegisterFragment();
            return fragment;
        }

        @Override
        @Nullable
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // Inflated with no parent; the fragment manager attaches the returned view itself.
            View root = inflater.inflate(R.layout.fragment_register, null);
            return root;
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            mPhoneNumber = (EditText) view.findViewById(R.id.edit_text_register_phone_number);
            mMerchantName = (EditText) view.findViewById(R.id.edit_text_merchant_name);
            mContact = (EditText) view.findViewById(R.id.edit_text_contact);
            mMerchantAddress = (EditText) view.findViewById(R.id.edit_text_merchant_address);
            mValidateCode = (EditText) view.findViewById(R.id.edit_text_register_validate_code);
            mAgreement = (CheckBox) view.findViewById(R.id.check_box_agreement);
            mRegister = (Button) view.findViewById(R.id.button_register);
            mSendValidateCode = (Button) view.findViewById(R.id.button_send_validate_code);
            mLegalPerson = (EditText) view.findViewById(R.id.edit_text_legal_person);
            mLegalPersonPhone = (EditText) view.findViewById(R.id.edit_text_legal_person_phone);
            mBusinessType = (Spinner) view.findViewById(R.id.edit_text_business_type);
            mAgreementLink = (TextView) view.findViewById(R.id.text_view_agreement_link);

            // The labels are the types' values in list order. findBusinessType later maps the
            // chosen label back to its key, so both read the same list. This relies on merchant
            // data already being held in Persistent: a null anywhere in the getter chain throws
            // here.
            List<CharSequence> inNames = new ArrayList<>();
            List<Merchant.MerchantType> merchantType = Persistent.getInstance().merchant.getResult().getData().getMerchantType();
            for (int i = 0; i < merchantType.size(); i++) {
                Merchant.MerchantType mt = merchantType.get(i);
                inNames.add(mt.getValue());
            }

            ArrayAdapter<CharSequence> types = new ArrayAdapter<CharSequence>(getActivity(), android.R.layout.simple_spinner_item, inNames);
            types.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mBusinessType.setAdapter(types);

            mRegister.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    attemptRegister();
                }
            });

            mAgreementLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), EulaActivity.class);
                    intent.putExtra(EulaActivity.KEY_URL, "file:///android_asset/html/eula.htm");
                    startActivity(intent);
                }
            });

            // The checkbox sets the button state on its own, without looking at the code. Example:
            // checking it after typing a malformed code enables the button, and attemptRegister
            // then rejects the code.
            mAgreement.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        mRegister.setEnabled(true);
                    } else {
                        mRegister.setEnabled(false);
                    }
                }
            });

            mValidateCode.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String validateCode = s.toString();
                    // Both conditions must hold on every edit, so clearing the code disables the
                    // button again even while the agreement stays checked.
                    if (CommonUtils.isValidValidateCode(validateCode) && mAgreement.isChecked()) {
                        mRegister.setEnabled(true);
                    } else {
                        mRegister.setEnabled(false);
                    }
                }
            });

            mSendValidateCode.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String phoneNumber = mPhoneNumber.getText().toString();
                    if (!CommonUtils.isMobileNO(phoneNumber)) {
                        DialogFactory.createGenericErrorDialog(getActivity(), "请输入正确的手机号码").show();
                    } else {
                        UserService userService = UserService.Factory.getInstance();
                        // The request runs on the io scheduler and its callbacks run on the main
                        // thread, where dialogs may be shown.
                        userService.sendMessage(phoneNumber)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.io())
                                .subscribe(new Subscriber<SendMessage>() {
                                    @Override
                                    public void onCompleted() {
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // getActivity() is null once the fragment is detached, and
                                        // a dialog then has no context, so the error is dropped.
                                        if (getActivity() != null) {
                                            DialogFactory.createGenericErrorDialog(getActivity(), "网络通信出错，请稍后再试，错误信息：\n" + e.getMessage()).show();
                                        }
                                    }

                                    @Override
                                    public void onNext(SendMessage sendMessage) {
                                        // A zero errcode counts as success and shows nothing; only
                                        // a non-zero code shows the server's errmsg.
                                        if (getActivity() != null && sendMessage.getErrcode() != 0) {
                                            DialogFactory.createGenericErrorDialog(getActivity(), sendMessage.getErrmsg()).show();
                                        }
                                    }
                                });
                        // The countdown starts as soon as the request is subscribed, without
                        // waiting for a reply, so a failed send still locks the button for a
                        // minute.
                        startTimer();
                    }
                }
            });

            // Runs on every new view so that a countdown still in progress from the persisted
            // timestamp resumes. If a minute has already passed, stopTimer re-enables the button.
            updateTimer();
        }

        @Override
        public void onDestroyView() {
            // Dropping the pending tick messages ends the one-second loop, so updateTimer does not
            // touch the destroyed view's button.
            super.onDestroyView();
            // A new view restarts the countdown from the persisted timestamp.
            mHandler.removeCallbacksAndMessages(null);
        }

        /**
         * Every field is checked and each bad one gets its own error, rather than stopping at the
         * first. The request is sent only if no check set isCancel.
         */
        private void attemptRegister() {
            boolean isCancel = false;
            String phoneNumber = mPhoneNumber.getText().toString().trim();
            String merchantName = mMerchantName.getText().toString().trim();
            String contact = mContact.getText().toString().trim();
            String merchantAddress = mMerchantAddress.getText().toString().trim();
            String validateCode = mValidateCode.getText().toString().trim();
            String legalPerson = mLegalPerson.getText().toString().trim();
            String legalPersonPhone = mLegalPersonPhone.getText().toString().trim();
            // The label is read from the row the spinner currently shows, which
            // simple_spinner_item renders as a TextView.
            String businessType = ((TextView) mBusinessType.getSelectedView()).getText().toString().trim();

            // Only this number is checked with isMobileNO; the legal person's phone at 260 only
            // has to be non-empty.
            if (!CommonUtils.isMobileNO(phoneNumber)) {
                mPhoneNumber.setError("请输入正确的手机号码");
                isCancel = true;
            }
            if (TextUtils.isEmpty(merchantName)) {
                mMerchantName.setError("店名不能为空");
                isCancel = true;
            }
            if (TextUtils.isEmpty(contact)) {
                mContact.setError("联系人不能为空");
                isCancel = true;
            }
            if (TextUtils.isEmpty(merchantAddress)) {
                mMerchantAddress.setError("地址不能为空");
                isCancel = true;
            }
            if (!CommonUtils.isValidValidateCode(validateCode)) {
                mValidateCode.setError("验证码格式错误");
                isCancel = true;
            }
            if (TextUtils.isEmpty(legalPerson)) {
                mLegalPerson.setError("法定代表人不能为空");
                isCancel = true;
            }
            if (TextUtils.isEmpty(legalPersonPhone)) {
                mLegalPersonPhone.setError("联系电话不能为空");
                isCancel = true;
            }
            // A Spinner has no setError, so an empty type is reported with a toast instead.
            if (TextUtils.isEmpty(businessType)) {
                Toast.makeText(getActivity(), "主要经营种类不能为空", Toast.LENGTH_LONG).show();
                isCancel = true;
            }

            if (!isCancel) {
                // findBusinessType returns -1 when no type has this label. The cast to int at the
                // call keeps only the low 32 bits of the key.
                long bType = findBusinessType(businessType);
                // The dialog is dismissed in onError or onNext, and only while the fragment is
                // still attached.
                final ProgressDialog progressDialog = DialogFactory.createProgressDialog(getActivity(), "正在注册...");
                progressDialog.show();
                UserService.Factory.getInstance().registerMerchant(merchantName, contact, phoneNumber, merchantAddress, validateCode, legalPerson, legalPersonPhone, (int) bType)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Subscriber<RegisterMerchant>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                if (getActivity() != null) {
                                    progressDialog.dismiss();
                                    DialogFactory.createGenericErrorDialog(getActivity(), "网络通信出错，请稍后再试，错误信息：\n" + e.getMessage()).show();
                                }
                            }

                            @Override
                            public void onNext(RegisterMerchant registerMerchant) {
                                if (getActivity() != null) {
                                    progressDialog.dismiss();
                                    // Non-zero errcode means the server refused the registration,
                                    // and its errmsg is shown as is.
                                    if (registerMerchant.getErrcode() != 0) {
                                        DialogFactory.createGenericErrorDialog(getActivity(), registerMerchant.getErrmsg()).show();
                                    } else {
                                        // Only the merchant name goes into the new ContractInfo.
                                        // It is kept together with the whole response, and both
                                        // are written by persist() before the result screen opens.
                                        // finish() then removes the form from the back stack.
                                        ContractInfo ci = new ContractInfo();
                                        ci.setName(registerMerchant.getResult().getMerchantName());
                                        Persistent.getInstance().contractInfo = ci;
                                        Persistent.getInstance().registerMerchant = registerMerchant;
                                        Persistent.getInstance().persist();
                                        Intent intent = new Intent(getActivity(), RegisterResultActivity.class);
                                        startActivity(intent);
                                        getActivity().finish();
                                    }
                                }
                            }
                        });
            }
        }

        /**
         * Linear search over the same list that filled the spinner. The first type whose value
         * equals the label wins, so duplicate labels always resolve to the earlier key. Returns -1
         * when nothing matches.
         */
        private long findBusinessType(String businessType) {
            List<Merchant.MerchantType> merchantType = Persistent.getInstance().merchant.getResult().getData().getMerchantType();
            for (int i = 0; i < merchantType.size(); i++) {
                Merchant.MerchantType mt = merchantType.get(i);
                if (businessType.equals(mt.getValue())) {
                    return mt.getKey();
                }
            }
            return -1;
        }

        /**
         * The timestamp is persisted, not kept in a field, so a recreated view or fragment still
         * sees when the last code was requested. The updateTimer call at the end then shows the
         * first value, 60.
         */
        private void startTimer() {
            mSendValidateCode.setEnabled(false);
            Persistent.getInstance().registerTimerTimestamp = System.currentTimeMillis();
            Persistent.getInstance().persist();
            updateTimer();
        }

        /**
         * Restores the button's clickable state and original label once the wait is over.
         */
        private void stopTimer() {
            mSendValidateCode.setEnabled(true);
            mSendValidateCode.setText("发送验证码");
        }

        /**
         * Example: with a gap of 15,500 ms, the label shows (60000 - 15500) / 1000 = 44, because
         * integer division truncates, and the next check is posted 1000 ms later. Once the gap
         * reaches 60,000 ms, stopTimer runs and nothing more is posted, which ends the loop.
         */
        private void updateTimer() {
            long now = System.currentTimeMillis();
            long timeStamp = Persistent.getInstance().registerTimerTimestamp;
            long gap = now - timeStamp;
            if (gap < TIME_GAP) {
                mSendValidateCode.setEnabled(false);
                mSendValidateCode.setText("（" + (TIME_GAP - gap) / 1000 + "）");
                mHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                stopTimer();
            }
        }
    }


}
