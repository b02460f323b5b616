/*
 * Fragment base that gives each instance a UIUtils bound to itself, created in onCreate, so mU is
 * null before then.
 */
package com.draletor.merchant.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

public class WrappedFragment extends Fragment{

	public UIUtils mU;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mU = new UIUtils(this);
	}
}
