/*
 * Checks, through Robolectric, the rules the general collection rests on: how the coin filter
 * suffix is built from the shown qualities, how stored settings are read and migrated, how
 * CollectionDbHelper adds and deletes collection records, how it steps the user database through
 * its versions, and how a failed save leaves a checkbox as it was. Each test starts the app afresh
 * with the GeneralCollectionTest helpers. It then changes the preferences or the user database
 * directly to reach a case, and reads the outcome back from the records, the latest dialog's
 * message or the latest toast. Database failures are told apart by the exact text that error
 * builds for each code.
 */
package com.belrator.eurik;

import static com.belrator.eurik.GeneralCollectionTest.add;
import static com.belrator.eurik.GeneralCollectionTest.box;
import static com.belrator.eurik.GeneralCollectionTest.boxes;
import static com.belrator.eurik.GeneralCollectionTest.db;
import static com.belrator.eurik.GeneralCollectionTest.dialog;
import static com.belrator.eurik.GeneralCollectionTest.follow;
import static com.belrator.eurik.GeneralCollectionTest.menu;
import static com.belrator.eurik.GeneralCollectionTest.openCollection1;
import static com.belrator.eurik.GeneralCollectionTest.openList;
import static com.belrator.eurik.GeneralCollectionTest.prefs;
import static com.belrator.eurik.GeneralCollectionTest.records;
import static com.belrator.eurik.GeneralCollectionTest.row;
import static com.belrator.eurik.GeneralCollectionTest.startApp;
import static com.belrator.eurik.GeneralCollectionTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.widget.CheckBox;

import app.dropbox.CollectionDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.GregorianCalendar;

/** The rules the general collection rests on: settings, the user database and failed saves. */
@RunWith(RobolectricTestRunner.class)
public class GeneralRulesTest {

	/**
	 * Builds the message the error dialog is expected to show for a code; for 107 it reads "An
	 * error has occurred (code 107). Please send a report to the developer."
	 */
	static String error(int code) {
		return "An error has occurred (code " + code + "). Please send a report to the developer.";
	}

	/**
	 * Returns the text of the dialog that dialog() gives back; the assertions read it just after a
	 * step that should fail, so it describes that failure.
	 */
	static String lastError() {
		return shadowOf(dialog()).getMessage().toString();
	}

	@Test
	public void buildCoinFilterJoinsTheShownQualities() {
		GlobalClass app = startApp().app;
		// Each clause lets a coin through when its quality column is null or nonzero; the expected
		// strings join the chosen clauses with OR inside one " and (...)" suffix.
		String unc = "qUNC is null or qUNC<>0", bu = "qBU is null or qBU<>0", proof = "qProof is null or qProof<>0";
		// All three shown means no restriction, so the suffix is empty; none shown falls back to
		// the UNC clause alone, the same result as UNC only.
		assertEquals("", app.buildCoinFilter(true, true, true));
		assertEquals(" and (" + unc + ")", app.buildCoinFilter(false, false, false));
		assertEquals(" and (" + unc + ")", app.buildCoinFilter(true, false, false));
		assertEquals(" and (" + bu + ")", app.buildCoinFilter(false, true, false));
		assertEquals(" and (" + proof + ")", app.buildCoinFilter(false, false, true));
		// Pairs keep the order UNC, BU, Proof, e.g. BU with Proof gives " and (qBU is null or
		// qBU<>0 OR qProof is null or qProof<>0)".
		assertEquals(" and (" + unc + " OR " + bu + ")", app.buildCoinFilter(true, true, false));
		assertEquals(" and (" + bu + " OR " + proof + ")", app.buildCoinFilter(false, true, true));
		assertEquals(" and (" + unc + " OR " + proof + ")", app.buildCoinFilter(true, false, true));
	}

	@Test
	public void loadSettingsMigratesTheOldCoinManagerSetting() {
		GlobalClass app = startApp().app;
		// The old cmType strings map to numbers: checkbox to 0, extended to 2, anything else to 1;
		// the 7 stored in coinManager beside them shows the old string wins.
		String[] old = {"checkbox", "extended", "anything"};
		int[] migrated = {0, 2, 1};
		for (int i = 0; i < old.length; i++) {
			prefs().edit().putString("cmType", old[i]).putInt("coinManager", 7).commit();
			// loadSettings must set the field, rewrite coinManager and remove cmType, so a second
			// load no longer sees the old key.
			app.loadSettings();
			assertEquals(migrated[i], app.coinManagerType);
			assertEquals(migrated[i], prefs().getInt("coinManager", -1));
			assertFalse(prefs().contains("cmType"));
		}
		// Without cmType the stored number is used as it is; with neither key the type defaults to
		// 1.
		prefs().edit().putInt("coinManager", 2).commit();
		app.loadSettings();
		assertEquals(2, app.coinManagerType);
		prefs().edit().remove("coinManager").commit();
		app.loadSettings();
		assertEquals(1, app.coinManagerType);
	}

	@Test
	public void addCoinToCollectionInsertsAddsUpOrRefuses() {
		MainActivity main = startApp();
		CollectionDbHelper db = db(main);
		GregorianCalendar day = new GregorianCalendar(2020, 0, 5);
		// The same coin, quality, price and date merge into one row, so quantities 1 and 2 give 3;
		// a different quality and price make a second row.
		assertTrue(db.addCoinToCollection("DE2002200R-", 0, 1, 2.0, day));
		assertTrue(db.addCoinToCollection("DE2002200R-", 0, 2, 2.0, day)); // the same purchase: quantity added
		assertTrue(db.addCoinToCollection("DE2002200R-", 1, 1, 2.5, day)); // another quality and price: a record
		// records joins the given expression of every row with ";", showing both rows in full with
		// the date stored as yyyy-MM-dd.
		assertEquals("DE2002200R- 0 3 2.0 2020-01-05;DE2002200R- 1 1 2.5 2020-01-05;", records(main, "idCoin||' '||idQuality||' '||Quantity||' '||Price||' '||BuyingDate"));

		// An unknown coin id is refused with code 109; once a duplicate row has been put in by
		// SQL, the same purchase is refused with code 105.
		assertFalse(db.addCoinToCollection("XX2002200R-", 0, 1, 2.0, day));
		assertEquals(error(109), lastError());
		db.execUserSql("INSERT INTO MyCollection VALUES ('DE2002200R-', 0, 1, 2.0, '2020-01-05')");
		assertFalse(db.addCoinToCollection("DE2002200R-", 0, 1, 2.0, day));
		assertEquals(error(105), lastError());
	}

	@Test
	public void deleteFromCollectionByCoinPrefixOrSlot() {
		MainActivity main = startApp();
		CollectionDbHelper db = db(main);
		// One of each of six coins gives every delete code something to match and something to
		// leave.
		for (String coin : new String[]{"DE2002200R-", "DE2024200R-", "DE2024100R-", "FR2002200R-", "FR2024200R-", "FR2024100R-"})
			add(main, coin, 1);
		// Code 1 removes one exact coin id; code 2 removes every id starting with the prefix, so
		// "FR2024" takes both French 2024 coins.
		assertTrue(db.deleteFromCollection("DE2024100R-", 1));
		assertTrue(db.deleteFromCollection("FR2024", 2));
		assertEquals("DE2002200R- 1;DE2024200R- 1;FR2002200R- 1;", records(main));
		// Code 3 takes country, "#", type and value, optionally "*" and a reverse letter; with "N"
		// only DE2024200R- is removed here.
		assertTrue(db.deleteFromCollection("DE#R200*N", 3)); // country, type, value and reverse
		assertEquals("DE2002200R- 1;FR2002200R- 1;", records(main));
		assertTrue(db.deleteFromCollection("FR#R200", 3)); // country, type and value: every reverse
		assertEquals("DE2002200R- 1;", records(main));

		// An unknown code shows a toast rather than a dialog; a code 3 key that matches nothing
		// reports 107. Neither case removes a row.
		assertFalse(db.deleteFromCollection("DE2002200R-", 4));
		assertEquals("Unknown delete code.", ShadowToast.getTextOfLatestToast());
		assertFalse(db.deleteFromCollection("FR#R200", 3));
		assertEquals(error(107), lastError());
		assertEquals("DE2002200R- 1;", records(main));
	}

	@Test
	public void initUserDatabaseStepsUpFromEachVersion() {
		MainActivity main = startApp();
		CollectionDbHelper db = db(main);
		// Deleting the file makes the next initUserDatabase meet a new database at version 0.
		String path = CollectionDbHelper.dbDirectory + "User.db";
		assertTrue(new File(path).delete());
		db.initUserDatabase(); // version 0: new tables, series as the catalogue selects them
		// After setup the version is 2, and Selected copies the catalogue default: DER on, DER1
		// off.
		assertEquals(2, version(path));
		assertEquals("1", selected(db, "DER"));
		assertEquals("0", selected(db, "DER1"));

		// Opened directly to build an old state: a changed choice, an id without the trailing "-",
		// and a series "XX" the catalogue lacks.
		SQLiteDatabase user = SQLiteDatabase.openOrCreateDatabase(path, null);
		user.execSQL("UPDATE CollectionSetup SET Selected=1 WHERE idCountry||idType='DER1'");
		user.execSQL("INSERT INTO MyCollection (idCoin, Quantity) VALUES ('FR2014200C1', 1)");
		user.execSQL("INSERT INTO CollectionSetup VALUES ('XX', 'R', 1)");
		user.close();
		db.initUserDatabase(); // version 2: the choice is kept, old ids renamed, lost series dropped
		assertEquals("1", selected(db, "DER1"));
		// The old id gains a trailing "-"; queryRows gives null when no row matches, which shows
		// the XX series was dropped.
		assertEquals("FR2014200C1-", db.queryRows("SELECT idCoin FROM MyCollection", true)[0][0]);
		assertEquals(null, db.queryRows("SELECT * FROM CollectionSetup WHERE idCountry='XX'", true));

		// Version 1 forces CollectionSetup to be rebuilt, so the DER1 choice made above returns to
		// its default of 0.
		setVersion(path, 1);
		db.initUserDatabase(); // version 1: CollectionSetup made anew
		assertEquals(2, version(path));
		assertEquals("0", selected(db, "DER1"));

		// An unknown version 3 is reported with code 207, and the stored version is left at 3.
		setVersion(path, 3);
		db.initUserDatabase(); // a version it does not know
		assertEquals(error(207), lastError());
		assertEquals(3, version(path));
	}

	static int version(String path) {
		// A separate connection reads the SQLite user_version and is closed at once, so it does
		// not stay open beside the helper's own.
		SQLiteDatabase user = SQLiteDatabase.openOrCreateDatabase(path, null);
		int version = user.getVersion();
		user.close();
		return version;
	}

	static void setVersion(String path, int version) {
		SQLiteDatabase user = SQLiteDatabase.openOrCreateDatabase(path, null);
		user.setVersion(version);
		user.close();
	}

	static String selected(CollectionDbHelper db, String key) {
		// The key is country and type joined, e.g. "DER1"; [0][0] needs the series to exist,
		// because queryRows returns null when no row matches.
		return db.queryRows("SELECT Selected FROM CollectionSetup WHERE idCountry||idType='" + key + "'", true)[0][0];
	}

	@Test
	public void aFailedSaveTurnsTheCheckboxBack() {
		// Type 0 is set so that the list rows carry the CL_Checkbox clicked below.
		prefs().edit().putInt("coinManager", 0).commit();
		MainActivity main = startApp();
		add(main, "DE2024200R-", 1);
		CoinsList1 list = openList(openCollection1(main), 0);
		db(list).execUserSql("DELETE FROM MyCollection"); // gone behind the list's back
		CheckBox box = row(list, 0).findViewById(R.id.CL_Checkbox);
		assertTrue(box.isChecked());
		// Unchecking tries to delete a record that no longer exists; the failure, code 107, leaves
		// the box checked and the present count at 1.
		box.performClick();
		assertTrue(box.isChecked());
		assertEquals(error(107), lastError());
		assertEquals("Present:\n1", text(list, R.id.ncPresentCoins));

		// Collected by countries, the setup screen's first box is one of France's series; its rows
		// are deleted before the click, so the save fails with code 108 and the box stays checked.
		prefs().edit().putString("CollectCollection1By", "by countries").commit();
		Collection1 c1 = openCollection1(main);
		menu(c1, R.id.SetupMyCollection);
		CollectionSetup setup = follow(c1, CollectionSetup.class);
		box = box(setup, 0, 0);
		db(setup).execUserSql("DELETE FROM CollectionSetup WHERE idCountry='FR'");
		box.performClick();
		assertTrue(box.isChecked());
		assertEquals(error(108), lastError());
	}
}
