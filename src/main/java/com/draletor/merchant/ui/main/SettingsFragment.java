/*
 * Settings page built as a plain ListView. Its rows from SettingsAdapter open AboutActivity, open
 * ChangePasswordActivity for a result, or ask to log out. Logging out happens either from the
 * dialog or when ChangePasswordActivity answers RESULT_LOGOUT. It wipes the token, Persistent and
 * the AppService instance, then asks the host SettingsActivity to exit.
 */
package com.draletor.merchant.ui.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.draletor.merchant.App;
import com.draletor.merchant.Persistent;
import com.draletor.merchant.data.remote.AppService;
import com.draletor.merchant.ui.main.adapter.SettingsAdapter;
import com.draletor.merchant.util.DialogFactory;

/**
 * Settings list: about, change password and log out.
 */
public class SettingsFragment extends Fragment {
    /**
     * Request code matched in onActivityResult to recognise the answer from the change-password
     * screen.
     */
    private static final int REQUEST_CHANGE_PASSWORD = 1010;

    public static SettingsFragment newInstance(String param1, String param2) {
        return new SettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        list.setAdapter(new SettingsAdapter(getActivity()));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // These positions must follow SettingsAdapter's row order; any other position does
                // nothing.
                switch (position) {
                    case 0:
                        startActivity(new Intent(getActivity(), AboutActivity.class));
                        break;
                    case 1:
                        startActivityForResult(new Intent(getActivity(), ChangePasswordActivity.class), REQUEST_CHANGE_PASSWORD);
                        break;
                    case 2:
                        // The dialog's listener calls logout, the same path that a RESULT_LOGOUT
                        // from password change takes.
                        DialogFactory.createDialog(getActivity(), "退出登录", "确定要退出登录吗？", "退出", "取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        logout();
                                    }
                                }, null).show();
                        break;
                }
            }
        });
        return list;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_LOGOUT from this request logs out; any other result leaves the session as it
        // is.
        if (requestCode == REQUEST_CHANGE_PASSWORD && resultCode == ChangePasswordActivity.RESULT_LOGOUT) {
            logout();
        }
    }

    private void logout() {
        App app = App.get(getActivity());
        // The token is cleared in App and Persistent, and the AppService instance is dropped, so
        // the next login rebuilds it for whatever area getArea returns.
        app.setCurrentToken("");
        Persistent.getInstance().clear();
        AppService.Factory.releaseService();
        // freshLogged is reset before the host exits the app. The host must be a SettingsActivity,
        // or the cast below fails.
        app.freshLogged = false;
        ((SettingsActivity) getActivity()).exitApp();
    }
}
