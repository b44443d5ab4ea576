/*
 * Shows a dialog telling the player how many bucks and coins an offer wall reward gave them. The
 * constructor inflates the layout against the current activity's content view, scales it, applies
 * the game typeface and wraps it in a Dialog with the Transparent style. show fills in the body
 * text and displays the dialog, and either button hides it again. If no layout inflater is
 * obtained, the view, text fields and dialog all stay null.
 */
package com.dalrinor.tapfish.offerwall;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.util.ViewFactory;

public class OfferWallPopUp implements View.OnClickListener
{
	private Dialog dialog = null;
	private View view = null;
	private TextView bodyText = null;
	private TextView titleText = null;
	private Button closeButton = null;
	private Button okButton = null;

	public OfferWallPopUp()
	{
		LayoutInflater inflater = (LayoutInflater) BaseActivity.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (inflater != null)
		{
			// The content view is passed as parent with attachToRoot false, so the root layout
			// params resolve without the view being added to the activity; the Dialog holds it
			// instead. The context must be an Activity for this cast.
			view = inflater.inflate(R.layout.offer_wall_popup, (ViewGroup) ((Activity) (BaseActivity.getContext()))
					.findViewById(android.R.id.content), false);
			ViewFactory.getInstance().scaleView(view);
			bodyText = (TextView) view.findViewById(R.id.bodyText);
			titleText = (TextView) view.findViewById(R.id.titleText);
			closeButton = (Button) view.findViewById(R.id.closeButton);
			okButton = (Button) view.findViewById(R.id.okButton);

			GameUIManager mgr = new GameUIManager();
			mgr.setTypeFace(bodyText);
			mgr.setTypeFace(titleText);
			mgr.setTypeFace(okButton);

			dialog = new Dialog(BaseActivity.getContext(), R.style.Transparent);
			dialog.setContentView(view);
			// Both buttons route to this object's onClick, which hides the dialog for either id.
			closeButton.setOnClickListener(OfferWallPopUp.this);
			okButton.setOnClickListener(OfferWallPopUp.this);
		}
	}

	private void hide()
	{
		dialog.hide();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.closeButton:
			case R.id.okButton:
			{
				hide();
			}
		}
	}

	/**
	 * Only positive amounts go into the text. For example, bucks 5 and coins 0 gives "...You have
	 * earned 5 bucks." If neither amount is positive, only the opening text is shown.
	 */
	public void show(long bucks, long coins)
	{
		String body = "Thanks for your support. You have earned ";
		if (bucks > 0 && coins > 0)
			body = new StringBuilder().append(body).append(bucks).append(" bucks and ").append(coins).append(" coins.")
					.toString();
		else if (bucks > 0)
			body = new StringBuilder().append(body).append(bucks).append(" bucks.").toString();
		else if (coins > 0)
			body = new StringBuilder().append(body).append(coins).append(" coins.").toString();
		bodyText.setText(body);
		dialog.show();
	}
}
