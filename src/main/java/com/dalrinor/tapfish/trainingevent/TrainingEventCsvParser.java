/*
 * Parses a training-event CSV into a CsvGeneralModel. The sections of the CSV are separated by the
 * marker ">>section_name". parseEventCsv creates a fresh model in the csvModel field, then passes
 * sections one to four, in that order, to the general-attribute, artifact, tier-reward and
 * max-score readers, and each reader writes into that shared model. The tier reader looks up
 * artifact ids in the map that the artifact reader filled, so this order must be kept, and it adds
 * its tiers to the leaderboard held by the Gapi singleton rather than to the model. Each reader
 * splits rows on newlines and cells on commas and wraps any failure in a RuntimeException.
 */
package com.dalrinor.tapfish.trainingevent;

import com.dalrinor.gapi.common.Gapi;
import com.dalrinor.gapi.leaderboard.LeaderBoard;
import com.dalrinor.gapi.leaderboard.LeaderBoardTierModel;
import com.dalrinor.tapfish.event.model.Artifact;
import com.dalrinor.tapfish.event.model.ArtifactFactory;

import java.util.HashMap;
import java.util.StringTokenizer;

public class TrainingEventCsvParser {

    /**
     * Holds the model that the current parseEventCsv call is filling; every private reader writes
     * into it, so they only work after parseEventCsv has set it.
     */
    CsvGeneralModel csvModel = null;

    /**
     * Reads the artifact table: rows before a cell reading "type" are skipped, and each later row
     * is cut into groups of four cells, each group becoming one Artifact stored by its id.
     */
    private void parseArtifacts(String notParseCsv) {
        try {
            // "&#x0A;" is the character reference for a line feed; rows only separate once it is
            // turned back into a real newline.
            notParseCsv = notParseCsv.replaceAll("&#x0A;", "\n");
            // StringTokenizer drops empty tokens, so blank lines are skipped and an empty cell
            // collapses, moving the cells after it one place left.
            StringTokenizer eachLine = new StringTokenizer(notParseCsv, "\n");
            boolean parseStart = false;
            String parsedValue = null;
            Artifact artifact = null;
            StringTokenizer cellTokenizer = null;
            ArtifactFactory artifactFactory = new ArtifactFactory();
            // The map is created only when the model has none, so artifacts already present are
            // kept.
            if (csvModel.getArtifacts() == null)
                csvModel.setArtifacts(new HashMap<String, Artifact>());
            while (eachLine.hasMoreTokens()) {
                parsedValue = eachLine.nextToken();
                cellTokenizer = new StringTokenizer(parsedValue, ",");
                while (cellTokenizer.hasMoreTokens()) {
                    parsedValue = cellTokenizer.nextToken();
                    // On the header row, the rest of that row's cells are dropped and reading
                    // jumps to the first cell of the next row; if the header is the last row,
                    // nextToken throws and the whole call fails.
                    if (parsedValue.equalsIgnoreCase("type")) {
                        parseStart = true;
                        parsedValue = eachLine.nextToken();
                        cellTokenizer = new StringTokenizer(parsedValue, ",");
                        parsedValue = cellTokenizer.nextToken();
                    } else if (parsedValue.equalsIgnoreCase(" ")) {
                        if (parseStart)
                            break;
                    }
                    if (parseStart) {
                        // Takes the trimmed first cell plus the next three cells of the group,
                        // parsing the last as an int; e.g. the row "a1 ,x,y,5" gives
                        // createArtifact("a1", "x", "y", 5, true). A group with fewer than four
                        // cells throws, and any further cells on the row start another group.
                        artifact = artifactFactory.createArtifact(parsedValue.trim(), cellTokenizer.nextToken(),
                                cellTokenizer.nextToken(), Integer.parseInt(cellTokenizer.nextToken()), true);
                        // Keyed by the id the factory reports, so a later row with the same id
                        // overwrites the earlier artifact.
                        csvModel.getArtifacts().put(artifact.getArtifactId(), artifact);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as a NumberFormatException or a short row, surfaces as this
            // RuntimeException carrying only the cause's text.
            throw new RuntimeException("Cannot parse Artifacts " + e);
        }
    }

    /**
     * Scans every cell for one of five known keys and takes the cell right after it on the same
     * row as that key's value; other cells are ignored, so keys may sit on any row and in any
     * order.
     */
    private void parseGeneralAttributes(String splitedCsv) {
        try {
            splitedCsv = splitedCsv.replaceAll("&#x0A;", "\n");
            StringTokenizer eachLine = new StringTokenizer(splitedCsv, "\n");
            String parsedValue = null;
            StringTokenizer cellTokenizer = null;
            while (eachLine.hasMoreTokens()) {
                parsedValue = eachLine.nextToken();
                cellTokenizer = new StringTokenizer(parsedValue, ",");
                while (cellTokenizer.hasMoreTokens()) {
                    parsedValue = cellTokenizer.nextToken();
                    if (parsedValue.equalsIgnoreCase("rewards_tier_version")) {
                        // nextToken never returns null; if a key is the last cell on its row,
                        // nextToken throws NoSuchElementException instead, and the catch below
                        // turns that into a RuntimeException.
                        if ((parsedValue = cellTokenizer.nextToken()) != null) {
                            // Values are not trimmed, so a cell like " 3" fails to parse;
                            // Short.parseShort also rejects anything outside -32768 to 32767.
                            csvModel.setRewardsTierVersion(Short.parseShort(parsedValue));
                        }
                    } else if (parsedValue.equalsIgnoreCase("move_from_breeding_tank_points")) {
                        if ((parsedValue = cellTokenizer.nextToken()) != null) {
                            csvModel.setMoveFromBreedingTankPoints(Integer.parseInt(parsedValue));
                        }
                    } else if (parsedValue.equalsIgnoreCase("successful_training_points")) {
                        if ((parsedValue = cellTokenizer.nextToken()) != null) {
                            csvModel.setSuccessfulTrainPoints(Integer.parseInt(parsedValue));
                        }
                    } else if (parsedValue.equalsIgnoreCase("unsuccessful_training_points")) {
                        if ((parsedValue = cellTokenizer.nextToken()) != null) {
                            csvModel.setUnSuccessFulTrainPoints(Integer.parseInt(parsedValue));
                        }
                    } else if (parsedValue.equalsIgnoreCase("event_leaderboard_on_flag")) {
                        if ((parsedValue = cellTokenizer.nextToken()) != null) {
                            // Boolean.parseBoolean never throws: only "true" in any case gives
                            // true, and any other text gives false.
                            csvModel.setEventLeaderBoardOn(Boolean.parseBoolean(parsedValue));
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new RuntimeException("Cannot parse general attributes " + e);
        }

    }

    /**
     * Reads the reward tiers: after the cell "artifact_id", each row gives a tier name and an
     * artifact id, and consecutive rows with the same tier name (ignoring case) are collected into
     * one LeaderBoardTierModel.
     */
    private void parseTierReawardsInfo(String splitedCsv) {
        try {
            splitedCsv = splitedCsv.replaceAll("&#x0A;", "\n");
            StringTokenizer eachLine = new StringTokenizer(splitedCsv, "\n");
            String parsedValue = null;
            StringTokenizer cellTokenizer = null;
            // Tiers go straight onto the singleton leaderboard's list, so each call adds to
            // whatever tiers that list already holds.
            LeaderBoard leaderBoard = Gapi.getInstance().getLeaderBoard();
            // Stays true until the first tier model is made, so the first tier change does not add
            // the still-null previous model.
            Boolean checkTierData = true;
            String currentTier = "";
            LeaderBoardTierModel tierModel = null;
            boolean parseStart = false;
            while (eachLine.hasMoreTokens()) {
                parsedValue = eachLine.nextToken();
                cellTokenizer = new StringTokenizer(parsedValue, ",");
                while (cellTokenizer.hasMoreTokens()) {
                    parsedValue = cellTokenizer.nextToken();
                    if (parsedValue.equalsIgnoreCase("artifact_id")) {
                        parseStart = true;
                        parsedValue = eachLine.nextToken();
                        cellTokenizer = new StringTokenizer(parsedValue, ",");
                        parsedValue = cellTokenizer.nextToken();
                    } else if (parsedValue.equalsIgnoreCase(" ")) {
                        if (parseStart)
                            break;
                    }
                    if (parseStart) {
                        String tier = parsedValue.trim();
                        String artifactId = cellTokenizer.nextToken();
                        // A tier change closes the previous model and opens a new one. For
                        // example, rows "T1,a", "T1,b", "T2,c" give T1 holding a and b, then T2
                        // holding c; a tier that reappears after a different one becomes a
                        // separate model.
                        if (!tier.equalsIgnoreCase(currentTier)) {
                            if (!checkTierData)
                                leaderBoard.getTiers().add(tierModel);
                            currentTier = tier;
                            tierModel = new LeaderBoardTierModel();
                            checkTierData = false;
                        }

                        if (tierModel != null) {
                            // Each artifact id must already be in the map that parseArtifacts
                            // filled, matched exactly because the id cell is not trimmed, and an
                            // unknown id aborts the parse. When there is no map, ids are neither
                            // checked nor recorded, but the tier models are still added.
                            if (csvModel.getArtifacts() != null) {
                                Artifact artifact = csvModel.getArtifacts().get(artifactId);
                                if (artifact != null) {
                                    tierModel.getTierRewardsArtifacts().add(artifactId);
                                } else
                                    throw new RuntimeException("cannot parse tier reward info");
                            }
                        }
                    }
                }
            }
            // The last tier is never closed by a tier change, so it is added here; if no rows
            // follow the header, nothing is added.
            if (tierModel != null)
                leaderBoard.getTiers().add(tierModel);
        } catch (Exception e) {
            throw new RuntimeException("Cannot parse Tier reward Information " + e.toString());
        }
    }

    /**
     * Finds the first "max_score" cell and stores the next cell on its row, trimmed and parsed as
     * a long, as the maximum score; the early return means later occurrences are ignored.
     */
    private void setMaxLeaderboardScore(String splitedCsv) {
        try {
            splitedCsv = splitedCsv.replaceAll("&#x0A;", "\n");
            StringTokenizer eachLine = new StringTokenizer(splitedCsv, "\n");
            String parsedValue = null;
            StringTokenizer cellTokenizer = null;
            boolean parseStart = false;
            while (eachLine.hasMoreTokens()) {
                parsedValue = eachLine.nextToken();
                cellTokenizer = new StringTokenizer(parsedValue, ",");
                while (cellTokenizer.hasMoreTokens()) {
                    parsedValue = cellTokenizer.nextToken();
                    // If "max_score" is the last cell on its row, nextToken throws and the call
                    // fails through the catch below.
                    if (parsedValue.equalsIgnoreCase("max_score")) {
                        parseStart = true;
                        parsedValue = cellTokenizer.nextToken();
                    }
                    if (parseStart) {
                        parsedValue = parsedValue.trim();
                        csvModel.setMaxLeaderboardScore(Long.parseLong(parsedValue));
                        return;
                    }
                }
            }
        } catch (Exception e) {
            throw new RuntimeException("Cannot parse special items " + e);
        }
    }

    /**
     * Index 0 of the split is the text before the first marker and is ignored. Fewer than five
     * pieces throws ArrayIndexOutOfBoundsException, which is not wrapped like the readers' errors.
     * Each call replaces csvModel, so the returned model reflects only this input.
     */
    public CsvGeneralModel parseEventCsv(String notParseCsv) {
        csvModel = new CsvGeneralModel();
        String[] splitedCsv = notParseCsv.split(">>section_name");
        parseGeneralAttributes(splitedCsv[1]);// pass general attributes section
        parseArtifacts(splitedCsv[2]);// pass artifacts section
        parseTierReawardsInfo(splitedCsv[3]);// Pass Tier Reward section
        setMaxLeaderboardScore(splitedCsv[4]);
        return csvModel;
    }

}
