/*
 * Shows a modal preview dialog for one or two store items, or for a bitmap the caller supplies,
 * and reports taps and dismissal to an ItemInfoListener. The constructor inflates the layout once
 * and caches every view. The public show overloads first find items that are neither local nor
 * have a path and pass them to DownloadResourcesDialog. Only after a successful download do they
 * post showOneVI or showTwoVI to the main looper. Each show path disables game operations, reloads
 * the background bitmap through TextureManager, sets the images and stores the listener. onDismiss
 * undoes this: it re-enables operations, detaches the images and removes the popup from
 * PopUpManager.
 */
package com.dalrinor.tapfish.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.activity.BaseActivity;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.breedingevent.ItemInfoListener;
import com.dalrinor.tapfish.common.DownloadResourcesDialog;
import com.dalrinor.tapfish.common.DownloadResourcesListener;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.PopUpManager;
import com.dalrinor.tapfish.common.util.ViewFactory;

import java.util.ArrayList;

/**
 * <code>ItemInfoPopUp</code> act as a popUp window to display information
 * regarding certain virtual item. The item will be presented from a resources
 * or it can be downloaded from server automatically if the resources
 * was not presented.
 * 
 */
public class ItemInfoPopUp extends TapFishPopUp implements View.OnClickListener,
		DialogInterface.OnKeyListener, DialogInterface.OnDismissListener {

	/**
	 * One dialog is reused by every show call, and each show path does nothing while it is already
	 * showing.
	 */
	private Dialog itemInfoDialog = null;
	private View view = null;
	private LayoutInflater layoutInflater = null;
	/**
	 * Holds the listener from the most recent show that actually opened the dialog; onClick and
	 * onDismiss report to it.
	 */
	private ItemInfoListener itemInfoListener = null;
	/**
	 * Holds the items queued for download by the latest public show call that needed a download.
	 */
	private ArrayList<StoreVirtualItem> virtualItems = null;

	private RelativeLayout rewardWindow = null;
	/**
	 * The background bitmap is fetched uncached from TextureManager. Each show path unregisters it
	 * and fetches it again, and onDismiss unregisters it and clears the field.
	 */
	private Bitmap rewardWindowBitmap = null;
	private RelativeLayout mainWindow = null;

	// TWO ITEM PREVIEW
	private RelativeLayout container = null;
	/**
	 * A tap on this strip reports onClickMessage, while a tap on mainWindow reports onClickView.
	 */
	private RelativeLayout bottomLayout = null;

	/**
	 * Used by the one-item and bitmap previews and hidden in two-item mode.
	 */
	private ImageView itemImageCenter = null;
	private Bitmap itemImageCenterBitmap = null;

	private TextView message = null;

	/**
	 * container1 and container2 hold children with the same ids, so their thumbnail, info and
	 * loading views are looked up inside each container rather than from the root view.
	 */
	private RelativeLayout container1 = null;
	private TextView name1 = null;

	private ImageView itemImageLeft = null;
	private Bitmap itemImageLeftBitmap = null;
	private ImageView info1 = null;
	/**
	 * Hidden each time the two-item preview is shown.
	 */
	private ProgressBar pb1 = null;

	private RelativeLayout container2 = null;
	private TextView name2 = null;

	private ImageView itemImageRight = null;
	private Bitmap itemImageRightBitmap = null;
	private ImageView info2 = null;
	private ProgressBar pb2 = null;

	/**
	 * Default constructor.
	 */
	public ItemInfoPopUp() {
		// Views are built from the static BaseActivity context, so a popup can be created without
		// a context being passed in.
		layoutInflater = (LayoutInflater) BaseActivity.getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		view = layoutInflater.inflate(R.layout.item_preview_popup, null);
		// Key and dismiss events are routed back to this object, so onKey and onDismiss run for
		// this dialog.
		itemInfoDialog = new Dialog(BaseActivity.getContext(), R.style.preview_no_animation);
		itemInfoDialog.setContentView(view);
		itemInfoDialog.setOnKeyListener(this);
		itemInfoDialog.setOnDismissListener(this);

		// The background is attached here as well, so the dialog has its bitmap before the first
		// show; every show repeats the same unregister-and-reload steps.
		rewardWindow = (RelativeLayout) view
				.findViewById(R.id.rewardWindowMainBg);
		// ========================RECYCLE BACKGROUND GRAPHICS===================================================
		rewardWindow.setBackgroundDrawable(null);
		TextureManager.getInstance().unRegisterBitmap(rewardWindowBitmap);
		// =======================================================================================================
		rewardWindowBitmap = TextureManager.getInstance()
				.getNonCachedBitmap("itempreviewbg");
		rewardWindow.setBackgroundDrawable(new BitmapDrawable(
				rewardWindowBitmap));

		mainWindow = (RelativeLayout) view
				.findViewById(R.id.relativeLayout1);
		ViewFactory.getInstance().scaleView(mainWindow);

		// TWO ITEM PREVIEW
		container = (RelativeLayout) view.findViewById(R.id.container);
		bottomLayout = (RelativeLayout) view.findViewById(R.id.bottomLayout);

		itemImageCenter = (ImageView) view.findViewById(R.id.test_image);
		// ========================RECYCLE===================================================
		itemImageCenter.setImageBitmap(null);
		TextureManager.getInstance().unRegisterBitmap(itemImageCenterBitmap);
		// =======================================================================================================
		message = (TextView) view.findViewById(R.id.imageText);

		container1 = (RelativeLayout) view.findViewById(R.id.container1);
		name1 = (TextView) view.findViewById(R.id.name1);

		// Looked up on container1 rather than on view, so the left side gets its own
		// thumbnailImage and not the first match in the whole layout.
		itemImageLeft = (ImageView) container1.findViewById(R.id.thumbnailImage);
		// ========================RECYCLE===================================================
		itemImageLeft.setImageBitmap(null);
		TextureManager.getInstance().unRegisterBitmap(itemImageLeftBitmap);
		// =======================================================================================================
		info1 = (ImageView) container1.findViewById(R.id.infoImage);
		pb1 = (ProgressBar) container1.findViewById(R.id.loading);

		container2 = (RelativeLayout) view.findViewById(R.id.container2);
		name2 = (TextView) view.findViewById(R.id.name2);

		itemImageRight = (ImageView) container2
				.findViewById(R.id.thumbnailImage);
		// ========================RECYCLE===================================================
		itemImageRight.setImageBitmap(null);
		TextureManager.getInstance().unRegisterBitmap(itemImageRightBitmap);
		// =======================================================================================================
		info2 = (ImageView) container2.findViewById(R.id.infoImage);
		pb2 = (ProgressBar) container2.findViewById(R.id.loading);

		new GameUIManager().setTypeFace(message, 0);
		new GameUIManager().setTypeFace(name1, 0);
		new GameUIManager().setTypeFace(name2, 0);

		// Both tap targets share one listener, and onClick tells them apart by view id.
		mainWindow.setOnClickListener(this);
		bottomLayout.setOnClickListener(this);
		mainWindow.setVisibility(View.VISIBLE);
	}

	/**
	 * Enables or disables both tap targets together. onClick disables them right after a tap, so
	 * further taps before the dialog closes are not delivered. Each show path and onDismiss enable
	 * them again.
	 */
	private void setClick(boolean enabled) {
		mainWindow.setEnabled(enabled);
		bottomLayout.setEnabled(enabled);
	}

	/**
	 * Shows the preview dialog for a single virtual item.
	 */
	private void showOneVI(StoreVirtualItem virtualItem, String resourceName,
			String infoText, ItemInfoListener itemInfoListener) {
		// A call made while the dialog is already showing is dropped completely, so the listener
		// is not replaced.
		if (itemInfoDialog != null && !itemInfoDialog.isShowing()) {

			// Game operations stay blocked until onDismiss calls EnableAllOperations.
			TapFishActivity.getActivity().DisableAllOperations();
			// ========================RECYCLE BACKGROUND GRAPHICS===================================================
			rewardWindow.setBackgroundDrawable(null);
			TextureManager.getInstance().unRegisterBitmap(rewardWindowBitmap);
			rewardWindowBitmap = TextureManager.getInstance()
					.getNonCachedBitmap("itempreviewbg");
			rewardWindow.setBackgroundDrawable(new BitmapDrawable(
					rewardWindowBitmap));
			// =======================================================================================================
			container.setVisibility(View.GONE);
			itemImageCenter.setVisibility(View.VISIBLE);
			// A null infoText keeps whatever message text was set last.
			if (infoText != null) {
				message.setText(infoText);
			}
			// If TextureManager returns null or a recycled bitmap, no new image is set on the
			// view.
			itemImageCenterBitmap = TextureManager.getInstance()
					.getNonCachedBitmap(virtualItem, resourceName);
			if (itemImageCenterBitmap != null
					&& !itemImageCenterBitmap.isRecycled()) {
				itemImageCenter.setImageBitmap(itemImageCenterBitmap);
			}
			setClick(true);
			this.itemInfoListener = itemInfoListener;
			itemInfoDialog.show();
		}
	}

	/**
	 * Shows the preview dialog for two virtual items side by side.
	 */
	private void showTwoVI(StoreVirtualItem virtualItem1,
			String resourceName1, StoreVirtualItem virtualItem2,
			String resourceName2, String infoText,
			ItemInfoListener itemInfoListener) {
		// Applies the same showing guard as showOneVI, and both items must be non-null because
		// their names are read below.
		if (itemInfoDialog != null && !itemInfoDialog.isShowing()) {

			TapFishActivity.getActivity().DisableAllOperations();
			// ========================RECYCLE BACKGROUND GRAPHICS===================================================
			rewardWindow.setBackgroundDrawable(null);
			TextureManager.getInstance().unRegisterBitmap(rewardWindowBitmap);
			rewardWindowBitmap = TextureManager.getInstance()
					.getNonCachedBitmap("itempreviewbg");
			rewardWindow.setBackgroundDrawable(new BitmapDrawable(
					rewardWindowBitmap));
			// =======================================================================================================
			itemImageCenter.setVisibility(View.GONE);
			// Info icons and loading bars are hidden on every two-item show, so neither side shows
			// a leftover state.
			info1.setVisibility(View.GONE);
			info2.setVisibility(View.GONE);
			pb1.setVisibility(View.GONE);
			pb2.setVisibility(View.GONE);
			container.setVisibility(View.VISIBLE);
			if (infoText != null) {
				message.setText(infoText);
			}
			name1.setText(virtualItem1.getName());
			name2.setText(virtualItem2.getName());

			// The left image comes from getRotateBitmap, while the right image uses
			// getNonCachedBitmap.
			itemImageLeftBitmap = TextureManager.getInstance()
					.getRotateBitmap(virtualItem1, resourceName1);
			if (itemImageLeftBitmap != null && !itemImageLeftBitmap.isRecycled()) {
				itemImageLeft.setImageBitmap(itemImageLeftBitmap);
			}

			itemImageRightBitmap = TextureManager.getInstance()
					.getNonCachedBitmap(virtualItem2, resourceName2);
			if (itemImageRightBitmap != null
					&& !itemImageRightBitmap.isRecycled()) {
				itemImageRight.setImageBitmap(itemImageRightBitmap);
			}
			setClick(true);
			this.itemInfoListener = itemInfoListener;
			itemInfoDialog.show();
		}
	}

	@Override
	public void hide() {
		if (itemInfoDialog != null) {
			// cancel() also dismisses the dialog, so onDismiss runs and does the cleanup.
			itemInfoDialog.cancel();
		}
	}

	/**
	 * The dialog is cancelled and taps are disabled before the listener callback runs. A second
	 * tap therefore cannot report twice.
	 */
	public void onClick(View v) {
		int id = v.getId();
		hide();
		setClick(false);
		switch (id) {

		// Main window tap.
		case R.id.relativeLayout1:
			if (itemInfoListener != null) {
				itemInfoListener.onClickView();
			}
			break;
		// Bottom strip tap.
		case R.id.bottomLayout:
			if (itemInfoListener != null) {
				itemInfoListener.onClickMessage();
			}
			break;
		// Any other view id only closes the dialog.
		default:
			break;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.content.DialogInterface.OnDismissListener#onDismiss(android.
	 * content.DialogInterface)
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		// Runs for every dismissal, including hide(). The listener hears of the dismissal first,
		// and then operations are re-enabled and the images are detached.
		if (itemInfoListener != null) {
			itemInfoListener.onDismissListener();
		}
		setClick(true);
		TapFishActivity.getActivity().EnableAllOperations();

		// ========================RECYCLE===================================================
		rewardWindow.setBackgroundDrawable(null);
		// The background and left bitmaps are unregistered from TextureManager, while the center
		// and right bitmaps are only detached and their fields cleared.
		TextureManager.getInstance().unRegisterBitmap(rewardWindowBitmap);
		rewardWindowBitmap = null;
		// ===== recycle two item preview=======
		itemImageCenter.setImageBitmap(null);
		itemImageCenterBitmap = null;
		itemImageLeft.setImageBitmap(null);
		TextureManager.getInstance().unRegisterBitmap(itemImageLeftBitmap);
		itemImageLeftBitmap = null;
		itemImageRight.setImageBitmap(null);
		itemImageRightBitmap = null;
		// =======================================================================================================
		PopUpManager.getInstance().removeFromMap(getClass());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.content.DialogInterface.OnKeyListener#onKey(android.content.
	 * DialogInterface, int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Consumes the back, menu and search keys, so they neither close the dialog nor reach the
		// activity. Every other key is passed on.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU
				|| keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		}
		return false;
	}

	/**
	 * Does nothing; the dialog opens only through the overloads that take content and a listener.
	 */
	@Override
	public void show() {

	}

	/**
	 * Shows a bitmap the caller supplies, with no download step. The bitmap is stored in
	 * itemImageCenterBitmap and is not fetched from TextureManager.
	 */
	public void show(Bitmap bitmap, String message,
			ItemInfoListener itemInfoListener) {
		System.gc();
		if (itemInfoDialog != null && !itemInfoDialog.isShowing()) {
			TapFishActivity.getActivity().DisableAllOperations();
			rewardWindow.setBackgroundDrawable(null);
			TextureManager.getInstance().unRegisterBitmap(rewardWindowBitmap);
			rewardWindowBitmap = TextureManager.getInstance()
					.getNonCachedBitmap("itempreviewbg");
			rewardWindow.setBackgroundDrawable(new BitmapDrawable(
					rewardWindowBitmap));
			// =======================RECYCLE / ATTACH NEW BITMAP========================================
			this.itemImageCenterBitmap = bitmap;
			// =======================================================================================================
			container.setVisibility(View.GONE);
			itemImageCenter.setVisibility(View.VISIBLE);
			// The message parameter shadows the field, so the TextView is reached through
			// this.message.
			if (message != null) {
				this.message.setText(message);
			}
			if (this.itemImageCenterBitmap != null
					&& !this.itemImageCenterBitmap.isRecycled()) {
				final ImageView imv = itemImageCenter;
				imv.setImageBitmap(itemImageCenterBitmap);
			}

			setClick(true);
			this.itemInfoListener = itemInfoListener;
			itemInfoDialog.show();
		}
	}

	/**
	 * Shows the preview dialog for two virtual items. Items whose resources
	 * are not present are downloaded from server first.
	 * 
	 * @param virtualItem1
	 * @param resourceName1
	 * @param virtualItem2
	 * @param resourceName2
	 * @param infoText
	 * @param infoListener
	 */
	public void show(final StoreVirtualItem virtualItem1,
			final String resourceName1, final StoreVirtualItem virtualItem2,
			final String resourceName2, final String infoText,
			final ItemInfoListener infoListener) {
		// The download list is rebuilt on each call, so items from an earlier call are not
		// downloaded again.
		System.gc();
		virtualItems = new ArrayList<StoreVirtualItem>();
		// If either item is null, the listener gets onFailure and nothing is shown.
		if (virtualItem1 != null && virtualItem2 != null) {
			// =======================================================================================================
			if (!virtualItem1.isLocal() && virtualItem1.getPath().equalsIgnoreCase("")) {
				virtualItems.add(virtualItem1);
			}
			if (!virtualItem2.isLocal() && virtualItem2.getPath().equalsIgnoreCase("")) {
				virtualItems.add(virtualItem2);
			}

			// When nothing needs downloading, showTwoVI runs straight away on the caller's thread.
			if (virtualItems.size() > 0) {
				DownloadResourcesDialog.getInstance().downloadResources(
						virtualItems, "Downloading Resources ...",
						new DownloadResourcesListener() {

							@Override
							public void onDownloadStart() {

							}

							@Override
							public void onDownloadSuccess() {
								// Posting to the main looper runs showTwoVI on the UI thread,
								// whatever thread the success callback arrives on.
								Handler handlerHook = new Handler(Looper
										.getMainLooper());
								handlerHook.post(new Runnable() {

									@Override
									public void run() {
										showTwoVI(virtualItem1,
												resourceName1, virtualItem2,
												resourceName2, infoText,
												infoListener);
									}
								});
							}

							@Override
							public void onDownloadFailure(String message) {
								// A failed download reports the message to the listener and never
								// opens the dialog.
								infoListener.onFailure(message);
							}
						}, true);
			} else {
				showTwoVI(virtualItem1, resourceName1, virtualItem2,
						resourceName2, infoText, infoListener);
			}

		} else {
			// Nothing is shown in this case.
			infoListener.onFailure("Virtual items should not be null");
		}
	}

	/**
	 * Shows the preview dialog for a single virtual item. If its resources
	 * are not present, they are downloaded from server first.
	 * 
	 * @param vi
	 * @param resourceName
	 * @param infoText
	 * @param infoListener
	 */
	public void show(final StoreVirtualItem vi, final String resourceName, final String infoText,
			final ItemInfoListener infoListener) {

		System.gc();
		// A null item goes straight to onFailure.
		if (vi != null) {
			// =======================================================================================================
			if (!vi.isLocal() && vi.getPath().equalsIgnoreCase("")) {
				virtualItems = new ArrayList<StoreVirtualItem>();
				virtualItems.add(vi);

				DownloadResourcesDialog.getInstance().downloadResources(
						virtualItems, "Downloading Resources ...",
						new DownloadResourcesListener() {

							@Override
							public void onDownloadStart() {

							}

							@Override
							public void onDownloadSuccess() {
								// Posting to the main looper runs showOneVI on the UI thread,
								// whatever thread the success callback arrives on.
								Handler handlerHook = new Handler(Looper
										.getMainLooper());
								handlerHook.post(new Runnable() {

									@Override
									public void run() {
										showOneVI(vi, resourceName, infoText,
												infoListener);
									}
								});
							}

							@Override
							public void onDownloadFailure(String message) {
								// A failed download reports the message to the listener and never
								// opens the dialog.
								infoListener.onFailure(message);
							}
						}, true);
			} else {
				showOneVI(vi, resourceName, infoText,
						infoListener);
			}
		} else {
			// Nothing is shown in this case.
			infoListener.onFailure("Virtual item should not be null");
		}
	}

}
