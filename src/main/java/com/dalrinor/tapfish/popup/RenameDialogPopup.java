/*
 * Shows a dialog for renaming the current tank and toggling its lock. show(Tank) fills the text
 * field and checkbox from the tank and is guarded by isLockDialogShown, so a second call while the
 * dialog is open does nothing. All buttons and the checkbox route to onClick by view id. OK writes
 * the trimmed name and the lock flag to the tank, updates the activity header and lock icon, and
 * saves through TapFishDataHelper. Closing releases the checkbox textures, re-enables game
 * operations, drops the view references and removes the popup from PopUpManager.
 */
package com.dalrinor.tapfish.popup;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.PopUpManager;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.tank.Tank;

/**
 * Dialog Pop up which displays a text box to rename the tank and lock checkbox
 * 
 */
public class RenameDialogPopup extends TapFishPopUp implements View.OnClickListener{
	
	/**
	 * Tank being edited, set by show(Tank) and written by the OK button.
	 */
	private Tank tank = null;
	
	/**
	 * Is the tank locked
	 */
	public boolean isLocked = false;
	
	/**
	 * Rename Tank Dialog object
	 */
	public Dialog renameTankDialog=null;
	
	/**
	 * Tank Heading text view
	 */
	public TextView renameTankDialogTankHeading=null;
	
	/**
	 * Tankvalue from the edittext field
	 */
	public EditText renameTankDialogTankName=null;
	
	/**
	 * LockImage View.
	 */
	public ImageView renameTankDialogLockImage=null;
	
	/**
	 * Lock Message TextView.
	 */
	public TextView renameTankDialogLockMessage=null;
	
	/**
	 * Ok Button.
	 */
	public Button renameTankDialogYesButton=null;
	/**
	 * Cancel Button.
	 */
	public Button renameTankDialogNoButton=null;
	
	/**
	 * Close Button.
	 */
	public Button closeButton=null;

	/**
	 * Blocks show(Tank) from opening the dialog twice; hide() resets it.
	 */
	public boolean isLockDialogShown = false;
	
	
	/**
	 * Runs on every dismissal, including the cancel() issued by hide(). Once destroyAllViews has
	 * run the instance holds no views, so the next rename needs a fresh instance.
	 */
	DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {

		public void onDismiss(DialogInterface dialog) {
			
			TapFishActivity.getActivity().EnableAllOperations();

			renameTankDialogLockImage.setImageBitmap(null);
		 	TextureManager.getInstance().releaseCachedResource("checkboxnormal");
		 	TextureManager.getInstance().releaseCachedResource("checkboxselected");
		 
			destroyAllViews();	 	
			PopUpManager.getInstance().removeFromMap(RenameDialogPopup.class);
			
			
			
		}
	};
	
	/**
	 * Constructor 
	 */
	public RenameDialogPopup() {
		renameTankDialog = new Dialog(BaseActivity.getContext(),R.style.Transparent);
		renameTankDialog.setContentView(R.layout.tankdialog);
		renameTankDialog.setOnDismissListener(onDismissListener);
		this.renameTankDialogTankHeading = (TextView)renameTankDialog.findViewById(R.id.TankHeading);
		this.renameTankDialogLockMessage = (TextView)renameTankDialog.findViewById(R.id.lockTankMessage);
		this.renameTankDialogTankName = (EditText)renameTankDialog.findViewById(R.id.TankName);
		this.renameTankDialogLockImage = (ImageView)renameTankDialog.findViewById(R.id.lockImage);
		this.renameTankDialogYesButton = (Button)renameTankDialog.findViewById(R.id.ButtonOk);
		this.renameTankDialogNoButton = (Button)renameTankDialog.findViewById(R.id.ButtonCancel);
		this.closeButton = (Button)renameTankDialog.findViewById(R.id.tankdialog_closeBtn);
		
		new GameUIManager().setStandardButton(this.renameTankDialogYesButton, R.layout.button_pressed);
		new GameUIManager().setStandardButton(this.renameTankDialogNoButton, R.layout.button_pressed);
		
		new GameUIManager().setTypeFace(this.renameTankDialogLockMessage, 0);
		new GameUIManager().setTypeFace(this.renameTankDialogTankHeading, 0);
		
		renameTankDialogTankName.setCursorVisible(false);
	
		// All four views share this class's onClick, which branches on the view id.
		this.renameTankDialogYesButton.setOnClickListener(this);
		this.renameTankDialogNoButton.setOnClickListener(this);
		this.renameTankDialogLockImage.setOnClickListener(this);
		this.closeButton.setOnClickListener(this);
				
	}
	
	/**
	 * Only drops references, so it must run after the dialog has closed, as it does in the dismiss
	 * listener.
	 */
	private void destroyAllViews(){
		renameTankDialog  = null;
		renameTankDialogTankHeading = null;
		renameTankDialogTankName = null;
		renameTankDialogLockImage= null;
		renameTankDialogLockMessage= null;
		renameTankDialogYesButton= null;
		renameTankDialogNoButton= null;
		closeButton= null;
		
	}
	
	/**
	 * cancel() leads to the dismiss listener. The two flags are reset whether or not the dialog
	 * was showing.
	 */
	public void hide(){
		if(renameTankDialog != null && renameTankDialog.isShowing())
			renameTankDialog.cancel();
		PopUpManager.getInstance().isDetailPopupShowing = false;
		isLockDialogShown = false;
	}

	

	public void show() {
		
	}
	
	/**
	 * Shows Rename/Lock dialog to the tank
	 * 
	 * @param tank
	 */
	public void show(Tank tank) {
		
		if(!isLockDialogShown){
			isLockDialogShown = true;
			System.gc();
			this.tank = tank;
			if(this.renameTankDialogTankName!=null && tank!=null && tank.getName() != null){
				this.renameTankDialogTankName.setText(tank.getName());
			}
			
			// The tank's lock flag is an int where 1 means locked. The checkbox image and isLocked
			// are both set from it, but only while the image view still exists.
			if(tank.isLocked()==1)
			{
				if(this.renameTankDialogLockImage!=null)
				{	
					this.renameTankDialogLockImage.setImageBitmap(TextureManager.getInstance().getBitmap("checkboxselected"));
					this.isLocked = true;
				}
			}
			else
			{
				if(this.renameTankDialogLockImage!=null)
				{
					this.renameTankDialogLockImage.setImageBitmap(TextureManager.getInstance().getBitmap("checkboxnormal"));
					this.isLocked = false;
				}
			}
			if(renameTankDialog!=null)
				renameTankDialog.show();
		}
	}
	
	
	

	public void onClick(View v) {
		int id = 0;
		
		// Only Buttons and ImageViews yield an id; any other view leaves id at 0 and matches no
		// case.
		if(v instanceof Button){			
			Button button = (Button)v;
			id = button.getId();	
		}
		else if(v instanceof ImageView){	
			ImageView imageView = (ImageView)v;
			id = imageView.getId();
		}
		
		switch (id) {
		
			case R.id.ButtonOk:{
				
				hide();
				// The name is trimmed, so "  Reef " becomes "Reef". If nothing remains, the tank
				// takes the name currently shown in the activity header, keeping the displayed
				// name.
				String tankName = this.renameTankDialogTankName.getText().toString().trim();
				if(tankName.length()>0)
				{
					this.tank.setName(tankName);
					
					TapFishActivity.getActivity().gameAviaryName.setText(tankName);
				}
				else
				{
					this.tank.setName(TapFishActivity.getActivity().gameAviaryName.getText().toString());
					TapFishActivity.getActivity().gameAviaryName.setText(this.tank.getName());
				}
				
				// isLocked is stored as 1 or 0 to match the tank's int flag.
				this.tank.setLocked(this.isLocked?1:0);
				
				if(this.isLocked)
				{
					TapFishActivity.getActivity().lockTank.setVisibility(View.VISIBLE);
				}
				else
				{
					TapFishActivity.getActivity().lockTank.setVisibility(View.GONE);
				}
				
				// Persists whichever tank TankManager reports as current.
				TapFishDataHelper.getInstance().updateTank(TankManager.getInstance().getCurrentTank());
				break;
			}
			
			case R.id.ButtonCancel:{
				hide();
				break;
			}
			
			case R.id.lockImage:
			{
				// Toggling changes only the dialog state; nothing is saved until OK is pressed.
				if(this.isLocked)
				{
					if(this.renameTankDialogLockImage!=null)
					{
						this.renameTankDialogLockImage.setImageBitmap(TextureManager.getInstance().getBitmap("checkboxnormal"));
						this.isLocked = false;
					}
				}
				else
				{
					if(this.renameTankDialogLockImage!=null)
					{
						this.renameTankDialogLockImage.setImageBitmap(TextureManager.getInstance().getBitmap("checkboxselected"));
						this.isLocked = true;
					}
				}
				
				break;
			}
			case R.id.tankdialog_closeBtn:{
				this.hide();
				break;
			}
			
		}
	}
}
