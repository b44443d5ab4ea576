/*
 * Timed event that counts down a store item's restock on the UI thread. Each tick republishes the
 * item's restock time in StoreController's map and relabels the TextView with the seconds left in
 * the current period. At a period boundary, finish adds a unit, updates the buy button and calls
 * restartTimer. restartTimer recomputes stock from preferences keyed by item name and elapsed
 * time. It then ends the item's timer in the active event's timer map or swaps in a fresh
 * ReStockTimedEvent for the time left.
 */
package com.dalrinor.engine.common;

import android.graphics.Color;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.event.Event;
import com.dalrinor.gapi.event.EventHandler;
import com.dalrinor.gapi.event.TimedEvent;
import com.dalrinor.gapi.preferences.TFPreferencesManager;
import com.dalrinor.gapi.preferences.TFSharedPreferences;
import com.dalrinor.tapfish.TapFishActivity;
import com.dalrinor.tapfish.bubblefishevent.model.BubbleFishEvent;
import com.dalrinor.tapfish.common.FishGameConstants;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.deepdive.model.DeepDiveEvent;
import com.dalrinor.tapfish.deepdive.model.SpecialItem;
import com.dalrinor.tapfish.popup.store.StoreController;

import java.util.HashMap;

public class ReStockTimedEvent extends TimedEvent {

    private TextView textView;
    /**
     * Units available; starts at the maxStock argument and finish adds one per completed period.
     */
    private int currentCount = 0;
    /**
     * Period in seconds, minutes times 60, e.g. 5 minutes becomes 300.
     */
    private int restockTime = 0;
    private int remainingTime = 0;
    private String startText;
    private StoreVirtualItem vi;
    private ImageView soldOut = null;
    private Button buyBtn = null;
    private BaseAdapter adapter = null;
    /**
     * Set once from the constructor's restockTime, so each tick stores the same value plus one in
     * StoreController's map.
     */
    private long currentTime;
    private long restockRefTime;

    public ReStockTimedEvent(final long delay, final long restockTime, final TextView textView,
	    final String startText, final int time, final StoreVirtualItem vi, final int maxStock,
	    final int restockTimeInMin, final ImageView soldOut, final Button buyBtn, final BaseAdapter adapter) {
	super(delay, time, restockTime);
	this.textView = textView;
	this.startText = startText;
	this.vi = vi;
	currentTime = restockTime;
	restockRefTime = restockTime;
	currentCount = maxStock;
	this.restockTime = restockTimeInMin * 60;
	this.soldOut = soldOut;
	this.buyBtn = buyBtn;
	this.adapter = adapter;

	// The execution count is scaled by 1000 before formatting, so the label has text before the
	// first tick runs.
	textView.setText(startText + TapFishUtil.getRemainingTimeWithoutSecondsforRestockTimer(getNumberOfExecutions() * 1000));

    }

    @Override
    protected void executeTask() {
	// Runs on the activity's UI thread because it changes views, the adapter and the shared
	// restock map.
	TapFishActivity.getActivity().runOnUiThread(new Runnable() {

	    public void run() {

		// Replaces any earlier entry for this item name.
		if (StoreController.getInstance().restockTimeHashMap.containsKey(vi.getName())) {
		    StoreController.getInstance().restockTimeHashMap.remove(vi.getName());
		}
		StoreController.getInstance().restockTimeHashMap.put(vi.getName(), currentTime + 1);

		// With a 300 second period, 450 executions leave 150 and the label counts down; 600 leave
		// 0 and finish runs, with completed true only when the count is exactly 0. A
		// restockTimeInMin of 0 makes this modulo throw ArithmeticException.
		remainingTime = getNumberOfExecutions() % restockTime;
		if (remainingTime > 0) {
		    if (textView != null) {
			textView.setText(startText + TapFishUtil.getRemainingTimeWithoutSecondsforRestockTimer(remainingTime * 1000));
		    }
		} else {
		    boolean completed = getNumberOfExecutions() == 0;

		    finish(completed);

		}
		// Refreshes adapter-backed views after either branch.
		if (adapter != null) {
		    adapter.notifyDataSetChanged();
		}

	    }
	});

    }

    /**
     * Adds one unit and shows the buy button once stock is positive. It rebuilds startText so
     * later ticks print the new count before the countdown. When completed, the item's entry
     * leaves the active event's timer map before restartTimer recomputes stock.
     */
    public void finish(final boolean completed) {
	currentCount++;
	if (textView != null) {
	    textView.setText("" + currentCount + "Available");
	}
	if (soldOut != null && buyBtn != null) {
	    if (currentCount > 0) {
		soldOut.setVisibility(View.INVISIBLE);
		buyBtn.setVisibility(View.VISIBLE);
	    }

	}

	startText = currentCount + " Available";
	startText += "\n Restock in ";

	if (completed) {
	    final EventHandler eventHandler = EventHandler.getInstance();
	    if (eventHandler != null) {
		final Event activeEvent = eventHandler.getActiveEvent();
		if (activeEvent != null && activeEvent.getTimerEvent().containsKey(vi.getName())) {
		    activeEvent.getTimerEvent().remove(vi.getName());
		}
	    }
	}
	restartTimer();
    }

    /**
     * Returns the restockTime given at construction; nothing here changes it afterwards.
     */
    public long getRestockTime() {
	return restockRefTime;
    }

    @Override
    protected void onEnd() {
	super.onEnd();
    }

    /**
     * Recomputes stock from stored preferences instead of currentCount, then ends this item's
     * timer or replaces it with one for the time left until the next unit.
     */
    public void restartTimer() {
	final EventHandler eventHandler = EventHandler.getInstance();
	if (eventHandler != null) {

	    HashMap<String, SpecialItem> specialItems = null;
	    // Only event versions 4 and 5 supply special items; for other versions specialItems stays null.
	    if (eventHandler.getEventVersion() == FishGameConstants.DeepDiveEventVersion) {
		DeepDiveEvent ev = (DeepDiveEvent) eventHandler.getActiveEvent();
		if (ev != null) {
		    specialItems = ev.getSpecialItem();
		}
	    }

	    if (eventHandler.getEventVersion() == 5) {
		BubbleFishEvent ev = (BubbleFishEvent) eventHandler.getActiveEvent();
		if (ev != null) {
		    specialItems = ev.getSpecialItem();
		}
	    }
	    SpecialItem item = specialItems.get(vi.getName());
	    final TFSharedPreferences prefs = TFPreferencesManager.getDefaultSharedPreferences();
	    // -123 marks a missing value for both preference keys; a missing clam count starts at the
	    // item's max stock.
	    long lastClamDropTime = prefs.getLong("lastClamDropTime" + vi.getName(), -123);

	    int clamCount = prefs.getInteger("clamCount" + vi.getName(), -123);

	    if (item != null) {

		if (clamCount == -123) {
		    prefs.putInteger("clamCount" + vi.getName(), item.getMaxStock());
		    clamCount = item.getMaxStock();
		}
		// Whole periods since the stored drop become new units. With reStockIn 5 the divisor is
		// 300, so an elapsed 650 gives 2, capped at max stock, and the stored drop time moves to
		// the current restock time.
		long elapsedTime = StoreController.getInstance().getRestockTime(vi.getName()) - lastClamDropTime;
		int increment = 0;
		if (lastClamDropTime != -123) {
		    increment = (int) (elapsedTime / ((item.getReStockIn() * 60)));
		}
		if (increment > 0) {
		    if ((increment + clamCount) <= item.getMaxStock()) {
			prefs.putInteger("clamCount" + vi.getName(), increment + clamCount);
			clamCount += increment;
		    } else {
			prefs.putInteger("clamCount" + vi.getName(), item.getMaxStock());
			clamCount = item.getMaxStock();
		    }
		    prefs.putLong("lastClamDropTime" + vi.getName(), StoreController.getInstance().getRestockTime(vi.getName()));
		    elapsedTime = 0;
		}
		// Full stock clears the stored drop time, so later recomputations add nothing until a drop
		// time is stored again.
		if (clamCount == item.getMaxStock()) {
		    prefs.putLong("lastClamDropTime" + vi.getName(), -123);
		}
		// Time left until the next unit: the full period right after units were added, else the
		// period minus elapsed, e.g. 300 - 120 = 180, which becomes the new event's time.
		float decrement = 0;
		if (elapsedTime == 0) {
		    decrement = item.getReStockIn() * 60;
		} else {
		    decrement = (item.getReStockIn() * 60) - elapsedTime;
		}
		// Views change only when the current tank has a clams collection.
		if (TankManager.getInstance().getCurrentTank() != null
		    && TankManager.getInstance().getCurrentTank().getClams() != null) {

		    if (clamCount <= 0) {
			soldOut.setVisibility(View.VISIBLE);
			buyBtn.setVisibility(View.INVISIBLE);
		    }

		    String textString = clamCount + " Available";
		    // Uses the drop time read before the updates above, so a drop time cleared in this
		    // call still takes this branch.
		    if (!(lastClamDropTime == -123)) {
			// Full stock or no time left ends the countdown: the label shows only the count, and
			// the item's scheduled event is finished and unscheduled.
			if (clamCount == item.getMaxStock() || decrement <= 0 || lastClamDropTime == -123) {

			    textView.setTextColor(Color.YELLOW);
			    new GameUIManager().setTypeFace(textView);
			    textView.setText(textString);

			    final Event activeEvent = eventHandler.getActiveEvent();
			    if (activeEvent != null && activeEvent.getTimerEvent() != null
				&& activeEvent.getTimerEvent().containsKey(vi.getName())) {
				final TimedEvent event = activeEvent.getTimerEvent().get(vi.getName());
				event.finish();
				activeEvent.getTimedEventScheduler().removeTimedEvent(
				    activeEvent.getTimerEvent().get(vi.getName()));
				activeEvent.getTimerEvent().remove(vi.getName());
			    }
			} else {
			    textString += "\n Restock in ";
			    textView.setTextColor(Color.YELLOW);
			    new GameUIManager().setTypeFace(textView);

			    long restockTime = StoreController.getInstance().getRestockTime(vi.getName());

			    // The old event is unscheduled and dropped from the map before the new one is
			    // added, keeping one timer per item name; the new event starts from clamCount and
			    // the computed time left.
			    final Event activeEvent = eventHandler.getActiveEvent();
			    if (activeEvent != null) {
				if (activeEvent.getTimerEvent().containsKey(vi.getName())) {
				    activeEvent.getTimedEventScheduler().removeTimedEvent(
					activeEvent.getTimerEvent().get(vi.getName()));
				    activeEvent.getTimerEvent().remove(vi.getName());
				}
				final ReStockTimedEvent textViewTimedEvent = new ReStockTimedEvent(60, restockTime, textView,
				    textString, (int) decrement, vi, clamCount, item.getReStockIn(), soldOut, buyBtn, adapter);

				activeEvent.getTimerEvent().put(vi.getName(), textViewTimedEvent);
				activeEvent.getTimedEventScheduler().addTimedEvent(textViewTimedEvent);
			    }
			}
		    } else {

			// With no stored drop time there is no countdown, so the label shows only the count
			// and any timer for the item is finished and removed.
			textView.setTextColor(Color.YELLOW);
			new GameUIManager().setTypeFace(textView);
			textView.setText(textString);

			final Event activeEvent = eventHandler.getActiveEvent();
			if (activeEvent != null && activeEvent.getTimerEvent() != null
			    && activeEvent.getTimerEvent().containsKey(vi.getName())) {
			    final TimedEvent event = activeEvent.getTimerEvent().get(vi.getName());
			    event.finish();
			    activeEvent.getTimedEventScheduler().removeTimedEvent(
				activeEvent.getTimerEvent().get(vi.getName()));
			    activeEvent.getTimerEvent().remove(vi.getName());
			}
		    }
		}
	    }

	}
    }

    /**
     * Replaces the prefix the next tick shows before the remaining time; finish overwrites it
     * again.
     */
    public void setText(final String startText) {
	this.startText = startText;
    }

    /**
     * Later ticks and finish write to this view instead.
     */
    public void setTextView(final TextView textView) {
	this.textView = textView;
    }

}
