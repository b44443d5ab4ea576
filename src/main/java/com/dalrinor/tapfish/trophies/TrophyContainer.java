/*
 * Builds one trophy popup and shows it. The popup is an inflated trophy layout together with a
 * transparent Dialog, both created on the first getInstance call and reused afterwards. show asks
 * TrophyHandler to fill that view and dialog with either extended trophies or limited
 * collectibles, then displays the dialog. Construction needs BaseActivity.getContext and
 * TapFishActivity.getActivity to be available.
 */
package com.dalrinor.tapfish.trophies;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.GameUIManager;

public class TrophyContainer
{
	private LayoutInflater layoutInflater;
	private View mainView;
	/**
	 * Holds the single popup; once it is set, every show reuses the same view and dialog, so each
	 * call overwrites what the previous call filled in.
	 */
	public static TrophyContainer mainTrophyPopUp = null;
	private Dialog trophyPopUp;
	private TextView notAvailable;
	
	private TrophyContainer()
	{
		layoutInflater = (LayoutInflater) BaseActivity.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mainView = layoutInflater.inflate(R.layout.newtrophypopup, (ViewGroup)TapFishActivity.getActivity().findViewById(R.layout.game));
		TextView txtTrophy = ((TextView)mainView.findViewById(R.id.TextView04));
		TextView txtTrophyExpl = ((TextView)mainView.findViewById(R.id.TextView02));
		TextView txtGoal = ((TextView)mainView.findViewById(R.id.TextView03));
		notAvailable = ((TextView)mainView.findViewById(R.id.notAvailable));
		
		new GameUIManager().setTypeFace(txtTrophy, Typeface.NORMAL);
		new GameUIManager().setTypeFace(txtTrophyExpl, Typeface.NORMAL);
		new GameUIManager().setTypeFace(txtGoal, Typeface.NORMAL);

		trophyPopUp = new Dialog(BaseActivity.getContext(),R.style.Transparent);
		new GameUIManager().setTypeFace(notAvailable, Typeface.NORMAL);
	}
	
	public static TrophyContainer getInstance()
	{
		return (mainTrophyPopUp == null) ? mainTrophyPopUp = new TrophyContainer() : mainTrophyPopUp;
	}
	public void show(final int aTrophyType)
	{
		System.gc();
		// A type other than the two TrophyHandler constants fills nothing, yet the dialog is still
		// shown with whatever content it last held.
		switch(aTrophyType)
		{			
			case TrophyHandler.TROPHY_TYPE_EXTENDIBLE	:	TrophyHandler.getInstance().showExtendibles(mainView, trophyPopUp);	
														break;
			
			case TrophyHandler.TROPHY_TYPE_COLLECTIBLE	:	TrophyHandler.getInstance().showLimitedCollectibles(mainView, trophyPopUp);	
														break;		 	   
		}
		trophyPopUp.show();
	
	}
}
