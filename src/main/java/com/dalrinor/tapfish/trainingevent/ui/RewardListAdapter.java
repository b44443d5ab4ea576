/*
 * Builds the rows of a training-event reward list, one per reward model, each showing an icon,
 * text and a claim, info or tick marker. The constructor loads the rewards from the database,
 * marks the achieved ones from the start of the list and sends the unclaimed count to the main
 * screen. getView binds each row to one of three states (claimed, achieved but unclaimed, not
 * achieved) and wires a claim button that grants the reward, saves the claimed flag and refreshes
 * that count. Item rewards are looked up from a three-part underscore-joined value, and their
 * images may be downloaded first. One shared itemClicked flag lets only one row click or claim run
 * at a time.
 */
package com.dalrinor.tapfish.trainingevent.ui;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.common.multizipdownloader.MultiResourceDownloadListener;
import com.dalrinor.gapi.common.multizipdownloader.MultiResourceDownloader;
import com.dalrinor.gapi.common.multizipdownloader.ResourceDownloadRequest;
import com.dalrinor.gapi.common.util.Constants;
import com.dalrinor.gapi.common.webfetcher.ResourceDownloader;
import com.dalrinor.gapi.gamestore.models.IStoreModel;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.breedingevent.ItemInfoAdapter;
import com.dalrinor.tapfish.common.DownloadResourcesDialog;
import com.dalrinor.tapfish.common.DownloadResourcesListener;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.PopUpManager;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.common.util.ViewFactory;
import com.dalrinor.tapfish.event.handler.PostEventGiftingManager;
import com.dalrinor.tapfish.flurry.FlurryHandler;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.DialogNotificationListener;
import com.dalrinor.tapfish.menu.adapter.DialogNotificationAdapter;
import com.dalrinor.tapfish.popup.ItemInfoPopUp;
import com.dalrinor.tapfish.quest.common.TFQuestUtil;
import com.dalrinor.tapfish.quest.handler.TFQuestHandler;
import com.dalrinor.tapfish.rewardanimation.TFRewardAnimationHandler;
import com.dalrinor.tapfish.trainingevent.handler.TFTrainingEventHandler;
import com.dalrinor.tapfish.trainingevent.handler.TFTrainingEventRewardHandler;
import com.dalrinor.tapfish.trainingevent.model.TFTrainingEventRewardModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * Rows are built from rewardModelList by position in getView; getItem and getItemId return fixed
 * values and are not used for that lookup.
 */
public class RewardListAdapter extends BaseAdapter
{
	/**
	 * Info popup listener that undoes the click lock taken in RewardsOnClickListener once the
	 * popup closes, so the row can be tapped again.
	 */
	private class InfoListener extends ItemInfoAdapter
	{
		/**
		 * The row view that was made unclickable when the popup opened; onDismissListener turns
		 * its clicking back on.
		 */
		private View view = null;
		
		public InfoListener(View view)
		{
			this.view = view;
		}
		
		@Override
		public void onDismissListener() 
		{
			view.setClickable(true);
			itemClicked = false;
		}
		
	}

	
	/**
	 * Shows the info popup for a row's reward type. Types 1, 2 and 4 show an amount, and type 3
	 * shows the store item. Any other type, or a type-3 reward with no store item, shows nothing
	 * and makes the row clickable again.
	 */
	private class RewardsOnClickListener implements View.OnClickListener
	{

		/**
		 * Bound to the model of the row it was created for; getView and the state setters create a
		 * new listener on every bind, so a recycled row never keeps an old model.
		 */
		private TFTrainingEventRewardModel rewardModel = null;
		
		public RewardsOnClickListener(TFTrainingEventRewardModel rewardModel)
		{
			this.rewardModel = rewardModel;
		}
		@Override
		public void onClick(View v)
		{
			// itemClicked is shared by every row and every claim button, so while one popup or
			// claim is in progress all other taps are ignored until something clears the flag.
			if(!itemClicked)
			{
				itemClicked = true;
				v.setClickable(false);
				if(rewardModel != null)
				{
					switch (rewardModel.getRewardType()) {
					case TFTrainingEventRewardHandler.COINS:

						PopUpManager.getInstance().show(
								ItemInfoPopUp.class,
								TextureManager.getInstance().getBitmap("reward_coins"),
								"Earn "+rewardModel.getRewardValue()+" Coins",
								new InfoListener(v));
						
						break;

					case TFTrainingEventRewardHandler.BUCKS:
						
						PopUpManager.getInstance().show(
								ItemInfoPopUp.class,
								TextureManager.getInstance().getBitmap("reward_bucks"),
								"Earn "+rewardModel.getRewardValue()+" Bucks",
								new InfoListener(v));
						
						break;
					case TFTrainingEventRewardHandler.ITEMS:
						// The reward value for items holds three numbers joined by underscores:
						// the part before the first "_", the part between the first and last "_",
						// and the part after the last "_". For "12_3_45" this gives 12, 3 and 45,
						// each parsed to a short and passed to getVirtualItem.
						StoreVirtualItem rewardItem = TapFishUtil.getVirtualItem(TapFishUtil.parseShort(rewardModel.getRewardValue().substring(0,rewardModel.getRewardValue().indexOf("_"))), TapFishUtil.parseShort(rewardModel.getRewardValue().substring(rewardModel.getRewardValue().indexOf("_")+1,rewardModel.getRewardValue().lastIndexOf("_"))), TapFishUtil.parseShort(rewardModel.getRewardValue().substring(rewardModel.getRewardValue().lastIndexOf("_")+1)));

						if(rewardItem != null)
						{
							// The second popup argument depends only on whether the store visible
							// id equals 1: "default" if it does, "2" otherwise.
							if(rewardItem.getStoreVisibleId() == 1)
							{
								PopUpManager.getInstance().show(
										ItemInfoPopUp.class,
										rewardItem,
										"default",
										rewardItem.getName(),
										new InfoListener(v));
							}
							else
							{
								PopUpManager.getInstance().show(
										ItemInfoPopUp.class,
										rewardItem,
										"2",
										rewardItem.getName(),
										new InfoListener(v));
							}
						}
						else
						{
							// No store item matched the value, so no popup opens and nothing would
							// clear the lock; it is released here instead.
							v.setClickable(true);
							itemClicked = false;
						}

						break;
					case TFTrainingEventRewardHandler.XP:

						PopUpManager.getInstance().show(
								ItemInfoPopUp.class,
								TextureManager.getInstance().getBitmap("reward_xp"),
								"Earn "+rewardModel.getRewardValue()+" XP",
								new InfoListener(v));

						break;
					// Unknown reward types show nothing, so the lock taken above is released
					// straight away.
					default:
						v.setClickable(true);
						itemClicked = false;
						break;
					}
				}
			}
		}
	}	

	/**
	 * Stays null when the database load fails or returns an empty list; getCount then returns 0,
	 * so getView is never asked for a row.
	 */
	private ArrayList<TFTrainingEventRewardModel> rewardModelList = null;
	private TrainingEventMainScreen trainingEventMainScreen =  null;
	/**
	 * Points to this adapter once the constructor ends; the thumbnail download callback in getView
	 * uses it to call notifyDataSetChanged.
	 */
	private RewardListAdapter rewardListAdapter  = null;
	private ViewFactory viewFactory = null;
	
	RewardListAdapter(TrainingEventMainScreen trainingEventMainScreen)
	{
		viewFactory = ViewFactory.getInstance();
		this.trainingEventMainScreen = trainingEventMainScreen;
		// Nothing below runs unless the load succeeds, so on failure the list stays empty and the
		// home notification text is left unchanged.
		if(TFTrainingEventHandler.getInstance().loadRewardModelFromDB())
		{
			ArrayList<TFTrainingEventRewardModel> rewardList = TFTrainingEventHandler.getInstance().getReawrdList();

			if(rewardList != null && rewardList.size()>0)
			{
				rewardModelList = rewardList;
				int size = rewardList.size();
				int reawrdNotificationCount = 0;
				// Map of fully trained fish, fetched once and passed to every checkRewardAchieved
				// call in the loop.
				HashMap<StoreVirtualItem,Integer> trainedFishList = TFTrainingEventHandler.getInstance().getTrainingFishListAllTrained();
				// Marks achieved rewards in list order and stops at the first one that is not
				// achieved, so later rewards are never marked here even if they would pass. For
				// achieved-unclaimed, achieved-claimed, not achieved, achieved, only the first two
				// are marked and the count is 1.
				for(int i=0;i<size;i++)
				{
					TFTrainingEventRewardModel model = rewardList.get(i);
					if(TFTrainingEventHandler.getInstance().checkRewardAchieved(model,trainedFishList))
					{
						model.setAchieved(true);
						if(!model.isClaimed())
						{
							reawrdNotificationCount++;
						}
					}
					else
					{
						break;
					}
				}
				// Logged each time the adapter is built with a non-empty reward list, whatever the
				// loop found.
				TFQuestHandler.getInstance().logQuestActionOfType(TFQuestUtil.kQuestActionType.kQuestActionCompleteFestivalGoal,"3");
				trainingEventMainScreen.setHomeNotificationText(reawrdNotificationCount);
			}

		}
		
		
		rewardListAdapter = this;


	}
	
	/**
	 * A saturation of 0 turns the icon grey for rewards not yet achieved.
	 */
	private void grayOut(ImageView imageView, Bitmap bitmap)
	{

		// A new filter is set each time because rows are recycled and may still carry the filter
		// from their previous reward.
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(0);
		ColorMatrixColorFilter cf = new ColorMatrixColorFilter(matrix);
		imageView.setImageBitmap(bitmap);
		imageView.setColorFilter(cf);
	}
	
	/**
	 * A saturation of 1 gives the identity matrix, so this puts the icon back in full colour after
	 * a recycled row was greyed out.
	 */
	private void originalImage(ImageView imageView,Bitmap bitmap)
	{

		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(1);
		ColorMatrixColorFilter cf = new ColorMatrixColorFilter(matrix);
		imageView.setImageBitmap(bitmap);
		imageView.setColorFilter(cf);
	}
	
	
	/**
	 * Claimed is checked before achieved, so a claimed reward always gets the tick state whatever
	 * its achieved flag says.
	 */
	private void setBitmapAndValue(TFTrainingEventRewardModel rewardModel, Button claimButton, int position, ImageView infoView, Bitmap bitmap, ImageView imageView, RelativeLayout mainLayout, boolean isLocal,ImageView tickImageView,View view)
	{
		if(rewardModel.isClaimed())
		{
			setAcheivedAndClaimed(claimButton, imageView, bitmap,  isLocal,  mainLayout,tickImageView,infoView,rewardModel,view);
		}
		else if(rewardModel.isAchieved())
		{
			setAcheivedAndNotClaimed(mainLayout,imageView, bitmap,  claimButton, isLocal, tickImageView, infoView, rewardModel,view);
		}
		else
		{
			setNotAcheivedAndNotClaimed(claimButton, infoView, imageView, bitmap,  isLocal, mainLayout,rewardModel, tickImageView,view);
		}
	}
	
	/**
	 * Hides the claim button and info icon and shows the tick. The image is redrawn only when
	 * isLocal is true; for downloaded item thumbnails, getView has already set the image and
	 * filter.
	 */
	private void setAcheivedAndClaimed(Button claimButton, ImageView imageView, Bitmap bitmap, boolean isLocal, RelativeLayout mainLayout, ImageView tickImageView,ImageView infoImageView,TFTrainingEventRewardModel model,View view)
	{
		claimButton.setVisibility(View.GONE);
		infoImageView.setVisibility(View.GONE);
		tickImageView.setVisibility(View.VISIBLE);
		view.setOnClickListener(new RewardsOnClickListener(model));
		if(isLocal)
		{
			originalImage(imageView, bitmap);
			imageView.setVisibility(View.VISIBLE);
		}


		if(mainLayout!=null)
		{
			// The padding is set again after the background because a new background drawable can
			// change the view's padding.
			mainLayout.setBackgroundResource(R.drawable.trainingevent_side_panel_bar);
			mainLayout.setPadding(5, 5, 5, 5);
		}
	}

	/**
	 * Shows the claim button on the highlighted background. categoryTag works like isLocal in the
	 * other setters and decides whether this call draws the image.
	 */
	private void setAcheivedAndNotClaimed(RelativeLayout mainLayout, ImageView imageView, Bitmap bitmap, Button claimButton , boolean categoryTag, ImageView tickImageView,ImageView infoImageView,TFTrainingEventRewardModel model,View view)
	{
		claimButton.setVisibility(View.VISIBLE);
		infoImageView.setVisibility(View.GONE);
		tickImageView.setVisibility(View.GONE);
		view.setOnClickListener(new RewardsOnClickListener(model));
		
		if(mainLayout!=null)
		{
			mainLayout.setBackgroundResource(R.drawable.trainingevent_side_panel_bar_selected);
			mainLayout.setPadding(5, 5, 5, 5);
		}

		if(categoryTag)
		{
			originalImage(imageView, bitmap);
			imageView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Shows the info icon and, when categoryTag is true, a greyed icon, so a reward that is not
	 * achieved looks locked but can still be tapped for details.
	 */
	private void setNotAcheivedAndNotClaimed(Button claimButton, ImageView infoImageView, ImageView imageView, Bitmap bitmap, boolean categoryTag,RelativeLayout mainLayout,TFTrainingEventRewardModel model, ImageView tickImageView,View view)
	{
		claimButton.setVisibility(View.GONE);
		infoImageView.setVisibility(View.VISIBLE);
		tickImageView.setVisibility(View.GONE);
		view.setOnClickListener(new RewardsOnClickListener(model));
		
		if(mainLayout!=null)
		{
			mainLayout.setBackgroundResource(R.drawable.trainingevent_side_panel_bar);
			mainLayout.setPadding(5, 5, 5, 5);
		}
		if(categoryTag)
		{
			grayOut(imageView, bitmap);
			imageView.setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * Counts rows from the top. A hidden reward counts only when the reward right before it is
	 * claimed, and the first hidden reward without a claimed predecessor ends the count. For
	 * visible, visible-claimed, hidden, hidden the result is 3, because index 3's predecessor is
	 * unclaimed. A hidden reward at index 0 gives 0.
	 */
	@Override
	public int getCount()
	{
		int count = 0;
		if(rewardModelList != null)
		{
			int size = rewardModelList.size();
			for(int i=0;i<size;i++)
			{
				if(rewardModelList.get(i).isHidden())
				{
					if(i-1 >= 0 && rewardModelList.get(i-1).isClaimed())
					{
						count ++;
						continue;
					}
					else
					{
						break;
					}
				}
				else
				{
					count ++;
				}
			}
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Returns the index of the first reward that is either not achieved or achieved but unclaimed.
	 * If every reward is achieved and claimed, it returns the last index, and for an empty list it
	 * returns 0. For claimed, achieved-unclaimed, not achieved it returns 1. It reads the
	 * handler's list directly and uses the one-argument checkRewardAchieved.
	 */
	public int getListSelectionPosition()
	{
		int pos = 0;
		ArrayList<TFTrainingEventRewardModel> list = TFTrainingEventHandler.getInstance().getReawrdList();
		for(int i=0;i<list.size();i++)
		{
			TFTrainingEventRewardModel rewardModel =  list.get(i);
			if(TFTrainingEventHandler.getInstance().checkRewardAchieved(rewardModel))
			{
				if(rewardModel.isClaimed())
				{
					pos = i;
					continue;
				}
				else
				{
					pos = i;
					break;
				}
			}
			else
			{
				pos = i;
				break;
			}
		}
		return pos;
	}
	
	/**
	 * Sends the claim analytics event, or does nothing when the event id or name is missing.
	 */
	private void logFlurryEventClaimReward(){
		String eventId=TFTrainingEventHandler.getInstance().getEventId();
		String eventName=TFTrainingEventHandler.getInstance().getEventName();

		if(eventId==null || eventName==null){
			return;
		}

		FlurryHandler.logFlurryEventTrainingFestivalAction(eventId, eventName, "6", "CLAIMING REWARD");
	}

	/**
	 * Package-private click lock shared by all rows. It is set on any row tap or claim, and
	 * cleared by the info popup dismissal, failed lookups, download failures, the offline path and
	 * the good-job callback.
	 */
	boolean itemClicked = false;
	
	/**
	 * Inflates a row only when there is no view to recycle, then rebinds every part of the row to
	 * the reward at this position, since a reused view still shows its previous reward.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		
		View _view = convertView;

		if (_view == null) 
		{
			// The row layout is found by name at run time through getIdentifier rather than
			// through a generated resource id.
			int layoutId=TapFishActivity.getActivity().getResources().getIdentifier("trainingevent_reward_cell", "layout", TapFishActivity.getActivity().getPackageName());
			_view = (RelativeLayout) View.inflate(TapFishActivity.getActivity(), layoutId, null);
			// Scaling happens only on inflation; recycled views were already scaled when first
			// created.
			viewFactory.scaleView(_view);
		}
		
		Button rewardClaimButton = (Button) _view.findViewById(R.id.rewardClaimButton);
		
		final ImageView imageView = (ImageView) _view.findViewById(R.id.rewardImageIcon);
		final ProgressBar progressBar = (ProgressBar) _view.findViewById(R.id.rewardImageProgress);
		ImageView infoImageView = (ImageView) _view.findViewById(R.id.infoImageView);
		RelativeLayout mainLayout = (RelativeLayout) _view.findViewById(R.id.rewardRowMainView);
		final ImageView tickImageView = (ImageView) _view.findViewById(R.id.tick);

		final TFTrainingEventRewardModel rewardModel =  rewardModelList.get(position);
		
		TextView rewardText = (TextView) _view.findViewById(R.id.rewardText);
		
		new GameUIManager().setTypeFace(rewardClaimButton);
		imageView.setVisibility(View.VISIBLE);	
		// The button's tag holds its row view, so the item-claim paths can reach the row through
		// v.getTag().
		rewardClaimButton.setTag(_view);
		// Each bind sets a new listener that captures this row's model and views, replacing
		// whatever listener the recycled button had.
		rewardClaimButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v)
			{
				if(!itemClicked)
				{
					itemClicked = true;
					v.setClickable(false);
					TrainingEventGoodJobScreen goodJob =  new TrainingEventGoodJobScreen(trainingEventMainScreen);
					String rewardType = TFTrainingEventRewardHandler.getRewardType(rewardModel.getRewardType());
					// Runs before the type switch for every reward type.
					PostEventGiftingManager.getInstance().removeUnclaimedRewardToActiveEvent(rewardModel.getRewardValue(), rewardType);
					if(goodJob != null)
					{
						switch (rewardModel.getRewardType()) {
						// Plays the award animation from the screen centre, shows the dialog, then
						// marks the reward claimed, logs it and saves it to the database, redraws
						// the row as claimed and refreshes the home badge count.
						case TFTrainingEventRewardHandler.COINS:

							Bitmap coins = TextureManager.getInstance().getBitmap("coins");
							new TFRewardAnimationHandler().awardAnimation("reward_coin", rewardModel.getRewardValue()+"", GameUIManager.screenWidth/2.0f, GameUIManager.screenHeight/2.0f,"coins");
							goodJob.show("Congratulations!", rewardModel.getRewardValue()+" Coins have been added.",coins  , false);
							rewardModel.setClaimed(true);
							logFlurryEventClaimReward();
							TFTrainingEventHandler.getInstance().updateRewardModelToDB(rewardModel);
							setAcheivedAndClaimed(rewardClaimButton, imageView, coins,  true,  mainLayout,tickImageView,infoImageView,rewardModel,v);
							trainingEventMainScreen.setHomeNotificationText(TFTrainingEventHandler.getInstance().getHomeTabNotificationCount());
							v.setVisibility(View.GONE);

							break;
						case TFTrainingEventRewardHandler.BUCKS:

							Bitmap bucks = TextureManager.getInstance().getBitmap("bucks");
							new TFRewardAnimationHandler().awardAnimation("reward_bucks_anim", rewardModel.getRewardValue()+"", GameUIManager.screenWidth/2.0f, GameUIManager.screenHeight/2.0f,"bucks");
							goodJob.show("Congratulations!", rewardModel.getRewardValue()+" Bucks have been added.",bucks  , false);
							rewardModel.setClaimed(true);
							logFlurryEventClaimReward();
							TFTrainingEventHandler.getInstance().updateRewardModelToDB(rewardModel);
							v.setVisibility(View.GONE);
							setAcheivedAndClaimed(rewardClaimButton, imageView, bucks,  true,  mainLayout,tickImageView,infoImageView,rewardModel,v);
							trainingEventMainScreen.setHomeNotificationText(TFTrainingEventHandler.getInstance().getHomeTabNotificationCount());
							break;
						case TFTrainingEventRewardHandler.ITEMS:
							
							// Stays null for non-local items, so setAcheivedAndClaimed receives
							// false for isLocal and leaves the row icon as getView drew it.
							Bitmap itemBitmap = null;
							final StoreVirtualItem item = TapFishUtil.getVirtualItem(TapFishUtil.parseShort(rewardModel.getRewardValue().substring(0,rewardModel.getRewardValue().indexOf("_"))), TapFishUtil.parseShort(rewardModel.getRewardValue().substring(rewardModel.getRewardValue().indexOf("_")+1,rewardModel.getRewardValue().lastIndexOf("_"))), TapFishUtil.parseShort(rewardModel.getRewardValue().substring(rewardModel.getRewardValue().lastIndexOf("_")+1)));

							if(item != null)
							{
								if(item.isLocal())
								{
									itemBitmap = TextureManager.getInstance().getNonCachedBitmap(item, "store");									
								}
								
								// Non-local items with an empty path are claimed only after
								// DownloadResourcesDialog fetches their resources; every other
								// item is claimed straight away in the else branch.
								if(!item.isLocal() && item.getPath().equalsIgnoreCase(""))
								{
									ArrayList<StoreVirtualItem> itemList = new ArrayList<StoreVirtualItem>();
									itemList.add(item);
									if(TapFishUtil.isConnectedToInternet())
									{
										// Copied to a final local so the download callback can use
										// it; for this non-local branch it is always null.
										final Bitmap bitmap = itemBitmap;
										DownloadResourcesDialog.getInstance().downloadResources(itemList, "Downloading Resources...", new DownloadResourcesListener() {
											
											@Override
											public void onDownloadSuccess()
											{
												// The download callbacks post to the main looper
												// because they update views and dialogs.
												new Handler(Looper.getMainLooper()).post(new Runnable() {
													
													@Override
													public void run()
													{
														String message = "";
														String title = "Congratulations!";
														// claimReward codes handled here: 1 means added to
														// the tank, 2 means added to the inventory, and both
														// mark the reward claimed. 0 shows the failure text
														// with an empty title and makes the button clickable
														// again. Any other code leaves the message empty.
														int success = TapFishUtil.claimReward(item, false, true, false,false);
														switch (success) {
														case 1:
															message = "Your Item added to tank";
															rewardModel.setClaimed(true);
															logFlurryEventClaimReward();
															TFTrainingEventHandler.getInstance().updateRewardModelToDB(rewardModel);
															v.setVisibility(View.GONE);
															setAcheivedAndClaimed(rewardClaimButton, imageView, bitmap,  bitmap != null,  mainLayout,tickImageView,infoImageView,rewardModel,v);
															trainingEventMainScreen.setHomeNotificationText(TFTrainingEventHandler.getInstance().getHomeTabNotificationCount());
															break;
														case 2:
															message = "Your Item added to inventory";
															rewardModel.setClaimed(true);
															logFlurryEventClaimReward();
															TFTrainingEventHandler.getInstance().updateRewardModelToDB(rewardModel);
															v.setVisibility(View.GONE);
															// For the inventory case the row view from the
															// button tag gets the click listener, not the button
															// itself.
															setAcheivedAndClaimed(rewardClaimButton, imageView, bitmap,  bitmap != null,  mainLayout,tickImageView,infoImageView,rewardModel,(View)v.getTag());
															trainingEventMainScreen.setHomeNotificationText(TFTrainingEventHandler.getInstance().getHomeTabNotificationCount());
															break;
														case 0:
															message = "Your Item can't be added to tank try again later";
															title = "";
															v.setClickable(true);
															break;

														default:
															break;
														}
														goodJob.show(title, message, item, false);
													}
												});
											}
											
											@Override
											public void onDownloadStart() {
												
											}
											
											@Override
											public void onDownloadFailure(final String error) {
												new Handler(Looper.getMainLooper()).post(new Runnable() {
													
													@Override
													public void run() {
														// A failed download shows the button again, makes it
														// clickable and releases the lock so the player can
														// retry.
														v.setVisibility(View.VISIBLE);
														v.setClickable(true);
														itemClicked = false;
														// Only the exact text "No space left on device",
														// ignoring case, gets the storage message; any other
														// error, including null, gets the connection
														// message.
														if(error != null && error.equalsIgnoreCase("No space left on device"))
														{
															DialogManager.getInstance().show("No space left on device, Please either move your application to SD Card or uninstall some Third party application", "No space left","OK","", true,false, unableToPreview);
														}
														else
														{
															DialogManager.getInstance().show("Unable connecting to the server at the moment. please try later", "Unable to connect","OK",null, true,false, unableToPreview);

														}
													}
												});
												

											}
										} , true);
									}
									else
									{
										// When there is no connection, no download is attempted;
										// the dialog opens and the button and lock are restored
										// right away.
										DialogManager.getInstance().show("Unable connecting to the server at the moment. please try later", "Unable to connect","OK",null, true,false, unableToPreview);
										v.setClickable(true);
										v.setVisibility(View.VISIBLE);
										itemClicked = false;

									}

								}
								else
								{
									String message = "";
									String title = "Congratulations!";
									// Same return codes as the download path, but the second
									// argument to claimReward is true here and false after a
									// download.
									int success = TapFishUtil.claimReward(item, true, true, false,false);
									switch (success) {
									case 1:
										message = "Your Item added to tank";
										rewardModel.setClaimed(true);
										logFlurryEventClaimReward();
										TFTrainingEventHandler.getInstance().updateRewardModelToDB(rewardModel);
										v.setVisibility(View.GONE);
										setAcheivedAndClaimed(rewardClaimButton, imageView, itemBitmap,  itemBitmap != null,  mainLayout,tickImageView,infoImageView,rewardModel,(View)v.getTag());
										break;
									case 2:
										message = "Your Item added to inventory";
										rewardModel.setClaimed(true);
										logFlurryEventClaimReward();
										TFTrainingEventHandler.getInstance().updateRewardModelToDB(rewardModel);
										v.setVisibility(View.GONE);
										setAcheivedAndClaimed(rewardClaimButton, imageView, itemBitmap,  itemBitmap != null,  mainLayout,tickImageView,infoImageView,rewardModel,(View)v.getTag());
										break;
									case 0:
										message = "Your Item can't be added to tank try again later";
										title = "";
										v.setClickable(true);
										break;
									default:
										break;
									}
									// The Callable clears itemClicked when goodJob calls it.
									goodJob.show(title, message, item, false,new Callable<Void>() {
										
										@Override
										public Void call() throws Exception {
											itemClicked = false;
											return null;
										}
									});
								}
							}
							break;
						case TFTrainingEventRewardHandler.XP:
							
							Bitmap xp = TextureManager.getInstance().getBitmap("reward_xp");
							new TFRewardAnimationHandler().awardAnimation("xp_star", rewardModel.getRewardValue()+"", GameUIManager.screenWidth/2.0f, GameUIManager.screenHeight/2.0f,"_xp");
							goodJob.show("Congratulations!", rewardModel.getRewardValue()+" XP have been added.",xp  , false);
							rewardModel.setClaimed(true);
							logFlurryEventClaimReward();
							TFTrainingEventHandler.getInstance().updateRewardModelToDB(rewardModel);
							v.setVisibility(View.GONE);
							setAcheivedAndClaimed(rewardClaimButton, imageView, xp,  true,  mainLayout,tickImageView,infoImageView,rewardModel,v);
							trainingEventMainScreen.setHomeNotificationText(TFTrainingEventHandler.getInstance().getHomeTabNotificationCount());
							break;
						default:
							break;
						}
					}
					
					// Refreshes the badge again for every type, including the item download path,
					// where the claim is still pending at this point.
					trainingEventMainScreen.setHomeNotificationText(TFTrainingEventHandler.getInstance().getHomeTabNotificationCount());
				}
			}
		});
		
		if(rewardText != null)
		{
			// Reads the text from the list again instead of using the rewardModel local; both
			// refer to the same position.
			rewardText.setText(TFTrainingEventHandler.getInstance().getRewardText(rewardModelList.get(position)));
			new GameUIManager().setTypeFace(rewardText);
		}

		// The state is applied only when all the row's views were found and the model is present.
		// The switch has no default, so an unknown reward type gets no icon or state update.
		if(imageView != null && progressBar != null && infoImageView != null && tickImageView != null && rewardModel != null)
		{
			switch (rewardModel.getRewardType()) {
			case TFTrainingEventRewardHandler.COINS:
				setBitmapAndValue(rewardModel,rewardClaimButton,position, infoImageView, TextureManager.getInstance().getBitmap("coins"), imageView, mainLayout,true,tickImageView,_view);

				progressBar.setVisibility(View.GONE);
				break;
			case TFTrainingEventRewardHandler.BUCKS:
				setBitmapAndValue(rewardModel,rewardClaimButton,position, infoImageView, TextureManager.getInstance().getBitmap("bucks"), imageView, mainLayout,true,tickImageView,_view);

				progressBar.setVisibility(View.GONE);
				break;
			case TFTrainingEventRewardHandler.ITEMS:

				// Decodes the item from the same three-part underscore value used by the click
				// listener.
				StoreVirtualItem item = TapFishUtil.getVirtualItem(TapFishUtil.parseShort(rewardModel.getRewardValue().substring(0,rewardModel.getRewardValue().indexOf("_"))), TapFishUtil.parseShort(rewardModel.getRewardValue().substring(rewardModel.getRewardValue().indexOf("_")+1,rewardModel.getRewardValue().lastIndexOf("_"))), TapFishUtil.parseShort(rewardModel.getRewardValue().substring(rewardModel.getRewardValue().lastIndexOf("_")+1)));

				if(item != null)
				{
					// The icon and info marker start hidden and are shown again once the image
					// source and state are known.
					imageView.setVisibility(View.GONE);
					infoImageView.setVisibility(View.GONE);
					Bitmap bitmap = null;
					// Image source, in order: a local item loads a non-cached store bitmap; a
					// non-local item whose thumbnail TextureManager already returns uses that;
					// otherwise the thumbnail and default zip are downloaded.
					if(item.isLocal())
					{
						bitmap = TextureManager.getInstance().getNonCachedBitmap(item, "store");
						progressBar.setVisibility(View.GONE);
					}
					else if (TextureManager.getInstance().getBitmap(item.getThumbnailPath()+"/thumb.png") != null)
					{
						bitmap = TextureManager.getInstance().getBitmap(item.getThumbnailPath()+"/thumb.png");
						if (imageView!=null)
						{
							imageView.setVisibility(View.VISIBLE);
						}
						if (progressBar!=null)
						{
							progressBar.setVisibility(View.INVISIBLE);
						}
						// These tick and info settings are overwritten by the setBitmapAndValue
						// call at the end of this case, which sets both again. With isLocal false
						// it leaves the image and its filter as set here.
						boolean achieved = rewardModelList.get(position).isAchieved();
						if(rewardModel.isClaimed())
						{
							infoImageView.setVisibility(View.GONE);
							tickImageView.setVisibility(View.VISIBLE);
							originalImage(imageView, bitmap);
						}
						else if(achieved)
						{
							infoImageView.setVisibility(View.GONE);
							tickImageView.setVisibility(View.VISIBLE);
							originalImage(imageView, bitmap);
						}
						else
						{
							infoImageView.setVisibility(View.VISIBLE);
							tickImageView.setVisibility(View.GONE);
							grayOut(imageView, bitmap);
                        }

					}
					else
					{
						// The spinner stays visible while the thumbnail and default zip download
						// for this item.
						progressBar.setVisibility(View.VISIBLE);
						MultiResourceDownloadListener listener = new MultiResourceDownloadListener()
						{

							@Override
							public void onDownloadingStart() {
							}

							@Override
							public void onTotalProgress(int percentage) {
							}

							@Override
							public void onSuccess(IStoreModel model)
							{
								// On success the thumbnail should now be found by TextureManager;
								// notifyDataSetChanged below rebinds the list, so getView takes
								// the cached-thumbnail branch next time.
								Bitmap bitmap = TextureManager.getInstance().getBitmap(model.getThumbnailPath()+"/thumb.png");
								if (imageView!=null) {
									imageView.setVisibility(View.VISIBLE);
								}
								if (progressBar!=null) {
									progressBar.setVisibility(View.INVISIBLE);
								}

								boolean achieved = rewardModelList.get(position).isAchieved();
								if(rewardModel.isClaimed())
								{
									infoImageView.setVisibility(View.GONE);
									tickImageView.setVisibility(View.VISIBLE);
									originalImage(imageView, bitmap);
								}
								else if(achieved)
								{
									infoImageView.setVisibility(View.GONE);
									tickImageView.setVisibility(View.VISIBLE);
									originalImage(imageView, bitmap);
								}
								else
								{
									infoImageView.setVisibility(View.VISIBLE);
									tickImageView.setVisibility(View.GONE);
									grayOut(imageView, bitmap);
								}

								if(rewardListAdapter != null)
								{
									rewardListAdapter.notifyDataSetChanged();
								}
							}

							@Override
							public void onFail(IStoreModel model, Constants.StatusType status, String errorMsg) {
								if (imageView!=null)
								{
									imageView.setVisibility(View.INVISIBLE);
								}
								if (progressBar!=null)
								{
									progressBar.setVisibility(View.VISIBLE);
								}

							}

							@Override
							public void onDownloadingFinished(int successCount,
									int FailCount) {
							}
						};
						// Both requests go in one batch to a single downloader and listener: the
						// thumbnail for the row icon and the default zip for the item itself.
						MultiResourceDownloader multiResourceDownloader = new MultiResourceDownloader(listener);
						ResourceDownloadRequest request1 = new ResourceDownloadRequest(
								ResourceDownloader.ResourceType.THUMBNAIL, item);

						ResourceDownloadRequest request2 = new ResourceDownloadRequest(
								ResourceDownloader.ResourceType.DEFAULT_ZIP, item);
						
						ArrayList<ResourceDownloadRequest> list = new ArrayList<ResourceDownloadRequest>();
						list.add(request1);
						list.add(request2);
						multiResourceDownloader.fetchStoreItems(list);
					}

					// For the download path the bitmap is still null and isLocal is false, so this
					// call sets only the markers, background and click listener, not the image.
					setBitmapAndValue(rewardModel,rewardClaimButton,position, infoImageView, bitmap, imageView, mainLayout,item.isLocal(),tickImageView,_view);
				}
				break;
			case TFTrainingEventRewardHandler.XP:
				setBitmapAndValue(rewardModel,rewardClaimButton,position, infoImageView, TextureManager.getInstance().getBitmap("reward_xp"), imageView, mainLayout,true,tickImageView,_view);

				progressBar.setVisibility(View.GONE);
				break;
			}
		}

		return _view;
	}

	/**
	 * Shared OK handler for the error dialogs in the claim flow; it only hides the dialog.
	 */
	DialogNotificationListener unableToPreview = new DialogNotificationAdapter()
	{
		@Override
		public void onOk() 
		{
			DialogManager.getInstance().hide();
		};
	};



}
