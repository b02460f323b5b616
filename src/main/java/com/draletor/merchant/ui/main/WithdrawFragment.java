/*
 * Lets a merchant withdraw part of their balance. onViewCreated hides the form, wires the button
 * and the input watcher, and fetches the withdrawal rule text and the merchant info. Once the
 * balance arrives, the watcher is attached and the form fades in. From then on, the button is
 * enabled only for amounts that pass CommonUtils.isValidWithDraw, do not exceed the balance and
 * are whole multiples of 100. withDraw sends the amount scaled by 100 under a blocking progress
 * dialog and opens WithdrawSuccessActivity on success, and onActivityResult passes that screen's
 * OK result on to this activity's caller.
 */
package com.draletor.merchant.ui.main;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.draletor.merchant.R;
import com.draletor.merchant.data.remote.AppService;
import com.draletor.merchant.data.remote.pojo.MerchantInfo;
import com.draletor.merchant.data.remote.pojo.RuleDes;
import com.draletor.merchant.data.remote.pojo.WithdrawCash;
import com.draletor.merchant.ui.base.NetworkFragment;
import com.draletor.merchant.util.AnimUtils;
import com.draletor.merchant.util.CommonUtils;
import com.draletor.merchant.util.DialogFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WithdrawFragment extends NetworkFragment {
    // TODO: Rename parameter arguments, choose names that match
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Request code for WithdrawSuccessActivity, matched in onActivityResult.
     */
    private static final int REQUEST_WITHDRAW = 5000;

    // TODO: Rename and change types of parameters
    private String mParam1;
    private String mParam2;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment WithdrawFragment.
     */
    // TODO: Rename and change types and number of parameters
    public static WithdrawFragment newInstance(String param1, String param2) {
        WithdrawFragment fragment = new WithdrawFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public WithdrawFragment() {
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

    private TextView mBalance;

    private Button mButtonWithdraw;
    private EditText mWithdrawCount;
    /**
     * The balance divided by 100 by getContent, in the same unit the user types; withDraw
     * multiplies the typed amount by 100 again before sending.
     */
    private double mBalanceValue;
    /**
     * Attached to the input only after merchant info loads, so the balance comparison never runs
     * against the initial 0.
     */
    private TextWatcher mWithDrawWatcher;
    private TextView mWithdrawRule;

    /**
     * The form container, kept invisible until getContent succeeds.
     */
    View mRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_withdraw, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRootView = view.findViewById(R.id.layout_withdraw);
        mRootView.setVisibility(View.INVISIBLE);
        mBalance = (TextView) view.findViewById(R.id.text_view_balance);
        mButtonWithdraw = (Button) view.findViewById(R.id.button_withdraw);
        mButtonWithdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                withDraw();
            }
        });
        mWithdrawCount = (EditText) view.findViewById(R.id.edit_text_withdraw);

        mWithDrawWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d("syl-fragment", "new withdraw: " + s);
                double withdraw;
                try {
                    // Text that is not a number, including an empty field, disables the button.
                    withdraw = Double.parseDouble(s.toString());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    mButtonWithdraw.setEnabled(false);
                    return;
                }
                // For example, 250 gives remainder 50 and keeps the button disabled, while 300
                // gives 0.
                int remainder = (int) (withdraw % 100);
                Log.d("syl-fragment", "new perWithdraw: " + remainder);
                if (CommonUtils.isValidWithDraw(s.toString()) && withdraw <= mBalanceValue && remainder == 0) {
                    mButtonWithdraw.setEnabled(true);
                } else {
                    mButtonWithdraw.setEnabled(false);
                }
            }
        };

        mWithdrawRule = (TextView) view.findViewById(R.id.text_view_withdraw_rule);

        // Rule text fetch; failures are ignored and the view keeps its layout text, and only a
        // non-empty result replaces it.
        Observable<RuleDes> o = AppService.Factory.getInstance(getActivity()).getRuleByType("withdraw");
        o.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new rx.Subscriber<RuleDes>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(RuleDes o) {
                        if (getActivity() == null)
                            return;
                        if (!TextUtils.isEmpty(o.getResult())) {
                            mWithdrawRule.setText(o.getResult());
                        }
                    }
                });

        // Loads the balance that gates the form and the watcher.
        getContent();
    }

    private void withDraw() {

        final ProgressDialog progressDialog = DialogFactory.createProgressDialog(
                getActivity(),
                "正在提交提现信息...");
        // The dialog cannot be cancelled, so the button cannot be pressed again while the request
        // is pending.
        progressDialog.setCancelable(false);
        progressDialog.show();
        // For example, "300" becomes 30000.0 and is sent as 30000 after the int cast.
        double withDraw = Double.parseDouble(mWithdrawCount.getText().toString()) * 100;
        Log.d("syl-fragment", "withdraw cent: " + withDraw);
        Observable<WithdrawCash> o = AppService.Factory.getInstance(getActivity()).withdrawCash(null, (int) withDraw);
        o.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new rx.Subscriber<WithdrawCash>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getActivity() == null)
                            return;
                        progressDialog.dismiss();
                        // The dialog is dismissed before the error dialog, whose OK button closes
                        // the screen.
                        showErrorDialog(getString(R.string.error_response));
                    }

                    @Override
                    public void onNext(WithdrawCash withdrawCash) {
                        if (getActivity() == null)
                            return;
                        progressDialog.dismiss();
                        int errorCode = withdrawCash.getErrcode();
                        // On success, the withdrawal id goes to WithdrawSuccessActivity; the
                        // outcome comes back through onActivityResult with REQUEST_WITHDRAW.
                        if (errorCode == 0) {
                            Intent intent = new Intent(getActivity(), WithdrawSuccessActivity.class);
                            intent.putExtra(WithdrawSuccessActivity.ARG_WITHDRAW_ID, withdrawCash.getResult().getWithdrawstubID());
                            startActivityForResult(intent, REQUEST_WITHDRAW);
                        } else if (errorCode == 3013 || errorCode == 3014) {
                            showErrorDialog(withdrawCash.getErrmsg());
                        } else {
                            showErrorDialog(withdrawCash.getErrmsg());
                        }
                    }
                });
    }

    /**
     * Shows a non-cancellable error dialog whose OK button finishes the host activity, so each
     * error path ends this screen.
     */
    private void showErrorDialog(String msg) {
        Dialog dialog = DialogFactory.createSimpleOkErrorDialogWithListener(getActivity(),
                "出错啦!", msg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        getActivity().finish();
                    }
                });
        dialog.setCancelable(false);
        dialog.show();

    }

    private void getContent() {
        Observable<MerchantInfo> merchantInfo = AppService.Factory.getInstance(getActivity()).getMerchantInfo(null);
        merchantInfo.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new rx.Subscriber<MerchantInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getActivity() == null)
                            return;
                        Log.e("syl-fragment", "" + e.getMessage());
                        showError(getString(R.string.error_response));
                    }

                    @Override
                    public void onNext(MerchantInfo merchantInfo) {
                        if (getActivity() == null)
                            return;
                        // A null response is treated like a server error and shows the generic
                        // error string.
                        if (merchantInfo == null || merchantInfo.getErrcode() != 0) {
                            showError(merchantInfo == null ? getString(R.string.error_response) : merchantInfo.getErrmsg());
                        } else {
                            // For example, a balance of 45000 gives 450.0, which typed amounts are
                            // compared against.
                            mBalanceValue = merchantInfo.getResult().getMerchantBalance() / 100.0;
                            mBalance.setText(CommonUtils.convertRMB2String(merchantInfo.getResult().getMerchantBalance()));
                            mWithdrawCount.addTextChangedListener(mWithDrawWatcher);

                            mRootView.setVisibility(View.VISIBLE);
                            mRootView.startAnimation(AnimUtils.getAlphaIn());

                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the success screen closes this screen with RESULT_OK; any other
        // result keeps the form open.
        if (requestCode == REQUEST_WITHDRAW && resultCode == Activity.RESULT_OK) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }
}
