package com.dalrinor.gapi.event;

/**
 * Counts ticks and runs the task on every triggerAfterTime-th call to execute().
 */
public abstract class TimedEvent {

	private long triggerAfterTime = 0;
	private long epocCounter = 0;
	private int numberOfExecutions = 0;
	private long currentTimeInSecs = 0;

	protected abstract void executeTask();

	public TimedEvent(long triggerAfterEveryNthSec, int execution, long currentTimeInSec) {

		// A count of 0 becomes 1; a negative count means run forever, which the two-argument
		// constructor requests with -1.
		if(execution == 0) {
			//we want to execute atleast once
			execution = 1;
		}

		//set currentTimeInSec;
		this.currentTimeInSecs = currentTimeInSec;

		this.triggerAfterTime = triggerAfterEveryNthSec;
		this.numberOfExecutions = execution;
	}
	
	public long getTriggerAfterTime() {
		return triggerAfterTime;
	}
	
	public void setTriggerAfterTime(long triggerAfterTime) {
		this.triggerAfterTime = triggerAfterTime;
	}

	public TimedEvent(long triggerAfterEveryNthSec, long currentTimeInSec) {
		this(triggerAfterEveryNthSec,-1,currentTimeInSec);
	}

	/**
	 * @return Return true if execution for this timed event is finished
	 */
	public boolean executionFinished() {

		boolean result = false;

		// Finished only when the count is exactly zero.
		if(numberOfExecutions < 0) {

			//this indicates that this event must be executed forever

			result = false;

		} else if(numberOfExecutions == 0) {

			result = true;
		}

		return result;
	}

	public final void execute() {

		//Do something when nth sec has been reached.
		epocCounter++;

		// A triggerAfterTime of 0 never runs the task and avoids a modulo by zero. With 5, the
		// task runs on the 5th, 10th, ... tick.
		if (triggerAfterTime != 0) {

			if(epocCounter % triggerAfterTime == 0) {

				//decrement execution counter
				numberOfExecutions--;

				//increment the current time
				currentTimeInSecs++;

				//execute task
				this.executeTask();

			}
		}
	}


	protected void onStart() {
	}

	protected void onEnd() {
	}

	public void finish() {
	}

	public int getNumberOfExecutions() {
		return numberOfExecutions;
	}

	public long getCurrentTimeInSec() {
		return currentTimeInSecs;
	}

	public void setCurrentTimeInSec(long currentTimeInSec) {
		this.currentTimeInSecs = currentTimeInSec;
	}
}
