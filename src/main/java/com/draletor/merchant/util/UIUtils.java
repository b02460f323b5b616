/*
 * Builds a title bar in code: a vertical root holding a horizontal bar with a back button and a
 * title, styled with fixed dp sizes converted to pixels. initStatusBar makes the status bar
 * translucent on KitKat and later. The bar's 25 dp top padding reserves a coloured strip at its
 * top.
 */
package com.draletor.merchant.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draletor.merchant.R;

public class UIUtils {

    /**
     * Below KitKat the window is left unchanged.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void initStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static View createSimpleTitleView(Activity activity, String titleStr, int colorRes, int backButtonVisibility) {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout titleBar = new LinearLayout(activity);
        // The padding goes above the button and title, so the bar's colour also fills that strip.
        titleBar.setPadding(0, getTitlePaddingTop(activity), 0, 0);
        titleBar.setBackgroundColor(activity.getResources().getColor(colorRes));
        // Elevation casts a shadow only from Lollipop on; older versions get a flat bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            titleBar.setElevation(getElevationPixel(activity));
        }

        ImageButton backButton = new ImageButton(activity);
        backButton.setImageResource(UIUtils.getBackButtonSrc(activity));
        backButton.setBackground(null);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        // Takes a View visibility constant; GONE removes the button's space, so the title moves to
        // the start.
        backButton.setVisibility(backButtonVisibility);
        TextView title = new TextView(activity);
        // The 18 returned below is read as dp, so it scales with screen density.
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getTitleBarTextSize());
        title.setTextColor(UIUtils.getTitleBarTextColor(activity));
        title.setText(titleStr);
        int padding = UIUtils.getPaddingPixel(activity);
        title.setPadding(padding, padding, padding, padding);

        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams backButtonLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // negative end margin offsets the title's own start padding
        backButtonLp.setMarginEnd(UIUtils.getPaddingPixel(activity) * -1);
        titleBar.addView(backButton, backButtonLp);
        // The title takes the remaining width; height MATCH_PARENT keeps it aligned with the back
        // button.
        titleBar.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        root.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        return root;
    }

    private static float getTitleBarTextSize() {
        return 18;
    }

    public static int getTitleBarTextColor(Activity activity) {
        return activity.getResources().getColor(R.color.colorWhite);
    }

    public static int getBackButtonSrc(Activity activity) {
        return R.drawable.btn_back_white;
    }

    public static int getTitlePaddingTop(Activity activity) {
        // Converts 25 dp to pixels and truncates; at density 2.0 this is 50, at 1.5 it is 37.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, activity.getResources().getDisplayMetrics());
    }

    public static int getPaddingPixel(Activity activity) {
        // 16 dp, used both as the title's padding on all sides and, negated, as the back button's
        // end margin.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, activity.getResources().getDisplayMetrics());
    }

    public static int getElevationPixel(Activity activity) {
        // 8 dp in pixels, for example 24 at density 3.0.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, activity.getResources().getDisplayMetrics());
    }

}
