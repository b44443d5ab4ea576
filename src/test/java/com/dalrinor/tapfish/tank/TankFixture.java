/*
 * Builds the minimal game state that tank code reads: an activity that has not been through its
 * lifecycle, given a hand-made content view and the fields tanks touch. It also makes an empty
 * tank current, and builds store items whose images lie in a temporary folder. Private and static
 * fields are set through one reflection helper.
 */
package com.dalrinor.tapfish.tank;

import android.graphics.Bitmap;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.gamestore.models.StoreResourceModel;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.StoreFixture;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.common.TankManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;

import org.robolectric.Robolectric;

/** Test helper: a game activity holding the views the tank reads, and an empty tank made current. */
public final class TankFixture {

	private TankFixture() {
	}

	/**
	 * Sets a declared, possibly private field. Pass a null owner for a static field.
	 */
	private static void setField(Class<?> type, Object owner, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(owner, value);
	}

	/** Starts the store fixture, then makes a fresh tank current as loading it would. */
	public static Tank currentTank() throws Exception {
		StoreFixture.start();
		// get() returns the activity without running its lifecycle, so no layout is inflated and
		// the views below are supplied by hand.
		TapFishActivity activity = Robolectric.buildActivity(TapFishActivity.class).get();
		RelativeLayout content = new RelativeLayout(activity);
		RelativeLayout dirtLayer = new RelativeLayout(activity);
		// The layer gets the dirtLayer id, so code looking that id up in the content view finds
		// it.
		dirtLayer.setId(R.id.dirtLayer);
		content.addView(dirtLayer);
		activity.setContentView(content);
		Button hudBarSlideButton = new Button(activity);
		hudBarSlideButton.setTag("1");
		setField(TapFishActivity.class, activity, "hudBarSlideButton", hudBarSlideButton);
		activity.loadingTank = new RelativeLayout(activity);
		// A static field, so it is set with a null owner.
		setField(TapFishActivity.class, null, "m_Activity", activity);

		Tank tank = new Tank("home", null, 0);
		// Empty type lists, so tank code that walks them finds nothing.
		tank.plantTypes = new ArrayList<StoreVirtualItem>();
		tank.decorationTypes = new ArrayList<StoreVirtualItem>();
		tank.fishTypes = new ArrayList<StoreVirtualItem>();
		// The current tank is set directly, without a load.
		setField(TankManager.class, TankManager.getInstance(), "m_currentTank", tank);
		return tank;
	}

	/** A downloaded store item: its images lie in its own folder. */
	public static StoreVirtualItem downloaded(StoreVirtualItem item, String storeName, String... images) throws Exception {
		item.getCategory().getStore().setName(storeName);
		StoreResourceModel zip = new StoreResourceModel();
		// The zip id is "zip" plus the item's visible id; for example, an item with visible id 5
		// gets "zip5".
		zip.id = "zip" + item.getVisible_id();
		item.getResources().put("default_zip", zip);
		// Each call gets its own temporary folder. Every name becomes a 4x4 PNG there; for
		// example, "2" and "selected" give 2.png and selected.png.
		File dir = Files.createTempDirectory("item").toFile();
		for (String image : images) {
			FileOutputStream out = new FileOutputStream(new File(dir, image + ".png"));
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		}
		item.setPath(dir.getPath());
		return item;
	}
}
