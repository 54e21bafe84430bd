/*
 * Robolectric tests that walk through the guided tap-target tips on the two collection screens and
 * on their coin lists. They check that each tip shows in turn, that it closes by a tap or by a
 * touch beside it, and that a stored flag keeps it from coming back. The helper collection builds
 * one MainActivity per test, clicks a row of its list, and lets open build whichever activity that
 * click started. tips reads the tip texts from the overlays stacked on the content view. tap and
 * dismiss act on the top overlay and then idle the main looper, so the next tip is on screen
 * before the texts are read again.
 */
package com.belrator.eurik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The guided tips (tap-target prompts) of the collections and their coin lists. */
@RunWith(RobolectricTestRunner.class)
public class PromptTipsTest {

	/**
	 * Built lazily by collection and reused by later calls in the same test, so a second visit
	 * runs against the preferences the first visit stored.
	 */
	MainActivity main;

	static void idle() {
		// Runs the tasks queued on the main looper now; a tip that is shown through a posted task
		// is only on screen after this.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static <T extends Activity> T open(Activity from, Class<T> cls) {
		// Takes the last started intent and then clears the queue, so the next open reads only a
		// start that happens later.
		Intent intent = shadowOf(from).getNextStartedActivity();
		shadowOf(from).clearNextStartedActivities();
		// Fails here, before anything is built, if the click opened a different screen than the
		// caller expects.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return activity;
	}

	<T extends Activity> T collection(int position, Class<T> cls) {
		if (main == null) {
			main = Robolectric.buildActivity(MainActivity.class).setup().get();
			idle();
		}
		// The position doubles as the item id; in these tests 0 opens Collection1 and 1 opens
		// Collection2.
		main.listView.performItemClick(null, position, position);
		return open(main, cls);
	}

	/** The primary texts of the tips on screen, oldest first. */
	static List<String> tips(Activity activity) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		List<String> tips = new ArrayList<>();
		// Child 0 of the content view is the activity's own layout, and each later child is one
		// tip overlay in the order it was added, so starting at 1 gives the oldest tip first.
		for (int i = 1; i < content.getChildCount(); i++) {
			ViewGroup panel = (ViewGroup) ((ViewGroup) content.getChildAt(i)).getChildAt(0);
			// The text is taken from the panel's second-last child, which is where the primary
			// text sits.
			tips.add(((TextView) panel.getChildAt(panel.getChildCount() - 2)).getText().toString());
		}
		return tips;
	}

	/** Taps the tip on top and returns the tips then on screen. */
	static List<String> tap(Activity activity) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0).performClick();
		idle();
		return tips(activity);
	}

	/** Touches the screen outside the tip on top, which dismisses it, and returns the tips then on screen. */
	static List<String> dismiss(Activity activity) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		View overlay = content.getChildAt(content.getChildCount() - 1);
		// ACTION_DOWN at x=1, y=height-1, near the bottom-left corner of the top overlay, which
		// lies beside the tip's target.
		overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, overlay.getHeight() - 1, 0));
		idle();
		return tips(activity);
	}

	static boolean stored(Activity activity, String key) {
		// The flags live in their own preference file, not in the default shared preferences; a
		// key that was never written reads as false.
		return activity.getSharedPreferences("eurik_pref_tmp", Context.MODE_PRIVATE).getBoolean(key, false);
	}

	/** Runs the filter, setup and sort tips, each closed by a tap on it or by a touch beside it. */
	void assertCollectionTour(Activity collection, boolean byTap) {
		assertEquals(List.of(collection.getString(R.string.PromptCoinFilterPrimaryText)), tips(collection));
		assertEquals(List.of(collection.getString(R.string.PromptCollectionSetupPrimaryText)),
				byTap ? tap(collection) : dismiss(collection));
		assertEquals(List.of(collection.getString(R.string.PromptCollectionSortPrimaryText)),
				byTap ? tap(collection) : dismiss(collection));
		// After two of the three tips the flag is still false, so it is written only when the last
		// tip closes.
		assertFalse(stored(collection, "isCollectionPromptShown"));
		assertEquals(List.of(), byTap ? tap(collection) : dismiss(collection));
		assertTrue(stored(collection, "isCollectionPromptShown"));
	}

	@Test
	public void collection1ShowsFilterSetupAndSortTipsOnce() {
		Collection1 collection = collection(0, Collection1.class);
		assertCollectionTour(collection, true);
		// Neither a second visit to Collection1 nor a first visit to Collection2 shows tips, so
		// the one stored flag covers both collections.
		assertEquals(List.of(), tips(collection(0, Collection1.class)));
		assertEquals(List.of(), tips(collection(1, Collection2.class)));
	}

	@Test
	public void collection1RunsTheTourInSeriesModeToo() {
		// With collection 1 collected by countries instead of by years, the same three tips must
		// still appear in the same order.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("CollectCollection1By", "by countries").commit();
		assertCollectionTour(collection(0, Collection1.class), true);
	}

	@Test
	public void collection2ShowsFilterSetupAndSortTipsOnce() {
		// Closes each tip by a touch beside it, the other way from the Collection1 test.
		assertCollectionTour(collection(1, Collection2.class), false);
		assertEquals(List.of(), tips(collection(1, Collection2.class)));
	}

	/**
	 * Opens the coin list of the first grid cell, checks its single coin-manager tip, closes it,
	 * then reopens the same cell to show that the stored isCoinListPromptShown flag keeps the tip
	 * away.
	 */
	void assertCoinListTipOnce(Activity collection, Class<? extends Activity> cls, boolean byTap) {
		((GridView) collection.findViewById(R.id.gridView0)).performItemClick(null, 0, 0);
		Activity list = open(collection, cls);
		assertEquals(List.of(list.getString(R.string.PromptCoinManagerPrimaryText)), tips(list));
		assertEquals(List.of(), byTap ? tap(list) : dismiss(list));
		assertTrue(stored(list, "isCoinListPromptShown"));
		((GridView) collection.findViewById(R.id.gridView0)).performItemClick(null, 0, 0);
		assertEquals(List.of(), tips(open(collection, cls)));
	}

	@Test
	public void coinsList1ShowsTheCoinManagerTipOnce() {
		assertCoinListTipOnce(collection(0, Collection1.class), CoinsList1.class, true);
	}

	@Test
	public void coinsList2ShowsTheCoinManagerTipOnce() {
		assertCoinListTipOnce(collection(1, Collection2.class), CoinsList2.class, false);
	}
}
