/*
 * Shows a dialog that lists store items, and when the dialog is dismissed it moves each listed
 * item out of the tank and into the inventory records. showInventoryPopUp stores the list,
 * downloads the remote items whose path is still empty, and opens the dialog. One row per item is
 * inflated on the main thread only after the download reports success. Any dismissal runs
 * hideDialog, which sorts each item by its store visible id into the fish, decoration, plant or
 * food brick path, writes it to the inventory database and, for all but food bricks, queues its
 * removal from the tank for the game thread. After dismissal the row container field is null, so
 * later download results add no rows.
 */
package com.dalrinor.tapfish.deepdive.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.common.DownloadResourcesDialog;
import com.dalrinor.tapfish.common.DownloadResourcesListener;
import com.dalrinor.tapfish.common.GameThreadListener;
import com.dalrinor.tapfish.common.GameThreadQueueManager;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.common.TapFishConstant;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.common.util.ViewFactory;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.decoration.Decoration;
import com.dalrinor.tapfish.fish.Fish;
import com.dalrinor.tapfish.foodbrick.FoodBrick;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.DialogNotificationListener;
import com.dalrinor.tapfish.plant.Plant;

import java.util.ArrayList;

public class TFDeepDiveInventoryList {
	private View view = null;
	private Button closeButton = null;
	private TextView headingText = null;
	private TextView bodyText = null;
	private LinearLayout moveInventoryLayout = null;
	private Dialog inventDialog = null;
	/**
	 * Set only by showInventoryPopUp and read by moveItemsToInventory on dismissal, so the popup
	 * must be opened through that method before it is dismissed.
	 */
	private ArrayList<StoreVirtualItem> itemsList = null;

	/**
	 * Builds the dialog once: it inflates and scales the popup layout, hides the scrollbar of the
	 * horizontal row strip, gives the heading and body the game typeface, and wires the close and
	 * dismiss listeners. Nothing appears until showInventoryPopUp is called.
	 */
	public TFDeepDiveInventoryList() {
		LayoutInflater inflater = (LayoutInflater) BaseActivity.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.inventory_popup, (ViewGroup) ((Activity) BaseActivity.getContext())
				.findViewById(R.layout.game));
		ViewFactory.getInstance().scaleView(view);

		moveInventoryLayout = (LinearLayout) view.findViewById(R.id.rewardListLayout);

		HorizontalScrollView horizontalScrollView = (HorizontalScrollView) view
				.findViewById(R.id.horizontalScrollView1);
		horizontalScrollView.setHorizontalScrollBarEnabled(false);

		closeButton = (Button) view.findViewById(R.id.closeBtn);
		headingText = (TextView) view.findViewById(R.id.InventoryHeadingText);
		bodyText = (TextView) view.findViewById(R.id.bodyText);

		new GameUIManager().setTypeFace(headingText, 0);
		new GameUIManager().setTypeFace(bodyText, 0);

		closeButton.setOnClickListener(closeButtonListener);

		inventDialog = new Dialog(BaseActivity.getContext(), R.style.Transparent);
		inventDialog.setContentView(view);

		// Every dismissal, from the close button or any other route, goes through hideDialog, and
		// that is where items are moved to inventory.
		inventDialog.setOnDismissListener(dismissListner);
	}

	/**
	 * Collects the non-null, non-local items whose path is still empty and passes them to the
	 * shared download dialog. Rows for the whole list, including the items that needed no
	 * download, are built only in the success callback.
	 */
	private void downloadResources(final ArrayList<StoreVirtualItem> list) {

		ArrayList<StoreVirtualItem> downloadList = new ArrayList<StoreVirtualItem>();
		for (StoreVirtualItem item : list) {
			if (item == null) {
				continue;
			}

			// Example: a remote item with path "" is queued. A remote item that already has a path
			// is not queued, and neither is any local item.
			if (!item.isLocal() && item.getPath().equals("")) {
				downloadList.add(item);
			}
		}

		DownloadResourcesDialog.getInstance().downloadResources(downloadList, "Downloading Resources...",
				new DownloadResourcesListener() {

					@Override
					public void onDownloadSuccess() {
						// Posting to the main looper keeps inflation and addView on the UI thread,
						// whichever thread delivers this callback.
						Handler handler = new Handler(Looper.getMainLooper());
						handler.post(new Runnable() {
							@Override
							public void run() {
								// hideDialog sets the container to null, so a download that
								// finishes after the dialog has closed adds no rows.
								if (moveInventoryLayout != null) {
									getView(list);
								}
							}

						});
					}

					@Override
					public void onDownloadStart() {
					}

					@Override
					public void onDownloadFailure(final String error) {
						Handler handler = new Handler(Looper.getMainLooper());
						handler.post(new Runnable() {

							@Override
							public void run() {

								// Only the exact text "No space left on device", ignoring case,
								// picks the storage message. Any other error, or a null one, shows
								// the connection message. Both messages use unableToPreview.
								if (error != null && error.equalsIgnoreCase("No space left on device")) {
									DialogManager
											.getInstance()
											.show("No space left on device, Please either move your application to SD Card or uninstall some Third party application",
													"No space left", "OK", "", true, false, unableToPreview);
								}

								else {
									DialogManager
											.getInstance()
											.show("Unable connecting to the server at the moment. please try later",
													"Unable to connect", "OK", null, true, false, unableToPreview);
								}
							}
						});
					}
				}, true);

	}

	/**
	 * Inflates one scaled row per list item, in list order, and appends each to the container.
	 * Items are used directly here, so a null entry would reach item.isLocal(), whereas
	 * downloadResources skips nulls.
	 */
	private void getView(ArrayList<StoreVirtualItem> list) {
		LayoutInflater inflator = (LayoutInflater) BaseActivity.getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View itemView = null;
		for (int i = 0; i < list.size(); i++) {
			itemView = inflator.inflate(R.layout.move_invent_item, null, false);
			ViewFactory.getInstance().scaleView(itemView);
			ImageView itemImage = (ImageView) itemView.findViewById(R.id.itemIcon);
			ProgressBar barLoading = (ProgressBar) itemView.findViewById(R.id.loadingBar);
			TextView itemName = (TextView) itemView.findViewById(R.id.itemName);

			barLoading.setVisibility(View.VISIBLE);
			StoreVirtualItem item = list.get(i);

			if (!item.isLocal()) {
				Bitmap bitmap = null;
				// A remote item with no thumbnail path keeps its loading bar and gets no icon.
				// With a path P, the icon texture is read from P + "/thumb.png".
				if (item.getThumbnailPath().equals("")) {
					itemImage.setBackgroundDrawable(null);
					barLoading.setVisibility(View.VISIBLE);
				} else {
					barLoading.setVisibility(View.GONE);
					itemImage.setVisibility(View.VISIBLE);
					bitmap = TextureManager.getInstance().getBitmap(item.getThumbnailPath() + "/thumb.png");
					Drawable backgroundDrawable = new BitmapDrawable(bitmap);
					itemImage.setBackgroundDrawable(backgroundDrawable);
				}
			} else {
				barLoading.setVisibility(View.GONE);
				// Local items need no thumbnail path; their bitmap is looked up from the item
				// itself with the "store" key.
				Bitmap bitmap = TextureManager.getInstance().getBitmap(item, "store");
				Drawable backgroundDrawable = new BitmapDrawable(bitmap);
				itemImage.setBackgroundDrawable(backgroundDrawable);
			}

			itemName.setText(item.getName());
			moveInventoryLayout.addView(itemView);
		}
	}

	/**
	 * Close only dismisses the dialog; the inventory move runs from the dismiss listener.
	 */
	View.OnClickListener closeButtonListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			inventDialog.dismiss();
		}
	};

	DialogInterface.OnDismissListener dismissListner = new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface dialog) {
			hideDialog();
		}
	};

	/**
	 * Moves the items to inventory first, then cancels the dialog, clears the rows and drops the
	 * root and container references. After this, download callbacks skip building rows.
	 */
	private void hideDialog() {
		moveItemsToInventory();
		inventDialog.cancel();
		moveInventoryLayout.removeAllViews();
		view = null;
		moveInventoryLayout = null;
	}

	/**
	 * Counts this decoration type in the tank before deleting its record, then writes it to the
	 * inventory table. A count of 0 or 1 means it was the last of its type, so the type is also
	 * removed from the tank. In both branches the object itself leaves the tank when the next
	 * game-thread cycle completes.
	 */
	private void moveDecorationToInventory(final Decoration finalDecoration) {
		if (finalDecoration != null) {
			int existingDecorationCount = TankManager.getInstance().getExistingDecorationCount(
					finalDecoration.getVirtualItem());
			TapFishDataHelper.getInstance().deleteDecoration(finalDecoration);
			TapFishUtil.addDecorationToInventoryDB(finalDecoration);
			if (existingDecorationCount <= 1) {
				TankManager.getInstance().removeDecorationTypeFromTank(finalDecoration.getVirtualItem());
				GameThreadQueueManager.getInstance().addInQueue(new GameThreadListener() {
					@Override
					public void onCycleCompletion() {
						TankManager.getInstance().removeFromTank(finalDecoration);
					}
				});
			} else {
				GameThreadQueueManager.getInstance().addInQueue(new GameThreadListener() {
					@Override
					public void onCycleCompletion() {
						TankManager.getInstance().removeFromTank(finalDecoration);
					}
				});
			}
		}
	}

	/**
	 * Unless fishState is 1, the feed time is reset to the current game time when a food brick is
	 * in the tank, and this happens before the inventory record is written. The type count is read
	 * after that write. A count of 1 or less also removes the fish type, and the fish itself is
	 * removed on the next game-thread cycle.
	 */
	private void moveFishToInventory(final Fish finalFish) {
		// fish state 1 is skipped when refreshing the feed time
		if (finalFish.fishState != 1) {
			if (TankManager.getInstance().isFoodBrickExists()) {
				finalFish.setLastFeedTime(GameTimeUtil.getInstance().getCurrentTime());
			}
		}
		TapFishUtil.addFishToInventoryDB(finalFish);
		int existingFishCount = TankManager.getInstance().getExistingFishCount(finalFish.getVirtualItem());
		if (existingFishCount <= 1) {
			GameThreadQueueManager.getInstance().addInQueue(new GameThreadListener() {
				@Override
				public void onCycleCompletion() {
					TankManager.getInstance().removeFishFromTank(finalFish);
				}
			});
			TankManager.getInstance().removeFishTypeFromTank(finalFish.getVirtualItem());
		} else {
			GameThreadQueueManager.getInstance().addInQueue(new GameThreadListener() {
				@Override
				public void onCycleCompletion() {
					TankManager.getInstance().removeFishFromTank(finalFish);
				}
			});
		}
	}

	/**
	 * Deletes the food brick record and adds it to inventory; no tank removal is queued for this
	 * kind.
	 */
	private void moveFoodBrickToInventory(FoodBrick foodBrick) {
		if (foodBrick != null) {
			TapFishDataHelper.getInstance().deleteFoodBrick(foodBrick);
			TapFishUtil.addFoodBrickToInventoryDB(foodBrick);
		}
	}

	/**
	 * Dispatches each listed item by its store visible id; an item with any other id is skipped.
	 * Each Fish, Decoration, Plant or FoodBrick is built at the screen centre and passed straight
	 * to its move method.
	 */
	private void moveItemsToInventory() {
		// store visible ids: 5 fish, 4 decoration, 6 plant, 7 food brick
		for (int i = 0; i < itemsList.size(); i++) {
			StoreVirtualItem vitItem = itemsList.get(i);
			if (vitItem.getStoreVisibleId() == TapFishConstant.FISH_STORE_ID) {
				Fish inventFish = new Fish(vitItem, GameUIManager.screenWidth / 2.0F, GameUIManager.screenHeight / 2.0F, true);
				moveFishToInventory(inventFish);
			} else if (vitItem.getStoreVisibleId() == TapFishConstant.DECORATION_STORE_ID) {
				Decoration decoration = new Decoration(vitItem, GameUIManager.screenWidth / 2.0F,
						GameUIManager.screenHeight / 2.0F, 0);
				moveDecorationToInventory(decoration);
			} else if (vitItem.getStoreVisibleId() == TapFishConstant.PLANT_STORE_ID) {
				Plant plant = new Plant(vitItem, GameUIManager.screenWidth / 2.0F, GameUIManager.screenHeight / 2.0F, 0);
				movePlantToInventory(plant);
			} else if (vitItem.getStoreVisibleId() == TapFishConstant.FOODBRICK_STORE_ID) {
				FoodBrick foodBrick = new FoodBrick(vitItem, GameUIManager.screenWidth / 2.0F,
						GameUIManager.screenHeight / 2.0F);
				moveFoodBrickToInventory(foodBrick);
			}
		}
	}

	/**
	 * Same steps as for decorations: read the type count, delete the record, write the inventory
	 * entry, remove the type when the count is 1 or less, and queue removal of the object.
	 */
	private void movePlantToInventory(final Plant finalPlant) {
		if (finalPlant != null) {
			int existingPlantCount = TankManager.getInstance().getExistingPlantCount(finalPlant.getVirtualItem());
			TapFishDataHelper.getInstance().deletePlant(finalPlant);
			TapFishUtil.addPlantToInventoryDB(finalPlant);
			if (existingPlantCount <= 1) {
				TankManager.getInstance().removePlantTypeFromTank(finalPlant.getVirtualItem());
				GameThreadQueueManager.getInstance().addInQueue(new GameThreadListener() {
					@Override
					public void onCycleCompletion() {
						TankManager.getInstance().removeFromTank(finalPlant);
					}
				});
			} else {
				GameThreadQueueManager.getInstance().addInQueue(new GameThreadListener() {
					@Override
					public void onCycleCompletion() {
						TankManager.getInstance().removeFromTank(finalPlant);
					}
				});
			}

		}
	}

	/**
	 * Shared by both download error messages. OK hides the message dialog, and the other callbacks
	 * do nothing.
	 */
	private DialogNotificationListener unableToPreview = new DialogNotificationListener() {
		@Override
		public void onOk() {
			DialogManager.getInstance().hide();
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onClose() {
		}

		@Override
		public void onDismiss() {
		}
	};

	private void populateViews(final ArrayList<StoreVirtualItem> list) {
		downloadResources(list);
	}

	/**
	 * The list is stored before anything else so that a later dismissal has items to move. The
	 * dialog opens at once, while its rows arrive only after the download success callback runs.
	 */
	public void showInventoryPopUp(final ArrayList<StoreVirtualItem> listItems) {
		itemsList = listItems;
		populateViews(listItems);
		inventDialog.show();
	}
}
