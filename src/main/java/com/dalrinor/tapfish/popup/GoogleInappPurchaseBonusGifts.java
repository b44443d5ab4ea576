/*
 * Shows a popup that lists bonus gifts, an optional currency amount followed by store items, in a
 * strip showing at most four at a time, with arrow buttons when there are more. showGifts fills
 * gifts, sizes giftsCache with one null per gift and adds the first four views. onClick shifts
 * that window by one gift per arrow press, reusing views cached by gift index. Tapping a gift
 * image opens a GoogleInappPurchaseBonusGiftDesc unless the static isDiscOpen flag shows one is
 * already open. Dismissal nulls the lists and the dialog, so a new instance is needed for each
 * showing.
 */
package com.dalrinor.tapfish.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.util.ViewFactory;

import java.util.ArrayList;

/**
A popup class which is used to show the list of bonus gifts
**/
public class GoogleInappPurchaseBonusGifts implements View.OnClickListener {
	
    /**
     * Shared with GoogleInappPurchaseBonusGiftDesc: set true here when a description opens, and
     * reset by that popup's dismiss listener.
     */
    public static boolean isDiscOpen = false;
	private LayoutInflater 				layoutInflater		=	null;
	private View 			view			=	null;
	
	private Button 			leftArrow		=	null;
	private Button 			rightArrow		=	null;
	/**
	 * Holds mixed entries: an Integer currency amount, placed at index 0 only when one was given,
	 * followed by StoreVirtualItem objects.
	 */
	private ArrayList<Object> 				gifts		=	null;
	/**
	 * Parallel to gifts by index; an entry stays null until that gift's view is first built.
	 */
	private ArrayList<View> 				giftsCache  =	null;
	/**
	 * One past the index of the last visible gift, so the visible gifts are indices count-4 to
	 * count-1; with 6 gifts and count 5, gifts 1 to 4 are shown.
	 */
	private short 			currentDispayItemCount =  0;
	private Button          exitButton      = null;
	private Context  		context			=	null;
	private LinearLayout    giftlayout      =   null;
	private TextView        itemsDesc       =   null;
	private Dialog          googleInAppBonusGiftsDialog  = null;
	
	private DialogInterface.OnDismissListener onDismissListener	=	new DialogInterface.OnDismissListener() {
		
		@Override
		public void onDismiss(DialogInterface dialog) {
			
			GoogleInappPurchase.isInfoOpen=false;
			view 		= null;
			giftsCache  = null;
			gifts       = null;
			googleInAppBonusGiftsDialog = null;
		}
	};
	
	public GoogleInappPurchaseBonusGifts(Context context)
	{
		this.context        =   context;
		layoutInflater	= 	(LayoutInflater) ((Activity)context).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view 	=	layoutInflater.inflate(R.layout.inapp_bonus_multipleitems, null);
		ViewFactory.getInstance().scaleView(view);
		
		giftlayout  = (LinearLayout)view.findViewById(R.id.giftListLayout);
		leftArrow	=	(Button)view.findViewById(R.id.bonus_items_left_arrow);
		rightArrow	=	(Button)view.findViewById(R.id.bonus_items_right_arrow);
		leftArrow.setVisibility(View.INVISIBLE);
		rightArrow.setVisibility(View.INVISIBLE);
		exitButton =    (Button)view.findViewById(R.id.inapp_bonus_exit);
		exitButton.setOnClickListener(this);
		itemsDesc  = (TextView)view.findViewById(R.id.receive_item_msg) ;
		
		googleInAppBonusGiftsDialog =  new Dialog(context, R.style.Transparent);
		googleInAppBonusGiftsDialog.setContentView(view);
		googleInAppBonusGiftsDialog.setOnDismissListener(onDismissListener);
		
		new GameUIManager().setTypeFace(itemsDesc, 0);

		new GameUIManager().setTypeFace((TextView) view.findViewById(R.id.bonusitem_header),0);
		
		itemsDesc.setText(GapiConfig.getInstance().getMsgById("bonus_package_description"));
		gifts		=	new ArrayList<Object>();
	}
	
	/**
	 * Either reuses the cached view for this gift index or inflates a new "Bucks" entry; the entry
	 * is then inserted at the given slot in the strip.
	 */
	private void addItemToContainer(int bonusAmount, int position, int index)
	{
		// giftsCache.get(index) relies on showGifts having already filled the list with one null
		// per gift; before that it is null.
		View giftView = giftsCache.get(index);
		if (giftView != null)
		{
			giftlayout.addView(giftView, position);
		} else {
			giftView	=	layoutInflater.inflate(R.layout.inapp_bonus_item_container, null);
			
			ImageView image 	=	(ImageView)giftView.findViewById(R.id.inapp_bonus_image);
			TextView desc		=	(TextView)giftView.findViewById(R.id.inapp_bouns_item_desc);
			new GameUIManager().setTypeFace(desc, 0);
			
			desc.setText("Bucks");
			image.setImageDrawable(new BitmapDrawable(TextureManager.getInstance().getBitmap("reward_bucks")));
			giftlayout.addView(giftView, position);
			ViewFactory.getInstance().scaleView(giftView);
			// The tag carries the gift index, which the default branch of onClick parses back to
			// look up gifts.
			image.setTag(index);
			image.setOnClickListener(this); 
			
			giftsCache.add(index, giftView);
		}
	}
	
	/**
	 * Same as the currency version, but labels the entry with the item's name and picks its
	 * texture by fallback.
	 */
	private void addItemToContainer(StoreVirtualItem item, int position, int index)
	{
		View giftView = giftsCache.get(index);
		if (giftView != null)
		{
			giftlayout.addView(giftView, position);
		} else {
			giftView	=	layoutInflater.inflate(R.layout.inapp_bonus_item_container, null);
			
			ImageView image 	=	(ImageView)giftView.findViewById(R.id.inapp_bonus_image);
			TextView desc		=	(TextView)giftView.findViewById(R.id.inapp_bouns_item_desc);
			new GameUIManager().setTypeFace(desc, 0);
			desc.setText(item.getName());
			
			// Textures are tried in the order "default", "1", "2"; if all are missing, the image
			// keeps the layout's default.
			Bitmap bmp = TextureManager.getInstance().getBitmap(item, "default");
			if (bmp == null) 
			{
	 			bmp = TextureManager.getInstance().getBitmap(item, "1");
	 		} 
			if (bmp == null) 
			{
				bmp = TextureManager.getInstance().getBitmap(item, "2");
	 		}
			
			if (bmp != null) 
			{
	 			BitmapDrawable bmpDrawable = new BitmapDrawable(bmp);
	 			image.setImageDrawable(bmpDrawable);
	 		}
			
			image.setTag(index);
	 		image.setOnClickListener(this);
			giftlayout.addView(giftView, position);
			ViewFactory.getInstance().scaleView(giftView);
			
			giftsCache.add(index, giftView);
		}
	}
	
	
	@Override
	public void onClick(View v) {
		
		// Gift images do not match any case id, so their taps fall through to the default branch.
		int id	=	v.getId();
		switch (id) {
		
		case R.id.bonus_items_left_arrow:
			// Drops the rightmost of four slots and inserts gift count-5 at the left. With count 6
			// (gifts 2 to 5 visible), gift 5 is removed, gift 1 is inserted and count becomes 5.
			giftlayout.removeViewAt(3);
			Object object = gifts.get(currentDispayItemCount-5);
			if (object instanceof StoreVirtualItem) {
				addItemToContainer((StoreVirtualItem) object, 0, currentDispayItemCount - 5);
			} else {
				addItemToContainer(((Integer) object).intValue(), 0, currentDispayItemCount - 5);
			}
			
			currentDispayItemCount--;
			
			rightArrow.setBackgroundResource(R.layout.breed_right_button_pressed);
			rightArrow.setOnClickListener(this);
			
			// Count 4 means gift 0 is back in the first slot, so scrolling left is switched off.
			if(currentDispayItemCount==4){
				leftArrow.setBackgroundResource(R.drawable.breed_left_disabled);
				leftArrow.setOnClickListener(null);
			}
			break;

		case R.id.bonus_items_right_arrow:
			// Drops the leftmost slot and appends gift count at slot 3. With 6 gifts and count 4
			// (gifts 0 to 3 visible), gift 4 is added and count becomes 5.
			giftlayout.removeViewAt(0);
			Object gift = gifts.get(currentDispayItemCount);
			if (gift instanceof StoreVirtualItem) {
				addItemToContainer((StoreVirtualItem) gift, 3, currentDispayItemCount);
			} else {
				addItemToContainer(((Integer) gift).intValue(), 3, currentDispayItemCount);
			}
			
			currentDispayItemCount++;			
			leftArrow.setBackgroundResource(R.layout.breed_left_button_pressed);
			leftArrow.setOnClickListener(this);
			
			// Count equal to the list size means the last gift is visible, so scrolling right is
			// switched off.
			if(currentDispayItemCount==gifts.size()){
				rightArrow.setBackgroundResource(R.drawable.breed_right_disabled);
				rightArrow.setOnClickListener(null);
			}
			break;
			
		case R.id.inapp_bonus_exit:
		     googleInAppBonusGiftsDialog.dismiss();
		     break;
		     
		default:
			// Reads back the gift index stored in the image tag.
			int i = Integer.parseInt(v.getTag().toString());
			
			// Only one description popup may be open at a time; further taps are ignored until it
			// is dismissed.
			if (GoogleInappPurchaseBonusGifts.isDiscOpen) { // already disc is shown
				return;
			}
			GoogleInappPurchaseBonusGifts.isDiscOpen = true;
			
			GoogleInappPurchaseBonusGiftDesc giftDesc = new GoogleInappPurchaseBonusGiftDesc(context);
			
			if (gifts.get(i) instanceof StoreVirtualItem) { // virtual item
				
				giftDesc.showBonusGift((StoreVirtualItem) gifts.get(i));
			} else { // money
							
				giftDesc.showBonusGift(((Integer) gifts.get(i)).intValue());
			}
			
		}
	}
	
	/**
	 * Replaces the default bonus message with caller text, centred and limited to two lines.
	 */
	public void setDescriptionText(String text) {
		itemsDesc.setGravity(Gravity.CENTER_HORIZONTAL| Gravity.CENTER_VERTICAL );
		itemsDesc.setMaxLines(2);
		itemsDesc.setText(text);
	}
	
	public void showGifts(ArrayList<StoreVirtualItem> items, int bonusAmount)
	{
		// A zero or negative amount adds no currency entry, so store items then start at index 0.
		if (bonusAmount > 0) {
			gifts.add(bonusAmount);
		}
		int i;
		
		for(i=0; i<items.size(); i++)
		{
			gifts.add (items.get(i));
		}
		
		// Pre-fills the cache with nulls so that addItemToContainer can call get(index) for any
		// gift index.
		giftsCache = new ArrayList<View>(gifts.size());
		for (i=0; i<gifts.size(); i++) {
			giftsCache.add(null);
		}
		
		
		// Clears any views from the layout before adding the first page.
		giftlayout.removeAllViews();
		
		
		// Adds at most the first four gifts, in slots that match their indices.
		for(i=0;i<4 && i <gifts.size(); i++) {	
			Object object = gifts.get(i);
			if (object instanceof StoreVirtualItem) {
				addItemToContainer((StoreVirtualItem) object, i, i);
			} else {
				addItemToContainer(((Integer) object).intValue(), i, i);
			}
			
		}
		
		// Arrows appear only with more than four gifts; the left arrow starts with the disabled
		// look because gift 0 is already visible.
		if(gifts.size()>4){
			currentDispayItemCount=4;
			leftArrow.setVisibility(View.VISIBLE);
			rightArrow.setVisibility(View.VISIBLE);
			
			leftArrow.setBackgroundResource(R.drawable.breed_left_disabled);
		   
			rightArrow.setOnClickListener(this);
		}
		googleInAppBonusGiftsDialog.show();
	}
}
