/*
 * Builds a dialog that reports a claimed reward, showing a heading and a reward text with an OK
 * button that closes it. The constructor inflates trainingevent_goodjob, hides the claim text,
 * reward image and reward layout, clears their images and sets fonts. showClaimedPopUp fills the
 * two texts and shows the dialog.
 */
package com.dalrinor.tapfish.deepdive.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.common.GameUIManager;

public class TFDeepDiveClaimRewardsPopUp 
{
	private Dialog dialog = null ; 
	private View view = null;
	private Button okButton = null;
	private TextView successHeading = null; 
	private TextView rewardText=null ;
	private TextView claimText=null ;
	private RelativeLayout rewardLayout = null; 
	private ImageView rewardImageView = null; 
	private Bitmap rewardLayoutBitmap = null; 
	private Bitmap rewardBitmap = null; 

	public TFDeepDiveClaimRewardsPopUp()
	{
		LayoutInflater layoutInflater = (LayoutInflater) BaseActivity.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The widgets and the dialog are only created when both the inflater and the inflated view
		// are non-null; otherwise every field stays null.
		if (layoutInflater != null) 
		{
			view = layoutInflater.inflate(R.layout.trainingevent_goodjob,(ViewGroup) ((Activity) BaseActivity.getContext()).findViewById(R.layout.game));
			if (view != null) 
			{
				successHeading = (TextView) view.findViewById(R.id.successHeading);
				rewardText = (TextView) view.findViewById(R.id.rewardText);
				claimText = (TextView)view.findViewById(R.id.claimText);
				rewardLayout = (RelativeLayout)view.findViewById(R.id.rewardLayout);
				okButton = (Button)view.findViewById(R.id.okButton);
				rewardImageView = (ImageView)view.findViewById(R.id.rewardImageView);
				// okButtonListener is a field initializer, so it is already set when the
				// constructor body runs.
				okButton.setOnClickListener(okButtonListener);

				claimText.setVisibility(View.GONE);
				rewardImageView.setVisibility(View.GONE);
				rewardLayout.setVisibility(View.GONE);

				new GameUIManager().setTypeFace(successHeading,Typeface.NORMAL);
				new GameUIManager().setTypeFace(rewardText,Typeface.NORMAL);
				new GameUIManager().setTypeFace(claimText,Typeface.NORMAL);
				okButton.setTypeface(new GameUIManager().getFontTypeFace(),Typeface.NORMAL);

				// The image and background are cleared before their bitmaps are unregistered from
				// TextureManager, so the views no longer reference them.
				rewardImageView.setImageBitmap(null);
				TextureManager.getInstance().unRegisterBitmap(this.rewardBitmap);

				rewardLayout.setBackgroundDrawable(null);
				TextureManager.getInstance().unRegisterBitmap(this.rewardLayoutBitmap);
				dialog = new Dialog(BaseActivity.getContext(),R.style.LigthGrey);
				dialog.setContentView(view);
			}
		}
	}

	OnClickListener okButtonListener = new OnClickListener() 
	{

		@Override
		public void onClick(View v) 
		{
			hide();
		}
	};

	private void hide()
	{
		// Only view is cleared; the dialog and text views are kept, so showClaimedPopUp can show
		// it again with new texts.
		dialog.cancel();

		view = null;
	}

	public void showClaimedPopUp(String heading , String reward)
	{
		// Texts are set before show(); the claim text, reward image and reward layout stay hidden
		// as the constructor left them.
		successHeading.setText(heading);
		rewardText.setText(reward);
		dialog.show();			
	}


}
