package com.dalrinor.tapfish.deepdive.ui;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;

import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.common.util.ViewFactory;

/** Information tab of the Deep Dive event: the help page of the event, as the layout gives it. */
public class TFDeepDiveInfoTab {

	private Dialog dialog = null;
	private View view = null;

	public TFDeepDiveInfoTab(Dialog dialog) {
		this.dialog = dialog;
		view = LayoutInflater.from(BaseActivity.getContext()).inflate(R.layout.deepdive_event_information_tab, null);
		ViewFactory.getInstance().scaleView(view);
	}

	/** The root of the layout, a RelativeLayout. */
	public View getDeepDiveInfoTabView() {
		return view;
	}
}
