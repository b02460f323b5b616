/*
 * Main screen after login, with two tabs in R.id.layout_fragment_host: PersonalFragment and
 * MoreFragment. The tab buttons call showTab, which hides the other tab, adds or shows the chosen
 * one, and marks its button as selected. onCreate always starts on the personal tab. When the
 * redirect extra is oilRecord, it also opens OilRecordActivity on top.
 */
package com.draletor.merchant.ui.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.draletor.merchant.R;
import com.draletor.merchant.ui.base.BaseActivity;

/**
 * The main screen after login: the tabs "我的" and "更多" in one fragment host. Started with
 * redirect=oilRecord, it also opens the oil records.
 */
public class ShopRouterActivity extends BaseActivity {
    private static final String TAG_PERSONAL = "tab_personal";
    private static final String TAG_MORE = "tab_more";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_router);
        findViewById(R.id.button_tab_personal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(TAG_PERSONAL);
            }
        });
        findViewById(R.id.button_tab_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(TAG_MORE);
            }
        });
        // Personal is the default tab. Because lookup is by tag, a fragment the manager already
        // holds after recreation is shown instead of being added again.
        showTab(TAG_PERSONAL);
        // Calling equals on the literal also copes with a missing extra, which comes back as null.
        if ("oilRecord".equals(getIntent().getStringExtra("redirect"))) {
            startActivity(OilRecordActivity.getStartIntent(this));
        }
    }

    /**
     * Each tab's fragment is created once and then only shown or hidden, so it keeps its state.
     */
    private void showTab(String tag) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (String other : new String[]{TAG_PERSONAL, TAG_MORE}) {
            Fragment f = fm.findFragmentByTag(other);
            // The chosen tab is skipped here, so it is not hidden and then shown again in the same
            // transaction.
            if (f != null && !other.equals(tag)) {
                ft.hide(f);
            }
        }
        Fragment current = fm.findFragmentByTag(tag);
        // On first use of a tag the fragment is created and added under that tag, which is what
        // later calls find.
        if (current == null) {
            current = TAG_PERSONAL.equals(tag) ? PersonalFragment.newInstance("", "") : MoreFragment.newInstance("", "");
            ft.add(R.id.layout_fragment_host, current, tag);
        } else {
            ft.show(current);
        }
        ft.commit();
        // Each button's selected state mirrors the visible tab, so exactly one of the two is
        // marked.
        findViewById(R.id.button_tab_personal).setSelected(TAG_PERSONAL.equals(tag));
        findViewById(R.id.button_tab_more).setSelected(TAG_MORE.equals(tag));
    }
}
