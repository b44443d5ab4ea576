/*
 * Shows a dialog that lists refunded Deep Dive rewards. The constructor inflates and scales the
 * container, styles its title and wires the close button. showRefundedItemsDialog then fills the
 * list with twenty clams, attaches the adapter and opens a new Dialog. The adapter builds each row
 * from the clam's coins or bucks and the active event's name. Closing empties the container and
 * drops the references, so showing the list again needs a new instance.
 */
package com.dalrinor.tapfish.deepdive.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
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
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.common.util.ViewFactory;
import com.dalrinor.tapfish.deepdive.TFClam;
import com.dalrinor.tapfish.deepdive.handler.DeepDiveEventHandler;
import com.dalrinor.tapfish.deepdive.model.DeepDiveEvent;

import java.util.ArrayList;

public class TFDeepDiveRefundedItemsList {

	private View refundedItemsListViewContainer = null;

	private ListView refundedItemsListView = null;

	private Dialog refundedItemsDialog = null;

	private ViewFactory viewFactory = null;

	private Button closeButton = null;

	private TextView giftScreenMainTitle = null;

	private ArrayList<TFClam> refundedItems = null;

	/**
	 * Both the close button and any other caller go through hideDailog, which clears the views as
	 * well as cancelling the dialog.
	 */
	View.OnClickListener closeButtonListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			hideDailog();
		}
	};

	public TFDeepDiveRefundedItemsList() {
		LayoutInflater inflater = (LayoutInflater) BaseActivity.getContext()
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		// The same inflated container is later found by the ListView lookup and set as the
		// dialog's content.
		refundedItemsListViewContainer = inflater.inflate(
				R.layout.googleinappgiftreward,
				(ViewGroup) ((Activity) BaseActivity.getContext())
						.findViewById(R.layout.game));

		closeButton = (Button) refundedItemsListViewContainer
				.findViewById(R.id.closeButton);
		giftScreenMainTitle = (TextView) refundedItemsListViewContainer
				.findViewById(R.id.textView1);

		// The title gets typeface index 0 and yellow text once, at construction.
		GameUIManager gameUiManager = new GameUIManager();
		gameUiManager.setTypeFace(giftScreenMainTitle, 0);
		giftScreenMainTitle.setTextColor(Color.YELLOW);

		closeButton.setOnClickListener(closeButtonListener);

		viewFactory = ViewFactory.getInstance();
		// Only the container is scaled here; row views are inflated later and scaled one by one in
		// getView.
		viewFactory.scaleView(refundedItemsListViewContainer);
	}

	// Fills the list with placeholder clams
	private void getRefundedItemsList() {
		// Each call replaces the list rather than appending, so getCount always reports 20 after a
		// show.
		refundedItems = new ArrayList<TFClam>();
		for (int i = 0; i < 20; i++) {
			StoreVirtualItem virtualItem = TapFishUtil.getVirtualItem(
					(short) 6, (short) 0, (short) 6);
			TFClam clamObject = new TFClam(virtualItem, 50.0F, 50.0F, 0, true,
					true);
			refundedItems.add(clamObject);
		}
	}

	/**
	 * The container's children are removed before the references are nulled. Afterwards
	 * viewFactory and the container are null, so neither showRefundedItemsDialog nor a fresh
	 * getView can run on this instance.
	 */
	private void hideDailog() {
		((ViewGroup) refundedItemsListViewContainer).removeAllViews();

		refundedItemsListView = null;
		viewFactory = null;
		refundedItemsListViewContainer = null;
		refundedItemsDialog.cancel();
	}

	public void showRefundedItemsDialog() {

		// The list must exist before the adapter is set, because getCount reads refundedItems
		// directly.
		getRefundedItemsList();
		refundedItemsListView = (ListView) refundedItemsListViewContainer
				.findViewById(R.id.giftlistview);
		refundedItemsListView.setAdapter(new RefundListAdapterClass());

		// A new Dialog is built on every show, using the Transparent style.
		refundedItemsDialog = new Dialog(BaseActivity.getContext(),
				R.style.Transparent);
		refundedItemsDialog.setContentView(refundedItemsListViewContainer);
		refundedItemsDialog.show();

	}

	/**
	 * getItem returns null, so callers must look rows up by position.
	 */
	private final class RefundListAdapterClass extends BaseAdapter {

		@Override
		public int getCount() {

			return refundedItems.size();
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			View rowView = convertView;
			// Recycled rows were already scaled when first inflated, so scaling again would apply
			// it twice.
			if (convertView == null) {
				rowView = ((LayoutInflater) BaseActivity.getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.deepdive_gift_row, parent, false);

				viewFactory.scaleView(rowView);

			}

			TextView rewardNameText = (TextView) rowView
					.findViewById(R.id.rewardNameText);
			TextView eventNameText = (TextView) rowView
					.findViewById(R.id.eventNameSaticText);
			TextView tierText = (TextView) rowView
					.findViewById(R.id.rewardTierText);
			ImageView rewardImage = (ImageView) rowView
					.findViewById(R.id.rewardImage);
			ProgressBar giftProgressBar = (ProgressBar) rowView
					.findViewById(R.id.giftprogressbar);
			giftProgressBar.setVisibility(View.GONE);

			StoreVirtualItem item = refundedItems.get(position)
					.getVirtualItem();
			int qty = (int) item.getCoins();
			String textureName = null;
			// Coins take priority. With coins 50 the row shows "50 Coins" and the coins texture.
			// With coins 0 it shows bucks, and with 0 bucks the row reads "0 Bucks". Both casts to
			// int drop any fraction.
			if (qty > 0) {
				rewardNameText.setText("" + qty + " " + "Coins");
				textureName = "coins";
			} else {
				qty = (int) item.getBucks();
				rewardNameText.setText("" + qty + " " + "Bucks");
				textureName = "bucks";
			}

			rewardImage.setImageBitmap(TextureManager.getInstance().getBitmap(
					textureName));

			// The event name is set only when the handler and an active event both exist.
			// Otherwise a recycled row keeps the text it had before.
			if (DeepDiveEventHandler.getInstance() != null) {
				DeepDiveEvent eventObject = (DeepDiveEvent) DeepDiveEventHandler
						.getInstance().getActiveEvent();
				if (eventObject != null) {
					eventNameText.setText(eventObject.getEventVirtualItem().getName());
				}
			}

			tierText.setText("(Refunded items)");

			return rowView;
		}

	}

}
