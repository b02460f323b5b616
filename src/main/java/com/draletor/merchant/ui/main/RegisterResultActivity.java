/*
 * Confirms that a registration was submitted and leads the merchant on to DeviceSelectorActivity.
 * The fragment's next button opens the selector for a result and, when it returns RESULT_OK,
 * closes this activity with RESULT_OK as well. The title-bar back button shows a dialog that
 * either finishes at once or opens the selector from the activity itself.
 */
package com.draletor.merchant.ui.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.draletor.merchant.R;
import com.draletor.merchant.ui.base.ContainerActivity;
import com.draletor.merchant.util.DialogFactory;

public class RegisterResultActivity extends ContainerActivity {

  /**
   * Request code used for every launch of the device selector from this screen.
   */
  private static final int REQUEST_FROM_REGISTER_RESULT = 1001;

  @Override
  @NonNull
  public String getActivityTitle() {
    return "注册信息已经成功提交";
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Going back asks for confirmation before skipping the device selection
    final Button back = (Button) findViewById(R.id.button_title_back);
    if (back != null) {
      back.setVisibility(View.VISIBLE);
      back.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The first listener finishes without a device choice; the second opens the selector.
          DialogFactory.createSimpleOkCancelCustomDialogWithListener(RegisterResultActivity.this,
              "确认完成", "亲，现在选择合适的设备可以让我们更快的为您准备，真的要跳过设备选择，直接完成注册吗？", "完成注册", "继续选择设备",
              new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                  RegisterResultActivity.this.finish();
                }
              }, new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                  Intent intent =
                      new Intent(RegisterResultActivity.this, DeviceSelectorActivity.class);
                  // Started from the activity, so the selector's result comes back to the
                  // activity, not to the fragment's onActivityResult.
                  startActivityForResult(intent, REQUEST_FROM_REGISTER_RESULT);
                }
              }).show();
        }
      });
    }
  }

  @Override
  @NonNull
  public Fragment getContentFragment() {
    return RegisterResultFragment.newInstance();
  }

  @Override
  public boolean enableBackButton() {
    return true;
  }

  public static class RegisterResultFragment extends Fragment {

    public static RegisterResultFragment newInstance() {
      return new RegisterResultFragment();
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
      return inflater.inflate(R.layout.fragment_register_success, null);
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      Button btnNext = (Button) view.findViewById(R.id.button_register_success_next);
      btnNext.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Intent intent = new Intent(getActivity(), DeviceSelectorActivity.class);
          startActivityForResult(intent, REQUEST_FROM_REGISTER_RESULT);
        }
      });
    }

    /**
     * requestCode is not checked, so any RESULT_OK returned to this fragment passes RESULT_OK up
     * to the caller before the activity closes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      if (resultCode == RESULT_OK) {
        getActivity().setResult(RESULT_OK);
        getActivity().finish();
      }
    }
  }
}
