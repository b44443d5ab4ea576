/*
 * Shows a single shared modal dialog whose two buttons each set GameTimeUtil's gameTimeMode, save
 * the same value under QA_PLAY_MODE and close the dialog. Because every key press is swallowed, a
 * button press is the only way to leave it.
 */
package com.dalrinor.tapfish.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.TapFishConstant;
import com.dalrinor.tapfish.common.util.GameTimeUtil;

/**
 * Dialog for choosing the game time mode: 1 for system time, 2 for server time. The choice is
 * stored in GameTimeUtil and under the QA_PLAY_MODE preference.
 */
public class QAGameTimeSelection
{
	Dialog dialog = null;
	LayoutInflater layoutInflater = null;
	private TextView message = null;
	private Context context = null;
    private View view = null;
    private static QAGameTimeSelection qaGameTimeSelection = null;
    private Button systemTimeButton = null;
    private Button serverTimeButton = null;
    /**
     * The listener fields are assigned by their initializers before this body runs, so the buttons
     * and dialog receive non-null listeners here.
     */
    private QAGameTimeSelection(Context context)
	{
    	this.context = context;
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.qa_gametime_selection, null);
		message = (TextView) view.findViewById(R.id.TextView01);
		
		new GameUIManager().setTypeFace(message, 18);
		systemTimeButton = (Button) view.findViewById(R.id.systemButton);
		systemTimeButton.setOnClickListener(systemTimeButtonClickListener);
		serverTimeButton = (Button) view.findViewById(R.id.serverButton);
		serverTimeButton.setOnClickListener(serverTimeButtonClickListener);
		dialog = new Dialog(context, R.style.preview);  
		dialog.setContentView(view);
		dialog.setOnKeyListener(onKeyListener);
	}
    
    View.OnClickListener systemTimeButtonClickListener =new View.OnClickListener()
	{
		
		@Override
		public void onClick(View v) 
		{
		     // The in-memory mode is set first, so it takes effect even before the preference
		     // write finishes.
		     GameTimeUtil.getInstance().gameTimeMode = TapFishConstant.SYSTEM_TIME_MODE;
		     SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);  
	         SharedPreferences.Editor edit = prefs.edit();  
	         edit.putInt("QA_PLAY_MODE",TapFishConstant.SYSTEM_TIME_MODE);
	         // commit writes synchronously, so the saved mode matches the in-memory one before the
	         // dialog closes.
	         edit.commit();
		     hide();
		}
	};
	
	View.OnClickListener serverTimeButtonClickListener = new View.OnClickListener()
	{
	
	@Override
	public void onClick(View v) 
	{
	     GameTimeUtil.getInstance().gameTimeMode = TapFishConstant.SERVER_TIME_MODE;
	     SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);  
         SharedPreferences.Editor edit = prefs.edit();  
         edit.putInt("QA_PLAY_MODE",TapFishConstant.SERVER_TIME_MODE);
         edit.commit();
	     hide();
	}
	};
	
    
	DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener()
	{
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
		{
				// Returning true for every key, Back included, marks the key as handled, so the
				// dialog cannot be dismissed from the keyboard.
				return true; 
		}
	};
	 
	 /**
	  * The first context is kept until onDestroy; later contexts are ignored.
	  */
	 public static QAGameTimeSelection getInstance(final Context context) 
	 {
	        if(qaGameTimeSelection == null)
	        	qaGameTimeSelection = new QAGameTimeSelection(context);
	        return qaGameTimeSelection;
	 }
	 
	 public void show()
	 {
		 // Avoids calling show on a dialog that is already visible.
		 if(!dialog.isShowing())
		 {
			 dialog.show();
		 }
	 }
	 
	 public void hide()
	 {
		 dialog.cancel();
	 }
	 
	 public static void  onDestroy()
	 {
		 // Static, so it can be called without an instance; the next getInstance call inflates a
		 // fresh view.
		 qaGameTimeSelection = null;
	 }
}
