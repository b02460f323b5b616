/*
 * Fragment for the about page, showing the installed version and offering a manual update check.
 * After the view is built, it reads package info to label the version, and tapping that label
 * increments a counter. When the counter reaches a threshold, a flag file is written into app
 * storage. A separate row compares the installed version code with the latest version cached on
 * the merchant result held by Persistent. It then either opens UpdateActivity or reports that the
 * app is already up to date.
 */
package com.draletor.merchant.ui.main;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.draletor.merchant.Persistent;
import com.draletor.merchant.R;
import com.draletor.merchant.data.remote.UserService;
import com.draletor.merchant.ui.base.NetworkFragment;
import com.draletor.merchant.util.DialogFactory;

import java.io.File;
import java.io.IOException;

/**
 * {@link Fragment} for about info.
 */
public class AboutFragment extends NetworkFragment {

    private int mEnvCount;
    /**
     * Counts taps on the version label for the life of this fragment instance; it is never reset,
     * so a new instance starts again at zero.
     */
    private int mLogCount;

    public static AboutFragment newInstance() {
        AboutFragment fragment = new AboutFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final PackageManager pm = getActivity().getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(getActivity().getPackageName(), 0);
            String suffix = "";
            // The suffix marks which user service the build points to, taken from its base URL.
            // For example, versionName 1.2, versionCode 12 and a URL containing "vauth" give
            // "Version 1.2 Build 12 v".
            if (UserService.Factory.URL_USER_SERVICE_BASE.contains("vauth")) {
                suffix += " v";
            } else if (UserService.Factory.URL_USER_SERVICE_BASE.contains("tauth")){
                suffix += " t";
            }
            TextView version = (TextView) view.findViewById(R.id.text_view_version);
            version.setText("Version " + pi.versionName + " Build " + pi.versionCode + suffix);
            version.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("SYL", "version clicked");
                    // Tapping the version 50 times creates the network log flag file
                    ++mLogCount;
                    // Uses == rather than >=, so only the 50th tap writes the file; taps 51 and
                    // later do nothing.
                    if (mLogCount == 50) {
                        File root = getActivity().getFilesDir();
                        String logFlagPath = root.getAbsolutePath() + "/network_log";
                        File logFlag = new File(logFlagPath);
                        try {
                            // createNewFile returns false without throwing when the file already
                            // exists, so the toast still appears in that case.
                            logFlag.createNewFile();
                            Log.d("SYL", "log file created");
                            Toast.makeText(getActivity(),"Log已开启",Toast.LENGTH_SHORT).show();
                        }catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, the version label keeps its layout text and gets no tap
            // listener, but the update row below is still wired.
            e.printStackTrace();
        }

        TextView title = (TextView) view.findViewById(android.R.id.text1);
        ImageView next = (ImageView) view.findViewById(R.id.image_view_next);

        // The check-update row reuses a generic list-item layout, so its label and arrow are
        // filled in here.
        title.setText("检查更新");
        next.setVisibility(View.VISIBLE);

        View liner_layout_check_update = view.findViewById(R.id.liner_layout_check_update);
        liner_layout_check_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Package info is fetched again on each click instead of being captured from
                    // the earlier lookup.
                    PackageInfo pi = pm.getPackageInfo(getActivity().getPackageName(), 0);
                    Long version = Persistent.getInstance().merchant.getResult().getLatestVersion();
                    // Installed code 12 against latest 13 opens UpdateActivity with the APK
                    // download path; 13 against 13 shows the up-to-date dialog.
                    if(pi.versionCode < version) {

                        Intent intent = new Intent(getActivity(), UpdateActivity.class);
                        intent.putExtra(UpdateActivity.KEY_UPDATE_APK_PATH, Persistent.getInstance().merchant.getResult().getApkDownloadPath());
                        startActivity(intent);
                    }else {
                        showLatestVersion();
                    }

                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showGetVersionError() {
        Dialog alertDialog = DialogFactory.createSimpleOkDialogWithListener(getActivity(), "出错啦！", "获取最新的版本失败，请稍后再试", null);
        alertDialog.show();
    }

    /**
     * Shows a plain OK dialog with no listener, so pressing OK only dismisses it.
     */
    private void showLatestVersion() {
        Dialog alertDialog = DialogFactory.createSimpleOkDialogWithListener(getActivity(), "提示", "已经是最新版本", null);
        alertDialog.show();
    }
}
