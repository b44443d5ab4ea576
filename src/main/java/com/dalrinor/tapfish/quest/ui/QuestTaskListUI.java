/*
 * Shows a modal dialog that lists the tasks of one quest, each with a sentence, a progress count,
 * an action button and an icon. show(questId) gets the quest's store item from TFQuestHandler,
 * fills the header and message, and gives the list a new TaskListAdapter. It then opens the
 * dialog, or shows an expiry notice instead when the quest is time-limited and its remaining-time
 * string is empty. For each row, the adapter reads the action type and the item info, which is
 * split on dashes or underscores, and builds the text, a done/target count, a button and an icon.
 * Game operations are disabled when show starts. hide() cancels the dialog, so onDismiss runs and
 * turns operations back on and empties the icon map.
 */
package com.dalrinor.tapfish.quest.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.Gapi;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.event.Event;
import com.dalrinor.gapi.event.EventHandler;
import com.dalrinor.gapi.gamestore.models.ConnectResponseModel;
import com.dalrinor.gapi.gamestore.models.IStoreItemModel;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.TapFishHelp;
import com.dalrinor.tapfish.breedingevent.handler.TFBreedingEventHandler;
import com.dalrinor.tapfish.breedingevent.model.TFBreedingEventStoreItem;
import com.dalrinor.tapfish.common.BackgroundManager;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.PopUpManager;
import com.dalrinor.tapfish.common.TFStoreItemIconListener;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.common.TapFishConstant;
import com.dalrinor.tapfish.event.handler.EventManager;
import com.dalrinor.tapfish.event.model.EventModel;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.DialogNotification;
import com.dalrinor.tapfish.menu.DialogNotificationListener;
import com.dalrinor.tapfish.popup.NeighborPopup;
import com.dalrinor.tapfish.popup.breed.BreedingLabDialog;
import com.dalrinor.tapfish.popup.store.StoreController;
import com.dalrinor.tapfish.quest.common.TFQuestUtil.kQuestActionType;
import com.dalrinor.tapfish.quest.handler.TFQuestHandler;
import com.dalrinor.tapfish.quest.model.TFQuestActionItem;
import com.dalrinor.tapfish.quest.model.TFQuestActionModel;
import com.dalrinor.tapfish.quest.model.TFQuestModel;
import com.dalrinor.tapfish.quest.model.TFQuestStoreItem;
import com.dalrinor.tapfish.sidepannel.PannelManager;
import com.dalrinor.tapfish.trainingevent.handler.TFTrainingEventHandler;
import com.dalrinor.tapfish.trophies.TrophyContainer;
import com.dalrinor.tapfish.trophies.TrophyHandler;
import com.dalrinor.tapfish.trophies.TrophyModel;
import com.dalrinor.tapfish.user.UserManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * One object handles the OK and Close clicks, the back key and the dismissal of its own dialog;
 * the constructor registers all three.
 */
public class QuestTaskListUI implements View.OnClickListener,DialogInterface.OnKeyListener,DialogInterface.OnDismissListener
{
	/**
	 * Created on the first getInstance call and never reset by this class, so the dialog and its
	 * child views are built once and reused by every show call.
	 */
	private static QuestTaskListUI instance					= null;
	/**
	 * The quest being displayed. Each show call replaces it, and it is null after a lookup of an
	 * unknown quest id.
	 */
	private TFQuestStoreItem       questStoreItem_;
	private Dialog 				   questTaskListDialog		= null;
	private LayoutInflater		   layoutInflater			= null;
	private View				   view						= null;
	private TextView			   questHeader				= null;
	private TextView			   questMessage				= null;
	private TextView			   questRemainingTime		= null;
	private Button				   questTaskUIOkButton		= null;
	private Button				   questTaskUICloseButton	= null;
	private Button				   questTaskUIHelpButton	= null;
	private ListView			   questTaskListView		= null;
	
	private Gapi 		  	       gapi                     = null;
	
	/**
	 * Icon bitmaps keyed by texture name, so rows can reuse an icon instead of fetching it again;
	 * onDismiss empties it.
	 */
	private HashMap<String,Bitmap> bitmaps                  = null;
	
	/**
	 * Read from the config's custom attribute "questHelpFile" in showHelpButton; it stays null
	 * when the config or the attribute is missing.
	 */
	String  helpURL = null;
	String  helpWindowTitle = "Quest Help";
	
	/**
	 * Needs the BaseActivity context and the TapFishActivity instance to exist already, because
	 * both are used at once. It builds the dialog with the Transparent style, looks up the child
	 * views into fields, and wires the listeners.
	 */
	private QuestTaskListUI()
	{
		
		layoutInflater           = (LayoutInflater)BaseActivity.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view                     = layoutInflater.inflate(R.layout.quest_tasklist,(ViewGroup)TapFishActivity.getActivity().findViewById(R.layout.game));
		gapi                     = Gapi.getInstance();
		questTaskListDialog      = new Dialog(BaseActivity.getContext(),R.style.Transparent);
		questTaskListDialog.setContentView(view);
		questTaskListDialog.setOnKeyListener(this);
		questTaskListDialog.setOnDismissListener(this);
		
		questHeader              = (TextView)view.findViewById(R.id.questHeader);
		questMessage             = (TextView)view.findViewById(R.id.questMessage);
		questRemainingTime       = (TextView)view.findViewById(R.id.questRemainingTime);
		questTaskUIOkButton      = (Button)view.findViewById(R.id.questTaskUIOkButton);
		questTaskUICloseButton   = (Button)view.findViewById(R.id.questTaskUICloseButton);
		questTaskUIHelpButton    = (Button)view.findViewById(R.id.questTaskUIHelpButton);
		questTaskListView        = (ListView)view.findViewById(R.id.questTaskListView);
		bitmaps                  = new HashMap<String,Bitmap>();
		
		// Only the message and the OK button get typeface index 0; the header and the other
		// buttons keep the typeface set in the layout.
		new GameUIManager().setTypeFace(questMessage, 0);
		new GameUIManager().setTypeFace(questTaskUIOkButton, 0);
		
		questTaskUIOkButton.setOnClickListener(this);
		questTaskUICloseButton.setOnClickListener(this);
		questTaskUIHelpButton.setOnClickListener(helpButtonClickListener);
		
		// Runs only here, so the help button's visibility follows the config as it was when the
		// singleton was first built.
		showHelpButton();
	}

	
	/**
	 * Called from onDismiss. It drops the map's references to the cached icons and asks Gapi to
	 * cancel thumbnail fetches still pending. The bitmaps are not recycled here.
	 */
	private void clearImageBitmapHashMap()
	{
		if(bitmaps != null)
		{
			for(String key : bitmaps.keySet())
			{
			}
			
			// Nothing is cached after this, so the next show fetches its icons again, through the
			// texture manager or the store-icon download.
			bitmaps.clear();
			if(gapi != null)
				gapi.cancelFetchThumbnail();
		}
	}
	
	/**
	 * Lazy creation: the first caller pays for inflating the layout and building the dialog.
	 */
	public static QuestTaskListUI getInstance()
	{
		if(instance == null)
			instance = new QuestTaskListUI();
		return instance;
	}
	
	/**
	 * Dialog.cancel also dismisses the dialog, so every hide() leads to onDismiss, which
	 * re-enables operations and empties the icon map.
	 */
	private void hide()
	{
		if(questTaskListDialog != null)
			questTaskListDialog.cancel();
	}
	
	/**
	 * When the config response or its attribute map is missing, nothing is changed and the button
	 * keeps the visibility set in the layout.
	 */
	private void showHelpButton()
	{
		ConnectResponseModel gapiConfig = GapiConfig.getInstance().responseObject;
		if(gapiConfig!=null)
		{
			HashMap<String,String> customAttributesMap = gapiConfig.getCustomAttributesMap();
			if(customAttributesMap!= null)
			{
				helpURL = customAttributesMap.get("questHelpFile");
				// Trimming makes a value of only spaces count as empty: "  " becomes "", and the
				// button is set INVISIBLE, which keeps its layout space.
				if(helpURL != null)
					helpURL = helpURL.trim();
				if(helpURL != null && helpURL.length() > 0 && questTaskUIHelpButton != null)
					questTaskUIHelpButton.setVisibility(View.VISIBLE);
				else
					questTaskUIHelpButton.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * Opens TapFishHelp at helpURL with the fixed title. showHelpButton shows this button only
	 * when helpURL is non-empty after trimming.
	 */
	private View.OnClickListener helpButtonClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) 
		{
			TapFishHelp tapFishHelp = TapFishHelp.getInstance();
			if(tapFishHelp != null)
				tapFishHelp.show(helpURL,helpWindowTitle);
		}
	};
	
	/**
	 * OK and Close both just close the dialog. hide() runs before the switch, and its cases take
	 * no further action, so any click registered here closes the dialog.
	 */
	@Override
	public void onClick(View v) 
	{
		int id = v.getId();
		hide();
		switch(id)
		{
			case R.id.questTaskUICloseButton:
			{
				
			}
			case R.id.questTaskUIOkButton:
			{
				
			}
				
		}
		
	}
	
	/**
	 * Runs after every dismissal, including the cancel done by hide(). It balances the
	 * DisableAllOperations call in show.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) 
	{
		clearImageBitmapHashMap();
		// Without this the game would stay locked after the quest dialog closes.
		TapFishActivity.getActivity().EnableAllOperations();
		
	}
	/**
	 * Returns true only for the back key's down event while the dialog shows, and closes the
	 * dialog then. Other keys, and the up event, are left to the dialog's default handling.
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		
		boolean handled = false;
	    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) 
	    {
	    	if(questTaskListDialog.isShowing())
	        {
	        	hide();
	        	handled = true;
	        }
	    }
	    return handled;
	}
	
	/**
	 * Operations are disabled before the quest lookup. They are turned back on in onDismiss, which
	 * runs when the dialog closes, or at once for an unknown quest id. The expiry notice's own
	 * dismissal turns them back on.
	 */
	public void show(String questId)
	{
		// Asks for a garbage collection before rows load their icon bitmaps; the VM may ignore the
		// request.
		System.gc();
		
		TapFishActivity.getActivity().DisableAllOperations();
		// Null for an unknown quest id. The else branch at the end then turns operations back on,
		// since no dialog will open to do it.
		questStoreItem_ = TFQuestHandler.getInstance().getQuestStoreItem(questId);
		
		if(questStoreItem_ !=null)
		{
			// Models are keyed by the quest id as a string. When none is registered, one is added
			// from the store item before the adapter is built, and the adapter reads the same key.
			TFQuestModel qModel = TFQuestHandler.getInstance().getQuestModel(""+questStoreItem_.questId());
			if(qModel == null)
			{
				TFQuestHandler.getInstance().addQuestModelOfQuestItem(questStoreItem_);
			}
			
			questHeader.setText(questStoreItem_.questName());
			questMessage.setText(questStoreItem_.description());
			
			// A fresh adapter for each show takes a new snapshot of the quest's action items and
			// model.
			TaskListAdapter taskListAdapter = new TaskListAdapter(questStoreItem_);
			questTaskListView.setAdapter(taskListAdapter);
			
			// GONE by default so quests without a time limit free the row's space; only
			// time-limited quests show it.
			questRemainingTime.setVisibility(View.GONE);
			if(questStoreItem_.isTimeLimited())
			{
				questRemainingTime.setVisibility(View.VISIBLE);
				String remainingTimeString = questStoreItem_.timeRemaining();
				// An empty remaining-time string marks an expired quest. The method returns before
				// the dialog is shown, and the quest bar is redrawn when the notice is dismissed.
				if(remainingTimeString.compareTo("")==0)
				{
					DialogManager.getInstance().show("This Quest has Expired","", "Ok", "", true, false, new DialogNotificationListener(){
						public void onOk() {DialogManager.getInstance().hide();}
						public void onCancel() {}
						public void onClose() {
						}
						public void onDismiss() {
							TFQuestHandler.getInstance().redrawQuestBar();
						}});
					return;
				}
				else
					questRemainingTime.setText(remainingTimeString);
			}
			// Reached only for a found quest that is not expired. Operations stay disabled until
			// onDismiss.
			questTaskListDialog.show();
		}
		else
			TapFishActivity.getActivity().EnableAllOperations();
	}
	
	/**
	 * Builds one row per action item of the quest. The row's child views are stored in adapter
	 * fields that each getView call overwrites, and the helper methods work on those fields. The
	 * helpers are therefore correct only when called right after getView has assigned them, for
	 * that same row.
	 */
	class TaskListAdapter extends BaseAdapter
	{
		private TextView 						questItemDesc              	= null;
		private TextView 						questRemainingItemsCount   	= null;
		private Button   						questStoreButton           	= null;
		private Button   						questGenericButton         	= null;
		private ImageView 						questItemImage             	= null;
		private ImageView						questTaskComplete			= null;
		private ProgressBar 					questProgressBar1          	= null;
		private TFQuestStoreItem 				qItem_                     	= null;
		private ArrayList<TFQuestActionItem> 	actionItems_               	= null;
		private TFQuestModel					model                      	= null;
		
		/**
		 * Rows follow the iteration order of the actionItems() map. model can be null when the
		 * handler has no model for this quest id; the helpers then treat every action as not done,
		 * with a count of 0.
		 */
		public TaskListAdapter(TFQuestStoreItem qItem)
		{
			qItem_ = qItem;
			
			model = TFQuestHandler.getInstance().getQuestModel(""+qItem_.questId());
			
			// Copying the values into a list lets getView index rows by position.
			Collection<TFQuestActionItem> c = qItem_.actionItems().values();
			actionItems_ = new ArrayList<TFQuestActionItem>(c);
			
			Log.i("","");
		}
		
		@Override
		public int getCount() 
		{
			return actionItems_.size();
		}

		/**
		 * getView reads actionItems_ by position directly, so nothing in this class uses getItem
		 * or getItemId.
		 */
		@Override
		public Object getItem(int arg0) 
		{
			return null;
		}

		@Override
		public long getItemId(int arg0) 
		{
			return 0;
		}

		/**
		 * Turns an action into an English sentence, and uses the plural wording only when the
		 * count is above 1. For example, FeedFish with count 3 gives "Feed 3 hungry fish", and
		 * with count 1 gives "Feed hungry fish". Types without a case, and item lookups that fail,
		 * return "".
		 */
		private String getActionItemDescription(TFQuestActionItem actionItem,kQuestActionType type)
		{
			String actionDescription = "";
			
			switch(type)
			{
			// Count-only wording: no item info is read for this type.
			case kQuestActionTypeFeedFish:
					
			    	if(actionItem.getActionCount() > 1)
			    		actionDescription = "" + ("Feed " + actionItem.getActionCount() + " hungry fish") ;
			    	else
			    		actionDescription = "" + ("Feed hungry fish");
					
				break;
			// The info holds three dash-separated numbers that are passed to getVirtualItem. With
			// count 2 the result is "Find <name> 2 times". When the item is not found, the break
			// leaves the description "".
			case kQuestActionTypeFindSpecificFishXTimes:
				
					String itemInfo = actionItem.getItemInfo();
					if(itemInfo != null && !itemInfo.equals(""))
					{
						String []data = TapFishUtil.getSplitedStringwithDelimeter(itemInfo, "-");
						if(data != null && data.length == 3)
						{
							StoreVirtualItem item = TapFishUtil.getVirtualItem(TapFishUtil.parseShort(data[0]),
			  	    		    	   						 TapFishUtil.parseShort(data[1]), 
			  	    		    	   						 TapFishUtil.parseShort(data[2]));
							if(item == null)
								break;
							actionDescription = "" + ("Find " + item.getName() + " " + actionItem.getActionCount() + " " + "time");
							if(actionItem.getActionCount()>1)	
						    	   actionDescription = "" + (actionDescription + "s");
						}
						
					}
				break;
			// Only the third field of the three-part info is used, to find a bred item. It is
			// parsed with Short.parseShort directly rather than with TapFishUtil.parseShort.
			case kQuestActionFindSpecificTrainableFishXTimes:

					itemInfo = actionItem.getItemInfo();
					if(itemInfo != null && !itemInfo.equals(""))
					{
						String []data = TapFishUtil.getSplitedStringwithDelimeter(itemInfo, "-");
						if(data != null && data.length == 3)
						{
							// Short.parseShort throws NumberFormatException when the third field
							// is not a number.
							StoreVirtualItem item = TapFishUtil.getBreededVirtualItem(Short.parseShort(data[2]));
							if(item == null)
								break;
		  	    		    	   
							actionDescription = "" + ("Find " + item.getName() + " " + actionItem.getActionCount() + " " + "time");
							if(actionItem.getActionCount()>1)	
						    	   actionDescription = "" + (actionDescription + "s");
						   }
					}
	    	    break;
			// The info is split before its null check. When the tokens resolve to an item the
			// sentence names it, for example "Sell 3 Adult <name>"; otherwise it falls back to
			// "Sell 3 Adult fish", or "Sell Adult fish" for count 1.
			case kQuestActionTypeSellVirtualItem:
				
					String info = actionItem.getItemInfo();
					String []tokens = TapFishUtil.getSplitedStringwithDelimeter(info,"-");
					StoreVirtualItem virtualItem = TapFishUtil.getStoreVirtualitem(tokens);
					if(info!= null && virtualItem != null)
					{
						if(actionItem.getActionCount()>1)
			  				actionDescription = "" + ("Sell " + actionItem.getActionCount() + " " + "Adult" + " " + virtualItem.getName());	
						else
							actionDescription = "" + ("Sell 1 Adult " + virtualItem.getName());
					}
					else
					{
						if(actionItem.getActionCount()>1)
							actionDescription = "" + ("Sell " + actionItem.getActionCount() + " " + "Adult" + " " + "fish");	
						else
							actionDescription = "" + ("Sell" + " " + "Adult" + " "+"fish");
					}
			  		break;
			
			// The count wording is set first, for example "Breed 2 fish in breeding lab". It is
			// replaced by a named pair when the info has the form "a-b_c-d", split first on "_"
			// and then each half on "-". The named sentence drops the count.
			case kQuestActionTypeBreedFish:
					if(actionItem.getActionCount() > 1)
			    		actionDescription = "" + ("Breed " + actionItem.getActionCount() + " fish in breeding lab");
					else
						actionDescription = "" + ("Breed fish in breeding lab");
					
					itemInfo = actionItem.getItemInfo();
					if(itemInfo != null && !itemInfo.equals(""))
					{
						String []data = TapFishUtil.getSplitedStringwithDelimeter(itemInfo, "_");
						if(data != null && data.length == 2)
						{
							String [] fish1 = TapFishUtil.getSplitedStringwithDelimeter(data[0], "-");
							String [] fish2 = TapFishUtil.getSplitedStringwithDelimeter(data[1], "-");
							
							// Each parent needs exactly two numbers; both are looked up in the
							// fish store, and both must be found before the sentence is replaced.
							if((fish1!= null && fish2!= null ) && fish1.length == 2 && fish2.length == 2)
							{
								
								StoreVirtualItem item1 = TapFishUtil.getVirtualItem(TapFishConstant.FISH_STORE_ID,TapFishUtil.parseShort(fish1[0]),TapFishUtil.parseShort(fish1[1]));
								StoreVirtualItem item2 = TapFishUtil.getVirtualItem(TapFishConstant.FISH_STORE_ID,TapFishUtil.parseShort(fish2[0]),TapFishUtil.parseShort(fish2[1]));
								
								if(item1 != null && item2 != null)
									actionDescription = "" + ("Breed " + item1.getName() + " and " + item2.getName() + " " + "in breeding lab");
							}
						}
					}
				 
					break;	
			// Same info format and fallback as BreedFish, but with mystery-lab wording.
			case kQuestActionBreedFishMysteryLab:
				
					if(actionItem.getActionCount() > 1)
						actionDescription = "" + ("Breed " + actionItem.getActionCount() + " fish in mystery lab");
					else
						actionDescription = "" + ("Breed fish in mystery lab");
					itemInfo = actionItem.getItemInfo();
					if(itemInfo != null && !itemInfo.equals(""))
					{
						String []data = TapFishUtil.getSplitedStringwithDelimeter(itemInfo, "_");
						if(data != null && data.length == 2)
						{
							String [] fish1 = TapFishUtil.getSplitedStringwithDelimeter(data[0], "-");
							String [] fish2 = TapFishUtil.getSplitedStringwithDelimeter(data[1], "-");
							
							if((fish1!= null && fish2!= null ) && fish1.length == 2 && fish2.length == 2)
							{
								
								StoreVirtualItem item1 = TapFishUtil.getVirtualItem(TapFishConstant.FISH_STORE_ID,TapFishUtil.parseShort(fish1[0]),TapFishUtil.parseShort(fish1[1]));
								StoreVirtualItem item2 = TapFishUtil.getVirtualItem(TapFishConstant.FISH_STORE_ID,TapFishUtil.parseShort(fish2[0]),TapFishUtil.parseShort(fish2[1]));
								
								if(item1 != null && item2 != null)
									actionDescription = "" + ("Breed " + item1.getName() + " and " + item2.getName() + " " + "in mystery lab");
							}
						}
					}
				
					break;
			// When the info resolves, the sentence names the item, for example "Buy 4 <name>".
			// When the info is present but does not resolve, no branch sets a sentence and the
			// result stays "".
			case kQuestActionTypeBuyVirtualItem:
					if(actionItem.getItemInfo() != null && !actionItem.getItemInfo().equals(""))
			  		 {
			  			 String []time = TapFishUtil.getSplitedStringwithDelimeter(actionItem.getItemInfo(),"-");
					     StoreVirtualItem item = TapFishUtil.getStoreVirtualitem(time); 
					     if(item!= null)
					     {
					    	 if(actionItem.getActionCount()>1)
					    		 actionDescription = "" + ("Buy " + actionItem.getActionCount() + " " + item.getName());	
					    	 else
					    		 actionDescription = "" + ("Buy " + item.getName());
					     }
			  		 }
			  		 else
			  		 {
			  			 // With no item info any store purchase counts: count 4 gives "Buy any 4
			  			 // items from store".
			  			 if(actionItem.getActionCount() > 1)
			  				 actionDescription =  "" + ("Buy any " + actionItem.getActionCount() + " items from store");
			  			 else
			  				 actionDescription =  "" + ("Buy any item from store");
			  		 }
			  		 break;
			
			case kQuestActionTypeVisitNeighbor:
						if(actionItem.getActionCount() > 1)
							actionDescription =  "" + ("Visit " + actionItem.getActionCount() + " Neighbours");
						else
							actionDescription =  "" + ("Visit Neighbour");
					
					break;
			case kQuestActionTypeSendGift:
					if(actionItem.getActionCount() > 1)
			    		actionDescription =  "" + ("Send " + actionItem.getActionCount() + " gifts");
					else
						actionDescription =  "" + ("Send gift");
					break;
			// The count sentence is replaced by the trophy's name when the item info names a
			// trophy known to TrophyHandler. The named form drops the count.
			case kQuestActionTypeCompleteTrophy:
				    if(actionItem.getActionCount() > 1)
				    	actionDescription =  "" + ("Complete " + actionItem.getActionCount() + " trophies");
				    else
				    	actionDescription =  "" + ("Complete trophy");
				   
				    if(actionItem.getItemInfo() != null && !actionItem.getItemInfo().equals(""))
				    {
					    TrophyModel trophy = TrophyHandler.getInstance().getTrophy(actionItem.getItemInfo());
					    if(trophy != null)
					    {
					    	actionDescription =  "" + ("Complete " + trophy.getName() + " trophy");
					    }
				    }
					break;
			case kQuestActionTypeLevelUp:
					if(actionItem.getActionCount() > 1)
						actionDescription =  "" + ("Level up " + actionItem.getActionCount() + " times");
					else
						actionDescription =  "" + ("Level up");
		     		break;
			case kQuestActionTypeTankBuy:
					if(actionItem.getActionCount() > 1)
						actionDescription =  "" + ("Buy " + actionItem.getActionCount() + " new tanks");
					else
						actionDescription =  "" + ("Buy new tank");
					break;
			case kQuestActionTypeCleanTank:
				if(actionItem.getActionCount() > 1)
					actionDescription =  "" + ("Clean tank " + actionItem.getActionCount() + " times");
				else
					actionDescription =  "" + ("Clean tank");
		    	break;
			case kQuestActionTypeFishSpeedup:
				if(actionItem.getActionCount() > 1)
					actionDescription =  "" + ("Speedup " + actionItem.getActionCount() + " fish growth");
				else
					actionDescription =  "" + ("Speedup fish growth");
		    	break;
			case kQuestActionTypeBreedSpeedup:
		    	if(actionItem.getActionCount() > 1)
		   			actionDescription =  "" + ("Speedup breeding " + actionItem.getActionCount() + " times");
		   		else
		   			actionDescription =  "" + ("Speedup breeding");
		     	break;
			case kQuestActionTypeDailyLogin:
				 if(actionItem.getActionCount() > 1)
		     		actionDescription =  "" + ("Play " + actionItem.getActionCount() + " days consecutively");
		     	 else
		     	    actionDescription =  "" + ("Play consecutively");
				break;
			case kQuestActionTypeLoveFish:
			   if(actionItem.getActionCount() > 1)
		   			actionDescription =  "" + ("Love fish " + actionItem.getActionCount() + " times");
		   		else
		   			actionDescription =  "" + ("Love fish");
				break;
			case kQuestActionTypeCoinsCollected:
				if(actionItem.getActionCount() > 1)
					actionDescription =  "" + ("Collect " + actionItem.getActionCount() + " coins");
				else
					actionDescription =  "" + ("Collect coins");
				break;
					
			// The info holds "kind-goal", for example "2-3": kind 2 takes the current breeding
			// event's name and gives "Complete goal 3 of <name>". A count of 2 appends " 2 times".
			// Info that is present but does not have two fields leaves "".
			case kQuestActionCompleteFestivalGoal: 
				String actionInfo = actionItem.getItemInfo();
				if(actionInfo != null && !actionInfo.equals(""))
				{
					String []values = TapFishUtil.getSplitedStringwithDelimeter(actionInfo, "-");
					if(values != null && values.length == 2)
					{
						String eventName = "";
						// values[0] selects the kind of event, values[1] is the goal
						switch(Integer.parseInt(values[0]))
						{
							case 1:
								 EventManager eventMgr = EventManager.getInstance();
								 if(eventMgr != null)
								 {	 
							       EventModel event = eventMgr.getEventData();
								   if(event != null)
									 eventName = event.getEventName();
								 }
								 break;
							case 2:
								 TFBreedingEventHandler bEventHandler = TFBreedingEventHandler.getInstance();
								 if(bEventHandler != null)
								 {	 
									  TFBreedingEventStoreItem bEvent = bEventHandler.getCurrentEventItem();
                                      if(bEvent != null)
										  eventName = bEvent.getEventName();
								 }
								 break;
							case 3:
								 TFTrainingEventHandler tEventHandler = TFTrainingEventHandler.getInstance();
								 if(tEventHandler != null)
								 {
									 eventName = tEventHandler.getEventName();
								 }
								 break;
							// Kinds 4 and 5 run the same lookup: the name of the active event's
							// virtual item.
							case 4: 
								 EventHandler eventHandler = EventHandler.getInstance();
								 if(eventHandler != null)
								 {
									 Event event = eventHandler.getActiveEvent();
									 if(event != null)
									 {
										 IStoreItemModel item = event.getEventVirtualItem();
										 if(item != null)
											 eventName = item.getName();
									 }
								 }
								 break;
							case 5:
								 eventHandler = EventHandler.getInstance();
								 if(eventHandler != null)
								 {
									 Event event = eventHandler.getActiveEvent();
									 if(event != null)
									 {
										 IStoreItemModel item = event.getEventVirtualItem();
										 if(item != null)
											 eventName = item.getName();
									 }
								 }
								 break;
						}
						// An unknown kind, or a lookup that found no name, falls back to the words
						// "current event".
						if("".equals(eventName))
						{
							actionDescription =  "" + ("Complete goal " + values[1] + " of " + "current event");
						}
						else
						{
							actionDescription =  "" + ("Complete goal " + values[1] + " of " + eventName);
						}
						// The repeat count is appended as a suffix rather than worked into the
						// sentence.
						if(actionItem.getActionCount()>1)	
							actionDescription = "" + (actionDescription + " " + actionItem.getActionCount() + " " + "times");	
					}
				}
				else
					actionDescription =  "" + ("Complete festival goal");
				break;
		  // The count is always written, even for 1, for example "Grow 1 number of <name> to
		  // adult". Empty info means any fish counts.
		  case kQuestActionGrowFish:
			  itemInfo = actionItem.getItemInfo();
			  if(itemInfo != null && !itemInfo.equals(""))
			  {
				  String []data = TapFishUtil.getSplitedStringwithDelimeter(itemInfo, "-");
				  if(data != null && data.length == 3)
				  {
	 	    		    // The first of the three fields is not used; the store id is always
	 	    		    // FISH_STORE_ID.
	 	    		    StoreVirtualItem item = TapFishUtil.getVirtualItem(TapFishConstant.FISH_STORE_ID,
	 	    		    	    						 TapFishUtil.parseShort(data[1]), 
	 	    		    	    						 TapFishUtil.parseShort(data[2]));
	 	    		    if(item != null)
	 	    		    	actionDescription = "" + ("Grow " + actionItem.getActionCount() + " number of "+ item.getName()+ " to adult");
				   }
			  }
			  else
				  actionDescription =  "" + ("Grow " + actionItem.getActionCount() + " number of any fish to adult");
			  break;
			  
		  // Three dash-separated fields, of which only the second and third are used for the
		  // lookup. With count 3 the result is "Breed <name> 3 times".
		  case kQuestActionBreedXFishNTimes:
			  	 itemInfo = actionItem.getItemInfo();
				 if(itemInfo != null && !itemInfo.equals(""))
				 {
				    String []data = TapFishUtil.getSplitedStringwithDelimeter(itemInfo, "-");
			    	if(data != null && data.length == 3)
					{
						// The store id is the literal 5, not a value taken from the info's first
						// field.
						StoreVirtualItem item = TapFishUtil.getVirtualItem(	(short)5,
								   											TapFishUtil.parseShort(data[1]),
								   											TapFishUtil.parseShort(data[2]));
						
						if(item == null)
							break;
						actionDescription = "" + ("Breed " + item.getName() + " " + actionItem.getActionCount() + " " + "time");
						if(actionItem.getActionCount()>1)	
					    	   actionDescription = "" + (actionDescription + "s");
					}
				 }
				 break;
			}
			return actionDescription;
		}
		
		/**
		 * Buy actions get the store button and every other type gets the generic button. A done
		 * action keeps its button hidden. An action missing from model.actions counts as not done.
		 */
		private void setButtonState(TFQuestActionItem item,kQuestActionType type)
		{
			// Both buttons start hidden and the description gets a fixed width of 250 pixels, so
			// rows without a button still lay out the same way.
			if(type != kQuestActionType.kQuestActionTypeBuyVirtualItem)
			{
				questStoreButton.setVisibility(View.INVISIBLE);
				questGenericButton.setVisibility(View.INVISIBLE);
				questItemDesc.setWidth(250);
				// The done check fetches the action model twice by the same id; a null model or a
				// missing entry sends the row to the not-done branch.
				if(model!=null && model.actions.get(item.getActionId()) != null && model.actions.get(item.getActionId()).isActionDone())
				{
					questGenericButton.setText("Completed");
					questGenericButton.setEnabled(false);
					questGenericButton.setVisibility(View.INVISIBLE);
				}
				else
				{
					
					questGenericButton.setEnabled(true);
					// Sell, feed, find, level-up and the other types without a case here leave the
					// generic button hidden, even though a click listener is still attached below.
					switch(type)
					{
					case kQuestActionTypeSellVirtualItem:
						
						questStoreButton.setVisibility(View.INVISIBLE);
						break;
					case kQuestActionTypeBreedFish:
						
						questGenericButton.setVisibility(View.VISIBLE);
						questGenericButton.setText("Breed");
						break;
					case kQuestActionBreedFishMysteryLab:
						
						questGenericButton.setVisibility(View.VISIBLE);
						questGenericButton.setText("Breed");
						break;
					case kQuestActionTypeVisitNeighbor:
						
						questGenericButton.setVisibility(View.VISIBLE);
						questGenericButton.setText("Visit neighbour");
						break;
					case kQuestActionTypeCompleteTrophy:
						
						questGenericButton.setVisibility(View.VISIBLE);
						questGenericButton.setText("Go to trophy");
						break;
					case kQuestActionTypeTankBuy:
						
						questGenericButton.setVisibility(View.VISIBLE);
						questGenericButton.setText("Add new tank");
						break;
					case kQuestActionTypeBreedSpeedup:
						
						questGenericButton.setVisibility(View.VISIBLE);
						questGenericButton.setText("Breed SpeedUp");
						break;
					case kQuestActionBreedXFishNTimes:
						
						questGenericButton.setVisibility(View.VISIBLE);
						questGenericButton.setText("Breed");
						break;
					}
					// A new listener is attached on every bind, so a recycled row always acts for
					// its current item. hide() runs first, which closes the quest dialog and
					// re-enables operations through onDismiss before the next screen opens.
					questGenericButton.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) 
						{
							      hide();
							
								  // BreedFish, BreedXFishNTimes and BreedSpeedup open
								  // BreedingLabDialog with argument 1; the mystery-lab type uses
								  // 2.
								  if(type == kQuestActionType.kQuestActionTypeBreedFish)
								  {
									  BreedingLabDialog.getInstance().show(1);
								  }
								  else if(type == kQuestActionType.kQuestActionBreedFishMysteryLab)
								  {
									  BreedingLabDialog.getInstance().show(2);
								  }
								  else if(type == kQuestActionType.kQuestActionTypeCompleteTrophy)
								  {
									  TrophyContainer.getInstance().show(1);
								  }
								  else if(type == kQuestActionType.kQuestActionTypeTankBuy)
								  {
									  new PannelManager().AddNewTank();
								  }
								  else if(type == kQuestActionType.kQuestActionTypeVisitNeighbor)
								  {
									  PopUpManager.getInstance().show(NeighborPopup.class);
								  }
								  else if(type == kQuestActionType.kQuestActionBreedXFishNTimes)
								  {
									  BreedingLabDialog.getInstance().show(1);
								  }
								  else if(type == kQuestActionType.kQuestActionTypeBreedSpeedup)
								  {
									  BreedingLabDialog.getInstance().show(1);
								  }
						}
					});
				}
			}
			else if(type == kQuestActionType.kQuestActionTypeBuyVirtualItem)
			{
				// For buy actions the store button is shown, and the generic button keeps the
				// hidden state set in getView.
				questStoreButton.setVisibility(View.VISIBLE);
				
				// The same done test as the non-buy branch: a completed buy hides its button, so
				// no store shortcut appears.
				if(model!=null && model.actions.get(item.getActionId()) != null && model.actions.get(item.getActionId()).isActionDone())
				{
					questStoreButton.setText("Completed");
					questStoreButton.setEnabled(false);
					questStoreButton.setVisibility(View.INVISIBLE);
				}
				else
				{
					questStoreButton.setEnabled(true);
					questStoreButton.setText("Go to store");
					questStoreButton.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) 
						{
							String itemInfo = item.getItemInfo();
							if(itemInfo != null && !itemInfo.equals(""))
							{
								String []virInfo = TapFishUtil.getSplitedStringwithDelimeter(itemInfo, "-");
								if(virInfo != null && virInfo.length == 3)
								{
									StoreVirtualItem virtualItem = TapFishUtil.getStoreVirtualitem(virInfo);
									if(virtualItem != null)
									{
										// A level gate applies only when the info has three fields
										// and resolves to a store item. The category attribute
										// "_unlock_category_level" set to "" or "0" means no gate.
										// For example, "12" with the user at level 10 shows
										// "Please reach level 12 to continue." and returns without
										// closing the quest dialog.
										String levelString = virtualItem.getCategory().getAttribute("_unlock_category_level");
										// Integer.parseInt throws NumberFormatException on a
										// non-numeric attribute value.
										if(levelString != null && !levelString.equals("") && !levelString.equals("0"))
										{
											int levelToUnlock = Integer.parseInt(levelString);
											if(levelToUnlock > UserManager.getInstance().getUserLevel())
											{
												DialogNotification dialogNotification = new DialogNotification() 
												{
													@Override
													public void onDismiss() {
													}
													@Override
													public void onOk() {
														DialogManager.getInstance().hide();
													}
												};
												DialogManager.getInstance().show("Please reach level "+levelToUnlock+" to continue.", "Your level is not high enough!", "Ok", "", true, false,dialogNotification);
												return;
											}
										}
									}
								}
							}
                           
							// The info is split and looked up again to choose the store tab.
							// Malformed info, an unresolved item or an unknown store name all open
							// the store's front page instead. Every path here ends by calling
							// hide().
							if(itemInfo != null && !itemInfo.equals(""))
							{
								String []virInfo = TapFishUtil.getSplitedStringwithDelimeter(itemInfo, "-");
								if(virInfo != null && virInfo.length == 3)
								{
									StoreVirtualItem virtualItem = TapFishUtil.getStoreVirtualitem(virInfo);
									if(virtualItem != null)
									{
										int storeVisibleId = 0;
										
										// Store names are matched ignoring case; Backgrounds takes
										// its id from BackgroundManager, and the other named
										// stores take theirs from StoreController.
										if(virtualItem.getStoreName().equalsIgnoreCase("Fish Eggs"))
											storeVisibleId = StoreController.getInstance().fishEggId;
										else if(virtualItem.getStoreName().equalsIgnoreCase("Decorations"))
											storeVisibleId = StoreController.getInstance().decorationId;
									    else if(virtualItem.getStoreName().equalsIgnoreCase("Plant"))
									    	storeVisibleId = StoreController.getInstance().plantId;
									    else if(virtualItem.getStoreName().equalsIgnoreCase("Backgrounds"))
									    	storeVisibleId = new BackgroundManager().getBackgroundId();
									    else if(virtualItem.getStoreName().equalsIgnoreCase("Food Bricks"))
									    	storeVisibleId = StoreController.getInstance().foodBrickId;
									    else
									    {
									    	TapFishActivity.getActivity().getStoreManager().show();
									    	hide();
									    	return;
									    }
									    	
									  // Opens the store directly at the item, using the tab id
									  // chosen above with the item's category and item ids.
									  TapFishActivity.getActivity().getStoreManager().showItem(storeVisibleId, 
							    		  											virtualItem.getCategorVisibleId(), 
							    		  											virtualItem.getVirtualItemId(),true,false);
									  hide();
									}
									else
									{
										TapFishActivity.getActivity().getStoreManager().show();
										hide();
									}
								}
								else
								{
									TapFishActivity.getActivity().getStoreManager().show();
									hide();
								}
							}
							else
							{
								TapFishActivity.getActivity().getStoreManager().show();
								hide();
							}
							
						}
					});
				}
			}	
		}
		
		/**
		 * The progress bar is hidden first. Only a resolved sell or buy item goes through
		 * downloadStoreItemIcon, which is given the row's image view and progress bar. Every other
		 * case draws a named texture, from the map when present and not recycled.
		 */
		private void setIconBitmap(TFQuestActionItem item,kQuestActionType type)
		{
			TextureManager textureManager = TextureManager.getInstance();
			// Any progress-bar display comes from the icon download, not from this method.
			questProgressBar1.setVisibility(View.INVISIBLE);
			
			String bitMapKey = "";
			Bitmap itemIcon = null;
			if(type != kQuestActionType.kQuestActionTypeBuyVirtualItem)
			{
			  switch(type)
			  {
			  case kQuestActionTypeFeedFish:
				
		    	   bitMapKey = "questiconfeedfish";
				   break;
			  case kQuestActionTypeFindSpecificFishXTimes:
				
		    	   bitMapKey = "questiconfind";
	    	   break;
			  case kQuestActionFindSpecificTrainableFishXTimes:
				
					bitMapKey = "questiconfind";
				  break;
			  case kQuestActionTypeSellVirtualItem:
				  
				   // Items from the breed store, malformed info and unresolved items fall back to
				   // the generic sell icon instead of a downloaded one.
				   String info = item.getItemInfo();
				   if(info != null && !info.equals(""))
				   {
					  String []tokens = TapFishUtil.getSplitedStringwithDelimeter(info, "-");
					  if(tokens != null && tokens.length == 3)
					  {
						  StoreVirtualItem virtualitem = TapFishUtil.getStoreVirtualitem(tokens);
						  // The download listener's callbacks are empty, so the result reaches the
						  // row only through the image view and progress bar passed in.
						  if(virtualitem != null && virtualitem.getStoreVisibleId() != TapFishConstant.BREED_STORE_ID)
						  {
							  TapFishUtil.downloadStoreItemIcon(virtualitem, "store", questItemImage, questProgressBar1,new TFStoreItemIconListener() {
								
								@Override
								public void onSuccess(StoreVirtualItem item,Bitmap bitmap) {
								}
								
								@Override
								public void onFailure() {
									
								}
							});
					  	  }
						  else
							  bitMapKey = "questiconsellvirtualitem";
					  }
					  else
						  bitMapKey = "questiconsellvirtualitem";
				   }
				   else
					   bitMapKey = "questiconsellvirtualitem";
				   break;			  
			  
			  case kQuestActionTypeBreedFish:
				
		    	   bitMapKey = "questiconbreedfish";
				   break;
				   
			  case  kQuestActionBreedFishMysteryLab:
				
		    	   bitMapKey = "questiconbreedfish";
				   break;
					
			  case kQuestActionTypeVisitNeighbor:
				
		    	   bitMapKey = "questiconvisitneighbor";
				   break;
			  case kQuestActionTypeSendGift:
				
		    	   bitMapKey = "giftbox";
				   break;
			
			  case kQuestActionTypeCompleteTrophy:
				
		    	   bitMapKey = "questiconcompletetrophy";
				   break;
			  case kQuestActionTypeLevelUp:
				
		    	   bitMapKey = "questiconlevelup";
				   break;
			  case kQuestActionTypeTankBuy:
				
		    	   bitMapKey = "questicontankbuy";
		    	   break;
			  case kQuestActionTypeCleanTank:
				
		    	   bitMapKey = "questiconcleantank";
		    	  
				   break;
			  case kQuestActionTypeFishSpeedup:
				
		    	   bitMapKey = "questiconfishspeedup";
				   break;
			  case kQuestActionTypeBreedSpeedup:
				   
		    	   bitMapKey = "questiconbreedspeedup";
				   break;
			  case kQuestActionTypeDailyLogin:
			  
		    	   bitMapKey = "questicondailylogin";
				   break;
			  case kQuestActionTypeLoveFish:
				  
		    	   bitMapKey = "questiconlovefish";
				   break;
			  case kQuestActionTypeCoinsCollected:
				  
		    	   bitMapKey = "rewardcoinsstore";
		    	  
		    	   break;
			  case kQuestActionCompleteFestivalGoal:
				  
		    	   bitMapKey = "questicongoal_completion";
				   break;
			  case kQuestActionGrowFish:
		    	   bitMapKey = "questicongrow_up";
		    	   break;
			  case kQuestActionBreedXFishNTimes:
				   
		    	   bitMapKey = "questiconbreednew";
		    	   break;
				   
			  }
			  // An empty key means the download path handles the image, or the type has no case
			  // above.
			  if(!bitMapKey.equals(""))
			  {
		    	  // A recycled bitmap can no longer be drawn, so it is fetched again through
		    	  // getNonCachedBitmap.
		    	  Bitmap bitmap = bitmaps.get(bitMapKey);
		    	  if(bitmap == null || bitmap.isRecycled())
		    	  {
		    		  itemIcon = textureManager.getNonCachedBitmap(bitMapKey);
		    	  }
		    	  else
		    		  itemIcon = bitmap;
		    	  questItemImage.setImageBitmap(itemIcon);
			  }
		   }
			else if(type == kQuestActionType.kQuestActionTypeBuyVirtualItem)
			{
			     	 // Buy items that can be bred, info that is not three fields and empty info
			     	 // all use the generic buy icon; other resolved items download their store
			     	 // icon.
			     	 String itemInfo = item.getItemInfo();
			  		 
			  		 if(itemInfo != null && !itemInfo.equals(""))
			  		 {
			  			 String []time = TapFishUtil.getSplitedStringwithDelimeter(itemInfo,"-");
					     
					     if(time != null && time.length == 3)
					     {
						     StoreVirtualItem virtualItem = TapFishUtil.getStoreVirtualitem(time); 
						     // Only items that are not breedable get the downloaded store icon.
						     if(virtualItem != null && !virtualItem.getCanBreeded())
						     {
							      TapFishUtil.downloadStoreItemIcon(virtualItem, "store", questItemImage, questProgressBar1,new TFStoreItemIconListener() {
									
									@Override
									public void onSuccess(StoreVirtualItem item,Bitmap bitmap) {
									}
									
									@Override
									public void onFailure() {
										
									}
								});
						     }
						     else
						    	 bitMapKey = "questiconbuyvirtualitem";
					     }
					     else
					    	 bitMapKey = "questiconbuyvirtualitem";
			  		 }
			  		 else
			  		 {
			  			bitMapKey = "questiconbuyvirtualitem"; 
			  		 }
			  		 
			  		 // Unlike the non-buy path, this branch stores the fetched bitmap in the map,
			  		 // so later buy rows reuse it until onDismiss empties the map.
			  		 if(!bitMapKey.equals(""))
					  {
			    		 Bitmap bitmap = bitmaps.get(bitMapKey);
				    	 if(bitmap == null || bitmap.isRecycled())
				    	 {	 
				    		 itemIcon = textureManager.getNonCachedBitmap(bitMapKey);
				    		 // The map can hold the same bitmap for every buy row that uses the
				    		 // generic icon.
				    		 bitmaps.put(bitMapKey, itemIcon);
				    	 }
				    	 else
				    		 itemIcon = bitmap;
				    	 
				    	 questItemImage.setImageBitmap(itemIcon);
				  	  }
			  	  }
		}
		
		/**
		 * Shows progress as "done/target": a model count of 2 against a target of 5 gives "2/5". A
		 * missing model or action entry counts as 0.
		 */
		private void setRemainingCountString(TFQuestActionItem item)
		{
			// A target of 0 or less hides the count and leaves it empty.
			if(item.getActionCount() > 0)
			{
				int modelActionCount = 0;
				if(model != null)
				{
					TFQuestActionModel actionModel = model.actions.get(item.getActionId());
					if(actionModel != null)
						modelActionCount = actionModel.getCount();
				}
				questRemainingItemsCount.setVisibility(View.VISIBLE);
				questRemainingItemsCount.setText(""+modelActionCount+"/"+item.getActionCount());
				
				// At an exact match, for example "5/5", the count is hidden and the completed tick
				// is shown in its place.
				if(modelActionCount == item.getActionCount())
				{
					questRemainingItemsCount.setVisibility(View.INVISIBLE);
					questTaskComplete.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				questRemainingItemsCount.setText("");
				questRemainingItemsCount.setVisibility(View.INVISIBLE);
			}
		}
		/**
		 * Reuses convertView when the list passes one, and inflates the cell layout otherwise. The
		 * views are then looked up into the adapter fields and the helpers are called in a fixed
		 * order: description, count, buttons, icon.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			
			View v = convertView;
			
			final TFQuestActionItem item = actionItems_.get(position);
			// Inflated with a null root, so the cell is not attached here; the ListView adds it.
			if(convertView == null)
			{
				v = layoutInflater.inflate(R.layout.quest_tasklist_celldetail,null);
				
			}
			// These lookups run on every call, so the fields always point at the row being bound;
			// the helpers below depend on that.
			questItemDesc              = (TextView)v.findViewById(R.id.questItemDesc);
			questRemainingItemsCount   = (TextView)v.findViewById(R.id.questRemainingItemsCount);
			questStoreButton           = (Button)v.findViewById(R.id.questStoreButton);
			questGenericButton         = (Button)v.findViewById(R.id.questGenericButton);
			
			questItemImage             = (ImageView)v.findViewById(R.id.questItemImage);
			questTaskComplete 		   = (ImageView)v.findViewById(R.id.questTaskComplete);
			questProgressBar1          = (ProgressBar)v.findViewById(R.id.questProgressBar1);
			// A recycled row keeps the tick and buttons from its last item, so they are reset
			// before the helpers decide what to show.
			questTaskComplete.setVisibility(View.INVISIBLE);
			questStoreButton.setVisibility(View.INVISIBLE);
			questGenericButton.setVisibility(View.INVISIBLE);
			
			// The action type is read once per helper call, and each helper switches on it
			// separately.
			String descriptionString = getActionItemDescription(item,item.getActionType());
			questItemDesc.setText(descriptionString);
			setRemainingCountString(item);
			setButtonState(item,item.getActionType());
			setIconBitmap(item,item.getActionType());
			
			return v;
		}
		
		
		
	}
	
}
