/*
 * Shows the neighbor list dialog: the player's name with a rename action, a sorted list of stored
 * friends and bookmarks, and buttons to add a friend by name, visit a random neighbor, or close.
 * Button and row taps pass through a shared isClicked guard and actionOnButtons, which keep the
 * buttons disabled until a follow-up dialog or server callback re-enables them. Rename and
 * add-friend input is checked locally, then sent through Gapi behind a waiting overlay; on success
 * the local friend table is updated and the list adapter is rebuilt from TapFishDataHelper.
 * Visiting a listed or random neighbor sets progress flags in preferences and SocialManager, shows
 * LoadingWindow and downloads the neighbor's game state. On success the downloaded database is
 * copied and SocialManager.loadNeighbor runs; on failure those flags are cleared and an error
 * dialog is shown.
 */
package com.dalrinor.tapfish.popup;

import com.dalrinor.tapfish.common.AppDataFolder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.common.Gapi;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.PhoneStatus;
import com.dalrinor.gapi.common.friend.AddFriendNotificationListener;
import com.dalrinor.gapi.common.friend.EditUserNotificationListener;
import com.dalrinor.gapi.common.friend.FriendConfig;
import com.dalrinor.gapi.common.friend.RemoveFriendNotificationListener;
import com.dalrinor.gapi.gamestate.GameState;
import com.dalrinor.gapi.gamestate.GameStateNotificationListener;
import com.dalrinor.gapi.preferences.TFPreferencesManager;
import com.dalrinor.gapi.preferences.TFSharedPreferences;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.LoadingWindow;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.PopUpManager;
import com.dalrinor.tapfish.common.SocialManager;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.common.TapFishConstant;
import com.dalrinor.tapfish.common.bean.FriendDB;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.flurry.FlurryHandler;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.DialogNotification;
import com.dalrinor.tapfish.menu.InputDialogNotification;
import com.dalrinor.tapfish.menu.TransparentDialog;
import com.dalrinor.tapfish.user.UserManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * One instance holds the Dialog, its view and every button reference, all bound in the constructor
 * and reused across show() and hide() calls.
 */
public class NeighborPopup extends TapFishPopUp implements View.OnClickListener
{
	public Button ranameButtom = null;
	public TextView nameTextView = null;
	/**
	 * Friend picked by the last row tap or Remove tap; startLoadingListedFreind and removeListener
	 * both overwrite it, and the remove confirmation reads it in onOk.
	 */
	private FriendDB friend = null;
	/**
	 * Remove button made unclickable while its confirmation dialog is open; onDismiss and onCancel
	 * of that dialog make it clickable again.
	 */
	private Button friendButton = null;
	private Button closeButton = null;
	private Button ranameButton = null;
	private Button addFriendButton = null;
	public ListView friendsListView = null;
	/**
	 * Used for every list rebuild, so the list is always ordered by name ignoring case.
	 */
	private Comparetor comparetor = null;
	public TextView emptylistTextView = null;
	private Button randomNeighborButton = null;
	private Dialog neighborDialog = null;
	private TextView waitingMessage = null;
	private ImageView waitingImageView = null;
	private RelativeLayout waitingLayout = null;
	private View view = null;
	private LayoutInflater layoutInflater = null;
	/**
	 * Last text submitted in the add-friend input, passed back to the input popup the next time
	 * Add Friend is tapped.
	 */
	private String defaultFriendName = "";
	/**
	 * Name submitted for rename, held until the server confirms and then copied into
	 * userInformation.name.
	 */
	private String nameForPlayer = null;
	/**
	 * Shared tap guard: the first tap on a popup button or list row sets it, and later taps are
	 * ignored until a dismiss callback, a visit success, a remove outcome or the next show()
	 * clears it.
	 */
	private boolean isClicked = false;
	
	/**
	 * Builds the dialog and binds every view once; all later methods rely on these references.
	 */
	public NeighborPopup()
	{
		comparetor = new Comparetor();
		layoutInflater = (LayoutInflater) BaseActivity.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.neighbor, (ViewGroup) TapFishActivity.getActivity().findViewById(R.layout.game));
		// Setting the dismiss listener here means every close path, hide() included, runs the
		// texture release in onDismissListener.
		neighborDialog = new Dialog(BaseActivity.getContext(), R.style.Transparent);
		neighborDialog.setContentView(view);
		neighborDialog.setOnDismissListener(onDismissListener);
		friendsListView = (ListView) view.findViewById(R.id.friendsListView);
		friendsListView.setOnItemClickListener(friendListClickListener);
		ranameButton = (Button) view.findViewById(R.id.changeName);
		addFriendButton = (Button) view.findViewById(R.id.addFriendButton);
		randomNeighborButton = (Button) view.findViewById(R.id.randomNeighborButton);
		closeButton = (Button) view.findViewById(R.id.neighbor_closeBtn);
        nameTextView = (TextView) view.findViewById(R.id.nameTextView);
        emptylistTextView = (TextView) view.findViewById(R.id.friendlistEmptyTextView);
        waitingMessage = (TextView) view.findViewById(R.id.neighborWaitingMessage);
        waitingImageView = (ImageView) view.findViewById(R.id.neighborWaitingImageView);
        waitingLayout = (RelativeLayout) view.findViewById(R.id.neighborWaitingLayout);
        // Labels come from GapiConfig message ids; the three action buttons also get pressed-state
        // layouts through GameUIManager.
        waitingMessage.setText(GapiConfig.getInstance().getMsgById("neighbor_popup_wait_message"));
        ranameButton.setText(GapiConfig.getInstance().getMsgById("change"));
        new GameUIManager().setStandardButton(ranameButton, R.layout.changename_pressed);
        addFriendButton.setText(GapiConfig.getInstance().getMsgById("add_friends"));
        new GameUIManager().setStandardButton(addFriendButton, R.layout.add_friend_pressed);
        addFriendButton.setTextColor(Color.parseColor("#B00900"));
        randomNeighborButton.setText(GapiConfig.getInstance().getMsgById("get_random_neighbor"));
        new GameUIManager().setStandardButton(randomNeighborButton, R.layout.get_random_neighbor_pressed);
        randomNeighborButton.setTextColor(Color.parseColor("#B00900"));
        new GameUIManager().setTypeFace(nameTextView, 0);
        new GameUIManager().setTypeFace(waitingMessage, 12);
        new GameUIManager().setTypeFace(emptylistTextView, 0);
        // All four buttons share this class's onClick, which switches on the view id.
        ranameButton.setOnClickListener(this);
		addFriendButton.setOnClickListener(this);
		randomNeighborButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
	}
	
	/**
	 * Handles the rename input. Checks run in order: empty text, then fewer than 6 characters
	 * ("abcde" with 5 is rejected, "abcdef" passes), and a request is sent only when
	 * userInformation exists. Rejections reuse wrongFriendName, whose dismiss re-enables the
	 * buttons.
	 */
	InputDialogNotification editUsernameNotification = new InputDialogNotification() {
		
		@Override
		public void onOk(String input) {
			// The input popup is hidden before any result dialog or request starts.
			PopUpManager.getInstance().hide(InputDialogPopup.class);
			if (input.equalsIgnoreCase("")) {
				DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("enter_valid_name"),
				GapiConfig.getInstance().getMsgById("invalid_username"), 
				GapiConfig.getInstance().getMsgById("ok"), null, true, false, wrongFriendName);
				
			}else if (input.length()<6) {
				DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("characters_must_length"),
				GapiConfig.getInstance().getMsgById("invalid_entry"), 
				GapiConfig.getInstance().getMsgById("ok"), null, true, false, wrongFriendName);
				
			}else if (UserManager.getInstance().userInformation!=null) {
				// Held until the server replies; the shown name changes only in
				// MyEditUserNotificationListener.onSuccess.
				nameForPlayer = input;
				// TransparentDialog and the waiting layout cover the popup while editUser runs;
				// every MyEditUserNotificationListener callback hides both.
				TransparentDialog.getInstance().show();
				waitingMessage.setText(GapiConfig.getInstance().getMsgById("checking_availability"));
				Gapi.getInstance().editUser(new MyEditUserNotificationListener(),nameForPlayer,
				UserManager.getInstance().userInformation.udid,GapiConfig.getInstance().game, UserManager.getInstance().userInformation.email);
				waitingLayout.setVisibility(View.VISIBLE);
			}
		}
		
		@Override
		public void onDismiss(String input)
		{
			// Buttons are re-enabled here only when the input was closed without OK; after OK, the
			// error dialog's or server callback's path re-enables them.
			if (!InputDialogPopup.isOkPressed)
			{
				actionOnButtons(true);
			}
			isClicked = false;
		}
		
		@Override
		public void onCancel(String input) {
			PopUpManager.getInstance().hide(InputDialogPopup.class);
		}
	};
	
	/**
	 * Checks a friend name in order: empty, fewer than 6 characters, equal to the player's own
	 * name ignoring case, already in SocialManager's list; only then, with userInformation
	 * present, is addFriend sent with the player's name and the entered one.
	 */
	InputDialogNotification addFriendNotification = new InputDialogNotification() {
		
		@Override
		public void onOk(String input) {
			// Saved before the checks, so a rejected name is offered again on the next Add Friend
			// tap.
			defaultFriendName = input;
			PopUpManager.getInstance().hide(InputDialogPopup.class);
			if (input.equalsIgnoreCase("")) {
				DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("enter_valid_name"),
				GapiConfig.getInstance().getMsgById("invalid_friend_name"), 
				GapiConfig.getInstance().getMsgById("ok"), null, true, false, wrongFriendName);
				
			}else if (input.length()<6) {
				DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("characters_must_length"),
				GapiConfig.getInstance().getMsgById("invalid_entry"), 
				GapiConfig.getInstance().getMsgById("ok"), null, true, false, wrongFriendName);
				
			}else if (UserManager.getInstance().userInformation != null && input.equalsIgnoreCase(UserManager.getInstance().userInformation.name)) {
				DialogManager.getInstance().show("You can't add yourself as a friend", "Unable to add", 
				GapiConfig.getInstance().getMsgById("ok"), null, true, false, wrongFriendName);
				
			}else if (SocialManager.getInstance().isFriendExists(input))
			{
				DialogManager.getInstance().show("'"+input+"' is already in your list", "Unable to add", 
				GapiConfig.getInstance().getMsgById("ok"), null, true, false, wrongFriendName);
			}
			else if (UserManager.getInstance().userInformation!=null) {
				TransparentDialog.getInstance().show();
				waitingMessage.setText(GapiConfig.getInstance().getMsgById("finding_friend"));
				Gapi.getInstance().addFriend(new MyAddFriendNotificationListener(), UserManager.getInstance().userInformation.name, input);
				waitingLayout.setVisibility(View.VISIBLE);
			}
		}
		
		@Override
		public void onDismiss(String input)
		{
			// Unlike the rename input, buttons are re-enabled on every dismiss, whether OK was
			// pressed or not.
			actionOnButtons(true);
			isClicked = false;
		}
		
		@Override
		public void onCancel(String input) {
			PopUpManager.getInstance().hide(InputDialogPopup.class);
		}
	};
	
	/**
	 * Error-dialog callbacks shared by the input rejections and the friend-limit message;
	 * dismissing restores the buttons, hides the waiting overlay and clears isClicked.
	 */
	DialogNotification wrongFriendName  = new DialogNotification() {
		
		@Override
		public void onOk()
		{
			DialogManager.getInstance().hide();
		}
		
		@Override
		public void onDismiss()
		{
			actionOnButtons(true);
			waitingLayout.setVisibility(View.GONE);
			isClicked = false;	
		}
		
		@Override
		public void onCancel()
		{
			DialogManager.getInstance().hide();
		}
	};
	
	AdapterView.OnItemClickListener friendListClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int position, long id)
		{
			
		}
	};
	
	/**
	 * Callbacks for the error dialogs of a failed neighbor visit; on dismiss the loading window is
	 * cancelled and both the in-progress flag and the tap guard are cleared.
	 */
	DialogNotification visitNeighborListener = new DialogNotification() {
		
		@Override
		public void onOk() {
			DialogManager.getInstance().hide();
		}
		
		@Override
		public void onDismiss() {
			LoadingWindow.getInstance().cancel();
			SocialManager.getInstance().neighborInProgress=false;
			isClicked = false;
		}
		
		@Override
		public void onCancel() {
			DialogManager.getInstance().hide();
		}
	};
	
	/**
	 * Callbacks for add-friend and rename server errors; OK and cancel hide the waiting overlay,
	 * and dismiss re-enables the buttons.
	 */
	DialogNotification unableToConnectListener = new DialogNotification() {
		
		@Override
		public void onOk()
		{
			DialogManager.getInstance().hide();
			waitingLayout.setVisibility(View.GONE);
		}
		
		@Override
		public void onDismiss()
		{
			actionOnButtons(true);
		}
		
		@Override
		public void onCancel()
		{
			DialogManager.getInstance().hide();
			waitingLayout.setVisibility(View.GONE);
		}
	};

	public static void onDestroy() {
		
	}

	/**
	 * Runs on each dismissal of the dialog. Frees the textures fetched by show() and
	 * FriendAdapter, then drops this popup from PopUpManager's map.
	 */
	DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog)
        {
            // Clearing the waiting image first stops the ImageView from holding the buybar bitmap
            // that is released next.
            waitingImageView.setImageBitmap(null);
            TextureManager.getInstance().releaseCachedResource("buybar");
            TextureManager.getInstance().releaseCachedResource("friend_background");
            TextureManager.getInstance().releaseCachedResource("friend");
            TextureManager.getInstance().releaseCachedResource("bookmark");
            PopUpManager.getInstance().removeFromMap(NeighborPopup.class);
        }
    };
	
	/**
	 * Enables or disables the four popup buttons together; in both cases it also closes the
	 * activity's new toolbar when it is showing.
	 */
	public void actionOnButtons(boolean clickable)
	{
		ranameButton.setEnabled(clickable);
		addFriendButton.setEnabled(clickable);
		randomNeighborButton.setEnabled(clickable);
		closeButton.setEnabled(clickable);
		if(TapFishActivity.getActivity().isNewToolBarShowing()){
			TapFishActivity.getActivity().closeNewToolBar();
		}
	}

	@Override
	public void hide()
	{
		// Dialog.cancel also dismisses the dialog, so the dismiss listener runs and releases the
		// textures.
		if (neighborDialog.isShowing())
		{
			neighborDialog.cancel();
		}
	}

	@Override
	public void onClick(View v)
	{
		// Taps are ignored while another action is in progress; the close branch leaves the flag
		// set until the next show() resets it.
		if (!isClicked)
		{
			isClicked = true;

			int id = ((Button) v).getId();
			// Buttons are disabled before the switch, so each branch has to end on a path that
			// calls actionOnButtons(true) or show().
			actionOnButtons(false);
			switch (id)
			{
				case R.id.changeName:
				{
					PopUpManager manager = PopUpManager.getInstance();
					// Opens the input popup with the current player name, answered by
					// editUsernameNotification.
					manager.show(InputDialogPopup.class, GapiConfig.getInstance().getMsgById("enter_your_name"),
							UserManager.getInstance().userInformation.name,GapiConfig.getInstance().getMsgById("ok"), GapiConfig.getInstance().getMsgById("cancel"), true, true, editUsernameNotification,15);
					break;
				}
				case R.id.neighbor_closeBtn:
				{
					hide();
					break;
				}
				case R.id.addFriendButton:
				{
					// The input opens only while the stored FRIEND count is below MAXIMUM_FRIENDS;
					// bookmarks are not counted. At the limit a message built from two message ids
					// around the limit value is shown instead.
					if(TapFishDataHelper.getInstance().getFriendCount("FRIEND") < TapFishConstant.MAXIMUM_FRIENDS )
					{
						PopUpManager manager = PopUpManager.getInstance();
						manager.show(InputDialogPopup.class, GapiConfig.getInstance().getMsgById("enter_friend_name"),
								defaultFriendName, GapiConfig.getInstance().getMsgById("ok"), GapiConfig.getInstance().getMsgById("cancel"), true, true, addFriendNotification,15);	
					}
					else
					{
						
						DialogManager.getInstance().show(
								GapiConfig.getInstance().getMsgById("cant_add_more_than")+TapFishConstant.MAXIMUM_FRIENDS+
								GapiConfig.getInstance().getMsgById("friends"), null, GapiConfig
								.getInstance().getMsgById("ok"), null, true, false, wrongFriendName);
					}
					break;
				}
				case R.id.randomNeighborButton:
				{
					// No input dialog here: the download starts at once, and isClicked stays set
					// until the visit callbacks or their error dialog clear it.
					startLoadingRandomNeighbor();
					break;
				}
			}
		}
	}

	@Override
	public void show() {
		
		// Requests a garbage collection before bitmaps are fetched again.
		System.gc();
		// Each show resets the guard and the buttons, which the close branch of onClick left
		// disabled and guarded.
		isClicked = false;
		if (view!=null)
		{
			ranameButton.setEnabled(true);
			addFriendButton.setEnabled(true);
			randomNeighborButton.setEnabled(true);
			closeButton.setEnabled(true);
			waitingLayout.setVisibility(View.GONE);
			// Fetched on every show and released again by the dismiss listener.
			waitingImageView.setImageBitmap(TextureManager.getInstance().getBitmap("buybar"));
			if (UserManager.getInstance().userInformation !=null)
			{
				nameTextView.setText("Your Name : "+UserManager.getInstance().userInformation.name);
			}
			// The list is read fresh from TapFishDataHelper on every show, so changes made while
			// the popup was closed appear.
			ArrayList<FriendDB> list = TapFishDataHelper.getInstance().getFriends();
			Collections.sort(list, comparetor);
			friendsListView.setAdapter(new FriendAdapter(list));
			// The empty-list label is shown only when no friends or bookmarks are stored.
			if (list.size() >0)
			{
				emptylistTextView.setVisibility(View.GONE);
			}else
			{
				emptylistTextView.setVisibility(View.VISIBLE);
			}
			neighborDialog.show();
			PopUpManager.getInstance().isNeighborPopupShowing = true;
		}
	}
	
	/**
	 * Adapter over a sorted friend list. Each row's views carry their FriendDB as a tag, so the
	 * row and Remove listeners read the entry back from the clicked view rather than through
	 * getItem or the list's item click.
	 */
	private class FriendAdapter extends BaseAdapter
	{
		private ArrayList<FriendDB> friends = null;

		public FriendAdapter(ArrayList<FriendDB> myfriends)
		{
			this.friends = myfriends;
		}

		@Override
		public int getCount()
		{
			// A null list gives an empty list view.
			return friends != null ? friends.size() : 0;
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent)
		{
			View returnView = null;
			if (friends != null)
			{
				FriendDB friend = friends.get(position);
				if (friend != null)
				{
					// Reuses the recycled row when one is passed in; otherwise inflates the layout
					// found by its resource name friend_row_item.
					if (v == null)
					{
						int id = BaseActivity.getContext().getResources().getIdentifier("friend_row_item", "layout", BaseActivity.getContext().getPackageName());
						returnView = (RelativeLayout) View.inflate(BaseActivity.getContext(), id, null);
					}
					else
					{
						returnView = v;
					}

					RelativeLayout friendRowItem = (RelativeLayout) returnView.findViewById(R.id.LinearLayout01);
					// Every bind sets a fresh background, tag and listener, so a recycled row does
					// not keep the previous friend's tag.
					friendRowItem.setBackgroundDrawable(new BitmapDrawable(TextureManager.getInstance().getBitmap("friend_background")));
					friendRowItem.setTag(friend);
					friendRowItem.setOnClickListener(clickListener);

					ImageView friendImageView = (ImageView) returnView.findViewById(R.id.friendImage);
					
					// Type FRIEND gets the friend icon; any other type, such as BOOKMARK, gets the
					// bookmark icon.
					if (friend.type.equalsIgnoreCase("FRIEND"))
					{
						friendImageView.setImageBitmap(TextureManager.getInstance().getBitmap("friend"));
					}
					else
					{
						friendImageView.setImageBitmap(TextureManager.getInstance().getBitmap("bookmark"));
					}

					Button removeButton = (Button) returnView.findViewById(R.id.removeButton);
					removeButton.setTag(friend);
					removeButton.setOnClickListener(removeListener);
					removeButton.setText(GapiConfig.getInstance().getMsgById("remove"));
					removeButton.setTextColor(Color.WHITE);
					new GameUIManager().setStandardButton(removeButton, R.layout.remove_friend_pressed);
					TextView friendName = (TextView) returnView.findViewById(R.id.friendName);
					friendName.setText(friend.name);
				}

			}
			return returnView;
		}

		/**
		 * Row tap: takes the shared guard and starts the visit for the row's tagged friend.
		 */
		View.OnClickListener clickListener = new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				if (!isClicked)
				{
					isClicked = true;
					startLoadingListedFreind(v);
				}
			}
		};

		/**
		 * Remove tap: takes the guard, opens a confirmation, and stores the button and its tagged
		 * friend in the outer fields that removeFriendDialogNotification reads.
		 */
		View.OnClickListener removeListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (!isClicked)
				{
					isClicked = true;
					DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("delete_user_from_list"),
					GapiConfig.getInstance().getMsgById("delete_user"),
					GapiConfig.getInstance().getMsgById("ok"), GapiConfig.getInstance().getMsgById("cancel"), true, true, removeFriendDialogNotification);
					friendButton = (Button) v;
					friendButton.setClickable(false);
					friend = (FriendDB) friendButton.getTag();
				}
			}
		};

		/**
		 * Confirmation callbacks for removing a friend; every path clears isClicked.
		 */
		DialogNotification removeFriendDialogNotification = new DialogNotification()
		{
			@Override
			public void onOk()
			{
				DialogManager.getInstance().hide();
				// The entry is first deleted from the local table; only entries of type FRIEND are
				// also deleted on the server through Gapi, so removing a bookmark stays local.
				if (friend != null)
				{
					TapFishDataHelper.getInstance().getFriends();
					TapFishDataHelper.getInstance().deleteFriend(friend);
					ArrayList<FriendDB> list = TapFishDataHelper.getInstance().getFriends();
					if (friend.type.equalsIgnoreCase("FRIEND"))
					{
						if (UserManager.getInstance().userInformation != null)
						{
							Gapi.getInstance().deleteFriend(new MyRemoveFriendNotificationListener(), 
									UserManager.getInstance().userInformation.name, friend.name);
						}
					}
					// Rebuilding the adapter from the reloaded list refreshes both the rows and
					// the empty-list label.
					Collections.sort(list, comparetor);
					friendsListView.setAdapter(new FriendAdapter(list));
					if (list.size() > 0)
					{
						emptylistTextView.setVisibility(View.GONE);
					}
					else
					{
						emptylistTextView.setVisibility(View.VISIBLE);
					}
				}
				isClicked = false;
			}
			
			@Override
			public void onDismiss()
			{
				DialogManager.getInstance().hide();
				// The button was made unclickable in removeListener; both dismiss and cancel
				// restore it.
				friendButton.setClickable(true);
				isClicked = false;
			}
			
			@Override
			public void onCancel()
			{
				DialogManager.getInstance().hide();
				friendButton.setClickable(true);
				isClicked = false;
			}
		};
	}
	
	/**
	 * Starts a visit to the friend tagged on the tapped row. The progress flag and the friend's
	 * type, udid and name go into preferences, and SocialManager.neighborInProgress is set; the
	 * failure callbacks in VisitFriendNotificationListener clear that flag.
	 */
	public void startLoadingListedFreind(View v)
	{
		TFSharedPreferences prefManager = TFPreferencesManager.getDefaultSharedPreferences();
		prefManager.putBoolean("VisitFreindInProgress", true);
		SocialManager.getInstance().neighborInProgress = true;
		actionOnButtons(false);
		friend = (FriendDB) ((RelativeLayout) v).getTag();
		prefManager.putString("FreindType", friend.type);
		prefManager.putString("FreindUdid", friend.udid);
		prefManager.putString("FreindName", friend.name);
		

		// Only a BOOKMARK visit turns off m_showDeadFishes here; a FRIEND visit leaves it as it
		// is. Failure callbacks set it back to true.
		if (friend.type.equalsIgnoreCase("BOOKMARK"))
		{
			TankManager.getInstance().m_showDeadFishes = false;
			FlurryHandler.logFlurryEventVisitBookmarkedNeighbor(friend.name, friend.udid);
			// The Runnable is invoked with run(), so the count update runs synchronously on this
			// thread. increaseNeighborVisitCount gets the already incremented value: a stored
			// count of 4 passes 5.
			new Runnable() {

				@Override
				public void run() {
					PhoneStatus status = PhoneStatus.fetchStatus();
					int val = status.getNeighborVisitCount() + 1;
					status.increaseNeighborVisitCount(val);
				}
			}.run();
			
		}else
		{
			FlurryHandler.logFlurryEventVisitFriend(friend.name, friend.udid);
			new Runnable() {

				@Override
				public void run() {
					PhoneStatus status = PhoneStatus.fetchStatus();
					int val = status.getNeighborVisitCount() + 1;
					status.increaseNeighborVisitCount(val);
				}
			}.run();
			
		}
		// The loading window stays up until loading finishes or a failure dialog's dismiss cancels
		// it.
		LoadingWindow.getInstance().setMessage("Loading Neighbor...");
		LoadingWindow.getInstance().show();
		LoadingWindow.getInstance().setBackgroundImage("visitingneighbor_tap_fish");
		TapFishActivity.getActivity().setIsQuestVisible();
		actionOnButtons(false);
		// Downloads the friend's game state into the download/neighbor folder under AppDataFolder;
		// the result arrives in VisitFriendNotificationListener.
		Gapi.getInstance().getFriendGameSate(new VisitFriendNotificationListener(), friend.udid, GapiConfig.getInstance().game, AppDataFolder.get() + "/download/neighbor/");

	}
	
	/**
	 * Requests a random neighbor's game state, passing the player's level and game XP. It sets the
	 * same in-progress flag, loading window and visit count as a listed visit, but uses its own
	 * preference key and listener, and always hides dead fishes.
	 */
	public void startLoadingRandomNeighbor()
	{
		TFSharedPreferences prefManager = TFPreferencesManager.getDefaultSharedPreferences();
		prefManager.putBoolean("RandomNeighborInProgress", true);
		SocialManager.getInstance().neighborInProgress = true;
		LoadingWindow.getInstance().setMessage("Loading Neighbor...");
		LoadingWindow.getInstance().show();
		LoadingWindow.getInstance().setBackgroundImage("visitingneighbor_tap_fish");
		TankManager.getInstance().m_showDeadFishes = false;
		TapFishActivity.getActivity().setIsQuestVisible();
		Gapi.getInstance().getNeighbourGameSate(new GetRandomNeighborNotificationListener(), UserManager.getInstance().level,
				UserManager.getInstance().gameXps,AppDataFolder.get() + "/download/neighbor/");
		
		FlurryHandler.logFlurryEventVisitNeighbor();
		new Runnable() {

			@Override
			public void run() {
				PhoneStatus status = PhoneStatus.fetchStatus();
				int val = status.getNeighborVisitCount() + 1;
				status.increaseNeighborVisitCount(val);
			}
		}.run();
	}

	/**
	 * Results of a listed-friend visit. Each failure path clears neighborInProgress, restores
	 * m_showDeadFishes, shows an error dialog whose dismiss cancels the loading window and clears
	 * isClicked, and re-enables the buttons.
	 */
	private class VisitFriendNotificationListener implements GameStateNotificationListener
	{

		@Override
		public void onCancel() {
			DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("unable_to_connect_message"),
					GapiConfig.getInstance().getMsgById("unable_to_connect_header"), GapiConfig.getInstance().getMsgById("ok"),
					null, true, false, visitNeighborListener);
			SocialManager.getInstance().neighborInProgress=false;
			TankManager.getInstance().m_showDeadFishes = true;
			actionOnButtons(true);
		}

		@Override
		public void onFailure(String message) {
			SocialManager.getInstance().neighborInProgress=false;
			TankManager.getInstance().m_showDeadFishes = true;
			// A message equal to the device's out-of-space text, ignoring case, gets its own
			// dialog; any other failure shows the connection error.
			if(message.equalsIgnoreCase("No space left on device")){
				DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("no_space_left_message"),
						GapiConfig.getInstance().getMsgById("no_space_left_header"), GapiConfig.getInstance().getMsgById("ok"),
						null, true, false, visitNeighborListener);
			}else{
				DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("unable_to_connect_message"),
						GapiConfig.getInstance().getMsgById("unable_to_connect_header"), GapiConfig.getInstance().getMsgById("ok"),
						null, true, false, visitNeighborListener);
			}
			actionOnButtons(true);
		}

		@Override
		public void onNetworkFailure() {
			DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("unable_to_connect_message"),
					GapiConfig.getInstance().getMsgById("unable_to_connect_header"), GapiConfig.getInstance().getMsgById("ok"),
					null, true, false, visitNeighborListener);
			SocialManager.getInstance().neighborInProgress=false;
			TankManager.getInstance().m_showDeadFishes = true;
			actionOnButtons(true);
		}

		@Override
		public void onSuccess(GameState gameState) {
			// The state is typed FRIEND or BOOKMARK by whether SocialManager knows its udid as a
			// friend.
			SocialManager.getInstance().neighborGameState = gameState;
			SocialManager.getInstance().neighborGameState.setType(SocialManager.getInstance().isFriend(gameState.getUdid())?"FRIEND":"BOOKMARK");
			// Closing the popup and hiding the bookmark button are posted to the UI thread; a
			// listed neighbor is already stored, so the bookmark button stays hidden.
			TapFishActivity.getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					hide();
					TapFishActivity.getActivity().bookmarkButton.setVisibility(View.GONE);
				}
			});
			// The downloaded tapfish.sqlite is copied into the databases folder as temp.sqlite
			// before loadNeighbor runs.
			TapFishUtil.copyFile(AppDataFolder.get() + "/download/neighbor/", 
					AppDataFolder.get() + "/databases/", "tapfish.sqlite", "temp.sqlite");
			SocialManager.getInstance().loadNeighbor();
			actionOnButtons(true);
			isClicked = false;
			
		}
	}

	/**
	 * Results of a random-neighbor visit; failure paths match the listed visit but also hide the
	 * bookmark button.
	 */
	private class GetRandomNeighborNotificationListener implements
			GameStateNotificationListener {

		@Override
		public void onCancel() {
			SocialManager.getInstance().neighborInProgress = false;
			TankManager.getInstance().m_showDeadFishes = true;
			TapFishActivity.getActivity().bookmarkButton.setVisibility(View.GONE);
			DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("unable_to_connect_message"),
					GapiConfig.getInstance().getMsgById("unable_to_connect_header"), GapiConfig.getInstance().getMsgById("ok"),
					null, true, false, visitNeighborListener);
			actionOnButtons(true);
		}

		@Override
		public void onFailure(String message) {

			SocialManager.getInstance().neighborInProgress = false;
			TankManager.getInstance().m_showDeadFishes = true;
			TapFishActivity.getActivity().bookmarkButton.setVisibility(View.GONE);
			// A null message falls through to the connection-error dialog.
			if(message != null && message.equalsIgnoreCase("No space left on device")){
				DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("no_space_left_message"),
						GapiConfig.getInstance().getMsgById("no_space_left_header"), GapiConfig.getInstance().getMsgById("ok"),
						"", true, false, visitNeighborListener);
			}else{
				DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("unable_to_connect_message"),
						GapiConfig.getInstance().getMsgById("unable_to_connect_header"), GapiConfig.getInstance().getMsgById("ok"),
						null, true, false, visitNeighborListener);
			}
			actionOnButtons(true);
		}

		@Override
		public void onNetworkFailure() {
			SocialManager.getInstance().neighborInProgress = false;
			TankManager.getInstance().m_showDeadFishes = true;
			TapFishActivity.getActivity().bookmarkButton.setVisibility(View.GONE);
			DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("unable_to_connect_message"),
					GapiConfig.getInstance().getMsgById("unable_to_connect_header"), GapiConfig.getInstance().getMsgById("ok"),
					null, true, false, visitNeighborListener);
			actionOnButtons(true);
		}

		@Override
		public void onSuccess(GameState gameState) {
			SocialManager.getInstance().neighborGameState = gameState;
			// Random neighbors are always typed BOOKMARK.
			SocialManager.getInstance().neighborGameState.setType("BOOKMARK");
			// The bookmark button is offered only when the udid is not already stored and the
			// BOOKMARK count is below MAXIMUM_BOOKMARKS; it is computed here and captured as final
			// by the UI-thread Runnable.
			final boolean isbookMarkericonVisible = !TapFishDataHelper.getInstance().isFriendExists(SocialManager.getInstance().neighborGameState.getUdid()) 
			&& TapFishDataHelper.getInstance().getFriendCount("BOOKMARK") < TapFishConstant.MAXIMUM_BOOKMARKS;
			TapFishActivity.getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					hide();
					if(isbookMarkericonVisible == false)
					{
						TapFishActivity.getActivity().bookmarkButton.setVisibility(View.GONE);
					}
					else
					{
						TapFishActivity.getActivity().bookmarkButton.setVisibility(View.VISIBLE);
					}
				}
			});
			TapFishUtil.copyFile(AppDataFolder.get() + "/download/neighbor/", 
					AppDataFolder.get() + "/databases/", "tapfish.sqlite", "temp.sqlite");
			
			SocialManager.getInstance().loadNeighbor();
			actionOnButtons(true);
			isClicked = false;
		}
	}

	/**
	 * Orders FriendDB entries by lower-cased name: "alice" and "Bob" compare as "alice" and "bob",
	 * so alice sorts first whatever the case.
	 */
	public class Comparetor implements Comparator<Object>
	{
		@Override
		public int compare(Object m1, Object m2)
		{
			FriendDB friend1 = (FriendDB)m1;
			FriendDB friend2 = (FriendDB)m2;
			return friend1.name.toLowerCase().compareTo(friend2.name.toLowerCase());
		}
	}
	
	/**
	 * Receives the server reply to the delete sent after a FRIEND entry was removed locally.
	 */
	private static class MyRemoveFriendNotificationListener implements RemoveFriendNotificationListener
	{
		@Override
		public void onCancel()
		{
			
		}
		
		@Override
		public void onFailure(FriendConfig config, String message)
		{
			
		}
		
		@Override
		public void onNetworkFailure(String message)
		{
			
		}
		
		@Override
		public void onSuccess(FriendConfig config)
		{
			
		}
		
	}
	
	/**
	 * Results of addFriend. Every path hides the waiting overlay and TransparentDialog and
	 * re-enables the buttons; errors are shown with unableToConnectListener.
	 */
	private class MyAddFriendNotificationListener implements AddFriendNotificationListener
	{
		@Override
		public void onCancel()
		{
			waitingLayout.setVisibility(View.GONE);
			TransparentDialog.getInstance().hide();
			DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("unable_to_connect_message"),
					GapiConfig.getInstance().getMsgById("cannot_add_friend_header"), 
					GapiConfig.getInstance().getMsgById("ok"), null, true, false, unableToConnectListener);
			actionOnButtons(true);
		}
		
		@Override
		public void onFailure(FriendConfig config, String messsage)
		{
			waitingLayout.setVisibility(View.GONE);
			// The server's message text is shown as the dialog body.
			DialogManager.getInstance().show(messsage,
					GapiConfig.getInstance().getMsgById("cannot_add_friend_header"), 
					GapiConfig.getInstance().getMsgById("ok"), null, true, false, unableToConnectListener);
			TransparentDialog.getInstance().hide();
			actionOnButtons(true);
		}
		
		@Override
		public void onNetworkFailure(String message)
		{
			waitingLayout.setVisibility(View.GONE);
			DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("unable_to_connect_message"),
					GapiConfig.getInstance().getMsgById("cannot_add_friend_header"), 
					GapiConfig.getInstance().getMsgById("ok"), null, true, false, unableToConnectListener);
			TransparentDialog.getInstance().hide();
			actionOnButtons(true);
		}
		
		@Override
		public void onSuccess(FriendConfig friendConfig)
		{
			waitingLayout.setVisibility(View.GONE);
			Toast.makeText(BaseActivity.getContext(), "Friend added successfully", Toast.LENGTH_SHORT).show();
			// The local entry is built from the server reply rather than the typed text, with type
			// FRIEND and skin taken from getGame.
			FriendDB friend = new FriendDB();
			friend.name = friendConfig.getUsername();
			friend.udid = friendConfig.getUdid();
			friend.type = "FRIEND";
			friend.skin = friendConfig.getGame();
			TapFishDataHelper.getInstance().insertFriend(friend);
			// Reloading and re-sorting places the new friend in name order and hides the
			// empty-list label.
			ArrayList<FriendDB> list = TapFishDataHelper.getInstance().getFriends();
			Collections.sort(list, comparetor);
			friendsListView.setAdapter(new FriendAdapter(list));
			if (list.size() >0)
			{
				emptylistTextView.setVisibility(View.GONE);
			}else
			{
				emptylistTextView.setVisibility(View.VISIBLE);
			}
			waitingLayout.setVisibility(View.GONE);
			TransparentDialog.getInstance().hide();
			actionOnButtons(true);
			FlurryHandler.logFlurryEventAddFriend(GapiConfig.getInstance().udid, UserManager.getInstance().userInformation.name, friendConfig.getUdid(), friendConfig.getUsername());
		}
	}
	
	/**
	 * Results of editUser. Error paths hide both overlays and leave re-enabling the buttons to
	 * unableToConnectListener.onDismiss.
	 */
	private class MyEditUserNotificationListener implements EditUserNotificationListener
	{
		@Override
		public void onCancel()
		{
			waitingLayout.setVisibility(View.GONE);
			TransparentDialog.getInstance().hide();
			DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("unable_to_connect_message"),
					GapiConfig.getInstance().getMsgById("cannot_set_user_name_header"), 
					GapiConfig.getInstance().getMsgById("ok"), null, true, false, unableToConnectListener);

		}
		
		@Override
		public void onFailure(String message)
		{
			waitingLayout.setVisibility(View.GONE);
			TransparentDialog.getInstance().hide();
			DialogManager.getInstance().show(message,
					GapiConfig.getInstance().getMsgById("cannot_set_user_name_header"), 
					GapiConfig.getInstance().getMsgById("ok"), null, true, false, unableToConnectListener);
		}
		
		@Override
		public void onNetworkFailure(String message)
		{
			waitingLayout.setVisibility(View.GONE);
			TransparentDialog.getInstance().hide();
			DialogManager.getInstance().show(GapiConfig.getInstance().getMsgById("unable_to_connect_message"),
					GapiConfig.getInstance().getMsgById("cannot_set_user_name_header"), 
					GapiConfig.getInstance().getMsgById("ok"), null, true, false, unableToConnectListener);
		}
		
		@Override
		public void onSuccess(String message) {
			waitingLayout.setVisibility(View.GONE);
			// Applies the name stored by the rename input's onOk; the message argument is not
			// used.
			UserManager.getInstance().userInformation.name = nameForPlayer;
			nameTextView.setText("Your Name : "+UserManager.getInstance().userInformation.name);
			waitingLayout.setVisibility(View.GONE);
			TransparentDialog.getInstance().hide();
			actionOnButtons(true);
		}
		
	}
}
