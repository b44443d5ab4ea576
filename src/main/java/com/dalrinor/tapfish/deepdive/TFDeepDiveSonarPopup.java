/*
 * Builds and runs the modal popup shown before a deep dive, where the player starts a normal dive
 * or a super dive paid in bucks or coins, or claims a one-time free super dive by ticking a
 * checkbox. The constructor inflates the layout into a transparent Dialog and routes every
 * clickable view to onClick. show() reads prices from the active DeepDiveEvent, fills the price
 * and sale views, opens the dialog and blanks each row of the manager's rewards list. onClick then
 * charges currency, updates TFDeepDiveManager and the event state, and cancels the dialog. The
 * dismiss listener releases bitmaps and clears the dialog, view and manager references, so an
 * instance serves a single showing.
 */
package com.dalrinor.tapfish.deepdive;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.event.Event;
import com.dalrinor.gapi.event.EventHandler;
import com.dalrinor.gapi.event.state.EventState;
import com.dalrinor.gapi.gamestore.models.IStoreItemModel;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.common.util.ViewFactory;
import com.dalrinor.tapfish.deepdive.model.DeepDiveEvent;
import com.dalrinor.tapfish.deepdive.state.EventStatistics;
import com.dalrinor.tapfish.flurry.FlurryHandler;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.DialogNotificationListener;
import com.dalrinor.tapfish.menu.adapter.DialogNotificationAdapter;
import com.dalrinor.tapfish.user.UserManager;

/**
 * One object acts as click listener for all four interactive views, told apart by id, and as key
 * listener for its own dialog.
 */
public class TFDeepDiveSonarPopup implements View.OnClickListener, DialogInterface.OnKeyListener
{
	/**
	 * Set to null by the dismiss listener, which is why later callbacks check it before
	 * cancelling.
	 */
	public Dialog sonarDialog =null;
	private View view = null;
	private RelativeLayout freeSuperDiveLayout =null;
	private Bitmap currencyBitmap =null;
	private Bitmap sonarCheckBoxBitmap =null;
	private Bitmap saleImageBitmap =null;
	private Bitmap sonarImageBitmap =null;
	private Button freeDiveButton =null;
	private Button superDiveButton =null;
	private ImageView sonarCheckBox =null;
	private ImageView saleImage =null;
	private ImageView currencyImageView =null;
	private TextView saleText = null;
	private TextView saleLine = null;
	private TextView superDivePrice = null;
	private TextView salePriceText = null;
	/**
	 * Read only by updateSonarStatus, to decide whether a sonar charge is consumed when a dive
	 * starts.
	 */
	private boolean isSonarActive =false;
	/**
	 * Flipped by the checkbox and its surrounding layout; while true, the super dive button asks
	 * to confirm the free super dive instead of charging currency.
	 */
	private boolean isFreeDiveActive =false;
	private boolean paidDivePriceSaleOn =false;
	/**
	 * Default icon for bucks; show() switches it to the coins icon only when the price unit is
	 * coins.
	 */
	private String priceImageType="toppanel_fishbucks";
	/**
	 * Defaults to bucks and keeps that value when show() finds no active event.
	 */
	private String paidDivePriceIn="bucks";
	/**
	 * Filled only when a sale is on; onClick copies it into deepDiveAmount, so with a price of 10
	 * and a sale price of 6 the player is charged 6.
	 */
	private int deepDiveSaleAmount =0;
	private int deepDiveAmount =0;
	private TFDeepDiveManager deepDiveManager =null;
	private TextView freeSuperDiveText = null;
	
	public TFDeepDiveSonarPopup(TFDeepDiveManager deepDiveManager)
	{
		this.deepDiveManager= deepDiveManager;
		// Uses the current activity from BaseActivity as the context, with the Transparent style
		// so only the inflated layout is drawn.
		sonarDialog= new Dialog(BaseActivity.getContext(),R.style.Transparent);
		LayoutInflater mLayoutInflater = (LayoutInflater) BaseActivity.
				getContext().getSystemService("layout_inflater");
		if( mLayoutInflater != null)
		{
			// Passing the content view as parent with attachToRoot false lets the root's layout
			// params resolve without adding the view there; the dialog takes it through
			// setContentView below.
			view = mLayoutInflater.inflate(R.layout.deepdive_sonar_popup,
					(ViewGroup)((Activity) BaseActivity.getContext()).findViewById(android.R.id.content ), false);
			// Scaling runs before any child is looked up, so every child lookup sees the scaled
			// hierarchy.
			ViewFactory.getInstance().scaleView(view);
			freeSuperDiveLayout=(RelativeLayout) view.findViewById(R.id.freeSuperDiveLayout);
			freeSuperDiveText = (TextView) view.findViewById(R.id.useFreeDiveTextView);
			// Html.fromHtml renders the word Free in bold.
			freeSuperDiveText.setText(Html.fromHtml("Use 1 <b>Free</b> Super Dive"));
			freeDiveButton=(Button) view.findViewById(R.id.buttonFreeDive);
			superDiveButton=(Button) view.findViewById(R.id.buttonSuperDive);
			sonarCheckBox=(ImageView) view.findViewById(R.id.checkBoxImageView);
			saleImage=(ImageView) view.findViewById(R.id.saleImage);
			superDivePrice = (TextView) view.findViewById(R.id.price);
			superDivePrice.setTextColor(Color.WHITE);
			currencyImageView = (ImageView) view.findViewById(R.id.currencyImage);
			// saleText and saleLine are found only inside this strike-out container, so they stay
			// null if the layout lacks it.
			RelativeLayout priceLayout=(RelativeLayout) view.findViewById(R.id.amountWithStrikeOut);
			if(priceLayout!= null)
			{
				saleText = (TextView) priceLayout.findViewById(R.id.text);
				saleLine = (TextView) priceLayout.findViewById(R.id.line);
			}
			salePriceText= (TextView) view.findViewById(R.id.salePrice);
			salePriceText.setTextColor(Color.WHITE);
			currencyImageView.setImageBitmap(null);
			sonarCheckBox.setImageBitmap(null);
			TextureManager.getInstance().unRegisterBitmap(sonarCheckBoxBitmap);
			saleImage.setImageBitmap(null);
			TextureManager.getInstance().unRegisterBitmap(saleImageBitmap);
			TextureManager.getInstance().unRegisterBitmap(sonarImageBitmap);
			// All four listeners point to this object, and onClick tells the views apart by id.
			freeDiveButton.setOnClickListener(this);
			superDiveButton.setOnClickListener(this);
			freeSuperDiveLayout.setOnClickListener(this);
			sonarCheckBox.setOnClickListener(this);
		}
		
		sonarDialog.setContentView(view);
		sonarDialog.setOnKeyListener(this);
		sonarDialog.setOnDismissListener(onDismissListener);
		
	}
	
	/**
	 * Runs on every dismissal, including the cancel() calls in onClick, showDialog and
	 * cancelPopup. It re-enables the buttons, releases bitmaps through TextureManager and nulls
	 * the references, including deepDiveManager and sonarDialog.
	 */
	DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() 
	{
		public void onDismiss(DialogInterface dialog) 
		{
			System.gc();
			actionOnUI(true);
			sonarCheckBox.setImageBitmap(null);
			TextureManager.getInstance().unRegisterBitmap(sonarCheckBoxBitmap);
			saleImage.setImageBitmap(null);
			TextureManager.getInstance().unRegisterBitmap(saleImageBitmap);
			TextureManager.getInstance().unRegisterBitmap(sonarImageBitmap);
			sonarCheckBox=null;
			saleImage = null;
			sonarImageBitmap= null;
			saleText = null;
			saleLine=null;
			superDivePrice= null;
			salePriceText= null;
			view=null;
			deepDiveManager= null;
			sonarDialog =null;
		}
	};
	
	/**
	 * onClick passes false first, so a second tap cannot start another action while one is
	 * handled; each path that keeps the popup open passes true again.
	 */
	private void actionOnUI( boolean isActivated)
	{
		if( freeDiveButton != null)
		{
			freeDiveButton.setClickable(isActivated);
		}
		if( superDiveButton != null)
		{
			superDiveButton.setClickable(isActivated);
		}
		if( sonarCheckBox != null)
		{
			sonarCheckBox.setClickable(isActivated);
		}
	}
	
	
	/**
	 * Called after the free super dive confirmation closes. Android's setOnClickListener also
	 * marks a view clickable, which undoes the earlier actionOnUI(false) on those views.
	 * DialogManager.onDestroy is then called.
	 */
	private void addClickListener()
	{
		if( freeDiveButton != null)
		{
			freeDiveButton.setOnClickListener(this);
		}
		if( superDiveButton != null)
		{
			superDiveButton.setOnClickListener(this);
		}
		if( freeSuperDiveLayout != null)
		{
			freeSuperDiveLayout.setOnClickListener(this);
		}
		if( sonarCheckBox != null)
		{
			sonarCheckBox.setOnClickListener(this);
		}
		
		DialogManager.getInstance().onDestroy();
	}
	
	public void onClick(View view)
	{
		actionOnUI(false);
		// View.getId already gives the id; the Button and ImageView casts return the same value.
		int viewId = view.getId();
		if (view instanceof Button) 
		{
			viewId = ((Button) view).getId();
		} 
		else if (view instanceof ImageView) 
		{
			viewId = ((ImageView) view).getId();
		}

		switch (viewId) 
		{
		// A normal dive is recorded as unpaid. Cancelling the dialog triggers the dismiss
		// listener, so the manager calls must come first.
		case R.id.buttonFreeDive:

			deepDiveManager.setTimeStartOfDive();
			if(isFreeDiveActive == true)
			{
				isFreeDiveActive = false;
			}
			deepDiveManager.setShowPopup(false);
			deepDiveManager.setIsPaidRun(false);
			deepDiveManager.setDiveSpeed();
			updateSonarStatus();
			sonarDialog.cancel();
			break;
			
		case R.id.buttonSuperDive:
			deepDiveManager.setTimeStartOfDive();
			// The sale price overwrites deepDiveAmount before the currency check, so the check,
			// the deduction and the logged price all use the sale amount.
			if( paidDivePriceSaleOn== true)
			{
				deepDiveAmount= deepDiveSaleAmount;
			}
			
			// When the free super dive is ticked, nothing is charged here; showDialog asks for
			// confirmation, and its onOk starts a paid run without a deduction.
			if( isFreeDiveActive == true)
			{
				showDialog();
			}
			else
			{
				// The unit is compared case-insensitively; a value other than bucks or coins
				// matches neither branch, so nothing is charged here.
				if(paidDivePriceIn.equalsIgnoreCase("bucks"))
				{
					if( UserManager.getInstance().isEnoughBucks(
							deepDiveAmount) == true)
					{
						// The amount goes in negated, so a 6-buck dive calls updateGameBucks(-6).
						UserManager.getInstance().updateGameBucks(-deepDiveAmount);
						deepDiveManager.updateBucksOrCoins(paidDivePriceIn);
						deepDiveManager.setShowPopup(false);
						deepDiveManager.setIsPaidRun(true);
						updateSonarStatus();
						logFlurryEventMonsterlessDive(Integer.toString(deepDiveAmount));
						sonarDialog.cancel();
					}
					else
					{
						actionOnUI(true);
						// The first argument is true here for bucks and false in the coins branch.
						// Buttons are re-enabled first so the popup stays usable if that dialog is
						// dismissed.
						TapFishUtil.showDeepDiveNoCurrencyDialog(true, new DialogNotificationAdapter()
						{
							@Override
							public void onDismiss() 
							{
							}

							// On OK the player leaves the deep dive. The current tank is reloaded
							// with its bubble animation, the activity is finished, and clam touch
							// is restored. The cast assumes BaseActivity's context is a
							// TFDeepDiveActivity.
							@Override
							public void onOk() {
								DialogManager.getInstance().hide();
								
								// The popup may already have been dismissed, which nulls this
								// field.
								if (sonarDialog != null) 
								{
									sonarDialog.cancel();
								}
								TankManager.getInstance().getCurrentTank().loadTank();
								TankManager.getInstance().getCurrentTank().createBubbleAnimation(true, true);
								((TFDeepDiveActivity)BaseActivity.getContext()).finish();
								if(TankManager.getInstance().getCurrentTank().getClamLayer() !=null)
								{
									TankManager.getInstance().getCurrentTank().getClamLayer().setTouchEnabled(true);
								}
							}

						});
					}
				}
				else if(paidDivePriceIn.equalsIgnoreCase("coins"))
				{
					if( UserManager.getInstance().isEnoughCoins(
							deepDiveAmount) == true)
					{
						UserManager.getInstance().updateGameCoins(-deepDiveAmount);
						deepDiveManager.updateBucksOrCoins(paidDivePriceIn);
						deepDiveManager.setShowPopup(false);
						deepDiveManager.setIsPaidRun(true);
						updateSonarStatus();
						logFlurryEventMonsterlessDive(Integer.toString(deepDiveAmount));
						sonarDialog.cancel();
					}
					else
					{
						actionOnUI(true);
						TapFishUtil.showDeepDiveNoCurrencyDialog(false,new DialogNotificationAdapter()
						{
								@Override
								public void onDismiss()
								{
								}

								@Override
								public void onOk() 
								{
									DialogManager.getInstance().hide();
									if (sonarDialog != null)
									{
										sonarDialog.cancel();
									}
									TankManager.getInstance().getCurrentTank().loadTank();
									TankManager.getInstance().getCurrentTank().createBubbleAnimation(true, true);
									((TFDeepDiveActivity)BaseActivity.getContext()).finish();
									if(TankManager.getInstance().getCurrentTank().getClamLayer() !=null)
									{
										TankManager.getInstance().getCurrentTank().getClamLayer().setTouchEnabled(true);
									}
								}
						});
					}
				}
			}
			// Runs on every super dive outcome, including a failed currency check and the free
			// dive confirmation path.
			deepDiveManager.setDiveSpeed();
			break;
		// The checkbox and its surrounding layout share one toggle, so a tap on either flips the
		// same state.
		case R.id.freeSuperDiveLayout:
		case R.id.checkBoxImageView:
			freeSuperDiveLayoutClickAction();
			break;
		}
	}
	
	/**
	 * Turning the option off shows the greyed normal checkbox; turning it on shows the selected
	 * one. Recycled or missing bitmaps are skipped, but the flag still flips. Clicks are
	 * re-enabled because onClick disabled them.
	 */
	private void freeSuperDiveLayoutClickAction()
	{
		Bitmap bitmap;
		if( isFreeDiveActive == true)
		{
			bitmap=TextureManager.getInstance().getBitmapGreyOut("deepdivesonarcheckboxnormal");
			if (sonarCheckBox != null && bitmap != null && bitmap.isRecycled() == false  ) 
			{
				sonarCheckBox.setImageBitmap(bitmap);
			}
			isFreeDiveActive=false;
			
		}
		else
		{
			bitmap= TextureManager.getInstance().getBitmap("deepdivesonarcheckboxselected");
			if (sonarCheckBox != null && bitmap != null && bitmap.isRecycled() == false  ) 
			{
				sonarCheckBox.setImageBitmap(bitmap);
			}
			isFreeDiveActive= true;
		}
		actionOnUI(true);
	}
	
	// Consumes back, menu and search keys so the popup cannot be left that way
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK
				|| keyCode == KeyEvent.KEYCODE_MENU
				|| keyCode == KeyEvent.KEYCODE_SEARCH) 
		{
			return true;
		}

		return false;
	}

	/**
	 * Logs an analytics event only when the handler, active event, its virtual item, and that
	 * item's id and name are all non-null.
	 */
	private void logFlurryEventBatteryUsed() 
	{
		EventHandler eventHandler = EventHandler.getInstance();
		if (eventHandler != null) 
		{
			Event activeEvent = eventHandler.getActiveEvent();
			if (activeEvent != null) 
			{
				IStoreItemModel virtualItem = activeEvent.getEventVirtualItem();
				if (virtualItem != null) 
				{
					String itemId = virtualItem.getId();
					String itemName = virtualItem.getName();
					if (itemId != null && itemName != null) 
					{
						FlurryHandler.logFlurryEventDiveFestivalBatteryUsed(itemId, itemName);
					}
				}
			}
		}
	}
	
	/**
	 * Same chain as the battery event, plus a non-null price; the price arrives as a decimal
	 * string of the amount charged.
	 */
	private void logFlurryEventMonsterlessDive(String price) 
	{
		EventHandler eventHandler = EventHandler.getInstance();
		if (eventHandler != null) 
		{
			Event activeEvent = eventHandler.getActiveEvent();
			if (activeEvent != null) 
			{
				IStoreItemModel virtualItem = activeEvent.getEventVirtualItem();
				if (virtualItem != null) 
				{
					String itemId = virtualItem.getId();
					String itemName = virtualItem.getName();
					if (itemId != null && itemName != null && price!= null) 
					{
						FlurryHandler.logFlurryEventDiveFestivalMonsterlessDive(itemId, itemName, price);
					}
				}
			}
		}
	}

	/**
	 * Called on every dive start. When sonar is active the event's sonar count is pre-decremented,
	 * so 3 becomes 2. The same value goes into the first event_statistics tuple, or into a fresh
	 * zeroed tuple when the table is empty, before the state is saved. The cast assumes the active
	 * event is a DeepDiveEvent.
	 */
	private void updateSonarStatus()
	{
		if(isSonarActive == true)
		{
			deepDiveManager.setSonarActive(true);
			if(EventHandler.getInstance() != null)
			{
				DeepDiveEvent deepDiveEvent = (DeepDiveEvent) EventHandler.getInstance().getActiveEvent();
				if(deepDiveEvent!= null)
				{
					int noOfSonar = deepDiveEvent.getNoOfSonar();
					deepDiveEvent.setNoOfSonar(--noOfSonar);
					deepDiveEvent.setSonarActive(true);
					
					EventState eventState = EventHandler.getInstance().getCurrentEventState();
					EventStatistics eventStatistics = (EventStatistics) eventState
							.getStateTable("event_statistics");
					EventStatistics.EventStatisticsTuple eventStatsticsTuple = null;
					if (eventStatistics.isEmpty()) 
					{
						eventStatsticsTuple = new EventStatistics.EventStatisticsTuple(0, 0,
								false, false, 0, 0L, false);
					} 
					else 
					{
						eventStatsticsTuple = eventStatistics.get(0);
					}
					eventStatsticsTuple.setNoOfSonar(noOfSonar);
					EventHandler.getInstance().updateEventState(eventState);
				}
			}
			logFlurryEventBatteryUsed();
		}
		else
		{
			deepDiveManager.setSonarActive(false);
		}
	}
	
	private void showDialog()
	{
		GapiConfig gapiConfig= GapiConfig.getInstance();
		// The title text comes from the language map under the deepdive_free_superdive key.
		String title = gapiConfig.languageResourcesHashMap.get("deepdive_free_superdive");
		DialogManager.getInstance().show(title, null, null, null, true, false,
										new DialogNotificationListener()
										{

											// Confirming counts as a paid run without deducting
											// currency. It sets isFreeDiveTaken on the first
											// statistics tuple, which makes show() hide the free
											// option from then on.
											public void onOk() 
											{
												DialogManager.getInstance().hide();
												deepDiveManager.setShowPopup(false);
												deepDiveManager.setIsPaidRun(true);
												sonarDialog.cancel();
												EventState eventState = EventHandler.getInstance().getCurrentEventState();
												EventStatistics eventStatistics = (EventStatistics) eventState
														.getStateTable("event_statistics");
												if (!eventStatistics.isEmpty()) 
												{
													EventStatistics.EventStatisticsTuple eventStatsticsTuple = eventStatistics.get(0);
													eventStatsticsTuple.setIsFreeDiveTaken(true);
												}
											}
									
											// Declining re-attaches the listeners and toggles the
											// checkbox. isFreeDiveActive was true on this path, so
											// the toggle unticks it; the dive start time is then
											// reset.
											public void onDismiss() 
											{
												addClickListener();
												freeSuperDiveLayoutClickAction();
												if (deepDiveManager != null) 
												{
													deepDiveManager.setTimeStartOfDive();
												}
													
											}
									
											// Closing hides the dialog and re-attaches the
											// listeners, but leaves the checkbox ticked.
											public void onClose() 
											{
												DialogManager.getInstance().hide();
												addClickListener();
											}
									
											public void onCancel() 
											{
									
											}
										});

		DialogManager.getInstance().showCloseBtn();
	}
	
	/**
	 * Sale settings override the price unit. For example, with a price of 10 bucks and a sale
	 * price of 6 coins, 10 is shown struck out, 6 is shown as the sale price, and the coins icon
	 * is used. System.gc() runs first, before the bitmaps are fetched.
	 */
	public void show()
	{
		System.gc();
		if (EventHandler.getInstance() != null) 
		{
			DeepDiveEvent deepDiveEvent = (DeepDiveEvent) EventHandler.getInstance()
					.getActiveEvent();
			if(deepDiveEvent != null)
			{
				deepDiveAmount= deepDiveEvent.getPaidDivePrice();
				paidDivePriceIn=deepDiveEvent.getPaidDivePriceIn();
				paidDivePriceSaleOn= deepDiveEvent.isPaidDivePriceSaleOn();
				if(paidDivePriceSaleOn== true)
				{
					deepDiveSaleAmount= deepDiveEvent.getPaidDiveSalePrice();
					paidDivePriceIn= deepDiveEvent.getPaidDiveSalePriceIn();
					
				}
			}
		}
		if(paidDivePriceIn.equalsIgnoreCase("coins"))
		{
			priceImageType="toppanel_coins";
		}
		currencyBitmap=TextureManager.getInstance().getBitmap(priceImageType);
		if (currencyImageView != null && currencyBitmap != null && currencyBitmap.isRecycled() == false  ) 
		{
			currencyImageView.setImageBitmap(currencyBitmap);
		}
		sonarCheckBoxBitmap=TextureManager.getInstance().getBitmap("deepdivesonarcheckboxnormal");
		if (sonarCheckBox != null && sonarCheckBoxBitmap != null && sonarCheckBoxBitmap.isRecycled() == false  ) 
		{
			sonarCheckBox.setImageBitmap(sonarCheckBoxBitmap);
		}
		// EventHandler is dereferenced here without the null check used above.
		EventState eventState = EventHandler.getInstance().getCurrentEventState();
		EventStatistics eventStatistics = (EventStatistics) eventState
				.getStateTable("event_statistics");
		// Once the free super dive has been taken, its checkbox layout is removed from the layout
		// flow.
		if (!eventStatistics.isEmpty())
		{
			EventStatistics.EventStatisticsTuple eventStatsticsTuple = eventStatistics.get(0);
			if (eventStatsticsTuple.getIsFreeDiveTaken() == true) 
			{
				freeSuperDiveLayout.setVisibility(View.GONE);
			}
		}
		
		if( paidDivePriceSaleOn== true)
		{
			saleImageBitmap=TextureManager.getInstance().getBitmap("deepdivesaleimage");
			if (saleImage != null && saleImageBitmap != null && saleImageBitmap.isRecycled() == false  ) 
			{
				saleImage.setImageBitmap(saleImageBitmap);
			}
			
			saleImage.setVisibility(View.VISIBLE);
			saleText.setTextColor(Color.WHITE);
			saleText.setText(Integer.toString(deepDiveAmount));
			saleText.setVisibility(View.VISIBLE);
			saleLine.setText(Integer.toString(deepDiveAmount));
			saleLine.setVisibility(View.VISIBLE);
			// Alpha 0 leaves these digits fully transparent.
			saleLine.setTextColor(Color.argb(0, 200, 0, 0));
			salePriceText.setText(Integer.toString(deepDiveSaleAmount));
			salePriceText.setVisibility(View.VISIBLE);
			salePriceText.setTextColor(Color.WHITE);
			// INVISIBLE keeps the regular price's space in the layout while the sale views take
			// over.
			superDivePrice.setVisibility(View.INVISIBLE);
		}
		else
		{
			saleImage.setVisibility(View.GONE);
			saleText.setVisibility(View.GONE);
			saleLine.setVisibility(View.GONE);
			salePriceText.setVisibility(View.GONE);
			superDivePrice.setVisibility(View.VISIBLE);
		}
		
		// Set in both cases; with a sale on, it still holds the pre-sale amount, but the view is
		// invisible.
		superDivePrice.setText(Integer.toString(deepDiveAmount));

		(new GameUIManager()).setTypeFace(freeDiveButton);
		(new GameUIManager()).setTypeFace(superDiveButton);
		
		// After the dialog opens, each row of the manager's rewards list gets blank text and the
		// transparent bitmap while staying visible, so the rows keep their place but show no
		// reward.
		sonarDialog.show();
		LinearLayout rewardsList = deepDiveManager.getRewardsList();
		Bitmap transparentLayer = TextureManager.getInstance().getBitmap(
				"transparent_layer");
		for(int index=0; index < rewardsList.getChildCount() ; index++)
		{
			View rewardRow = rewardsList.getChildAt(index);
			ImageView rewardImage = (ImageView) rewardRow
					.findViewById(R.id.rewardImage);
			TextView rewardName = (TextView) rewardRow
					.findViewById(R.id.deepDiveRewardName);
			TextView rewardsPoint = (TextView) rewardRow.findViewById(R.id.rewardsPoint);
			ImageView rewardPointImageBg = (ImageView) rewardRow.
					findViewById(R.id.rewardPointImageView);
			RelativeLayout rewardsLayoutCollection = (RelativeLayout) rewardRow.findViewById(R.id.rewards_collection);
			String pointValue="          ";
			rewardsPoint.setText(pointValue);
			String nameValue = "          ";
			rewardName.setText(nameValue);
			rewardPointImageBg.setImageBitmap(transparentLayer);
			rewardImage.setImageBitmap(transparentLayer);
			rewardPointImageBg.setVisibility(View.VISIBLE);
			rewardsPoint.setVisibility(View.VISIBLE);
			rewardName.setVisibility(View.VISIBLE);
			rewardsLayoutCollection.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Cancelling fires the dismiss listener, which clears sonarDialog; the null check covers a
	 * popup that is already gone.
	 */
	public void cancelPopup()
	{
		if (sonarDialog != null)
		{
			sonarDialog.cancel();
		}
	}
}
