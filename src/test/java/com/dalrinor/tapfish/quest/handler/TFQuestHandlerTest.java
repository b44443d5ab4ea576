/*
 * Checks that the quest handler counts only the matching logged actions toward a quest's task and
 * that a claimed reward outlives a reset. The test turns quests on through the server config's
 * custom attributes and sets the player's level. It then defines one quest item in the store,
 * builds the handler from it and logs feed and sell actions. Last, it marks the quest rewarded and
 * rebuilds the handler.
 */
package com.dalrinor.tapfish.quest.handler;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalrinor.gapi.common.GapiConfig;
import com.dalrinor.gapi.gamestore.models.ConnectResponseModel;
import com.dalrinor.tapfish.StoreFixture;
import com.dalrinor.tapfish.database.TapFishDataHelper;
import com.dalrinor.tapfish.quest.common.TFQuestUtil.kQuestActionType;
import com.dalrinor.tapfish.user.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class TFQuestHandlerTest {

	@Test
	public void theQuestsActionsAreCountedUntilDoneAndTheClaimIsKept() throws Exception {
		StoreFixture.start();
		HashMap<String, String> custom = new HashMap<String, String>();
		custom.put("isQuestEnabled", "1");
		ConnectResponseModel response = new ConnectResponseModel();
		// The attribute map goes into a private field, so it is written by reflection before the
		// response is handed to GapiConfig.
		Field field = ConnectResponseModel.class.getDeclaredField("customAttributesMap");
		field.setAccessible(true);
		field.set(response, custom);
		GapiConfig.getInstance().responseObject = response;
		// Level 10 is above the quest's _levelrequired of 1.
		UserManager.getInstance().level = 10;
		// Quest with store id 3: one task with action_count 2, so two feeds complete it, and a
		// reward of 100 coins.
		StoreFixture.item(17, 1, 3, "_quest_required", "0", "_other_info", "", "_levelrequired", "1",
				"_start_time", "", "_no_of_hours", "0", "_is_time_limited", "0",
				"_quest_reward_lists", "[{\"reward_type\":\"coins\",\"reward_info\":\"100\"}]",
				"_quest_task_lists", "[{\"task_type\":\"2\",\"task_id\":\"1\",\"action_count\":\"2\",\"action_info\":\"\"}]");
		TFQuestHandler quests = TFQuestHandler.getInstance();
		// Reset followed by initialize rebuilds the handler from the store as it now stands, which
		// includes the item above.
		quests.reset();
		quests.initialize();
		quests.addQuestModelOfQuestItem(quests.getQuestStoreItem("3"));

		quests.logQuestActionOfType(kQuestActionType.kQuestActionTypeFeedFish, "");
		// A sell action does not count toward the feed task, so one feed plus one sale leaves the
		// quest open.
		quests.logQuestActionOfType(kQuestActionType.kQuestActionTypeSellVirtualItem, "5-1-12");
		assertFalse(quests.isQuestCompletedWithStoreId(3));
		quests.logQuestActionOfType(kQuestActionType.kQuestActionTypeFeedFish, "");
		assertTrue(quests.isQuestCompletedWithStoreId(3));

		quests.setQuestAsRewardedWithStoreId(3);
		// The rewarded state is read back after a second reset and initialize, so it has to
		// survive the rebuild.
		quests.reset();
		quests.initialize();
		assertTrue(quests.isQuestRewardedWithStoreId(3));
	}
}
