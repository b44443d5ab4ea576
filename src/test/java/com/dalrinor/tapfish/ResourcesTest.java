package com.dalrinor.tapfish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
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

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Inflates as the app does, but the game's own custom views, which need a running game, stand
	 * as plain Views tagged with the class name that the layout gives.
	 */
	private LayoutInflater inflater() {
		LayoutInflater inflater = LayoutInflater.from(context).cloneInContext(context);
		inflater.setFactory2(new LayoutInflater.Factory2() {
			public View onCreateView(View parent, String name, Context c, AttributeSet attrs) {
				return onCreateView(name, c, attrs);
			}

			public View onCreateView(String name, Context c, AttributeSet attrs) {
				if (!name.startsWith("com.dalrinor."))
					return null;
				View view = new View(c, attrs);
				view.setTag(name);
				return view;
			}
		});
		return inflater;
	}

	private static String className(View view) {
		return view.getTag() instanceof String ? (String) view.getTag() : view.getClass().getName();
	}

	private String rootTag(int id) throws Exception {
		XmlResourceParser parser = context.getResources().getLayout(id);
		while (parser.next() != XmlPullParser.START_TAG) {
		}
		return parser.getName();
	}

	@Test
	public void everyLayoutInflatesAndTheButtonBackgroundsAreSelectors() throws Exception {
		LayoutInflater inflater = inflater();
		for (Field field : R.layout.class.getFields()) {
			int id = field.getInt(null);
			try {
				if (rootTag(id).equals("selector")) {
					assertTrue(field.getName(), context.getResources().getDrawable(id, null) instanceof StateListDrawable);
				} else {
					assertNotNull(field.getName(), inflater.inflate(id, null));
				}
			} catch (Exception | Error e) {
				throw new AssertionError("layout " + field.getName(), e);
			}
		}
	}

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
		int row = context.getResources().getIdentifier("virtualitemrow", "layout", context.getPackageName());
		assertTrue(inflater.inflate(row, null).findViewById(R.id.PreviewBtn) instanceof Button);
		// Store and category rows show two entries; each half holds its own image and name.
		for (String rows : new String[] { "vgitemsrow", "categoryrow" }) {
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
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, sellBlocking.getLayoutParams().width);
		// NeighborPopup hides its waiting message and image by hiding the layout around them, and a
		// tap on a friend row's name area (LinearLayout01) visits that friend.
		View neighbor = inflater.inflate(R.layout.neighbor, null);
		assertEquals(neighbor.findViewById(R.id.neighborWaitingLayout), neighbor.findViewById(R.id.neighborWaitingMessage).getParent());
		View friendRow = inflater.inflate(R.layout.friend_row_item, null);
		assertEquals(friendRow.findViewById(R.id.LinearLayout01), friendRow.findViewById(R.id.friendName).getParent());
		View widget = new RemoteViews(context.getPackageName(), R.layout.tpwidget).apply(context, null);
		assertTrue(widget.findViewById(R.id.dswidgettime) instanceof TextView);
	}

	@Test
	public void animationsAndDrawablesHaveTheKindsTheirCallersCastTo() {
		assertTrue(AnimationUtils.loadAnimation(context, R.anim.textrotate) instanceof RotateAnimation);
		assertTrue(AnimationUtils.loadAnimation(context, R.anim.rotateanim) instanceof RotateAnimation);
		assertTrue(context.getResources().getDrawable(R.anim.glowbutton, null) instanceof AnimationDrawable);
		assertTrue(context.getResources().getDrawable(R.drawable.dailyspinanim, null) instanceof AnimationDrawable);
		assertTrue(context.getResources().getDrawable(R.drawable.spin_to_win_main_bg, null) instanceof NinePatchDrawable);
	}
}
