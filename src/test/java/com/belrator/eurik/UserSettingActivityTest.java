/*
 * Robolectric tests for the settings screen that MainActivity's menu opens for result. They check
 * that the stored defaults load as GlobalClass loads missing keys, and that changed settings reach
 * the main and collection screens through the activity result. Backup to and restore from SD,
 * language choice, the Dropbox screen and the storage permission entry are driven as a user drives
 * them. openSettings builds the started screen, tap clicks a preference's row in its list, and
 * click presses a dialog button. Every step idles the main looper, and results are fed back to
 * MainActivity with receiveResult so that it reloads.
 */
package com.belrator.eurik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.dropbox.CollectionDbHelper;

/** The settings screen: settings reach the screens, SD backup and restore, language, Dropbox, permission. */
@RunWith(RobolectricTestRunner.class)
public class UserSettingActivityTest {

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the settings as the main screen's menu does */
	static UserSettingActivity openSettings(MainActivity main) {
		main.onOptionsItemSelected(new RoboMenuItem(R.id.Settings));
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		// The settings screen must be started for result with request code 1, since main reloads
		// through that result.
		assertEquals(1, started.requestCode);
		UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class, started.intent).setup().get();
		idle();
		return settings;
	}

	/** A tap on the preference's row in the settings list */
	static void tap(UserSettingActivity settings, String key) {
		ListView list = settings.getListView();
		ListAdapter adapter = list.getAdapter();
		Preference preference = settings.findPreference(key);
		// The row is matched by identity with the Preference object. When no row matches, no click
		// happens and nothing fails here.
		for (int i = 0; i < adapter.getCount(); i++)
			if (adapter.getItem(i) == preference) list.performItemClick(null, i, adapter.getItemId(i));
		idle();
	}

	static MainActivity startMain() {
		// On a first start MainActivity also starts an introduction screen; removing it from the
		// queue leaves later started-activity checks seeing only newer starts.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		shadowOf(main).getNextStartedActivity(); // the introduction
		return main;
	}

	@Test
	public void freshSettingsHoldEveryKeyWithTheDefaultsLoadSettingsReads() throws Exception {
		MainActivity main = startMain();
		// The values GlobalClass holds before the settings screen exists, that is, read from keys
		// not yet stored.
		List<Object> before = settingValues(main.app);
		// Opening the settings screen must store every listed key with its default.
		openSettings(main);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
		for (String key : ("CollectCollection1By ShowCollecton2As SortCCoinsPorYearsByIssueDate showUNC1 showBU1 showProof1"
				+ " showUNC2 showBU2 showProof2 ShowCCFutureRelease CalculateMints1 CalculateRevers1 CalculateMints2 SortYearsBy"
				+ " SortCountriesBy SortCoinValuesBy appLanguage collectionCurrencySing row_number_PORTRAIT row_number_LANDSCAPE"
				+ " isStatisticTotalCostWithCopies isStatisticTotalCostWithoutCopies isStatisticFaceValueWithCopies"
				+ " isStatisticFaceValueWithoutCopies isStatisticTotalAproxCostWithCopies isStatisticTotalAproxCostWithoutCopies"
				+ " isHidden125NM isDisplayMintageUNC1 isDisplayMintageBU1 isDisplayMintageProof1 isDisplayEstimPrice2"
				+ " isDisplayMintageUNC2 isDisplayMintageBU2 isDisplayMintageProof2 isDisplayGreyAbsentCoins").split(" "))
			assertTrue(key, prefs.contains(key));
		// the ints that their own screens write are no settings
		assertFalse(prefs.contains("coinManager"));
		assertFalse(prefs.contains("ShowCollection1As_New"));
		// the stored defaults load as the missing keys did
		main.app.loadSettings();
		assertEquals(before, settingValues(main.app));
	}

	static List<Object> settingValues(GlobalClass app) throws Exception {
		List<Object> values = new ArrayList<>();
		// Collects each public instance field of GlobalClass as "name=value", skipping
		// SharedPreferences fields; both compared lists are built the same way, so entries line
		// up.
		for (Field field : GlobalClass.class.getFields())
			if (!Modifier.isStatic(field.getModifiers()) && !SharedPreferences.class.equals(field.getType()))
				values.add(field.getName() + "=" + field.get(app));
		return values;
	}

	@Test
	public void changedFilterAndSortReachTheScreensThatReadThem() {
		MainActivity main = startMain();
		// The first value that MainActivityTest.row gives for main list row 1, recorded before the
		// change.
		int total2 = MainActivityTest.row(main, 1)[0];
		UserSettingActivity settings = openSettings(main);
		// coins not issued yet join collection 2 (the catalogue has one)
		tap(settings, "ShowCCFutureRelease");
		// face values ascending: the 1 cent comes first in collection 1
		tap(settings, "SortCoinValuesBy");
		// Item 0 of the sort dialog, face values ascending.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		idle();
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
		// Handing the settings result back to main makes it reload, and row 1's first value then
		// grows by one.
		shadowOf(main).receiveResult(new Intent(main, UserSettingActivity.class), Activity.RESULT_OK, shadowOf(settings).getResultIntent());
		assertEquals(total2 + 1, MainActivityTest.row(main, 1)[0]);

		// A Collection1 built now reads the new sort, so its first cell is the 1 cent.
		Collection1 collection1 = Robolectric.buildActivity(Collection1.class).setup().get();
		GridView grid = collection1.findViewById(R.id.gridView0);
		TextView first = grid.getAdapter().getView(0, null, grid).findViewById(R.id.textView0);
		assertEquals("1 cent", first.getText().toString());
	}

	static String[] backups() {
		// The names in the backup folder; null when the folder does not exist.
		return new File(MainActivity.StorageDirs.externalPath + "Eurik/").list();
	}

	@Test
	public void backupToSdAndItsRestoreBringBackTheMarkedCoins() {
		MainActivity main = startMain();
		CollectionDbHelper helper = new CollectionDbHelper(main, "EN");
		helper.addCoinToCollection("DE2002001R-", 1, 1, 0, Calendar.getInstance());
		UserSettingActivity settings = openSettings(main);
		tap(settings, "backupToSD");
		// The positive button confirms the backup, and the success toast must follow.
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(settings.getString(R.string.msgSuccessSaving), ShadowToast.getTextOfLatestToast());
		String[] files = backups();
		assertEquals(1, files.length);
		// Exactly one file, named User_ then 8 digits, an underscore, 6 digits and ".db".
		assertTrue(files[0], files[0].matches("User_\\d{8}_\\d{6}\\.db"));

		// The coin is removed so that the restore can be seen to bring it back.
		helper.deleteFromCollection("DE2002001R-", 1);
		tap(settings, "restoreFromSD");
		// Item 0 picks the only backup, and the confirmation message must name that file.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		idle();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(confirm).getMessage().toString().contains(files[0]));
		// cancel leaves the collection as it is
		click(confirm, AlertDialog.BUTTON_NEGATIVE);
		// After cancelling, the collection is still empty and the screen's result stays
		// RESULT_CANCELED.
		assertNull(helper.queryRows("SELECT idCoin FROM MyCollection", true));
		assertEquals(Activity.RESULT_CANCELED, shadowOf(settings).getResultCode());

		tap(settings, "restoreFromSD");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		idle();
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(settings.getString(R.string.msgSuccessRestoring), ShadowToast.getTextOfLatestToast());
		// After the positive button, the removed coin is back in MyCollection and the result is
		// RESULT_OK.
		assertEquals("DE2002001R-", helper.queryRows("SELECT idCoin FROM MyCollection", true)[0][0]);
		// the caller reloads: the coin is present again on the main screen
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
		shadowOf(main).receiveResult(new Intent(main, UserSettingActivity.class), Activity.RESULT_OK, shadowOf(settings).getResultIntent());
		// Row 0's second value is 1 again on the reloaded main screen.
		assertEquals(1, MainActivityTest.row(main, 0)[1]);
	}

	static void click(AlertDialog dialog, int button) {
		// Idles after the click so the work the button posted is done before the caller asserts.
		dialog.getButton(button).performClick();
		idle();
	}

	@Test
	public void restoreWithNoBackupShowsTheMessage() throws Exception {
		MainActivity main = startMain();
		UserSettingActivity settings = openSettings(main);
		// no folder at all, then a folder with no *.db file
		for (int i = 0; i < 2; i++) {
			// Both the missing folder on the first pass and the folder holding only "User.db.txt"
			// on the second must give the no-backups message.
			tap(settings, "restoreFromSD");
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(settings.getString(R.string.msgNoBackups), shadowOf(dialog).getMessage().toString());
			// a tap on the message closes it
			dialog.findViewById(android.R.id.message).performClick();
			assertFalse(dialog.isShowing());
			File folder = new File(MainActivity.StorageDirs.externalPath + "Eurik/");
			folder.mkdir();
			new File(folder, "User.db.txt").createNewFile();
		}
	}

	// Chooses a language on the settings screen as a user does, then goes back to the main screen;
	// gives the language setting as the redrawn screen shows it
	static String chooseLanguage(MainActivity main, int item) {
		main.onOptionsItemSelected(new RoboMenuItem(R.id.Settings));
		// A controller is kept so that the settings screen can be paused, stopped and destroyed
		// after its result has been handed on.
		ActivityController<UserSettingActivity> controller =
				Robolectric.buildActivity(UserSettingActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		tap(controller.get(), "appLanguage");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		idle();
		UserSettingActivity settings = controller.get();
		// The preference is read before the screen is destroyed, after the choice has already
		// redrawn it.
		Preference language = settings.findPreference("appLanguage");
		// Passes on whatever result code and intent the screen set, so main reloads in the new
		// language.
		shadowOf(main).receiveResult(new Intent(main, UserSettingActivity.class), shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
		controller.pause().stop().destroy();
		return language.getTitle() + ": " + language.getSummary();
	}

	static String firstValueOfCollection1() {
		// A Collection1 built after the change, so its first cell shows the current language.
		Collection1 collection1 = Robolectric.buildActivity(Collection1.class).setup().get();
		GridView grid = collection1.findViewById(R.id.gridView0);
		return ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.textView0)).getText().toString();
	}

	@Test
	public void newLanguageRedrawsTheSettingsTheScreensAndTheCatalogue() {
		MainActivity main = startMain();
		// The default Locale is saved here and restored in finally, so the language chosen in this
		// test does not carry into later tests.
		Locale before = Locale.getDefault();
		try {
			// Item 1 gives the Russian setting: the settings title, the main list and the first
			// face value of collection 1 must all show Russian text.
			assertEquals("Язык: Русский", chooseLanguage(main, 1));
			ListView rows = main.findViewById(R.id.mainList);
			assertEquals("Монеты в обращении", AppStart.text(rows.getAdapter().getView(0, null, rows), R.id.textView1));
			assertEquals("2 евро", firstValueOfCollection1());

			// Item 0 switches back, and the same three places must show English again.
			assertEquals("Language: English", chooseLanguage(main, 0));
			assertEquals("Circulation coins", AppStart.text(rows.getAdapter().getView(0, null, rows), R.id.textView1));
			assertEquals("2 euro", firstValueOfCollection1());
		} finally {
			Locale.setDefault(before);
		}
	}

	@Test
	public void dropboxOpensForResultAndItsRestoreIsPassedOn() {
		MainActivity main = startMain();
		UserSettingActivity settings = openSettings(main);
		tap(settings, "dropbox");
		// The dropbox preference must start DropboxMain for result.
		ShadowActivity.IntentForResult dropbox = shadowOf(settings).getNextStartedActivityForResult();
		assertEquals(DropboxMain.class.getName(), dropbox.intent.getComponent().getClassName());
		// The settings screen passes the Dropbox result on as its own: RESULT_CANCELED stays
		// RESULT_CANCELED, and RESULT_OK with an intent becomes RESULT_OK.
		shadowOf(settings).receiveResult(dropbox.intent, Activity.RESULT_CANCELED, null);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(settings).getResultCode());
		shadowOf(settings).receiveResult(dropbox.intent, Activity.RESULT_OK, new Intent());
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
	}

	@Test
	public void grantStoragePermissionAsksForIt() {
		UserSettingActivity settings = openSettings(startMain());
		tap(settings, "grantStoragePermission");
		// The last permission request must ask for WRITE_EXTERNAL_STORAGE alone.
		assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE),
				Arrays.asList(shadowOf(settings).getLastRequestedPermission().requestedPermissions));
	}
}
