package com.draletor.merchant.ui.main;

import com.draletor.merchant.ui.base.NotImplementedFragment;

/**
 * Notices have no source yet, so this is the NotImplementedFragment page.
 */
public class NoticeFragment extends NotImplementedFragment {

    public static NoticeFragment newInstance(String param1, String param2) {
        return new NoticeFragment();
    }
}
