/*
 * A table of event-state rows holding a tutorial stage, tap and pop counters, and a tutorial fish
 * count. Rows are built from four ints or from JSON through createTuple and init.
 * getJSONRepresentation writes every value as a quoted string, and init parses each back, reading
 * the stage as a short.
 */
package com.dalrinor.tapfish.bubblefishevent.state;

import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.event.state.EventStateTable;
import com.dalrinor.gapi.event.state.EventStateTuple;

import org.json.JSONObject;

public class TutorialStateTable extends EventStateTable<TutorialStateTable.TutorialStateTuple> {
	private static final long serialVersionUID = 1L;
	
	public TutorialStateTable(String jSONRepresentation) {
		super(2, jSONRepresentation);
	}

	@Override
	public TutorialStateTuple createTuple(JSONObject tupleJSON) {
		return new TutorialStateTuple(tupleJSON);
	}

	public static class TutorialStateTuple extends EventStateTuple {
		private int tutorialStage;
		private int tapMeCounter;
		private int popMeCounter;
		private int tutorialFishCount;

		/**
		 * The parameter order puts popMeCounter before tapMeCounter, while serialization writes
		 * tapme_counter before popme_counter, so callers must pass arguments by this order.
		 */
		public TutorialStateTuple(int tutorialStage, int popMeCounter,
				int tapMeCounter, int tutorialFishCount) {
			super(null);
			
			this.tutorialStage = tutorialStage;
			this.tapMeCounter = tapMeCounter;
			this.popMeCounter = popMeCounter;
			this.tutorialFishCount = tutorialFishCount;
		}

		public TutorialStateTuple(JSONObject tupleJSON) {
			super(tupleJSON);
		}

		@Override
		protected String getJSONRepresentation() {
			StringBuilder stringBuilderObj = new StringBuilder();
			
			stringBuilderObj.append("\"tutorial_stage\":\"");
			stringBuilderObj.append(this.tutorialStage);
			stringBuilderObj.append("\", \"tapme_counter\":\"");
			stringBuilderObj.append(this.tapMeCounter);
			stringBuilderObj.append("\", \"popme_counter\":\"");
			stringBuilderObj.append(this.popMeCounter);
			stringBuilderObj.append("\", \"tutorial_fish_count\":\"");
			stringBuilderObj.append(this.tutorialFishCount);
			stringBuilderObj.append('\"');
			
			return stringBuilderObj.toString();
		}

		public int getPopMeCounter() {
			return this.popMeCounter;
		}

		public int getTapMeCounter() {
			return this.tapMeCounter;
		}

		public int getTutorialFishCount() {
			return this.tutorialFishCount;
		}
		
		public int getTutorialStage() {
			return this.tutorialStage;
		}
	
		@Override
		protected void init(JSONObject tupleJSONObject) {
			try {
				// The stage goes through Short.parseShort, so a value outside -32768 to 32767
				// throws NumberFormatException even though setTutorialStage accepts any int. The
				// fields are read in order, so a failure at any key leaves it and every later
				// field at its previous value.
				this.tutorialStage = Short.parseShort(String.valueOf(tupleJSONObject.get("tutorial_stage")));
				this.tapMeCounter = Integer.parseInt(String.valueOf(tupleJSONObject.get("tapme_counter")));
				this.popMeCounter = Integer.parseInt(String.valueOf(tupleJSONObject.get("popme_counter")));
				this.tutorialFishCount = Integer.parseInt(String.valueOf(tupleJSONObject.get("tutorial_fish_count")));
			} catch (Exception exp) {
				// Failures are only logged and printed; the tuple stays in use with whatever
				// fields were assigned before the failing key.
				GapiLog.e("init(TutorialStateTuple)", exp);
				exp.printStackTrace();
			}
		}

		public void setPopMeCounter(int popMeCounter) {
			this.popMeCounter = popMeCounter;
		}

		public void setTapMeCounter(int tapMeCounter) {
			this.tapMeCounter = tapMeCounter;
		}

		public void setTutorialFishCount(int tutorialFishCount) {
			this.tutorialFishCount = tutorialFishCount;
		}

		public void setTutorialStage(int tutorialStage) {
			this.tutorialStage = tutorialStage;
		}
	}
}
