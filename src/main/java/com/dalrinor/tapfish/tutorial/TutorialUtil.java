package com.dalrinor.tapfish.tutorial;

/**
 * Helpers shared by the tutorial steps, and the kinds of game action that a step may be told of.
 */
public class TutorialUtil {

	private static TutorialUtil instance = null;

	/** Game actions passed to the running step through TutorialController.logTutorialActionOfType. */
	public enum kTutorialActionType {
		ToolsSlideOutAnimationComplete, GreenSnapperListViewAboutToBeShown, StoreManagerShown, GreenSnapperListViewShown,
		FishAddedToTank, BreedingControllerShown
	}

	public static TutorialUtil getInstance() {
		if (instance == null) {
			instance = new TutorialUtil();
		}
		return instance;
	}

	/**
	 * Server texts carry line breaks as the two characters "\n"; this turns them into real line
	 * breaks. Null stays null.
	 */
	public String handleNewLine(String text) {
		if (text == null) {
			return null;
		}
		return text.replaceAll("\\\\n", "\n");
	}
}
