/*
 * Runs one TimerTask, first after 5 seconds and then every second, that steps each registered
 * TimedEvent through onStart, execute and onEnd, and drops the event once it is finished or when
 * it throws. The task and the add and remove methods all lock the event list itself.
 */
package com.dalrinor.gapi.event;

import com.dalrinor.gapi.common.logger.GapiLog;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class TimedEventScheduler extends Timer {

	private ArrayList<TimedEvent> eventList = new ArrayList<TimedEvent>();
	private boolean running = false;
	private boolean disableEvents = false;

	private TimerTask timerTask = new TimerTask() {

		public void run() {
			synchronized (eventList) {

				for (int i = 0; i < eventList.size(); ++i) {

					try {
						// While events are disabled, every tick skips all events but keeps them in
						// the list.
						if(!disableEvents) {

							TimedEvent timedEvent = eventList.get(i);

							timedEvent.onStart();
							timedEvent.execute();
							timedEvent.onEnd();


							if (timedEvent.executionFinished()) {
								eventList.remove(i);
								// Stepping the index back keeps the loop from skipping the element
								// that shifted into this slot.
								i--;
							}
						}

					} catch (Exception err) {

						GapiLog.i("TimedEventScheduler", err.toString());

						// drop the failing event
						eventList.remove(i);
						i--;
					}
				}

			}
		}
	};

	public void start() {

		// A Timer rejects a task that is already scheduled, so this flag limits scheduling to the
		// first call.
		if (running == false) {
			//start the timer
			scheduleAtFixedRate(timerTask, 5000, 1000);
			running = true;
		}
	}

	public void addTimedEvent(TimedEvent timedEvent) {
		synchronized (eventList) {
			eventList.add(timedEvent);
		}
	}

	public void removeTimedEvent(TimedEvent timedEvent) {

		if (timedEvent != null) {

			synchronized (eventList) {
				if (eventList.contains(timedEvent) && eventList.size() > 0) {
					eventList.remove(timedEvent);
				}
			}
		}
	}

	public boolean isDisableEvents() {
		return disableEvents;
	}

	public void setDisableEvents(boolean disableEvents) {
		this.disableEvents = disableEvents;
	}
}
