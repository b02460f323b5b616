/*
 * Shows one fragment inside a shared layout with a title bar. onCreate sets the layout first, then
 * fills the title and optional back button, then asks the subclass for its content fragment and
 * puts it in the host container. The layout must be set before the lookups, or the views would not
 * be found. Subclasses supply the back-button choice, title and fragment through the abstract
 * methods.
 */
package com.draletor.merchant.ui.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.draletor.merchant.R;

public abstract class ContainerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);

        initBackTitle(getActivityTitle());
        initFragment();
    }

    public void initBackTitle(final String title){
        if (enableBackButton()) {
            Button back = (Button) findViewById(R.id.button_title_back);
            // When back-button support is on but the button is missing, this early return also
            // skips setting the title text.
            if (back == null) return;
            back.setVisibility(View.VISIBLE);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        TextView titleView = (TextView) findViewById(R.id.text_view_title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * Unlike initBackTitle, this has no null check, so the current layout must contain the title
     * view.
     */
    public void setTitle(String title){
        TextView titleView = (TextView) findViewById(R.id.text_view_title);
        titleView.setText(title);
    }

    /**
     * Uses replace, so a second call swaps out whatever fragment the host holds; NetworkActivity
     * calls it again to retry.
     */
    protected void initFragment(){
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.layout_fragment_host, getContentFragment());
        ft.commit();
    }

    @NonNull
    public abstract boolean enableBackButton();

    @NonNull
    public abstract String getActivityTitle();

    @NonNull
    public abstract Fragment getContentFragment();

}
