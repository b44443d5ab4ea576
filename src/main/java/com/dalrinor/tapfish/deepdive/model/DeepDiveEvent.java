/*
 * Holds the configuration and live state of the deep-dive event. init splits the server metadata
 * into sections and fills in artifacts, target collections with their per-level collectible items
 * and monster probabilities, leaderboard tiers, special items and prices. Later calls restore an
 * unfinished dive from the persisted event state tables, rebuild the in-memory clam list from the
 * database, and copy reward artifacts into the current, pending and submarine reward lists. The
 * parse order matters: collections need both the artifact map and the collection count from the
 * general attributes. Most other members are getters and setters for dive flags that other code
 * reads and writes between these calls.
 */
package com.dalrinor.tapfish.deepdive.model;

import android.util.Log;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.common.Gapi;
import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.event.Event;
import com.dalrinor.gapi.event.EventHandler;
import com.dalrinor.gapi.event.state.EventState;
import com.dalrinor.gapi.gamestore.models.IStoreItemModel;
import com.dalrinor.gapi.leaderboard.LeaderBoard;
import com.dalrinor.gapi.leaderboard.LeaderBoardTierModel;
import com.dalrinor.tapfish.common.GameUIManager;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.common.util.TapFishUtil;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.deepdive.ClamDB;
import com.dalrinor.tapfish.deepdive.TFClam;
import com.dalrinor.tapfish.deepdive.state.DeepDiveLevelDetailTable;
import com.dalrinor.tapfish.deepdive.state.DeepDiveVIReward;
import com.dalrinor.tapfish.deepdive.state.EventStatistics;
import com.dalrinor.tapfish.deepdive.state.SubmarineRewards;
import com.dalrinor.tapfish.event.model.Artifact;
import com.dalrinor.tapfish.event.model.ArtifactFactory;
import com.dalrinor.tapfish.event.model.Collectible;
import com.dalrinor.tapfish.event.model.CollectibleItem;
import com.dalrinor.tapfish.event.model.TargetCollection;
import com.dalrinor.tapfish.leaderboard.LeaderBoardDataDelegate;
import com.dalrinor.tapfish.menu.DialogManager;
import com.dalrinor.tapfish.menu.adapter.DialogNotificationAdapter;
import com.dalrinor.tapfish.tank.Tank;
import com.dalrinor.tapfish.user.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

public class DeepDiveEvent extends Event
{

	/**
	 * Artifacts keyed by the id the factory stores on each one. Every later section and every
	 * reward id read from the state tables is resolved through this map, with numeric ids turned
	 * into keys by String.valueOf.
	 */
	private HashMap<String, Artifact> artifacts;
	/**
	 * Special items keyed by their trimmed id; a repeated id replaces the earlier entry.
	 */
	private HashMap<String, SpecialItem> specialItem;
	/**
	 * Rebuilt by pushAllClamsInEventArray; the clam counters and getTankClams read from it.
	 */
	private ArrayList<TFClam> currentClams;
	/**
	 * Rewards of the dive being resumed, appended by loadPendingDiveRewards; nothing in this class
	 * clears it.
	 */
	private ArrayList<Artifact> pendingDiveRewards;
	/**
	 * Filled by loadCurrentDiveRewards with the newest rewards of the dive; fleeArrayIndex indexes
	 * into it.
	 */
	private ArrayList<Artifact> currentDiveRewards;
	/**
	 * One entry per collection, where the list index is the collection number minus one.
	 */
	private ArrayList<TargetCollection> targetCollections;

	private boolean isSonarActive;
	private boolean isMonsterFound;
	private boolean isPaidDive;
	private boolean isDiveComplete;
	private boolean wasFlee;
	private boolean wasSuperDive;
	private boolean retreatPriceSaleOn;
	private boolean paidDivePriceSaleOn;

	private int monsterAppearanceLevel = -1;
	private int diveLevelNo;
	private int collectionNo;
	private int freeClamDropTimeInMin;
	private int maxClamStock;
	private int retreatPrice;
	private int paidDivePrice;
	private int noOfSonar;
	private int monsterNumber;
	/**
	 * Defaults to 10 seconds unless the metadata supplies ready_to_open_time_of_clam_in_sec.
	 */
	private int readyToOpenTimeInSec = 10;
	private int timeBeforeEventExpireNotificationInMin;
	private int monsterFreePrice;
	private int retreatSalePrice;
	private int paidDiveSalePrice;
	private String retreatPriceIn;
	private String paidDivePriceIn;
	private String retreatSalePriceIn;
	private String paidDiveSalePriceIn;

	private boolean isAnyPopupOpen = false;
	/**
	 * Works with diveLevelNo to decide how many trailing rewards count as pending; false adds one
	 * more.
	 */
	private boolean isRewardCountEven = true;
	private boolean isCollectionComplete;
	/**
	 * Number of newest reward rows the next loadCurrentDiveRewards copies; that method resets it
	 * to 0.
	 */
	private int currentDiveRewardCount = 0;
	/**
	 * Index into currentDiveRewards of the only reward kept in submarine_rewards when a dive ends
	 * in a flee.
	 */
	private int fleeArrayIndex;
	private int notificationCount = 0;
	private boolean isGoingHome;

	/**
	 * Defaults to 5. parseGeneralAttributes may change it, and it must do so before
	 * parseCollectables, which builds this many collections.
	 */
	private int noOfTargetCollections = 5;

	// Single instance of StoreVirtualItem for Clam
	private StoreVirtualItem clamVirtualItem = null;
	private boolean unLoadingStart = false;
	private boolean readyToUnload = false;

	public DeepDiveEvent(IStoreItemModel model)
	{
		super(model, new LeaderBoardDataDelegate());

		// timerEvent is an inherited field; each instance gets its own empty map.
		timerEvent = new HashMap<>();
	}

	/**
	 * Reads the special-item section. Rows up to and including the one whose first cell is
	 * "points" carry no items. Each row after it gives id, drop probability, drop count, plays
	 * required, count already awarded, dive limit and points, in that order. A cell that is a
	 * single space, met after the header, stops reading of that row only; later rows are still
	 * read.
	 */
	private void initSpecialItems(String value)
	{
		try
		{
			String itemID = null;
			boolean setSpecialItems = false;
			float drop_probability;
			int drop_count;
			int num_of_play_required;
			int num_of_item_already_awarded;
			int diveLimit;
			long points;
			String identifier = null;
			// The metadata encodes line breaks as the XML newline entity, so they are turned into
			// real newlines before the text is split into rows.
			value = value.replaceAll("&#x0A;", "\n");
			String delims = "\n";

			StringTokenizer st = new StringTokenizer(value, delims);
			while (st.hasMoreTokens())
			{
				String row = st.nextToken();
				StringTokenizer rowSt = new StringTokenizer(row, ",");
				while (rowSt.hasMoreTokens())
				{
					identifier = rowSt.nextToken();
					if (identifier.equalsIgnoreCase("points"))
					{
						setSpecialItems = true;
						// The header row holds no data, so the next row is fetched at once and its
						// first cell becomes the id. If the header is the last row, nextToken
						// throws and the catch rethrows it as a RuntimeException.
						row = st.nextToken();
						rowSt = new StringTokenizer(row, ",");
						identifier = rowSt.nextToken();
					}
					else if (identifier.equalsIgnoreCase(" ") && setSpecialItems)
					{
						break;
					}
					if (setSpecialItems)
					{
						itemID = identifier.trim();
						// Exactly six cells follow the id. A short row throws, and any extra cells
						// would be read as the start of another record on the same row.
						drop_probability = Float.parseFloat(rowSt.nextToken());
						drop_count = Integer.parseInt(rowSt.nextToken());
						num_of_play_required = Integer.parseInt(rowSt.nextToken());
						num_of_item_already_awarded = Integer.parseInt(rowSt.nextToken());
						diveLimit = Integer.parseInt(rowSt.nextToken());
						points   = Long.parseLong(rowSt.nextToken());
						
						// The constructor takes the already-awarded count first, ahead of the id.
						SpecialItem si = new SpecialItem(num_of_item_already_awarded,itemID, drop_probability, drop_count, num_of_play_required,
								diveLimit, points);
						this.specialItem.put(itemID, si);
					}
				}// while
			} // while
		}
		catch (Exception e)
		{
			GapiLog.e("initSpecialItems(DeepDiveEvent)", e);
			// A malformed number or a short row aborts init, because the exception is rethrown
			// unchecked.
			throw new RuntimeException("Cannot parse special items " + e);
		}
	}

	/**
	 * Reads the tutorial flag from the first tuple of the persisted event_statistics table.
	 * Returns false when the handler, the current state or the table is missing, or when the table
	 * is empty.
	 */
	public static boolean isDeepDiveTutorialCompleted()
	{
		boolean deepDiveTutorialCompleted = false;

		if (EventHandler.getInstance() != null)
		{
			EventState eventState = EventHandler.getInstance().getCurrentEventState();

			if (eventState != null)
			{
				EventStatistics eventStatistics = (EventStatistics) eventState.getStateTable("event_statistics");

				if (eventStatistics != null && !eventStatistics.isEmpty())
				{
					deepDiveTutorialCompleted = eventStatistics.get(0).isTutorialCompleted();
				}
			}
		}
		return deepDiveTutorialCompleted;
	}

	/**
	 * Reads artifact rows that follow the "is_special_collectible" header: id, start time, end
	 * time, end-up price (an integer) and the special flag. Header and blank-cell handling match
	 * initSpecialItems. The map key comes from the created artifact, not from the raw cell.
	 */
	private void parseArtifacts(String value)
	{
		try
		{
			String row;
			String artifactId = null;
			String startTime = null;
			String endTime = null;
			String endupPrice = null;
			String is_special_collectible = null;
			boolean iisSpecialCollectible = false;
			boolean setArtifacts = false;
			value = value.replaceAll("&#x0A;", "\n");
			String delims = "\n";

			StringTokenizer st = new StringTokenizer(value, delims);
			ArtifactFactory artifactFactory = new ArtifactFactory();
			while (st.hasMoreTokens())
			{
				row = st.nextToken();
				StringTokenizer rowSt = new StringTokenizer(row, ",");
				while (rowSt.hasMoreTokens())
				{
					artifactId = rowSt.nextToken();
					if (artifactId.equalsIgnoreCase("is_special_collectible"))
					{
						setArtifacts = true;
						row = st.nextToken();
						rowSt = new StringTokenizer(row, ",");
						artifactId = rowSt.nextToken();
					}
					else if (artifactId.equalsIgnoreCase(" ") && setArtifacts)
					{
						break;
					}
					if (setArtifacts)
					{
						artifactId = artifactId.trim();
						startTime = rowSt.nextToken();
						endTime = rowSt.nextToken();
						endupPrice = rowSt.nextToken();
						is_special_collectible = rowSt.nextToken();
						// Only the word true, in any case, sets the flag; any other text gives
						// false.
						iisSpecialCollectible = is_special_collectible.equalsIgnoreCase("true") ? true : false;
						Artifact artifact = artifactFactory.createArtifact(artifactId, startTime, endTime,
								Integer.parseInt(endupPrice), iisSpecialCollectible);
						this.artifacts.put(artifact.getArtifactId(), artifact);
					}
				}
			}
		}
		catch (Exception e)
		{
			GapiLog.e("parseArtifacts(DeepDiveEvent)", e);
			throw new RuntimeException("Cannot parse Artifacts " + e);
		}
	}

	/**
	 * Builds noOfTargetCollections empty collections with ids "1" upward. It then reads each row
	 * after the "count" header as collection number, reward id and required count. Each row adds a
	 * Collectible with a collected count of zero to the collection at number minus one, so a
	 * number outside 1..noOfTargetCollections throws and aborts init. With a count of zero nothing
	 * is built and targetCollections stays as it was.
	 */
	private void parseCollectables(String value)
	{
		if (noOfTargetCollections > 0)
		{
			try
			{
				String collection = null;
				String rewardId = null;
				int count = 0;
				boolean setCollections = false;

				value = value.replaceAll("&#x0A;", "\n");
				String delims = "\n";
				StringTokenizer st = new StringTokenizer(value, delims);
				this.targetCollections = new ArrayList<TargetCollection>();

				for (int i = 0; i < noOfTargetCollections; i++)
				{
					TargetCollection tc = new TargetCollection();
					tc.setCollection_id("" + (i + 1));
					this.targetCollections.add(tc);
				}

				while (st.hasMoreTokens())
				{
					String row = st.nextToken();
					StringTokenizer rowSt = new StringTokenizer(row, ",");

					while (rowSt.hasMoreTokens())
					{
						collection = rowSt.nextToken();
						if (collection.equalsIgnoreCase("count"))
						{
							setCollections = true;
							row = st.nextToken();
							rowSt = new StringTokenizer(row, ",");
							collection = rowSt.nextToken();
						}
						else if (collection.equalsIgnoreCase(" ") && setCollections)
						{
							break;
						}
						if (setCollections)
						{
							collection = collection.trim();
							rewardId = rowSt.nextToken();
							count = Integer.parseInt(rowSt.nextToken());
							int collectionId = Integer.parseInt(collection);
							// Reward ids are looked up in the map that parseArtifacts filled,
							// which is why that section is parsed first.
							Artifact rewardArtifact = this.artifacts.get(rewardId);
							Collectible collectable = new Collectible(rewardArtifact, count, 0);
							this.targetCollections.get(collectionId - 1).getCollectibles().add(collectable);
						}
					} // while row
				}// while value
			}
			catch (Exception e)
			{
				GapiLog.e("parseCollections(DeepDiveEvent)", e);
				throw new RuntimeException("Cannot parse collectables " + e);
			}
		}

	}

	/**
	 * Reads key,value pairs from any row. Keys match case-insensitively and unknown keys are
	 * ignored. An unmatched key does not consume its value, so that value cell is tested as a key
	 * on the next pass of the loop.
	 */
	private void parseGeneralAttributes(String value)
	{
		try
		{
			String row;
			String mapKey;
			String mapValue;
			value = value.replaceAll("&#x0A;", "\n");
			String delims = "\n";

			StringTokenizer st = new StringTokenizer(value, delims);

			while (st.hasMoreTokens())
			{
				row = st.nextToken();
				StringTokenizer rowSt = new StringTokenizer(row, ",");
				while (rowSt.hasMoreTokens())
				{
					mapKey = rowSt.nextToken();
					if (mapKey.equalsIgnoreCase("max_clam_stock"))
					{
						maxClamStock = Integer.parseInt(rowSt.nextToken());
					}
					else
					{
						if (mapKey.equalsIgnoreCase("free_clam_drop_time_in_min"))
						{
							freeClamDropTimeInMin = Integer.parseInt(rowSt.nextToken());
						}
						else
						{
							if (mapKey.equalsIgnoreCase("retreat_price"))
							{
								retreatPrice = Integer.parseInt(rowSt.nextToken());
							}
							else
							{
								if (mapKey.equalsIgnoreCase("retreat_price_in"))
								{
									retreatPriceIn = rowSt.nextToken();
								}
								else
								{
									if (mapKey.equalsIgnoreCase("paid_dive_price"))
									{
										paidDivePrice = Integer.parseInt(rowSt.nextToken());
									}
									else
									{
										if (mapKey.equalsIgnoreCase("paid_dive_price_in"))
										{
											paidDivePriceIn = rowSt.nextToken();
										}
										else
										{
											if (mapKey.equalsIgnoreCase("retreat_price_sale_on"))
											{
												mapValue = rowSt.nextToken();
												// The sale flag is true only for the word true, in
												// any case.
												if (mapValue.equalsIgnoreCase("true"))
												{
													this.retreatPriceSaleOn = true;
												}
												else
												{
													this.retreatPriceSaleOn = false;
												}
											}
											else
											{
												if (mapKey.equalsIgnoreCase("paid_dive_price_sale_on"))
												{
													mapValue = rowSt.nextToken();
													if (mapValue.equalsIgnoreCase("true"))
													{
														this.paidDivePriceSaleOn = true;
													}
													else
													{
														this.paidDivePriceSaleOn = false;
													}
												}
												else
												{
													if (mapKey.equalsIgnoreCase("retreat_sale_price"))
													{
														retreatSalePrice = Integer.parseInt(rowSt.nextToken());
													}
													else
													{
														if (mapKey.equalsIgnoreCase("retreat_sale_price_in"))
														{
															retreatSalePriceIn = rowSt.nextToken();
														}
														else
														{
															if (mapKey.equalsIgnoreCase("paid_dive_sale_price"))
															{
																paidDiveSalePrice = Integer.parseInt(rowSt
																		.nextToken());
															}
															else
															{
																if (mapKey.equalsIgnoreCase("paid_dive_sale_price_in"))
																{
																	paidDiveSalePriceIn = rowSt.nextToken();
																}
																else
																{
																	if (mapKey
																			.equalsIgnoreCase("ready_to_open_time_of_clam_in_sec"))
																	{
																		this.readyToOpenTimeInSec = Integer
																				.parseInt(rowSt.nextToken());
																	}
																	else
																	{
																		if (mapKey.equalsIgnoreCase("time_before_event_expire_notification_in_min"))
																		{
																			this.timeBeforeEventExpireNotificationInMin = Integer
																					.parseInt(rowSt.nextToken());
																		}
																		else if (mapKey.equalsIgnoreCase("rewards_tier_version"))
																		{
																			// The tier version is parsed as a short, so a value
																			// above 32767 throws and aborts init.
																			this.setRewardTierVersion(Short.parseShort(rowSt.nextToken()));
																		}
																		else if (mapKey.equalsIgnoreCase("no_of_target_collections"))
																		{
																			// This new count takes effect because init parses
																			// this section before the collectables.
																			this.setNoOfTargetCollections(Integer.parseInt(rowSt.nextToken()));
																		}

																	}

																}
															}
														}
													}

												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			GapiLog.e("parseGeneralAttributes(DeepDiveEvent)", e);
			throw new RuntimeException("Cannot parse general attributes " + e);
		}
	}

	/**
	 * Rows after the "probability" header give collection number, an unused cell and a
	 * probability. Each probability is appended to that collection's list in row order.
	 * targetCollections must already be built by parseCollectables.
	 */
	private void parseMonsterProbabilities(String value)
	{
		try
		{
			String identifier;
			float probability;
			boolean keyFound = false;
			value = value.replaceAll("&#x0A;", "\n");
			String delims = "\n";

			StringTokenizer st = new StringTokenizer(value, delims);
			while (st.hasMoreTokens())
			{
				String row = st.nextToken();
				StringTokenizer rowSt = new StringTokenizer(row, ",");
				while (rowSt.hasMoreTokens())
				{
					identifier = rowSt.nextToken();
					if (identifier.equalsIgnoreCase("probability"))
					{
						keyFound = true;
						row = st.nextToken();
						rowSt = new StringTokenizer(row, ",");
						identifier = rowSt.nextToken();
					}
					else if (identifier.equalsIgnoreCase(" ") && keyFound)
					{
						break;
					}
					if (keyFound)
					{
						identifier = identifier.trim();
						// the second column is not used
						rowSt.nextToken();
						probability = Float.parseFloat(rowSt.nextToken());
						// Collection numbers in the metadata start at 1, so "1" maps to index 0.
						int collectionNo = Integer.parseInt(identifier) - 1;
						if (this.targetCollections.get(collectionNo) != null && this.targetCollections.get(collectionNo).getMonsterProbablities() != null)
						{
							this.targetCollections.get(collectionNo).getMonsterProbablities().add(probability);
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			GapiLog.e("parseMonsterProbabilities(DeepDiveEvent)", e);
			throw new RuntimeException("Cannot parese monster probabilities " + e);
		}
	}

	/**
	 * Rows after this section's "probability" header give collection number, level, reward id and
	 * probability. Each row becomes a CollectibleItem filed under that collection's list for its
	 * level. Levels other than 1 to 5 are parsed but dropped, because the switch has no default.
	 */
	private void parseTargetCollectionsItems(String value)
	{
		try
		{
			boolean keyFound = false;
			value = value.replaceAll("&#x0A;", "\n");
			String delims = "\n";

			StringTokenizer st = new StringTokenizer(value, delims);
			while (st.hasMoreTokens())
			{
				String identifier = null;
				String row = st.nextToken();
				StringTokenizer rowSt = new StringTokenizer(row, ",");
				while (rowSt.hasMoreTokens())
				{
					identifier = rowSt.nextToken();
					if (identifier.equalsIgnoreCase("probability"))
					{
						keyFound = true;
						row = st.nextToken();
						rowSt = new StringTokenizer(row, ",");
						identifier = rowSt.nextToken();
					}
					else if (identifier.equalsIgnoreCase(" ") && keyFound)
					{
						break;
					}
					if (keyFound)
					{
						identifier = identifier.trim();
						String level = rowSt.nextToken();
						String rewardId = rowSt.nextToken();
						float probability = Float.parseFloat(rowSt.nextToken());
						Artifact artifact = this.artifacts.get(rewardId);
						// The level goes into the item as the raw cell text, while the switch
						// below uses its integer value.
						CollectibleItem ci = new CollectibleItem(artifact, level, probability);

						int collectionNo = Integer.parseInt(identifier) - 1;
						if (this.targetCollections.get(collectionNo) != null && this.targetCollections.get(collectionNo).getLevelWiseCollectibleItems() != null)
						{
							int intlevel = Integer.parseInt(level);

							switch (intlevel)
							{
							case 1:
								this.targetCollections.get(collectionNo).getLevelWiseCollectibleItems().getLevel1CollectibleItems().add(ci);
								break;
							case 2:
								this.targetCollections.get(collectionNo).getLevelWiseCollectibleItems().getLevel2CollectibleItems().add(ci);
								break;
							case 3:
								this.targetCollections.get(collectionNo).getLevelWiseCollectibleItems().getLevel3CollectibleItems().add(ci);
								break;
							case 4:
								this.targetCollections.get(collectionNo).getLevelWiseCollectibleItems().getLevel4CollectibleItems().add(ci);
								break;
							case 5:
								this.targetCollections.get(collectionNo).getLevelWiseCollectibleItems().getLevel5CollectibleItems().add(ci);
								break;
							}

						}
					}
				}
			}
		}
		catch (Exception e)
		{
			GapiLog.e("parseTargetCollectionsItems(DeepDiveEvent)", e);
			throw new RuntimeException("Cannot parse TargetCollectionsItems " + e);
		}
	}

	/**
	 * Rows after the "artifact_id" header give a rank and a reward id. Consecutive rows with the
	 * same rank form one LeaderBoardTierModel. When the rank changes, the finished tier is
	 * appended to the leaderboard's tier list and a new one begins. For ranks 1, 1, 2 this gives
	 * two tiers, holding two reward ids and one. A reward id missing from the artifact map throws.
	 */
	private void parseTierReawardsInfo(String value)
	{
		try
		{
			Gapi gapi = Gapi.getInstance();
			String rewardId;
			String rank;
			String oldRank = "";
			boolean keyFound = false;
			value = value.replaceAll("&#x0A;", "\n");
			String delims = "\n";

			StringTokenizer st = new StringTokenizer(value, delims);
			LeaderBoard leaderBoard = gapi.getLeaderBoard();
			LeaderBoardTierModel tier = null;
			// Stays true only until the first tier is created, so the first rank change does not
			// add a null tier.
			Boolean newTier = true;
			while (st.hasMoreTokens())
			{
				String row = st.nextToken();
				StringTokenizer rowSt = new StringTokenizer(row, ",");
				while (rowSt.hasMoreTokens())
				{
					rewardId = rowSt.nextToken();
					if (rewardId.equalsIgnoreCase("artifact_id"))
					{
						keyFound = true;
						row = st.nextToken();
						rowSt = new StringTokenizer(row, ",");
						rewardId = rowSt.nextToken();
					}
					else if (rewardId.equalsIgnoreCase(" ") && keyFound)
					{
						break;
					}
					if (keyFound)
					{
						rank = rewardId.trim();
						rewardId = rowSt.nextToken();
						// The rank is compared, ignoring case, only with the previous row's rank,
						// so rows with the same rank that are not adjacent produce separate tiers.
						if (!rank.equalsIgnoreCase(oldRank))
						{
							if (!newTier)
							{
								leaderBoard.getTiers().add(tier);
							}

							oldRank = rank;
							tier = new LeaderBoardTierModel();
							newTier = false;
						}
						if (tier != null)
						{
							Artifact a = this.artifacts.get(rewardId);
							if (a != null)
								tier.getTierRewardsArtifacts().add(rewardId);
							else
								throw new RuntimeException("cannot parse tier reward info");
						}
					}
				}
			}
			// The last tier is never closed by a rank change, so it is added here.
			if(tier!=null)
				leaderBoard.getTiers().add(tier);
		}
		catch (Exception e)
		{
			GapiLog.e("parseTierReawardsInfo(DeepDiveEvent)", e);
			throw new RuntimeException("Cannot parse Tier reward Information " + e);
		}
	}

	/**
	 * Finds the first cell equal to "bottompopupimage_id" on any row, parses the next cell as an
	 * int into the inherited bottomPopupImageId, and returns. If the key is absent the field keeps
	 * its value. This section uses key-value cells rather than a header row.
	 */
	private void setBottomPopupImageID(String value)
	{
		try
		{
			String delims = "\n";
			String identifer;
			boolean keyFound = false;
			String bottomPopupImageID = "";
			value = value.replaceAll("&#x0A;", "\n");

			StringTokenizer st = new StringTokenizer(value, delims);

			while (st.hasMoreTokens())
			{
				String row = st.nextToken();
				StringTokenizer rowSt = new StringTokenizer(row, ",");

				while (rowSt.hasMoreTokens())
				{
					identifer = rowSt.nextToken();
					if (identifer.equalsIgnoreCase("bottompopupimage_id"))
					{
						keyFound = true;
						bottomPopupImageID = rowSt.nextToken();
					}

					if (keyFound)
					{
						this.bottomPopupImageId = Integer.parseInt(bottomPopupImageID.trim());
						Log.i("PopupImageId",this.bottomPopupImageId + " bottomPopupImageId");
						return;
					}
				}
			}
		}
		catch (Exception e)
		{
			GapiLog.e("setBottomPopupImageID(BubbleFishEvent)", e);
			throw new RuntimeException("Cannot parse special items " + e);
		}
	}

	/**
	 * Same lookup as the popup ids, but for the "max_score" key; the value is parsed as a long
	 * into maxLeaderboardScore.
	 */
	private void setMaxLeaderboardScore(String value)
	{
		try
		{
			String delims = "\n";
			String identifer;
			boolean keyFound = false;
			String maxScore = "";
			value = value.replaceAll("&#x0A;", "\n");

			StringTokenizer st = new StringTokenizer(value, delims);

			while (st.hasMoreTokens())
			{
				String row = st.nextToken();
				StringTokenizer rowSt = new StringTokenizer(row, ",");

				while (rowSt.hasMoreTokens())
				{
					identifer = rowSt.nextToken();
					if (identifer.equalsIgnoreCase("max_score"))
					{
						keyFound = true;
						maxScore = rowSt.nextToken();
					}

					if (keyFound)
					{
						this.maxLeaderboardScore = Long.parseLong(maxScore.trim());
						return;
					}
				}
			}
		}
		catch (Exception e)
		{
			GapiLog.e("setMaxLeaderboardScore(DeepDiveEvent)", e);
			throw new RuntimeException("Cannot parse special items " + e);
		}
	}

	/**
	 * Same lookup for "toppopupimage_id", stored in topPopupImageId.
	 */
	private void setTopPopupImageID(String value)
	{
		try
		{
			String delims = "\n";
			String identifer;
			boolean keyFound = false;
			String topPopupImageID = "";
			value = value.replaceAll("&#x0A;", "\n");

			StringTokenizer st = new StringTokenizer(value, delims);

			while (st.hasMoreTokens())
			{
				String row = st.nextToken();
				StringTokenizer rowSt = new StringTokenizer(row, ",");

				while (rowSt.hasMoreTokens())
				{
					identifer = rowSt.nextToken();
					if (identifer.equalsIgnoreCase("toppopupimage_id"))
					{
						keyFound = true;
						topPopupImageID = rowSt.nextToken();
					}

					if (keyFound)
					{
						this.topPopupImageId = Integer.parseInt(topPopupImageID.trim());
						Log.i("PopupImageId",this.topPopupImageId + " topPopupImageId");
						return;
					}
				}
			}

		}
		catch (Exception e)
		{
			GapiLog.e("setTopPopupImageID(BubbleFishEvent)", e);
			throw new RuntimeException("Cannot parse special items " + e);
		}
	}

	public HashMap<String, Artifact> getArtifacts()
	{
		return artifacts;
	}

	/**
	 * Returns the collected count of the first collectible, in collection order, whose id matches
	 * the artifact's id ignoring case. Returns 0 when no collection holds it or targetCollections
	 * is null. The artifact must not be null.
	 */
	public int getCapturedCountOfArtifact(Artifact artifact)
	{
		if (this.targetCollections != null)
		{
			for (int i = 0; i < targetCollections.size(); i++)
			{
				TargetCollection targetCollection = targetCollections.get(i);
				if (targetCollection != null)
				{
					ArrayList<Collectible> collectibles = targetCollection.getCollectibles();
					if (collectibles != null)
					{
						for (int j = 0; j < collectibles.size(); j++)
						{
							Collectible collectible = collectibles.get(j);
							if (collectible != null && artifact.getArtifactId().equalsIgnoreCase(collectible.getArtifactId()))
							{
								return collectible.getCollectedArtifactCount();
							}

						}
					}
				}
			}
		}
		return 0;
	}

	public StoreVirtualItem getClamVirtualItem()
	{
		return clamVirtualItem;
	}

	public int getCollectionNo()
	{
		return collectionNo;
	}

	public ArrayList<TFClam> getCurrentClams()
	{
		return currentClams;
	}

	public int getCurrentDiveRewardCount()
	{
		return currentDiveRewardCount;
	}

	public ArrayList<Artifact> getCurrentDiveRewards()
	{
		return currentDiveRewards;
	}

	public int getDiveLevellNo()
	{
		return diveLevelNo;
	}

	/**
	 * Returns -1 as soon as a clam in the current tank is ready to open, judged by that clam's own
	 * shake-timer clock; clams there without a timer are skipped. Otherwise it scans the game
	 * tanks in list order using game time and returns the id of the first tank holding a ready
	 * clam, or -1 if none does.
	 */
	public int getFirstTankHavingRTOClam()
	{
		for (TFClam clam : TankManager.getInstance().getCurrentTank().getClams())
		{
			if (clam.getClamShakeTimedEvent() != null && clam.isReadyToOpen(clam.getClamShakeTimedEvent().getCurrentTimeInSec()))
				return -1;
		}

		ArrayList<Tank> tanks = TankManager.getInstance().m_gameTanks;
		if (tanks != null)
		{
			for (int i = 0; i < tanks.size(); i++)
			{
				Tank tank = tanks.get(i);
				if (tank != null)
				{
					for (TFClam clam : tank.getClams())
					{
						if (clam.isReadyToOpen(GameTimeUtil.getInstance().getCurrentTime()))
						{
							return tank.getTankId();
						}
					}
				}
			}
		}
		return -1;
	}

	public int getFleeArrayIndex()
	{
		return fleeArrayIndex;
	}

	public int getFreeClamDropTime()
	{
		return freeClamDropTimeInMin;
	}

	public int getMaxStock()
	{
		return maxClamStock;
	}

	public int getMonsterAppearanceLevel()
	{
		return monsterAppearanceLevel;
	}

	public int getMonsterFreePrice()
	{
		return monsterFreePrice;
	}

	public int getMonsterNumber()
	{
		return monsterNumber;
	}

	public int getNoOfSonar()
	{
		return noOfSonar;
	}

	public int getNoOfTargetCollections()
	{
		return noOfTargetCollections;
	}

	@Override
	public int getNotificationCount()
	{
		return notificationCount;
	}

	/**
	 * Counts clams in currentClams that have a shake timer and report not ready. Clams with no
	 * timer are counted neither here nor in getNumberOfRTOClams.
	 */
	public int getNumberOfClosedClams()
	{
		int counter = 0;
		if (currentClams != null)
		{
			for (TFClam clam : currentClams)
			{
				if (clam.getClamShakeTimedEvent() != null)
				{
					if (!clam.isReadyToOpen(clam.getClamShakeTimedEvent().getCurrentTimeInSec()))
					{
						counter = counter + 1;
					}
				}
			}
		}
		return counter;
	}

	/**
	 * Counterpart of getNumberOfClosedClams: counts clams that have a timer and report ready to
	 * open.
	 */
	public int getNumberOfRTOClams()
	{
		int counter = 0;
		if (currentClams != null)
		{
			for (TFClam clam : currentClams)
			{
				if (clam.getClamShakeTimedEvent() != null)
				{
					if (clam.isReadyToOpen(clam.getClamShakeTimedEvent().getCurrentTimeInSec()))
					{
						counter = counter + 1;
					}
				}
			}
		}
		return counter;
	}

	/**
	 * Reads the open-ticket count from the first event_statistics tuple, but only while its
	 * submarine status is set; otherwise returns 0.
	 */
	public int getNumberOfTickets()
	{
		int numberOfTickets = 0;
		EventHandler eh = EventHandler.getInstance();
		if (eh != null)
		{
			EventState eventState = eh.getCurrentEventState();
			EventStatistics eventStatistics = eventState == null ? null : (EventStatistics) eventState.getStateTable("event_statistics");

			if (eventStatistics != null && !eventStatistics.isEmpty())
			{
				EventStatistics.EventStatisticsTuple eventStatisticsTuple = eventStatistics.get(0);
				if (eventStatisticsTuple != null && eventStatisticsTuple.isSubmarineStatus())
				{
					numberOfTickets = eventStatisticsTuple.getNoOfticketsOpen();
				}
			}
		}
		return numberOfTickets;
	}

	public int getPaidDivePrice()
	{
		return paidDivePrice;
	}

	public String getPaidDivePriceIn()
	{
		return paidDivePriceIn;
	}

	public int getPaidDiveSalePrice()
	{
		return paidDiveSalePrice;
	}

	public String getPaidDiveSalePriceIn()
	{
		return paidDiveSalePriceIn;
	}

	public ArrayList<Artifact> getPendingDiveRewards()
	{
		return pendingDiveRewards;
	}

	public int getReadyToOpenTimeInSec()
	{
		return readyToOpenTimeInSec;
	}

	public int getRetreatPrice()
	{
		return retreatPrice;
	}

	public String getRetreatPriceIn()
	{
		return retreatPriceIn;
	}

	public int getRetreatSalePrice()
	{
		return retreatSalePrice;
	}

	public String getRetreatSalePriceIn()
	{
		return retreatSalePriceIn;
	}

	public HashMap<String, SpecialItem> getSpecialItem()
	{
		return specialItem;
	}

	/**
	 * Returns null when currentClams is null. Otherwise it returns a new list, possibly empty, of
	 * the clams whose tank id matches, so changing that list leaves currentClams alone.
	 */
	public ArrayList<TFClam> getTankClams(int tankID)
	{
		ArrayList<TFClam> tClams = null;
		if (currentClams != null)
		{
			tClams = new ArrayList<TFClam>();
			for (TFClam clam : currentClams)
			{
				if (clam != null && clam.getTankId() == tankID)
				{
					tClams.add(clam);
				}
			}
		}
		return tClams;
	}

	public ArrayList<TargetCollection> getTargetCollection()
	{
		return targetCollections;
	}

	public int getTimeBeforeEventExpireNotificationInMin()
	{
		return timeBeforeEventExpireNotificationInMin;
	}

	/**
	 * Creates fresh maps and lists, then splits the metadata on the ">>section_name" marker. Text
	 * before the first marker lands in sections[0] and is ignored, so ten pieces are needed to
	 * reach sections 1 to 9. The call order follows the dependencies: general attributes set the
	 * collection count; artifacts must exist before collectables, collection items and tier
	 * rewards look them up; and collections must exist before their items and monster
	 * probabilities.
	 */
	@Override
	protected void init(String metaData)
	{
		this.artifacts = new HashMap<String, Artifact>();
		this.specialItem = new HashMap<String, SpecialItem>();
		this.currentClams = new ArrayList<TFClam>();
		this.pendingDiveRewards = new ArrayList<Artifact>();
		this.currentDiveRewards = new ArrayList<Artifact>();
	
		String sections[] = metaData.split(">>section_name");

		if (sections.length < 10)
		{
			throw new RuntimeException("Section missing in meta data ");
		}

		parseGeneralAttributes(sections[1]);
		parseArtifacts(sections[2]);
		parseCollectables(sections[3]);
		parseTargetCollectionsItems(sections[4]);
		parseMonsterProbabilities(sections[5]);
		parseTierReawardsInfo(sections[6]);
		initSpecialItems(sections[7]);
		setMaxLeaderboardScore(sections[8]);
		// Section 9 holds both popup keys, so it is scanned twice.
		setTopPopupImageID(sections[9]);
		setBottomPopupImageID(sections[9]);
		
		String userName = "";
		// The leaderboard request uses an empty name when no user information is loaded.
		if(UserManager.getInstance().userInformation != null)
		{
			userName = UserManager.getInstance().userInformation.name;
		}
		
		if(Gapi.getInstance().getLeaderBoard() != null)
		{
			Gapi.getInstance().getLeaderBoard().getLeaderBoardInfo(null, GameTimeUtil.getInstance().getCurrentTime(), userName);
		}
	}

	public boolean isAnyPopupOpen()
	{
		return isAnyPopupOpen;
	}

	public boolean isCollectionComplete()
	{
		return isCollectionComplete;
	}

	public boolean isDiveComplete()
	{
		return isDiveComplete;
	}

	/**
	 * Passes the current game time to the event handler; returns false when no handler exists.
	 */
	public boolean isEventExpired()
	{
		EventHandler eventHandler = EventHandler.getInstance();
		if (eventHandler != null && eventHandler.isEventTimeEnded(GameTimeUtil.getInstance().getCurrentTime()))
		{
			return true;
		}
		return false;
	}

	public boolean isGoingHomeFromDive()
	{
		return isGoingHome;
	}

	public boolean isMonsterFound()
	{
		return isMonsterFound;
	}

	public boolean isPaidDive()
	{
		return isPaidDive;
	}

	public boolean isPaidDivePriceSaleOn()
	{
		return paidDivePriceSaleOn;
	}

	public boolean isReadyToUnload()
	{
		return readyToUnload;
	}

	public boolean isRetreatPriceSaleOn()
	{
		return retreatPriceSaleOn;
	}

	public boolean isRewardCountEven()
	{
		return isRewardCountEven;
	}

	public boolean isSonarActive()
	{
		return isSonarActive;
	}

	public boolean isUnLoadingStart()
	{
		return unLoadingStart;
	}

	public boolean isWasFlee()
	{
		return wasFlee;
	}

	public boolean isWasSuperDive()
	{
		return this.wasSuperDive;
	}

	/**
	 * Copies the newest currentDiveRewardCount entries of the dive's reward table into
	 * currentDiveRewards and mirrors them into the persisted submarine_rewards table. With 7
	 * rewards and a count of 3 the start index is 4, so entries 4, 5 and 6 are copied. A count
	 * larger than the table is clamped to start at 0. EventHandler must already exist, because it
	 * is called here without a null check.
	 */
	public void loadCurrentDiveRewards(DeepDiveLevelDetailTable.DeepDiveLevelDetailTuple deepDiveLevelDetailTuple)
	{
		if (currentDiveRewards != null && deepDiveLevelDetailTuple.getRewardsTable() != null)
		{
			int startIndex = deepDiveLevelDetailTuple.getRewardsTable().size() - currentDiveRewardCount;
			DeepDiveVIReward deepDiveVIReward;
			Artifact artifact;
			EventState eventState = EventHandler.getInstance().getCurrentEventState();
			SubmarineRewards submarineRewards = null;
			if (eventState != null)
			{
				submarineRewards = (SubmarineRewards) eventState.getStateTable("submarine_rewards");
				// The persisted table is emptied and saved first, so afterwards it holds only this
				// load's rewards.
				if (submarineRewards != null && submarineRewards.size() > 0)
				{
					submarineRewards.clear();
					EventHandler.getInstance().updateEventState(eventState);
				}
			}

			if (startIndex < 0)
			{
				startIndex = 0;
			}
			// The in-memory list is cleared only when at least one reward will be copied. With a
			// count of 0 the start equals the size, so currentDiveRewards keeps its old contents
			// while submarine_rewards has already been emptied.
			if (startIndex < deepDiveLevelDetailTuple.getRewardsTable().size())
			{
				currentDiveRewards.clear();
			}
			for (int i = startIndex; i < deepDiveLevelDetailTuple.getRewardsTable().size(); i++)
			{
				deepDiveVIReward = deepDiveLevelDetailTuple.getRewardsTable().get(i);
				// Reward ids are numeric in the state table and become the string keys of the
				// artifact map.
				currentDiveRewards.add(artifacts.get(String.valueOf(deepDiveVIReward.getRewardId())));

				if (eventState != null && submarineRewards != null)
				{
					artifact = artifacts.get(String.valueOf(deepDiveVIReward.getRewardId()));
					submarineRewards.add(new SubmarineRewards.SubmarineRewardTuples(artifact.getArtifactId()));
					// The state is saved after every added tuple, not once at the end.
					EventHandler.getInstance().updateEventState(eventState);
				}
			}

			// After a flee, the submarine table is cut down to the single artifact at
			// fleeArrayIndex, provided that index lies inside currentDiveRewards.
			if (isWasFlee() && submarineRewards != null)
			{
				submarineRewards.clear();
				if (currentDiveRewards != null && currentDiveRewards.size() > 0 && getFleeArrayIndex() < currentDiveRewards.size())
				{
					Artifact fleeArtifact = currentDiveRewards.get(getFleeArrayIndex());
					if (fleeArtifact != null)
					{
						submarineRewards.add(new SubmarineRewards.SubmarineRewardTuples(fleeArtifact.getArtifactId()));
						EventHandler.getInstance().updateEventState(eventState);
					}
				}
			}
			// Reset, so a later call copies nothing until a new count is set.
			currentDiveRewardCount = 0;
		}

	}

	/**
	 * Restores dive state from the first tuple of the persisted deep_dive_level_detail table,
	 * which must exist in the state. An unfinished dive restores collection, level, reward parity,
	 * paid, sonar and monster fields, then the pending rewards. A finished dive keeps only the
	 * collection number and resets the level to 0. With no state or an empty table the collection
	 * number becomes 0.
	 */
	public void loadDiveStatusAndRewards()
	{
		EventHandler eventHandler = EventHandler.getInstance();
		if (eventHandler != null)
		{
			EventState eventState = eventHandler.getCurrentEventState();
			if (eventState != null)
			{

				DeepDiveLevelDetailTable deepDiveLevelDetailTable = (DeepDiveLevelDetailTable) eventState.getStateTable("deep_dive_level_detail");
				if (!deepDiveLevelDetailTable.isEmpty())
				{
					DeepDiveVIReward deepDiveVIReward;
					DeepDiveLevelDetailTable.DeepDiveLevelDetailTuple deepDiveLevelDetailTuple = deepDiveLevelDetailTable.get(0);
					if (deepDiveLevelDetailTuple != null)
					{
						isDiveComplete = deepDiveLevelDetailTuple.isDiveComplete();
						if (!deepDiveLevelDetailTuple.isDiveComplete())
						{
							collectionNo = deepDiveLevelDetailTuple.getCollectionNo();
							diveLevelNo = deepDiveLevelDetailTuple.getDiveLevel();
							isRewardCountEven = deepDiveLevelDetailTuple.isRewardCountEven();
							this.isPaidDive = !deepDiveLevelDetailTuple.isFreeDive();
							this.isSonarActive = deepDiveLevelDetailTuple.isSonarActive();
							isMonsterFound = deepDiveLevelDetailTuple.isMonsterFound();
							monsterNumber = deepDiveLevelDetailTuple.getMonsterNumber();
							// Must come after the level and parity assignments above, since
							// loadPendingDiveRewards computes its start index from them.
							loadPendingDiveRewards(deepDiveLevelDetailTuple);
						}
						else
						{
							collectionNo = deepDiveLevelDetailTuple.getCollectionNo();
							diveLevelNo = 0;
							isRewardCountEven = true;
						}

						// Credits every reward recorded in the table to the collectibles. Each
						// reward raises by one the collected count of the first matching
						// collectible, across collections in order, that is still below its
						// required count. If collection 1 needs one of an artifact and already has
						// it, the reward goes to a matching collectible in collection 2; if all
						// are full, it is not counted. Counts are added onto the current values,
						// which parseCollectables starts at 0.
						for (int i = 0; i < deepDiveLevelDetailTuple.getRewardsTable().size(); i++)

						{
							boolean found = false;
							deepDiveVIReward = deepDiveLevelDetailTuple.getRewardsTable().get(i);
							searchTarget: for (int j = 0; j < this.targetCollections.size() && !found; j++)
							{
								for (Collectible collectible : targetCollections.get(j).getCollectibles())
								{
									// Once a reward is credited, the labelled break leaves both
									// loops, so one reward fills at most one collectible.
									if (found)
								{
									break searchTarget;
								}
								if (collectible.getArtifactId() != null && collectible.getArtifactId().equalsIgnoreCase(String.valueOf(deepDiveVIReward.getRewardId())))
								{
										int requiredArtifactCount = collectible.getRequiredArtifactCount();
										int collectedArtifactCount = collectible.getCollectedArtifactCount();

										if (collectedArtifactCount < requiredArtifactCount)
										{
											collectedArtifactCount++;
											collectible.setCollectedArtifactCount(collectedArtifactCount);

											found = true;
										}
								}
								}
							}
						}
					}
				}
				else
				{
					collectionNo = 0;
				}
			}
			else
			{
				collectionNo = 0;
			}
		}
	}

	/**
	 * Appends to pendingDiveRewards the last diveLevelNo * 2 rewards of the table, plus one more
	 * when the count is odd. With 10 rewards at level 3 the start is 4 (six rewards), or 3 (seven
	 * rewards) when odd. The table is expected to hold at least that many entries, and the list is
	 * appended to rather than replaced.
	 */
	public void loadPendingDiveRewards(DeepDiveLevelDetailTable.DeepDiveLevelDetailTuple deepDiveLevelDetailTuple)
	{
		if (pendingDiveRewards != null && deepDiveLevelDetailTuple.getRewardsTable() != null)
		{
			int startIndex = deepDiveLevelDetailTuple.getRewardsTable().size() - diveLevelNo * 2;
			if (!isRewardCountEven)
			{
				startIndex = startIndex - 1;
			}
			DeepDiveVIReward deepDiveVIReward;
			for (int i = startIndex; i < deepDiveLevelDetailTuple.getRewardsTable().size(); i++)
			{
				deepDiveVIReward = deepDiveLevelDetailTuple.getRewardsTable().get(i);
				pendingDiveRewards.add(artifacts.get(String.valueOf(deepDiveVIReward.getRewardId())));
			}
		}
	}

	/**
	 * Rebuilds currentClams from every clam row in the local database; if the database returns
	 * null, the existing list is left as it is. Each row becomes a TFClam carrying its stored key,
	 * tank, start time and popup flag, and its timer is started.
	 */
	public void pushAllClamsInEventArray()
	{
		ArrayList<ClamDB> clamList = TapFishDataHelper.getInstance().getAllClams();
		if (clamList != null)
		{
			if (currentClams != null)
			{
				currentClams.clear();
			}

			for (ClamDB clamDB : clamList)
			{
				StoreVirtualItem virtualItem = TapFishUtil.getVirtualItem(clamDB.getStoreID(), clamDB.getCategoryID(), clamDB.getVirtualItemID());
				// The database stores the free flag as an int, where 1 means free.
				TFClam clam = new TFClam(virtualItem, clamDB.getPositionX(), clamDB.getPositionY(), clamDB.getIsClamOpened(), false, clamDB.isFree() == 1 ? true : false);
				clam.setPrimaryKey(clamDB.getPrimaryKey());
				clam.setTankId(clamDB.getTankID());
				clam.setStartTime(clamDB.getStartTime());

				/**
				 * move to center if outside the view
				 */
				if (TapFishUtil.parseBoolean(GapiConfig.getInstance().responseObject
						.getCustomAttributesMap().get("move_to_center")))
				{

					// When the move_to_center attribute is set, a clam whose x or y is beyond the
					// screen width or height is moved to the screen centre.
					if (clam.getX() > GameUIManager.screenWidth || clam.getY() > GameUIManager.screenHeight)
					{
						clam.setPosition(GameUIManager.screenWidth / 2.0F, GameUIManager.screenHeight / 2.0F);
					}
				}

				// A clam flagged to show the open-me popup gets a full 100 percent ticket
				// progress.
				if (clamDB.isShowOpenMePopUp() == 1)
				{
					clam.setPercentageForTicket(100);
				}
				clam.setShowOpenMePopUp(clamDB.isShowOpenMePopUp());
				clam.startTimer();

				// contains compares through TFClam's equals before adding.
				if(currentClams != null && !currentClams.contains(clam))
					currentClams.add(clam);

			}
		}
	}

	public void refund()
	{

	}

	public void reset()
	{

	}

	/**
	 * Empties the list in place, so callers holding the list from getCurrentClams see it empty
	 * too.
	 */
	public void resetCurrentClams()
	{
		if (this.currentClams != null)
		{
			this.currentClams.clear();
		}
	}

	public void setAnyPopupOpen(boolean isAnyPopupOpen)
	{
		this.isAnyPopupOpen = isAnyPopupOpen;
	}

	public void setClamVirtualItem(StoreVirtualItem clamVirtualItem)
	{
		this.clamVirtualItem = clamVirtualItem;
	}

	public void setCollectionComplete(boolean isCollectionComplete)
	{
		this.isCollectionComplete = isCollectionComplete;
	}

	public void setCollectionNo(int collectionNo)
	{
		this.collectionNo = collectionNo;
	}

	/**
	 * Replaces the reference; a list obtained earlier from getCurrentClams no longer reflects this
	 * event's clams.
	 */
	public void setCurrentClams(ArrayList<TFClam> currentClams)
	{
		this.currentClams = currentClams;
	}

	/**
	 * Sets how many trailing reward rows the next loadCurrentDiveRewards call copies.
	 */
	public void setCurrentDiveRewardCount(int currentDiveRewardCount)
	{
		this.currentDiveRewardCount = currentDiveRewardCount;
	}

	public void setCurrentDiveRewards(ArrayList<Artifact> currentDiveRewards)
	{
		this.currentDiveRewards = currentDiveRewards;
	}

	public void setDiveComplete(boolean isDiveComplete)
	{
		this.isDiveComplete = isDiveComplete;
	}

	public void setDiveLevelNo(int diveLevelNo)
	{
		this.diveLevelNo = diveLevelNo;
	}

	/**
	 * Read by loadCurrentDiveRewards only when wasFlee is set.
	 */
	public void setFleeArrayIndex(int fleeArrayIndex)
	{
		this.fleeArrayIndex = fleeArrayIndex;
	}

	public void setIsGoingHome(boolean isGoingHome)
	{
		this.isGoingHome = isGoingHome;
	}

	public void setMonsterFound(boolean isMonsterFound)
	{
		this.isMonsterFound = isMonsterFound;
	}

	public void setMonsterNumber(int monsterNumber)
	{
		this.monsterNumber = monsterNumber;
	}

	public void setNoOfSonar(int noOfSonar)
	{
		this.noOfSonar = noOfSonar;
	}

	/**
	 * Changes the number of collections built only if it is called before parseCollectables runs.
	 */
	public void setNoOfTargetCollections(int noOfTargetCollections)
	{
		this.noOfTargetCollections = noOfTargetCollections;
	}

	@Override
	public void setNotificationCount(int notificationCount)
	{
		this.notificationCount = notificationCount;
	}

	public void setPaidDive(boolean isPaidDive)
	{
		this.isPaidDive = isPaidDive;
	}

	public void setReadyToOpenTimeInSec(int readyToOpenTimeInSec)
	{
		this.readyToOpenTimeInSec = readyToOpenTimeInSec;
	}

	public void setReadyToUnload(boolean readyToUnload)
	{
		this.readyToUnload = readyToUnload;
	}

	public void setRewardCountEven(boolean isRewardCountEven)
	{
		this.isRewardCountEven = isRewardCountEven;
	}

	public void setSonarActive(boolean isSonarActive)
	{
		this.isSonarActive = isSonarActive;
	}

	public void setTargetCollection(ArrayList<TargetCollection> targetCollections)
	{
		this.targetCollections = targetCollections;
	}

	public void setUnLoadingStart(boolean unLoadingStart)
	{
		this.unLoadingStart = unLoadingStart;
	}

	public void setWasFlee(boolean wasFlee)
	{
		this.wasFlee = wasFlee;
	}

	public void setWasSuperDive(boolean wasSuperDive)
	{
		this.wasSuperDive = wasSuperDive;
	}

	/**
	 * Looks up the localized deepdive_event_expire text, turns each literal backslash-n pair into
	 * a real line break, and shows it in a dialog whose OK button hides the dialog.
	 */
	public void showEventExpireMessage()
	{
	
		String message = null;
		if(GapiConfig.getInstance() != null && GapiConfig.getInstance().languageResourcesHashMap != null)
			message = GapiConfig.getInstance().languageResourcesHashMap.get("deepdive_event_expire");
		if(message != null)
		{
			// The regex matches a backslash followed by n as two literal characters, as stored in
			// the language resources.
			message =  message.replaceAll("\\\\n", "\n");
		}

		DialogManager.getInstance().show(message, null, "OK", null, true, false,
				new DialogNotificationAdapter()
				{
					@Override
					public void onDismiss()
					{
						super.onDismiss();

					}

					@Override
					public void onOk()
					{
						DialogManager.getInstance().hide();
					}
				});

	}
}
