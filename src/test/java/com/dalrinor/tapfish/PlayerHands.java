package com.dalrinor.tapfish;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.common.TapFishConstant;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Test helper for the server jobs: the host's part of a start (the game's own loop on a bitmap, as
 * GameHost runs it, with the clock moving a frame's time each frame), a returning player's start, a
 * start stopped by the connect, a purchase through the store's screens, and the texts of the dialogs on screen.
 */
public final class PlayerHands {

	public final Player player;

	public PlayerHands(Player player) {
		this.player = player;
	}

	/**
	 * Starts the game for a player who finished the tutorial before (kept in the device's own
	 * preferences, which the game takes over on its first run), and lets its loop load the tank.
	 */
	public static PlayerHands startReturning() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean(TapFishConstant.TAP_FISH_TUTORIAL_COMPLETED, true).commit();
		PlayerHands hands = new PlayerHands(new Player().start());
		hands.framesUntil(() -> TankManager.getInstance().getCurrentTank() != null);
		hands.frames(10);
		return hands;
	}

	/**
	 * The start as Player makes it, without waiting for the tank: for starts that the connect
	 * stops at a dialog. The stand-in is reached through the game's connectServer setting.
	 */
	public static Player launch() throws Exception {
		Player player = new Player();
		player.server.start(0);
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("connectServer", player.server.baseUrl()).commit();
		TapFishSplash splash = Robolectric.buildActivity(TapFishSplash.class).setup().get();
		Intent next = shadowOf(splash).getNextStartedActivity();
		player.activity = Robolectric.buildActivity(TapFishActivity.class, next).setup().get();
		return player;
	}

	/**
	 * Buys the item as a player does: the store button, the store's own list of stores, the item's
	 * category and the buy button on its row; the store checks the price, downloads a remote item's
	 * art and hands it to its listener (a fish then waits for a tap in the tank).
	 */
	public void buy(StoreVirtualItem item) throws Exception {
		player.click(R.id.storeOptionButton);
		dialogWith(R.id.storeButton).findViewById(R.id.storeButton).performClick();
		player.idle(0);
		Dialog store = dialogWith(R.id.storeItemsListView);
		((View) listed((ListView) store.findViewById(R.id.storeItemsListView), R.id.itemName, item.getStoreName()).getParent()).performClick();
		player.idle(0);
		if (store.findViewById(R.id.categoryListView).getVisibility() == View.VISIBLE) {
			((View) listed((ListView) store.findViewById(R.id.categoryListView), R.id.itemName, item.getCategory().getName()).getParent()).performClick();
			player.idle(0);
		}
		View row = listed((ListView) store.findViewById(R.id.virtualItemListView), R.id.TextView01, item.getName());
		while (!(row.getParent() instanceof ListView)) {
			row = (View) row.getParent();
		}
		row.findViewById(R.id.Button01).performClick();
		player.waitFor(() -> !store.isShowing());
	}

	/** The text view with this id that reads the name in the list, which is scrolled down to it as a player does. */
	private TextView listed(ListView list, int id, String name) {
		for (int turn = 0; turn < 30; turn++) {
			ArrayList<View> found = new ArrayList<View>();
			list.findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
			for (View view : found) {
				if (view.getId() == id && view.isShown() && ((TextView) view).getText().toString().equals(name)) {
					return (TextView) view;
				}
			}
			list.scrollListBy(list.getHeight() / 2);
			player.idle(0);
		}
		throw new AssertionError(name + " is not listed");
	}

	/** Runs the game's loop for the given number of frames, 33 ms of the clock each. */
	public void frames(int count) {
		GameFrames.run(player.activity.getGameView(), count);
	}

	/** The host's part for a surface view of a popup: its surface is created (Robolectric never makes one). */
	public static void surfaceCreated(View surfaceView) {
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(surfaceView)).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
			callback.surfaceCreated(holder);
		}
	}

	/** Runs frames until the condition holds, for up to a minute. */
	public void framesUntil(Callable<Boolean> done) throws Exception {
		long end = System.nanoTime() + 60_000_000_000L;
		while (!done.call() && System.nanoTime() < end) {
			frames(3);
			Thread.sleep(20);
		}
		assertTrue(done.call());
	}

	/** The last shown dialog that holds a view with this id. */
	public static Dialog dialogWith(int id) {
		List<Dialog> shown = new ArrayList<Dialog>(ShadowDialog.getShownDialogs());
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
				return shown.get(i);
			}
		}
		throw new AssertionError("no dialog on screen holds view " + id);
	}

	/** The texts of every visible text view in the view's tree. */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder();
		if (view.getVisibility() == View.VISIBLE) {
			if (view instanceof TextView) {
				sb.append(((TextView) view).getText()).append('\n');
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					sb.append(texts(((ViewGroup) view).getChildAt(i)));
				}
			}
		}
		return sb.toString();
	}

	/** The texts of the dialogs on screen. */
	public static String dialogTexts() {
		StringBuilder sb = new StringBuilder();
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing()) {
				sb.append(texts(d.getWindow().getDecorView()));
			}
		}
		return sb.toString();
	}
}
