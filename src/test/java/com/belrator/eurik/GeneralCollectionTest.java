/*
 * Walks the general collection the way a user does: the main list opens Collection1, whose grid
 * opens CoinsList1, which in turn opens purchase records, coin details, the series setup and the
 * summary table. The helpers always build the next screen from the intent the previous one started
 * and then pass its result intent back by hand, so the counts each screen returns are checked
 * where the caller shows them. Preferences set before a screen opens choose how it groups coins,
 * which row control it uses and whether reverse types are counted. The user database is changed
 * directly through CollectionDbHelper to set up counts and read back as "idCoin quantity;" lines.
 */
package com.belrator.eurik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.*;
import android.widget.*;

import app.dropbox.CollectionDbHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.util.GregorianCalendar;

/** The general collection as a user runs it from the main screen: Collection1 and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class GeneralCollectionTest {

	// ---- helpers: the user's way through the screens ----

	static void idle() {
		// Runs queued main-looper work, so dialogs, posted clicks and task results are in place
		// before the next check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static SharedPreferences prefs() {
		// The default shared preferences, where the grouping, sort order and coin manager settings
		// live.
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	static MainActivity startApp() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		// Drains every activity the main screen started on its first run, so the next started
		// activity is the one a tap opens.
		while (shadowOf(main).getNextStartedActivity() != null) { } // the introduction
		return main;
	}

	/** Taps the general collection on the main screen. */
	static Collection1 openCollection1(MainActivity main) {
		ListView list = main.findViewById(R.id.mainList);
		// Tapping row 0 opens the general collection; row 1 opens Collection2.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		return follow(main, Collection1.class);
	}

	static Collection1 openCollection1() {
		return openCollection1(startApp());
	}

	/** Builds the activity that from has just started, from the very intent it sent. */
	static <T extends Activity> T follow(Activity from, Class<T> target) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails at once if the tap opened a different screen than expected.
		assertEquals(target.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(target, intent).setup().get();
		idle();
		return activity;
	}

	static CoinsList1 openList(Collection1 c1, int pos) {
		GridView grid = c1.gridView;
		// Grid position pos is passed as both position and id.
		grid.performItemClick(grid.getAdapter().getView(pos, null, grid), pos, pos);
		return follow(c1, CoinsList1.class);
	}

	static View row(CoinsList1 list, int pos) {
		ListView lv = list.coinListView;
		return lv.getAdapter().getView(pos, null, lv);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** Clicks an options-menu item that the screen shows. */
	static void menu(Activity activity, int id) {
		// The item must be visible in the screen's own options menu, so a hidden or missing entry
		// fails here.
		MenuItem item = shadowOf(activity).getOptionsMenu().findItem(id);
		assertTrue(item.isVisible());
		activity.onOptionsItemSelected(item);
		idle();
	}

	static CollectionDbHelper db(Activity activity) {
		// Every call makes a new helper on the same database, so reads always see the latest
		// writes.
		return new CollectionDbHelper(activity, "EN");
	}

	static void add(Activity activity, String idCoin, int quantity) {
		// Adds a record of the given quantity at price 2.0 bought on 5 January 2020 (Calendar
		// months start at 0) and fails if the insert reports false.
		assertTrue(db(activity).addCoinToCollection(idCoin, 0, quantity, 2.0, new GregorianCalendar(2020, 0, 5)));
	}

	/** MyCollection as "idCoin quantity;" lines. */
	static String records(Activity activity) {
		// The SQL || joins the coin id and quantity, giving lines like "FR2024200R- 2;".
		return records(activity, "idCoin||' '||Quantity");
	}

	static String records(Activity activity, String columns) {
		// ORDER BY 1 sorts by the first selected column, so lines come out in coin id order.
		String[][] rows = db(activity).queryRows("SELECT " + columns + " FROM MyCollection ORDER BY 1", true);
		StringBuilder b = new StringBuilder();
		// No rows yields "", which the "nothing left" checks compare against.
		if (rows != null) for (String[] r : rows) b.append(r[0]).append(';');
		return b.toString();
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String tabLabel(CoinsList1 list, int i) {
		TextView tab = list.tabViews2[i];
		// Newlines in the tab text become spaces and "(hidden)" is added for tabs not VISIBLE, for
		// example "1 euro [0] (hidden)".
		return tab.getText().toString().replace('\n', ' ') + (tab.getVisibility() == View.VISIBLE ? "" : " (hidden)");
	}

	// ---- Collection1 ----

	@Test
	public void collection1ByYearsSwitchesBetweenValueYearsAndCountries() {
		// Years are sorted ascending, so under "by years" 2002 comes before 2024.
		prefs().edit().putString("SortYearsBy", " asc").commit();
		Collection1 c1 = openCollection1();
		// Grouping by value is type 22, with 8 value rows; the first, 2 euro, has 0 of 4 coins
		// present.
		assertEquals(22, (int) c1.collectionType);
		assertEquals(8, c1.gridView.getAdapter().getCount());
		View first = c1.gridView.getAdapter().getView(0, null, c1.gridView);
		assertEquals("2 euro", text(first, R.id.textView0));
		assertEquals("0/4", text(first, R.id.textResult0));

		menu(c1, 2); // by years
		assertEquals(23, (int) c1.collectionType);
		assertEquals("2002", c1.visibleRows[0][1]); // years as the years are sorted
		assertEquals("2024", c1.visibleRows[1][1]);
		// The chosen grouping is remembered under ShowCollection1As_New.
		assertEquals(2, prefs().getInt("ShowCollection1As_New", -1));

		menu(c1, 1); // by countries
		assertEquals(21, (int) c1.collectionType);
		assertEquals("France", c1.visibleRows[0][1]);
		// The count column of the France row under grouping by countries.
		assertEquals("16", c1.visibleRows[0][4]);

		menu(c1, 0); // back to by value
		assertEquals(22, (int) c1.collectionType);
	}

	@Test
	public void collection1BySeriesHasValueAndCountriesOnly() {
		// Collecting by series has no "by years", so a stored 2 must be reset to 0 on opening.
		prefs().edit().putString("CollectCollection1By", "by countries").putInt("ShowCollection1As_New", 2).commit();
		Collection1 c1 = openCollection1();
		assertEquals(12, (int) c1.collectionType);
		assertEquals(0, prefs().getInt("ShowCollection1As_New", -1)); // "by years" is reset
		assertEquals("2", c1.visibleRows[0][4]); // 2 euro of France R and Germany R
		// Item 2 is not added to the menu at all under this collecting mode.
		assertNull(shadowOf(c1).getOptionsMenu().findItem(2));

		menu(c1, 1);
		assertEquals(11, (int) c1.collectionType);
		assertEquals("Germany", c1.visibleRows[1][1]);
		assertEquals("8", c1.visibleRows[1][4]);
		menu(c1, 0);
		assertEquals(12, (int) c1.collectionType);
	}

	@Test
	public void collection1TabsFilterTheGridAndAreRemembered() {
		MainActivity main = startApp();
		add(main, "FR2024200R-", 2);
		add(main, "DE2002100R-", 1);
		Collection1 c1 = openCollection1(main);
		// Two records make two coins present; the quantity 2 on one of them makes it the single
		// repeated coin.
		assertEquals("Present:\n2", text(c1, R.id.ncPresentCoins));
		assertEquals("Absent:\n30", text(c1, R.id.ncAbsentCoins));
		assertEquals("Repeated:\n1", text(c1, R.id.ncRepeatedCoins));

		// Each count label filters the grid: present leaves 2 value rows, repeated leaves 1.
		c1.findViewById(R.id.ncPresentCoins).performClick();
		assertEquals(2, c1.gridView.getAdapter().getCount());
		c1.findViewById(R.id.ncRepeatedCoins).performClick();
		assertEquals(1, c1.gridView.getAdapter().getCount());
		assertEquals("1", text(c1.gridView.getAdapter().getView(0, null, c1.gridView), R.id.textResult0));
		// The filter is stored as 2 in eurik_pref_tmp, which is why a reopened Collection1 starts
		// filtered.
		assertEquals(2, RuntimeEnvironment.getApplication().getSharedPreferences("eurik_pref_tmp", 0).getInt("coinFilterStatus", -1));

		Collection1 again = openCollection1(main);
		assertEquals(1, again.gridView.getAdapter().getCount());
		// The active filter's label is drawn in black.
		assertEquals(again.getResources().getColor(R.color.Black), ((TextView) again.findViewById(R.id.ncRepeatedCoins)).getCurrentTextColor());
		again.findViewById(R.id.ncTotal).performClick();
		// Total clears the filter and shows all 8 value rows again.
		assertEquals(8, again.gridView.getAdapter().getCount());
	}

	@Test
	public void gridRowOpensCoinsList1AndTakesBackItsCounts() {
		// Coin manager 0 gives each row a check box instead of a number.
		prefs().edit().putInt("coinManager", 0).commit();
		Collection1 c1 = openCollection1();
		GridView grid = c1.gridView;
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		// peek leaves the intent queued, so follow() can still build CoinsList1 from it.
		Intent sent = shadowOf(c1).peekNextStartedActivity();
		assertEquals(22, sent.getIntExtra("ColType", 0));
		assertEquals("200", sent.getStringExtra("ID"));
		assertEquals("2 euro", sent.getStringExtra("Name"));
		assertEquals("4", sent.getStringExtra("TotalCoins"));
		CoinsList1 list = follow(c1, CoinsList1.class);

		// check boxes, coin manager 0: check both coins of the first year, then uncheck one
		row(list, 0).findViewById(R.id.CL_Checkbox).performClick();
		row(list, 1).findViewById(R.id.CL_Checkbox).performClick();
		// Each checked row gets a record of quantity 1.
		assertEquals("DE2024200R- 1;FR2024200R- 1;", records(list));
		CheckBox first = row(list, 0).findViewById(R.id.CL_Checkbox);
		assertTrue(first.isChecked());
		first.performClick();
		assertEquals("FR2024200R- 1;", records(list));
		assertEquals("Present:\n1", text(list, R.id.ncPresentCoins));

		// Collection1 takes the list's counts from its result intent and redraws the grid cell and
		// the totals.
		shadowOf(c1).receiveResult(sent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
		assertEquals("1/4", text(grid.getAdapter().getView(0, null, grid), R.id.textResult0));
		assertEquals("Present:\n1", text(c1, R.id.ncPresentCoins));
	}

	// ---- CollectionSetup ----

	@Test
	public void collectionSetupFromCollection1StoresSeriesAndReloadsIt() {
		prefs().edit().putString("CollectCollection1By", "by countries").commit();
		Collection1 c1 = openCollection1();
		menu(c1, R.id.SetupMyCollection);
		Intent sent = shadowOf(c1).peekNextStartedActivity();
		// Collection1 asks the setup screen for series with type 1.
		assertEquals(1, sent.getIntExtra("ColType", 0));
		CollectionSetup setup = follow(c1, CollectionSetup.class);
		assertEquals("Germany: R+ R1- R2-", boxes(setup, 1));

		// Checking R1 clears R, and checking R2 keeps R1, so R is off and both sub types are on.
		box(setup, 1, 2).performClick(); // a sub type clears its main type
		box(setup, 1, 1).performClick();
		assertEquals("Germany: R- R1+ R2+", boxes(setup, 1));
		box(setup, 1, 0).performClick(); // the main type clears its sub types
		assertEquals("Germany: R+ R1- R2-", boxes(setup, 1));
		box(setup, 0, 0).performClick(); // France off
		assertEquals("France: R-", boxes(setup, 0));

		// With France turned off, only Germany's coins are counted, giving a total of 8.
		shadowOf(c1).receiveResult(sent, shadowOf(setup).getResultCode(), shadowOf(setup).getResultIntent());
		assertEquals("Total:\n8", text(c1, R.id.ncTotal));
	}

	@Test
	public void collectionSetupFromCollection2ListsTheCheckSeries() {
		MainActivity main = startApp();
		ListView list = main.findViewById(R.id.mainList);
		// Row 1 of the main list is the second collection.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Collection2 c2 = follow(main, Collection2.class);
		menu(c2, R.id.SetupMyCollection);
		CollectionSetup setup = follow(c2, CollectionSetup.class);
		// The check series start all on; unchecking one makes the setup return RESULT_OK at once.
		assertEquals("Germany: C1+ C2+", boxes(setup, 1));
		box(setup, 1, 0).performClick();
		assertEquals("Germany: C1- C2+", boxes(setup, 1));
		assertEquals(Activity.RESULT_OK, shadowOf(setup).getResultCode());
	}

	static View setupRow(CollectionSetup setup, int pos) {
		ListView lv = setup.findViewById(R.id.tmpCountryList);
		return lv.getAdapter().getView(pos, null, lv);
	}

	static CheckBox box(CollectionSetup setup, int pos, int j) {
		return (CheckBox) ((ViewGroup) setupRow(setup, pos).findViewById(R.id.csSeries)).getChildAt(j);
	}

	/** "Country: type+ type-" as the row shows it, read from the database anew. */
	static String boxes(CollectionSetup setup, int pos) {
		View row = setupRow(setup, pos);
		ViewGroup series = row.findViewById(R.id.csSeries);
		// Reads the series types of the row's country from tbSerieTypes to label each box; this
		// assumes the boxes follow the same ORDER BY idType order.
		String[][] types = setup.db.queryRows("SELECT idType FROM tbSerieTypes WHERE idCountry='" + setup.adapter.rows[pos][1]
				+ "' and idType like '" + setup.mintType + "%' ORDER BY idType", false);
		StringBuilder b = new StringBuilder(text(row, R.id.csCountry) + ":");
		for (int i = 0; i < series.getChildCount(); i++)
			b.append(' ').append(types[i][0]).append(((CheckBox) series.getChildAt(i)).isChecked() ? "+" : "-");
		return b.toString();
	}

	// ---- CoinsList1 ----

	@Test
	public void numberMarksACoinThenTheQuantityDialogChangesIt() {
		Collection1 c1 = openCollection1();
		menu(c1, 2);
		menu(c1, 1); // by countries: type 21
		CoinsList1 list = openList(c1, 0);
		// Under grouping by countries the tabs are years; France's 2024 tab has 0 of 8 coins
		// present.
		assertEquals("2024 [0/8]", tabLabel(list, 0));
		assertEquals(" 0 ", text(row(list, 0), R.id.CL_Number));

		// The first tap on the number marks the coin with quantity 1; the second opens the
		// quantity dialog.
		row(list, 0).findViewById(R.id.CL_Number).performClick();
		assertEquals(" 1 ", text(row(list, 0), R.id.CL_Number));
		row(list, 0).findViewById(R.id.CL_Number).performClick();
		AlertDialog quantity = dialog();
		// Plus twice and minus once take the quantity from 1 to 2.
		quantity.findViewById(R.id.btnPlus).performClick();
		quantity.findViewById(R.id.btnPlus).performClick();
		quantity.findViewById(R.id.btnMinus).performClick();
		quantity.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("FR2024200R- 2;", records(list));
		assertEquals(" 2 ", text(row(list, 0), R.id.CL_Number));
		assertEquals("2024 [1/8]", tabLabel(list, 0));
		assertEquals("Repeated:\n1", text(list, R.id.ncRepeatedCoins));
		// The result intent carries the new repeated count for Collection1.
		assertEquals(1, shadowOf(list).getResultIntent().getIntExtra("RepeatedCoins", 0));
	}

	@Test
	public void managerTwoOpensPurchaseRecordsAndTakesBackTheQuantity() {
		// Coin manager 2 makes the number open the purchase records; counting reverse types gives
		// Germany its map tabs.
		prefs().edit().putString("CollectCollection1By", "by countries").putBoolean("CalculateRevers1", true).putInt("coinManager", 2).commit();
		Collection1 c1 = openCollection1();
		menu(c1, 1);
		CoinsList1 list = openList(c1, 1); // Germany, type 11
		assertEquals("Circulation coins (New map: 2024) [0/8]", tabLabel(list, 0));
		// Under this manager the number shows a "▼" after the quantity.
		assertEquals(" 0 ▼", text(row(list, 0), R.id.CL_Number));
		row(list, 0).findViewById(R.id.CL_Number).performClick();
		Intent sent = shadowOf(list).peekNextStartedActivity();
		// The purchase records screen is told the coin by country, type, reverse and value.
		assertEquals(10, sent.getIntExtra("ColType", 0));
		assertEquals("DE", sent.getStringExtra("idCountry"));
		assertEquals("R", sent.getStringExtra("idType"));
		assertEquals("N", sent.getStringExtra("idRevers"));
		assertEquals("200", sent.getStringExtra("Value"));

		QuantityManagementActivity records = follow(list, QuantityManagementActivity.class);
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // the add dialog opens at once
		idle();
		assertEquals("DE2024200R- 1;", records(records));
		// The list takes the new quantity from the records screen's result and updates the row and
		// tab counts.
		shadowOf(list).receiveResult(sent, shadowOf(records).getResultCode(), shadowOf(records).getResultIntent());
		assertEquals(" 1 ▼", text(row(list, 0), R.id.CL_Number));
		assertEquals("Circulation coins (New map: 2024) [1/8]", tabLabel(list, 0));
		assertEquals(1, shadowOf(list).getResultIntent().getIntExtra("MarkedCoins", 0));
	}

	@Test
	public void selectAllAndUnselectAllMarkEverySlot() {
		prefs().edit().putString("CollectCollection1By", "by countries").putBoolean("CalculateRevers1", true).commit();
		MainActivity main = startApp();
		add(main, "DE2002200R-", 3);
		CoinsList1 list = openList(openCollection1(main), 0); // 2 euro, type 12: both maps of both countries
		assertEquals(4, list.coinRows.length);

		menu(list, 11);
		// Select all gives every unmarked coin quantity 1 and leaves DE2002200R- at 3.
		assertEquals("DE2002200R- 3;DE2024200R- 1;FR2002200R- 1;FR2024200R- 1;", records(list));
		assertEquals("Present:\n4", text(list, R.id.ncPresentCoins));
		assertEquals("Repeated:\n1", text(list, R.id.ncRepeatedCoins));
		menu(list, 12);
		// Unselect all deletes every record of the list, repeated ones included.
		assertEquals("", records(list));
		assertEquals("Present:\n0", text(list, R.id.ncPresentCoins));
		assertEquals("Repeated:\n0", text(list, R.id.ncRepeatedCoins));
	}

	@Test
	public void unselectAllOnOneTabKeepsTheOtherTabsRepeatedCoins() {
		MainActivity main = startApp();
		add(main, "DE2024200R-", 2);
		add(main, "FR2024100R-", 2);
		Collection1 c1 = openCollection1(main);
		menu(c1, 2); // by years
		CoinsList1 list = openList(c1, 0); // 2024: tab 0 is 2 euro, tab 1 is 1 euro
		// Only the 1 euro tab is unselected; the 2 euro record on tab 0 must stay.
		list.tabViews2[1].performClick();
		menu(list, 12);
		assertEquals("DE2024200R- 2;", records(list));
		assertEquals("Repeated:\n1", text(list, R.id.ncRepeatedCoins));
		// Column 5 of seriesRows holds each tab's repeated count: 0 for 1 euro, 1 for 2 euro.
		assertEquals("0", list.seriesRows[1][5]);
		assertEquals("1", list.seriesRows[0][5]);
		assertEquals(1, shadowOf(list).getResultIntent().getIntExtra("RepeatedCoins", -1));
	}

	@Test
	public void turnedListKeepsTheChosenTabAndItsCoins() {
		Collection1 c1 = openCollection1();
		menu(c1, 2); // by years
		c1.gridView.performItemClick(c1.gridView.getAdapter().getView(0, null, c1.gridView), 0, 0);
		ActivityController<CoinsList1> controller = Robolectric.buildActivity(CoinsList1.class, shadowOf(c1).getNextStartedActivity()).setup();
		controller.get().tabViews2[1].performClick(); // 1 euro
		// recreate() rebuilds the activity as on a screen turn; the chosen tab and its coin rows
		// must survive it.
		CoinsList1 list = controller.recreate().get();
		idle();
		assertEquals(1, (int) list.currentItem);
		assertEquals("FR2024100R-", list.coinRows[1][7]);
		row(list, 1).findViewById(R.id.CL_Number).performClick();
		assertEquals("FR2024100R- 1;", records(list));
		assertEquals("1 euro [1/2]", tabLabel(list, 1));
		assertEquals("2 euro [0/2]", tabLabel(list, 0));
	}

	@Test
	public void turnedListWithNothingUnderTheFilterTakesTabsAndSelectAll() {
		MainActivity main = startApp();
		add(main, "FR2024200R-", 1);
		Collection1 c1 = openCollection1(main);
		c1.findViewById(R.id.ncPresentCoins).performClick();
		c1.gridView.performItemClick(c1.gridView.getAdapter().getView(0, null, c1.gridView), 0, 0);
		ActivityController<CoinsList1> controller = Robolectric.buildActivity(CoinsList1.class, shadowOf(c1).getNextStartedActivity()).setup();
		menu(controller.get(), 12); // unselect all: no year of 2 euro is present any more
		CoinsList1 list = controller.recreate().get();
		idle();
		// With the present filter on and no 2 euro coin left, the turned list has no coin rows.
		assertNull(list.coinRows);
		// Clearing the filter brings the rows back, so select all and unselect all work again.
		list.findViewById(R.id.ncTotal).performClick();
		menu(list, 11);
		menu(list, 12);
		assertEquals("", records(list));
		assertEquals("Present:\n0", text(list, R.id.ncPresentCoins));
	}

	@Test
	public void seriesTabsShowTheirCountsAndFollowTheFilter() {
		MainActivity main = startApp();
		add(main, "DE2024100R-", 1);
		add(main, "FR2024100R-", 2);
		Collection1 c1 = openCollection1(main);
		menu(c1, 2); // by years
		CoinsList1 list = openList(c1, 0); // 2024, type 23: one tab per value
		// Under grouping by years, type 23 has one tab for each of the 8 values.
		assertEquals(8, list.tabViews2.length);
		assertEquals("2 euro [0/2]", tabLabel(list, 0));
		assertEquals("1 euro [2/2]", tabLabel(list, 1));
		list.tabViews2[1].performClick();
		assertEquals("FR2024100R-", list.coinRows[1][7]);
		assertEquals(" 2 ", text(row(list, 1), R.id.CL_Number));

		// Under the absent filter tabs show one count; a tab with nothing absent is hidden and the
		// current tab moves to one that still has coins.
		list.findViewById(R.id.ncAbsentCoins).performClick();
		assertEquals("1 euro [0] (hidden)", tabLabel(list, 1));
		assertEquals("2 euro [2]", tabLabel(list, 0));
		assertEquals(0, (int) list.currentItem);
		assertEquals("DE2024200R-", list.coinRows[0][7]);
		list.findViewById(R.id.ncRepeatedCoins).performClick();
		// Under the repeated filter the 2 euro tab empties and the current tab moves to 1 euro.
		assertEquals("2 euro [0] (hidden)", tabLabel(list, 0));
		assertEquals(1, (int) list.currentItem);
	}

	@Test
	public void coinManagerChooserSwitchesTheRowControl() {
		Collection1 c1 = openCollection1();
		CoinsList1 list = openList(c1, 0);
		menu(list, R.id.CoinManager);
		AlertDialog chooser = dialog();
		assertEquals(3, chooser.getListView().getCount());
		// The chooser offers three managers, with 1 checked as the default.
		assertEquals(1, chooser.getListView().getCheckedItemPosition());
		shadowOf(chooser).clickOnItem(0);
		assertEquals(0, prefs().getInt("coinManager", -1));
		// Choosing 0 stores it and shows check boxes in place of the numbers.
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.CL_Checkbox).getVisibility());
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.CL_Number).getVisibility());
	}

	// ---- QuantityManagementActivity ----

	@Test
	public void purchaseRecordsAreAddedChangedAndDeleted() {
		prefs().edit().putInt("coinManager", 2).commit();
		CoinsList1 list = openList(openCollection1(), 0);
		row(list, 1).findViewById(R.id.CL_Number).performClick();
		QuantityManagementActivity qm = follow(list, QuantityManagementActivity.class);

		// With no records yet, the add dialog opens by itself.
		AlertDialog add = dialog(); // no records yet: the add dialog is open
		assertEquals("2024", ((Spinner) add.findViewById(R.id.spYear)).getSelectedItem());
		((Spinner) add.findViewById(R.id.spQuality)).setSelection(1);
		EditText price = add.findViewById(R.id.editPrice);
		assertEquals("2.00", price.getText().toString());
		price.setText("");
		// Typed one key at a time, "3.579" keeps only two decimals and stays "3.57".
		for (String key : new String[]{"3", ".", "5", "7", "9"}) price.append(key);
		assertEquals("3.57", price.getText().toString());
		add.findViewById(R.id.editDate).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Month 4 is May, so the record's date becomes 2020-05-17.
		picker.updateDate(2020, 4, 17);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		add.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		String full = "idCoin||' '||idQuality||' '||Quantity||' '||Price||' '||BuyingDate";
		assertEquals("FR2024200R- 1 1 3.57 2020-05-17;", records(qm, full));
		TableRow shown = (TableRow) qm.recordTable.getChildAt(1);
		// Quality 1 shows as "BU", and the price gets a euro sign.
		assertEquals("BU", ((TextView) shown.getChildAt(1)).getText().toString());
		assertEquals("3.57 €", ((TextView) shown.getChildAt(3)).getText().toString());
		// The result carries the coin's total quantity across its records.
		assertEquals(1, shadowOf(qm).getResultIntent().getIntExtra("TotalCoinQuantity", 0));

		shown.performClick(); // change the record: one more coin
		AlertDialog change = dialog();
		assertEquals("3.57", ((TextView) change.findViewById(R.id.editPrice)).getText().toString());
		((ViewGroup) change.findViewById(R.id.editQuantity).getParent()).getChildAt(2).performClick();
		change.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("FR2024200R- 1 2 3.57 2020-05-17;", records(qm, full));
		assertEquals(2, shadowOf(qm).getResultIntent().getIntExtra("TotalCoinQuantity", 0));

		((TableRow) qm.recordTable.getChildAt(1)).performClick(); // a lone "." as the price is 0, and the record stays
		change = dialog();
		price = change.findViewById(R.id.editPrice);
		price.setText("");
		price.append(".");
		change.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("FR2024200R- 1 2 0.0 2020-05-17;", records(qm, full));

		((TableRow) qm.recordTable.getChildAt(1)).getChildAt(5).performClick(); // " X "
		// Deleting asks for confirmation before the record goes.
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("", records(qm));
		// Only the heading row of the table is left.
		assertEquals(1, qm.recordTable.getChildCount());
		assertEquals(0, shadowOf(qm).getResultIntent().getIntExtra("TotalCoinQuantity", -1));
		assertEquals("The record is deleted.", ShadowToast.getTextOfLatestToast());
	}

	// ---- AboutCoin1, AboutIt ----

	@Test
	public void aboutCoin1ShowsTheCoinAndItsImagesOpenAboutIt() {
		prefs().edit().putString("CollectCollection1By", "by countries").putBoolean("CalculateRevers1", true).commit();
		Collection1 c1 = openCollection1();
		menu(c1, 1);
		CoinsList1 list = openList(c1, 1); // Germany, new map
		list.coinListView.performItemClick(row(list, 0), 0, 0);
		AboutCoin1 about = follow(list, AboutCoin1.class);
		// The title gives the country and year; the coin has no issue date field and no date error
		// toast.
		assertEquals("Germany (2024)", about.getTitle().toString());
		assertEquals("2 euro", text(about, R.id.CoinTitle20));
		assertEquals("Germany", text(about, R.id.CountryName20));
		assertEquals("Europe without borders (new map)", text(about, R.id.ReversType20));
		assertEquals("2.00 €", text(about, R.id.Value20));
		assertEquals("Heinz Hoyer, Sneschana Russewa-Hoyer", text(about, R.id.Designer20));
		TableLayout mintages = about.findViewById(R.id.TableMintages_allYears);
		// Germany's new map has one mintage year, shown below the heading row.
		assertEquals(2, mintages.getChildCount()); // the heading and 2024
		assertEquals("35,470,000", ((TextView) ((TableRow) mintages.getChildAt(1)).getChildAt(1)).getText().toString());
		assertNull(about.findViewById(R.id.IssueDate20));
		assertFalse(ShadowToast.showedToast("Cannot read the date."));

		about.findViewById(R.id.Avers20).performClick();
		AboutIt avers = follow(about, AboutIt.class);
		assertEquals("The federal eagle is the traditional symbol of German sovereignty.", text(avers, R.id.aboutTxt));
		// The obverse image path is built from the country and value.
		assertEquals("Images/avers/de_200.png", avers.getIntent().getStringExtra("ImagePath"));
		about.findViewById(R.id.Revers20).performClick();
		assertTrue(text(follow(about, AboutIt.class), R.id.aboutTxt).startsWith("From 2007 the common side"));
		about.findViewById(R.id.edgeImage20).performClick();
		AboutIt edge = follow(about, AboutIt.class);
		assertTrue(text(edge, R.id.aboutTxt).startsWith("Fine milling with the lettering"));
		// The edge has text only, so the image view is hidden.
		assertEquals(View.GONE, edge.findViewById(R.id.aboutImage).getVisibility());
	}

	@Test
	public void aboutCoin1OfOneYearShowsItsOwnMintage() {
		CoinsList1 list = openList(openCollection1(), 0);
		list.coinListView.performItemClick(row(list, 1), 1, 1);
		AboutCoin1 about = follow(list, AboutCoin1.class);
		assertEquals("2 euro (2024)", about.getTitle().toString());
		assertEquals("10,025,000", text(about, R.id.qTotal));
		assertEquals("Monnaie de Paris, Pessac", text(about, R.id.mintBy));
		// A single-year coin shows its own total and mint instead of the all-years table.
		assertEquals(View.GONE, about.findViewById(R.id.TableMintages_allYears).getVisibility());
	}

	// ---- ResumeTable1 ----

	@Test
	public void resumeTableFromTheMenuSumsCountriesAndValues() {
		MainActivity main = startApp();
		add(main, "FR2024200R-", 2);
		add(main, "FR2024100R-", 1);
		Collection1 c1 = openCollection1(main);
		menu(c1, 10);
		ResumeTable1 table = follow(c1, ResumeTable1.class);
		// Grouped by value, the summary table has one row per country and year.
		assertEquals(4, table.listView.getAdapter().getCount()); // France 2002, 2024, Germany 2002, 2024
		View france2024 = table.listView.getAdapter().getView(1, null, table.listView);
		assertEquals("2024", text(france2024, R.id.RT_Year));
		assertEquals(" 2 ", text(france2024, R.id.RT_Coin_Quantity_200));
		assertEquals(" 1 ", text(france2024, R.id.RT_Coin_Quantity_100));
		// A value with no coins shows an empty count, and its image is faded to alpha 0.2.
		assertEquals("", text(france2024, R.id.RT_Coin_Quantity_050));
		assertEquals(0.2f, france2024.findViewById(R.id.RT_Avers_050).getAlpha(), 0.001);

		// Switching to series with reverse types changes the rows to country and series
		// descriptions.
		prefs().edit().putString("CollectCollection1By", "by countries").putBoolean("CalculateRevers1", true).commit();
		c1 = openCollection1(main);
		menu(c1, 10);
		table = follow(c1, ResumeTable1.class);
		View france = table.listView.getAdapter().getView(1, null, table.listView);
		assertEquals("France: Circulation  (New map)", text(france, R.id.RT_Description));
		assertEquals("Circulation coins\n(New map: 2024)", text(france, R.id.RT_Serie_Years));
		assertEquals(" 2 ", text(france, R.id.RT_Coin_Quantity_200));
	}
}
