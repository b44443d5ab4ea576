package com.dalrinor.tapfish.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.PopUpManager;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.fish.Fish;
import com.dalrinor.tapfish.menu.TransparentDialog;

/**
 * This is the Dialog view which is popped up , when a fish dies and 
 * the user is allowed to do three operation with that dead fish
 * revive,clear and do nothing.
 */
public class ReviveFishPopup extends TapFishPopUp implements View.OnClickListener{
	private View view				=  null;
	private LayoutInflater layoutInflater = null;
	private Dialog revivalDialog	= null;
	private Button revivalButton	= null;
	private Button clearButton		= null;
	private Button closeButton		= null;
	private TextView fishName		=	null;
	private TextView mainText		=	null;
	
	private ImageView fishImage		=	null;
	
	private boolean moveToInventory =	false;
	private boolean isFlushAll		=	false;
	private short state				=	DONOTHING;
	private static final short REVIVE = 0;
	private static final short CLEAR = 1;
	private static final short DONOTHING = 2;
	private Bitmap fishBitmap		=	null;
	
	/**
	 * this Constructor basically do is too set the content View
	 * to this layout.
	 */
	public ReviveFishPopup() 
	{
		layoutInflater = (LayoutInflater)BaseActivity.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.revivepanel, (ViewGroup) TapFishActivity.getActivity().findViewById(R.layout.tapfishgame));
		revivalButton 	= (Button) view.findViewById(R.id.reviveFish_reviveAll);
		clearButton		= (Button) view.findViewById(R.id.reviveFish_clearAll);
		closeButton		= (Button) view.findViewById(R.id.revivePanel_closeBtn);
		
		fishName		=	(TextView) view.findViewById(R.id.fishname);
		mainText		=	(TextView) view.findViewById(R.id.reviveFish_text);
		
		fishImage		=	(ImageView) view.findViewById(R.id.fishimage);		
		
		// set the standard button texture and sounds to buttons
		GameUIManager gameUIManager=new GameUIManager();
		gameUIManager.setStandardButton(revivalButton,R.layout.button_pressed);
		gameUIManager.setStandardButton(clearButton,R.layout.button_pressed);

		//set the typeface of the description text
		gameUIManager.setTypeFace(mainText,16);

		mainText.setText(GapiConfig.getInstance().getMsgById("revive_fish_message"));
	
		revivalButton.setText(GapiConfig.getInstance().getMsgById("revive_fish_revive_text"));
		clearButton.setText(GapiConfig.getInstance().getMsgById("revive_fish_flush_text"));
		
		
		revivalButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		
		revivalDialog = new Dialog(BaseActivity.getContext(),R.style.Transparent);
		revivalDialog.setContentView(view);
		revivalDialog.setOnDismissListener(reviveOndismissListener);

		
	}
	/**
	 * this is not implemented in this class
	 */
	@Override
	public void show() {
	}
	
	/**
	 * this is like a new show method with some given values.
	 * 
	 * @param fish : the fish which is dead and has to be revived.
	 * @param moveToInventory : remembered for the revive choice.
	 * @param isFlushAll	: passed to the tank when the user clears.
	 */
	public void show(Fish fish,boolean moveToInventory,boolean isFlushAll)
	{
		System.gc();
		this.moveToInventory = moveToInventory;
		this.isFlushAll = isFlushAll;
		
		state = DONOTHING;
		
		
		if(view!=null)
		{
			revivalButton.setEnabled(true);
			clearButton.setEnabled(true);
			closeButton.setEnabled(true);
			
			TapFishActivity.getActivity().DisableAllOperations();
			
			fishName.setText(fish.getName());
			
			GameUIManager gameUIManager=new GameUIManager();
			gameUIManager.setTypeFace(fishName,16);
			
			fishBitmap = TextureManager.getInstance().getNonCachedBitmap(fish.getVirtualItem(),"1");
			fishImage.setImageBitmap(fishBitmap);
			
			
			revivalDialog.show();
			
			PopUpManager.getInstance().isReviveFishPopupShowing =true;
		
		}
	}

	/**
	 * this hide method dismisses the dialog
	 * if it exists.
	 */
	@Override
	public void hide() {
		
		PopUpManager.getInstance().isReviveFishPopupShowing = false;
		
		if(revivalDialog!=null)
		{
			revivalDialog.dismiss();
		}		
	
	}
	/**
	 * this is the clicklistener of all the three button clears revive 
	 * and close button.
	 */
	@Override
	public void onClick(View v) {
		
		revivalButton.setEnabled(false);
		clearButton.setEnabled(false);
		closeButton.setEnabled(false);
		Button btn = null;
		
		int id = 0;
		
        if (v instanceof Button) {
            btn = (Button) v;
            id = btn.getId();
        }
        switch(id)
        {
        case R.id.reviveFish_reviveAll:
        	
        	TransparentDialog.getInstance().show();
        	
        	state = REVIVE;
        	break;
        case R.id.reviveFish_clearAll:
        	TransparentDialog.getInstance().show();

        	state = CLEAR;
        	break;
        case R.id.revivePanel_closeBtn:
        	state = DONOTHING;
        	break;
        }
        hide();
        
	}
	
	/**
	 *  this is the dismiss listener of the dialog interface.
	 *  It is called whenever the dialog interface is dismissed.
	 */
	DialogInterface.OnDismissListener reviveOndismissListener = new DialogInterface.OnDismissListener() {
		
		@Override
		public void onDismiss(DialogInterface dialog) {
			if(state == CLEAR)
			{
				TankManager.getInstance().clearAll(isFlushAll);
			}
			else if(state == REVIVE && moveToInventory)
			{
				TankManager.getInstance().reviveAll();	
			}
			else if(state == REVIVE)
			{
				TankManager.getInstance().reviveAll();
			}
			
			fishImage.setImageBitmap(null);
			fishBitmap = null;
						
			revivalButton.setEnabled(true);
			clearButton.setEnabled(true);
			closeButton.setEnabled(true);
			TapFishActivity.getActivity().EnableAllOperations();	
			
			PopUpManager.getInstance().isReviveFishPopupShowing = false;

			TransparentDialog.getInstance().hide();
			
			PopUpManager.getInstance().removeFromMap(ReviveFishPopup.class);

			System.gc();
		}
	};
}
