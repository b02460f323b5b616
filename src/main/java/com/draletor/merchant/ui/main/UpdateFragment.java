/*
 * The screen is built in code as a vertical layout with a caption and a horizontal bar whose
 * maximum is 100. Once the view exists, Ion streams the address from the arguments into update.apk
 * in the app's external files directory and moves the bar as it goes. The result goes to the
 * package installer through an ACTION_VIEW intent. An empty address or a failed download instead
 * shows an error dialog, and its button closes the activity.
 */
package com.draletor.merchant.ui.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draletor.merchant.util.DialogFactory;
import com.draletor.merchant.util.ViewUtil;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.io.File;

/**
 * Downloads the new version into the app's storage with a progress bar, then hands it to the
 * package installer.
 */
public class UpdateFragment extends Fragment {
    private static final String ARG_APK_PATH = "apk_path";

    /**
     * Created in onCreateView and handed to Ion, so it must exist before onViewCreated starts the
     * download.
     */
    private ProgressBar mProgress;

    /**
     * param2 is ignored; only the address that Ion loads is stored.
     */
    public static UpdateFragment newInstance(String apkPath, String param2) {
        UpdateFragment fragment = new UpdateFragment();
        Bundle args = new Bundle();
        args.putString(ARG_APK_PATH, apkPath);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = ViewUtil.dpToPx(16);
        root.setPadding(padding, padding, padding, padding);
        TextView text = new TextView(getActivity());
        text.setText("正在下载新版本...");
        root.addView(text);
        mProgress = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleHorizontal);
        mProgress.setMax(100);
        root.addView(mProgress);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String apkPath = getArguments().getString(ARG_APK_PATH);
        // A missing or empty address never reaches Ion, and the error dialog shows at once.
        if (TextUtils.isEmpty(apkPath)) {
            showDownloadError();
            return;
        }
        // The file name is the same on every download.
        File apk = new File(getActivity().getExternalFilesDir(null), "update.apk");
        Ion.with(getActivity())
                .load(apkPath)
                .progressBar(mProgress)
                .write(apk)
                .setCallback(new FutureCallback<File>() {
                    @Override
                    public void onCompleted(Exception e, File file) {
                        // The answer can come after the fragment has left its activity, and
                        // getActivity() is then null; the dialog and startActivity both need the
                        // activity, so the result is dropped.
                        if (getActivity() == null) return;
                        if (e != null || file == null) {
                            showDownloadError();
                        } else {
                            Intent install = new Intent(Intent.ACTION_VIEW);
                            // A file URI with the APK MIME type is what the installer opens.
                            install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                            // NEW_TASK starts the installer in a task of its own.
                            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(install);
                        }
                    }
                });
    }

    private void showDownloadError() {
        DialogFactory.createSimpleOkErrorDialogWithListener(getActivity(), "出错啦！", "下载新版本失败，请稍后再试",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Any failure therefore ends the update screen once the user presses OK.
                        getActivity().finish();
                    }
                }).show();
    }
}
