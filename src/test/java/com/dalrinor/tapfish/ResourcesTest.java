/*
 * Checks the app's resources against the source under src/main/java. A regex scan of each compiled
 * source file collects its R.<type>.<name> references, and these, together with fixed lists of
 * names the code builds at run time, must resolve to real resources. Layouts are inflated through
 * an inflater whose factory turns the app's own custom view tags into tagged placeholder Views, so
 * screens inflate without a running game. Further tests check that chosen screens hold views of
 * the kinds their code finds and casts, and that some animations and drawables load as the classes
 * their callers cast them to.
 */
package com.dalrinor.tapfish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
	/**
	 * The Robolectric application context; its resources and package name serve every lookup by
	 * identifier below.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Inflates as the app does, but the game's own custom views, which need a running game, stand
	 * as plain Views tagged with the class name that the layout gives.
	 */
	private LayoutInflater inflater() {
		// Works on a clone, so setting the factory leaves the context's shared inflater from
		// LayoutInflater.from without it.
		LayoutInflater inflater = LayoutInflater.from(context).cloneInContext(context);
		inflater.setFactory2(new LayoutInflater.Factory2() {
			// A placeholder has no use for the parent, so the four-argument form defers to the
			// three-argument one.
			public View onCreateView(View parent, String name, Context c, AttributeSet attrs) {
				return onCreateView(name, c, attrs);
			}

			public View onCreateView(String name, Context c, AttributeSet attrs) {
				// Returning null hands every other tag, such as framework widgets, back to the
				// inflater's normal creation; only fully qualified names with this prefix become
				// placeholders.
				if (!name.startsWith("com.dalrinor."))
					return null;
				// The View constructor still reads the XML attributes, android:id among them, so
				// findViewById finds the placeholder where the custom view would stand.
				View view = new View(c, attrs);
				view.setTag(name);
				return view;
			}
		});
		return inflater;
	}

	/**
	 * Placeholders answer with the layout's class name from their String tag; every other view
	 * answers with its runtime class name.
	 */
	private static String className(View view) {
		return view.getTag() instanceof String ? (String) view.getTag() : view.getClass().getName();
	}

	/**
	 * Gives the root element name of a layout XML, for example selector for a state-list drawable
	 * kept under layout; the loop skips START_DOCUMENT and any other events before the first start
	 * tag.
	 */
	private String rootTag(int id) throws Exception {
		XmlResourceParser parser = context.getResources().getLayout(id);
		while (parser.next() != XmlPullParser.START_TAG) {
		}
		return parser.getName();
	}

	/**
	 * The drawables the code loads by name at run time: the names it passes to TextureManager, to
	 * getIdentifier and to their wrappers, and those it builds from parts (frame numbers, zones,
	 * submarine wells, daily spin rewards, featured store headers, reward types).
	 */
	private static final String RUN_TIME_DRAWABLES = ""
			+ "abouttapfish android_icon arrow1 arrow2 backevent background_catch_fish bookmark bottom_box_bg "
			+ "bottom_box_bg_big box box_glow1 box_glow2 box_glow3 breeding01_glowing01 breeding01_glowing02 "
			+ "breeding01_glowing03 breedingevent_box breedingevent_check_box breedingevent_net_bg breedingevent_tank_bg "
			+ "breedingevent_trapexpired breedingevent_trapimageframe breedingevent_traplimitedtime breedingevent_trapnew "
			+ "breedingevent_trapsale breedingevent_tutorial_bg breedlock breednow_selected broken_net btn_close "
			+ "btn_inventory btn_inventory_selected btn_tanks btn_tanks_selected bubble_large_zone_01 bubble_large_zone_03 "
			+ "bubble_large_zone_05 bubbleanimation01 bubbleeventglow01 bubbleeventglow02 bubbleeventglow03 "
			+ "bubblefisheventbubble bubblepoping_01 bubblepoping_02 bubblewipe_01 bubblewipe_02 bucks button_glow01 "
			+ "button_glow02 button_glow03 buy buy_disable buybar buying_glow01 buying_glow02 buying_glow03 buying_glow04 "
			+ "buying_glow05 buying_glow06 cage cage_locked catch_btn cell_bg checkboxnormal checkboxselected circle_glow1 "
			+ "circle_glow2 circle_glow3 clam_open coins collection_active collection_complete collection_equal "
			+ "collection_inactive collection_tick dailyspin_bucks dailyspin_coins dailyspin_done dailyspin_question "
			+ "dailyspin_virtualitem dailyspin_xps dailyspinbg deep_dive_sprite deepdive_event_reward_box "
			+ "deepdive_event_reward_info deepdive_info_gray_bg deepdivebubble1 deepdivecollecatbleactive "
			+ "deepdiveoptionbutton deepdivesaleimage deepdivesonarcheckboxnormal deepdivesonarcheckboxselected "
			+ "defaultsubmarine1 defaultsubmarine10 defaultsubmarine11 defaultsubmarine2 defaultsubmarine3 "
			+ "defaultsubmarine4 defaultsubmarine5 defaultsubmarine6 defaultsubmarine7 defaultsubmarine8 defaultsubmarine9 "
			+ "egg feature_header_backgrounds feature_header_bucks feature_header_coins feature_header_decorations "
			+ "feature_header_fish_eggs feature_header_food_bricks feature_header_plant feature_header_specialitem fire "
			+ "fish_wish_fish fish_wish_glow_fish fishanimation01 fishanimation01_flip fishanimation02 "
			+ "fishanimation02_flip fishanimation03 fishanimation03_flip fishing_net_bg fishrod1 fishrod10 fishrod2 "
			+ "fishrod3 fishrod4 fishrod5 fishrod6 fishrod7 fishrod8 fishrod9 flagnew flagsale flagsale01 foodparticles "
			+ "friend friend_background gift_box giftbox glow01 glow02 glow03 googielnappgift_giftrow "
			+ "googleinappgift_giftbg hand heart_confetti hunger icon inappinnerbg inapptop increase_btn info_normal "
			+ "internal_bg itempreviewbg jackpotspin01 loading loadingbarempty loadingbarfiller lock locked_mystery_tank "
			+ "main_bg monster_1_01 monster_1_02 monster_1_03 monster_1_04 monster_2_01 monster_2_02 monster_2_03 "
			+ "monster_2_04 monster_3_01 monster_3_02 monster_3_03 monster_3_04 monster_3_05 monsterappearspeechbubble "
			+ "mysterytank nextevent notification_disabled notification_enabled number_bg onyx1 papuan_red_frame_2 "
			+ "particle pointing_fingure_down pointing_fingure_right popup_tapsub prestitial_background "
			+ "prestitial_checkbox_normal prestitial_checkbox_selected qauser questiconbreedfish questiconbreednew "
			+ "questiconbreedspeedup questiconbuyvirtualitem questiconcleantank questiconcompletetrophy "
			+ "questicondailylogin questiconfeedfish questiconfind questiconfishspeedup questicongoal_completion "
			+ "questicongrow_up questiconlevelup questiconlovefish questiconsellvirtualitem questicontankbuy "
			+ "questiconvisitneighbor returninghome_tap_fish reward_attribute_bg reward_box reward_bucks reward_bucks_anim "
			+ "reward_coin reward_coins reward_event_points reward_sonar reward_xp rewardcoinsstore rewardtable_bg "
			+ "rewardtableview_bg salebucks salecoins shower_all_disabled shower_all_enabled shower_disabled "
			+ "shower_enabled small_speech_bubble small_speech_bubble_01 small_speech_bubble_03 small_speech_bubble_05 "
			+ "smiley smoke_particle3 smokebubble01 smokebubble02 smokebubble03 sonareffect1 sonareffect10 sonareffect11 "
			+ "sonareffect12 sonareffect13 sonareffect2 sonareffect3 sonareffect4 sonareffect5 sonareffect6 sonareffect7 "
			+ "sonareffect8 sonareffect9 sound0 sound1 start status_bar_bg_highlighted submarinespeechbubble "
			+ "submarinespeechbubble_2 supersubmarine1 supersubmarine10 supersubmarine11 supersubmarine2 supersubmarine3 "
			+ "supersubmarine4 supersubmarine5 supersubmarine6 supersubmarine7 supersubmarine8 supersubmarine9 superuser "
			+ "tableheader_bg tankcountimage tappingfinger01 tappingfinger02 tappingfinger03 tappingfinger04 "
			+ "tappingfinger05 tf_btn_disable tf_btn_normal tic tool_glow01 tool_glow02 tool_glow03 toparrow_left "
			+ "toparrow_right toppanel_coins toppanel_fishbucks toppanel_musicoff toppanel_musicon trainingevent_tank_icon "
			+ "trainingevent_train_free trainingevent_train_pro trainingevent_trainable_fish_area transparent_layer "
			+ "trophy_button01 trophy_button02 try_again_btn virtual_row_background visitingneighbor_tap_fish "
			+ "wateranimaion01 white1 wodden_box_01 wodden_box_closed xp_star z_fish_popup zone_medium_bubble_01 "
			+ "zone_medium_bubble_03 zone_medium_bubble_05 ";

	/** The layouts the code inflates by name through getIdentifier. */
	private static final String[] BY_NAME_LAYOUTS = { "trainingevent_reward_cell", "event_row_breeding", "event_row_item",
			"friend_row_item", "spin_to_win_row", "feature_sale_item", "virtualitemrow", "categoryrow", "vgitemsrow",
			"inapprow_amazon", "inapprow", "dalrinor_offers_web_view" };

	/**
	 * The names that the built code gives as R.<type>.<name>; an excluded copy, whose class is not on
	 * the class path, is skipped.
	 */
	private static Set<String> namesInCode(String type) throws IOException {
		// Sorted and free of duplicates, so a name used in many files is checked once and failures
		// come in name order.
		Set<String> names = new TreeSet<String>();
		// The lookbehind rejects an R preceded by a word character or a dot, so
		// android.R.layout.simple_list_item_1 and myR.layout.x are not counted, while
		// R.layout.store yields store.
		Pattern ref = Pattern.compile("(?<![\\w.])R\\." + type + "\\.(\\w+)");
		// basedir is the project directory that Maven's test run sets as a system property;
		// GameHost builds its screenshot path from it the same way.
		Path root = Paths.get(System.getProperty("basedir"), "src/main/java");
		try (Stream<Path> files = Files.walk(root)) {
			// Casting the stream's iterator method to Iterable lets a plain for loop walk it, so
			// the IOException from readAllBytes propagates instead of needing a lambda that cannot
			// throw it.
			for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".java"))::iterator) {
				// A source path pkg/Name.java becomes pkg/Name.class and is looked up on the test
				// class path; a file without a compiled class contributes no names.
				if (ResourcesTest.class.getClassLoader().getResource(root.relativize(file).toString().replace(".java", ".class")) == null)
					continue;
				// The whole file is matched, so references inside comments and strings are
				// collected too.
				Matcher m = ref.matcher(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
				while (m.find())
					names.add(m.group(1));
			}
		}
		return names;
	}

	/**
	 * Loads every layout the code names or inflates by name: roots that are selector elements go
	 * through getDrawable and must give a StateListDrawable, while all others must inflate with
	 * the placeholder factory.
	 */
	@Test
	public void everyLayoutTheCodeInflatesIsThereAndTheButtonBackgroundsAreSelectors() throws Exception {
		LayoutInflater inflater = inflater();
		Set<String> layouts = namesInCode("layout");
		layouts.addAll(Arrays.asList(BY_NAME_LAYOUTS));
		for (String name : layouts) {
			// getIdentifier gives 0 for a name with no layout, and rootTag then fails on resource
			// 0; the catch below turns that into an AssertionError naming the layout.
			int id = context.getResources().getIdentifier(name, "layout", context.getPackageName());
			try {
				if (rootTag(id).equals("selector")) {
					assertTrue(name, context.getResources().getDrawable(id, null) instanceof StateListDrawable);
				} else {
					assertNotNull(name, inflater.inflate(id, null));
				}
			} catch (Exception | Error e) {
				// Error is caught as well, so a failed assertion or a view class that cannot load
				// is also reported with the layout's name, the original kept as cause.
				throw new AssertionError("layout " + name, e);
			}
		}
	}

	@Test
	public void everyResourceTheCodeNamesOrLoadsByNameIsThere() throws Exception {
		for (Class<?> type : R.class.getClasses()) {
			// R.id and R.attr entries are skipped; the loop covers the other nested R classes,
			// such as drawable, layout and anim.
			if (type == R.id.class || type == R.attr.class)
				continue;
			for (String name : namesInCode(type.getSimpleName())) {
				try {
					// getField throws NoSuchFieldException, failing the test, when the name is not
					// in R at all; getResourceName throws NotFoundException when an id exists but
					// has no resource behind it, which becomes a failure naming type and name.
					context.getResources().getResourceName(type.getField(name).getInt(null));
				} catch (Resources.NotFoundException e) {
					throw new AssertionError(type.getSimpleName() + " " + name, e);
				}
			}
		}
		// Each space-separated name must give a nonzero drawable id in the app's package;
		// getIdentifier answers 0 when no drawable has that name, and the assertion message is the
		// name.
		for (String name : RUN_TIME_DRAWABLES.trim().split(" ")) {
			assertNotEquals(name, 0, context.getResources().getIdentifier(name, "drawable", context.getPackageName()));
		}
	}

	/**
	 * Inflates screens with the placeholder factory and checks that each id the code looks up sits
	 * on a view of the class it is cast to; custom views are checked by their tag class name.
	 */
	@Test
	public void screensHoldTheViewsTheirCodeFinds() {
		LayoutInflater inflater = inflater();
		View game = inflater.inflate(R.layout.tapfishgame, null);
		assertEquals("com.dalrinor.engine.view.GameView", className(game.findViewById(R.id.gameView)));
		assertTrue(game.findViewById(R.id.storeOptionButton) instanceof Button);
		View deepDive = inflater.inflate(R.layout.deep_dive_main, null);
		assertEquals("com.dalrinor.tapfish.deepdive.TFDeepDiveParallax", className(deepDive.findViewById(R.id.DeepDiveView)));
		View store = inflater.inflate(R.layout.store, null);
		assertTrue(store.findViewById(R.id.NoCatText) instanceof TextView);
		// virtualitemrow and the two-entry rows are looked up by name, as the code inflates them,
		// rather than through R.layout.
		int row = context.getResources().getIdentifier("virtualitemrow", "layout", context.getPackageName());
		assertTrue(inflater.inflate(row, null).findViewById(R.id.PreviewBtn) instanceof Button);
		// Store and category rows show two entries; each half holds its own image and name.
		for (String rows : new String[] { "vgitemsrow", "categoryrow" }) {
			// Only the right half is checked; its image container must hold the thumbnail,
			// searched within that half.
			View half = inflater.inflate(context.getResources().getIdentifier(rows, "layout", context.getPackageName()), null).findViewById(R.id.rightView);
			assertTrue(rows, half.findViewById(R.id.itemImageView).findViewById(R.id.thumbImage) instanceof ImageView);
			assertTrue(rows, half.findViewById(R.id.itemName) instanceof TextView);
		}
		// The tool bar starts closed; only its button opens it.
		assertEquals(View.GONE, game.findViewById(R.id.slideRelativeLayout).getVisibility());
		// The buying step hides the food-button layout of its egg-slider overlay, and the sell step
		// catches the tap on the swimming fish with a blocking layer over the whole tank.
		assertNotNull(inflater.inflate(R.layout.tutorial_buying_2, null).findViewById(R.id.tutorial_fni_foodButtonLayout));
		View sellBlocking = inflater.inflate(R.layout.tapfish_tutorial_home_screenblocking, null).findViewById(R.id.blockingLayer);
		// blockingLayer lies below the root, so its layout params come from its parent; inflated
		// with a null root, the top view itself would carry none.
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, sellBlocking.getLayoutParams().width);
		// NeighborPopup hides its waiting message and image by hiding the layout around them, and a
		// tap on a friend row's name area (LinearLayout01) visits that friend.
		View neighbor = inflater.inflate(R.layout.neighbor, null);
		assertEquals(neighbor.findViewById(R.id.neighborWaitingLayout), neighbor.findViewById(R.id.neighborWaitingMessage).getParent());
		View friendRow = inflater.inflate(R.layout.friend_row_item, null);
		assertEquals(friendRow.findViewById(R.id.LinearLayout01), friendRow.findViewById(R.id.friendName).getParent());
		// The widget layout goes through RemoteViews.apply, the route a widget host takes, instead
		// of this test's inflater and its placeholders.
		View widget = new RemoteViews(context.getPackageName(), R.layout.tpwidget).apply(context, null);
		assertTrue(widget.findViewById(R.id.dswidgettime) instanceof TextView);
	}

	/**
	 * Each check matches a cast by a caller: a resource of another kind would still load but fail
	 * there with a ClassCastException.
	 */
	@Test
	public void animationsAndDrawablesHaveTheKindsTheirCallersCastTo() {
		assertTrue(AnimationUtils.loadAnimation(context, R.anim.textrotate) instanceof RotateAnimation);
		assertTrue(AnimationUtils.loadAnimation(context, R.anim.rotateanim) instanceof RotateAnimation);
		// An animation-list file kept under anim still loads through getDrawable, which reads the
		// kind from the root element, not from the folder.
		assertTrue(context.getResources().getDrawable(R.anim.glowbutton, null) instanceof AnimationDrawable);
		assertTrue(context.getResources().getDrawable(R.drawable.dailyspinanim, null) instanceof AnimationDrawable);
		assertTrue(context.getResources().getDrawable(R.drawable.spin_to_win_main_bg, null) instanceof NinePatchDrawable);
	}
}
