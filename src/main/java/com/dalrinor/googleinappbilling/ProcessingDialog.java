/*
 * A dialog that shows a given message in the processing_dialog layout and blocks interaction. Its
 * key listener returns true, which consumes every key, including back. The touch listener on the
 * content view also returns true, which consumes every touch on the dialog body.
 */
package com.dalrinor.googleinappbilling;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.common.GameUIManager;

public class ProcessingDialog extends Dialog implements DialogInterface.OnKeyListener, View.OnTouchListener {

	private View view = null;
	private LayoutInflater layoutInflater = null;

	public ProcessingDialog(String message) {
		super(BaseActivity.getContext(), R.style.LigthGrey);

		layoutInflater = (LayoutInflater) BaseActivity.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		view = layoutInflater.inflate(R.layout.processing_dialog, null);

		((TextView) view.findViewById(R.id.message)).setText(message);

		setContentView(view);

		setOnKeyListener(this);

		view.setOnTouchListener(this);
		
		// A second TextView, R.id.text, gets the game typeface. The message itself sits in
		// R.id.message.
		TextView view = (TextView)this.view.findViewById(R.id.text);
		
		new GameUIManager().setTypeFace(view);
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return true;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return true;
	}
}
