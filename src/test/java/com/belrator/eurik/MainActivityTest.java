/*
 * Drives MainActivity under Robolectric to check what a start does with the two databases and what
 * the main list shows. start builds the activity and idles the main looper so that posted work
 * finishes. The helpers read a row's four counters or a collection's status tabs, or open the
 * copied Eurik.db and User.db files to alter them or count rows between starts. The tests compare
 * the shown counts with SQL run against the attached catalogue, check that user choices survive a
 * restart, and walk through the rate dialog and the news dialog, which both depend on counters and
 * the last version seen kept in shared preferences.
 */
package com.belrator.eurik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import app.dropbox.CollectionDbHelper;

/** The main screen: database preparation, the two collection rows, the rate dialog and the news. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	static MainActivity start() {
		// setup() runs create, start and resume; idling the looper afterwards lets work posted
		// during them finish before views or files are read.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** {total, present, absent, repeated} as the row shows them */
	static void click(AlertDialog dialog, int button) {
		// Clicks the button, then idles the looper so the effects of the listener are in place
		// before the next assertion.
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static int[] row(MainActivity main, int position) {
		ListView list = main.findViewById(R.id.mainList);
		// Builds the row view afresh from the adapter, so it reflects the current data even though
		// the list was never laid out; each counter must parse as an int.
		View row = list.getAdapter().getView(position, null, list);
		int[] ids = {R.id.ngTotal, R.id.ngPresentCoins, R.id.ngAbsentCoins, R.id.ngRepeatedCoins};
		int[] counts = new int[4];
		for (int i = 0; i < 4; i++) counts[i] = Integer.parseInt(((TextView) row.findViewById(ids[i])).getText().toString());
		return counts;
	}

	/** {total, present, repeated} from a collection's status tabs ("Total:\n32") */
	static int[] tabs(TextView[] tabViews) {
		int[] counts = new int[3];
		// A tab reads like "Total:\n32"; the part after the line break is parsed, so a tab without
		// one throws.
		for (int i = 0; i < 3; i++) counts[i] = Integer.parseInt(tabViews[i].getText().toString().split("\n")[1]);
		return counts;
	}

	static SQLiteDatabase open(Activity activity, String name) {
		// Opens the file the app wrote under its data directory, read-write, so tests can change
		// it between starts; callers close it.
		return SQLiteDatabase.openDatabase(activity.getApplicationInfo().dataDir + "/databases/" + name, null, SQLiteDatabase.OPEN_READWRITE);
	}

	static int scalar(SQLiteDatabase db, String sql) {
		// Returns the first column of the first row; the query must yield at least one row.
		try (Cursor c = db.rawQuery(sql, null)) {
			c.moveToFirst();
			return c.getInt(0);
		}
	}

	@Test
	public void firstStartCopiesCatalogueFillsSetupAndListsCatalogueTotals() {
		MainActivity main = start();
		// A first start must launch IntroductionActivity for a result.
		ShadowActivity.IntentForResult intro = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(IntroductionActivity.class.getName(), intro.intent.getComponent().getClassName());

		SQLiteDatabase user = open(main, "User.db");
		// Attaching the catalogue as cat lets one connection compare the user tables with the
		// catalogue tables.
		user.execSQL("ATTACH DATABASE '" + main.getApplicationInfo().dataDir + "/databases/Eurik.db' AS cat");
		// CollectionSetup holds each series of the catalogue once, selected as its byDefault says
		assertEquals(scalar(user, "SELECT count(*) FROM cat.tbSerieTypes"), scalar(user, "SELECT count(*) FROM CollectionSetup"));
		// IS NOT also matches when one side is null, so a series missing from CollectionSetup
		// counts as a mismatch.
		assertEquals(0, scalar(user, "SELECT count(*) FROM cat.tbSerieTypes s LEFT JOIN CollectionSetup c"
				+ " ON c.idCountry=s.idCountry AND c.idType=s.idType WHERE c.Selected IS NOT s.byDefault"));
		// Default settings: collection 1 by years counts every R coin (UNC issued) of a country whose Y series is on;
		// collection 2 counts the issued C coins (single-mint rows) of the series that are on
		int total1 = scalar(user, "SELECT count(*) FROM cat.tbCoins c WHERE c.idType LIKE 'R%' AND (qUNC IS NULL OR qUNC<>0)"
				+ " AND c.idCountry IN (SELECT idCountry FROM cat.tbSerieTypes WHERE idType='Y' AND byDefault)");
		int total2 = scalar(user, "SELECT count(*) FROM cat.tbCoins c JOIN cat.tbCountries n ON n.idCountry=c.idCountry"
				+ " WHERE n.sMints AND (qUNC IS NULL OR qUNC<>0) AND c.IssueDate<=date('now') AND EXISTS (SELECT 1 FROM cat.tbSerieTypes s"
				+ " WHERE s.idCountry=c.idCountry AND s.idType LIKE 'C%' AND c.idType LIKE s.idType||'%' AND s.byDefault)");
		user.close();
		// Both totals must be positive; otherwise the row checks below would pass on empty data.
		assertTrue(total1 > 0 && total2 > 0);

		ListView list = main.findViewById(R.id.mainList);
		View first = list.getAdapter().getView(0, null, list);
		View second = list.getAdapter().getView(1, null, list);
		assertEquals(main.getString(R.string.collection1), AppStart.text(first, R.id.textView1));
		assertEquals(main.getString(R.string.collection2), AppStart.text(second, R.id.textView1));
		// With nothing collected yet, a row reads total, 0 present, total absent and 0 repeated.
		assertEquals(total1 + ",0," + total1 + ",0", join(row(main, 0)));
		assertEquals(total2 + ",0," + total2 + ",0", join(row(main, 1)));
	}

	static String join(int[] values) {
		StringBuilder s = new StringBuilder();
		// Comma separated with no leading comma, e.g. {5,0,5,0} gives "5,0,5,0".
		for (int v : values) s.append(s.length() == 0 ? "" : ",").append(v);
		return s.toString();
	}

	@Test
	public void everyStartRecopiesCatalogueAndUpdatesUserDbKeepingChoices() {
		MainActivity first = start();
		// Consumes the introduction intent of the first start, so that the second start can be
		// checked for starting nothing.
		shadowOf(first).getNextStartedActivity();
		int total1 = row(first, 0)[0];
		SQLiteDatabase catalogue = open(first, "Eurik.db");
		// With tbCoins emptied, non-zero counts after the next start show that the catalogue was
		// copied again.
		catalogue.execSQL("DELETE FROM tbCoins");
		catalogue.close();
		SQLiteDatabase user = open(first, "User.db");
		// Turning off France's Y series must lower collection 1's total, and the XX row has no
		// series in the catalogue.
		user.execSQL("UPDATE CollectionSetup SET Selected=0 WHERE idCountry='FR' AND idType='Y'");
		user.execSQL("INSERT INTO CollectionSetup VALUES ('XX', 'R', 1)");
		// a mark under the coin's former id, which initUserDatabase renames
		user.execSQL("INSERT INTO MyCollection VALUES ('FR2008200C', 1, 1, 0, '2020-01-01')");
		user.close();

		MainActivity second = start();
		// A later start shows no introduction.
		assertNull(shadowOf(second).getNextStartedActivity());
		user = open(second, "User.db");
		assertEquals(0, scalar(user, "SELECT count(*) FROM CollectionSetup WHERE idCountry='XX'"));
		assertEquals(0, scalar(user, "SELECT Selected FROM CollectionSetup WHERE idCountry='FR' AND idType='Y'"));
		assertEquals(1, scalar(user, "SELECT count(*) FROM MyCollection WHERE idCoin='FR2008200C-'"));
		user.close();
		// the catalogue is whole again; France's circulation coins left collection 1, the renamed mark counts
		int[] counts = row(second, 0);
		assertTrue(counts[0] > 0 && counts[0] < total1);
		assertEquals(1, row(second, 1)[1]);
	}

	@Test
	public void startAfterAnUnfinishedFirstSetupBringsTheUserDbUpToDate() {
		MainActivity first = start();
		SQLiteDatabase user = open(first, "User.db");
		user.setVersion(0); // as a first start leaves it when a step after the index failed
		user.close();
		MainActivity second = start();
		user = open(second, "User.db");
		// The second start carries the unfinished database on to version 2.
		assertEquals(2, user.getVersion());
		user.close();
	}

	@Test
	public void coinMarkedInCollection1ChangesCountsOnResultOk() {
		MainActivity main = start();
		shadowOf(main).getNextStartedActivity();
		// Type 0 gives each coin list row a checkbox, which is clicked below to mark one coin.
		PreferenceManager.getDefaultSharedPreferences(main).edit().putInt("coinManager", 0).commit();
		int[] before = row(main, 0);

		ListView list = main.findViewById(R.id.mainList);
		// Each step is replayed by hand: the intent started for a result builds the next activity,
		// and results go back through receiveResult.
		shadowOf(list).performItemClick(0);
		ShadowActivity.IntentForResult toCollection = shadowOf(main).getNextStartedActivityForResult();
		Collection1 collection = Robolectric.buildActivity(Collection1.class, toCollection.intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf((GridView) collection.findViewById(R.id.gridView0)).performItemClick(0);
		ShadowActivity.IntentForResult toList = shadowOf(collection).getNextStartedActivityForResult();
		CoinsList1 coins = Robolectric.buildActivity(CoinsList1.class, toList.intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView coinList = coins.findViewById(R.id.CL_View);
		((CheckBox) coinList.getAdapter().getView(0, null, coinList).findViewById(R.id.CL_Checkbox)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The list's result is passed to Collection1, which must then set RESULT_OK on itself.
		shadowOf(collection).receiveResult(toList.intent, shadowOf(coins).getResultCode(), shadowOf(coins).getResultIntent());

		// nothing is re-read until the collection hands back RESULT_OK
		assertEquals(before[1], row(main, 0)[1]);
		assertEquals(Activity.RESULT_OK, shadowOf(collection).getResultCode());
		shadowOf(main).receiveResult(toCollection.intent, Activity.RESULT_OK, shadowOf(collection).getResultIntent());
		// With one coin marked, the row reads total, 1, total minus 1, 0; e.g. a total of 200
		// gives "200,1,199,0".
		assertEquals(before[0] + "," + 1 + "," + (before[0] - 1) + ",0", join(row(main, 0)));
	}

	@Test
	public void countsEqualTheCollectionTabsInEitherCollectingMode() {
		MainActivity main = start();
		// A helper of its own, with "EN", writes straight into the user database; quantity 2 on
		// the first coin gives the repeated count something to show.
		CollectionDbHelper helper = new CollectionDbHelper(main, "EN");
		Calendar today = Calendar.getInstance();
		helper.addCoinToCollection("DE2002001R-", 1, 2, 0, today);
		helper.addCoinToCollection("DE2024001R-", 1, 1, 0, today);
		helper.addCoinToCollection("DE2006200C-A", 1, 1, 0, today);
		helper.addCoinToCollection("DE2006200C-D", 1, 1, 0, today);
		helper.addCoinToCollection("FR2008200C-", 1, 1, 0, today);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
		String lastCounts = null;
		for (String mode : new String[]{"by years", "by countries"}) {
			// by series, reverses count apart with 1, 2 and 5 cent folded into the old map (by years ignores both)
			prefs.edit().putString("CollectCollection1By", mode).putBoolean("CalculateRevers1", true).putBoolean("isHidden125NM", true).commit();
			// onActivityResult with RESULT_OK makes the main list re-read its counts under the new
			// settings, as a return from a collection would.
			main.onActivityResult(1, Activity.RESULT_OK, new Intent());
			Collection1 collection1 = Robolectric.buildActivity(Collection1.class).setup().get();
			Collection2 collection2 = Robolectric.buildActivity(Collection2.class).setup().get();
			int[] main1 = row(main, 0), main2 = row(main, 1);
			// The tabs show total, present and repeated, and the absent column has no tab, so row
			// columns 0, 1 and 3 are compared.
			assertEquals(join(tabs(collection1.tabViews)), main1[0] + "," + main1[1] + "," + main1[3]);
			assertEquals(join(tabs(collection2.tabViews)), main2[0] + "," + main2[1] + "," + main2[3]);
			// The two modes must give different collection 1 counts, or the loop would not show
			// that both were checked; lastCounts starts as null.
			assertNotEquals(lastCounts, join(main1));
			lastCounts = join(main1);
		}
	}

	static int versionCode() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// versionCode of the installed package, which the tests store as lastVersionSeen or one
		// below it.
		return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
	}

	@Test
	public void rateDialogAtThresholdAndItsButtons() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Marks the current version as seen, so the news dialog stays out of the shown dialogs.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("lastVersionSeen", versionCode()).commit();
		SharedPreferences rate = app.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		// Two launches short: this start adds one and shows nothing yet.
		rate.edit().putLong("rate_app_launch_count", MainActivity.RATE_LAUNCHES - 2).commit();
		start();
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
		assertEquals(MainActivity.RATE_LAUNCHES - 1, rate.getLong("rate_app_launch_count", 0));

		// later: the count starts again
		start();
		// The start that reaches RATE_LAUNCHES shows the dialog; its neutral button resets the
		// count to 0 and closes it.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.rateTitle), shadowOf(dialog).getTitle().toString());
		click(dialog, AlertDialog.BUTTON_NEUTRAL);
		assertEquals(0, rate.getLong("rate_app_launch_count", -1));
		assertFalse(dialog.isShowing());

		// rate: the store page
		rate.edit().putLong("rate_app_launch_count", MainActivity.RATE_LAUNCHES - 1).commit();
		start();
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The positive button starts a view of the store page for this package.
		assertEquals("market://details?id=com.belrator.eurik", store.getDataString());

		// never: stored, and later starts neither ask nor count
		rate.edit().putLong("rate_app_launch_count", MainActivity.RATE_LAUNCHES - 1).commit();
		start();
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		assertTrue(rate.getBoolean("rate_app_dontshowagain", false));
		// After the negative choice, a later start adds no dialog; the count stays at
		// RATE_LAUNCHES, raised once by the start that showed the dialog.
		int shown = ShadowDialog.getShownDialogs().size();
		start();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
		assertEquals(MainActivity.RATE_LAUNCHES, rate.getLong("rate_app_launch_count", 0));
	}

	@Test
	public void developerNewsOnceAfterInstallAndAfterUpdate() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// A new install with no lastVersionSeen shows the news dialog, and the second start shows
		// nothing new.
		start();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()
				.startsWith(app.getString(R.string.windowsDeveloperNews)));
		int shown = ShadowDialog.getShownDialogs().size();
		start();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
		// an update: the version last seen is an older one
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("lastVersionSeen", versionCode() - 1).commit();
		// A lastVersionSeen one below the current version counts as an update and brings exactly
		// one more dialog.
		start();
		assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
	}
}
