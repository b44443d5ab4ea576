/*
 * Holds a tutorial step count paired with a primary key that defaults to 1. The static factory
 * wraps a plain int step value into a new instance, and the accessors read or replace either
 * field.
 */
package com.dalrinor.tapfish.tutorial.handler;

import com.dalrinor.gapi.common.logger.GapiLog;

public class TutorialDB {

    /**
     * Every new instance starts with key 1 until setPrimaryKey changes it, so the factory's
     * results all share key 1.
     */
    private int primaryKey = 1;
    private int tutorialSteps;

    /**
     * Builds a fresh instance each call and copies the int into tutorialSteps. Example:
     * tutorialToTutorialDB(5) yields key 1 and steps 5.
     */
    public static TutorialDB tutorialToTutorialDB(int tutorialData) {
        TutorialDB tutorialDb = new TutorialDB();
        try {
            tutorialDb.tutorialSteps = tutorialData;
        } catch (Exception e) {
            GapiLog.e("TutorialDB", e);
        }
        return tutorialDb;
    }

    public int getPrimaryKey() {
        return primaryKey;
    }

    public int getTutorialSteps() {
        return tutorialSteps;
    }

    public void setPrimaryKey(int primaryKey) {
        this.primaryKey = primaryKey;
    }

    public void setTutorialSteps(int tutorialSteps) {
        this.tutorialSteps = tutorialSteps;
    }

}
