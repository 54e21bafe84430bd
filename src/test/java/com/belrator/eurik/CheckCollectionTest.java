/*
 * Robolectric tests of the commemorative collection, from MainActivity's second row through the
 * Collection2 grid, the CoinsList2 list and the ResumeTable2 summary to the detail screens.
 * Helpers follow started intents with next and build each activity. They seed owned coins straight
 * into MainActivity's dbHelper and read grids, lists and the Total/Present/Absent/Repeated tabs
 * back as text. Results are handed back by hand with receiveResult, so each test checks both the
 * child screen and the parent's redraw. The expected strings depend on the bundled test catalogue,
 * which has seven coins under the default settings.
 */
package com.belrator.eurik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.view.Menu;

import java.util.Arrays;
import java.util.GregorianCalendar;

/** The check collection (commemoratives) as a user runs it from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class CheckCollectionTest {

	MainActivity main;

	@Before
	public void start() {
		// Without this, MainActivity would start the introduction on its first launch and add an
		// extra started intent.
		prefs().edit().putBoolean("isFirstLaunch", false).apply();
	}

	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Intent next(Activity from, Class<?> target) {
		Intent intent;
		// Skips started intents for other screens until one targets the class; returns null if the
		// queue runs out.
		do {
			intent = shadowOf(from).getNextStartedActivity();
		} while (intent != null && !intent.getComponent().getClassName().equals(target.getName()));
		return intent;
	}

	static <T extends Activity> T build(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	// Picks an item of the screen's own options menu
	static void menu(Activity a, int id) {
		// Takes the item from the shadow's options menu, so items built in onCreateOptionsMenu are
		// found by id.
		a.onOptionsItemSelected(shadowOf(a).getOptionsMenu().findItem(id));
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	Intent collection2;

	// Main screen -> the second collection row
	Collection2 openCollection2() {
		if (main == null) startMain();
		ListView list = main.findViewById(R.id.mainList);
		// Position 1 maps to Collection2 in MainActivity's click listener.
		list.performItemClick(null, 1, 1);
		// The intent is kept so the test can later hand Collection2's result back to main.
		collection2 = next(main, Collection2.class);
		return build(Collection2.class, collection2);
	}

	void startMain() {
		main = build(MainActivity.class, null);
	}

	void own(String idCoin, int quantity) {
		if (main == null) startMain();
		// Writes the quantity straight into MyCollection without the screens; the test fails if
		// the helper reports failure.
		assertTrue(main.dbHelper.addCoinToCollection(idCoin, 0, quantity, 2.0, new GregorianCalendar()));
	}

	// The grid's cells as "name count"
	static String grid(Collection2 c) {
		GridView grid = c.findViewById(R.id.gridView0);
		String[] cells = new String[grid.getAdapter().getCount()];
		for (int i = 0; i < cells.length; i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			// Example cell: "2024 0/3" means none of three coins is owned; under a filter tab the
			// cell shows one number.
			cells[i] = text(cell, R.id.textView0) + " " + text(cell, R.id.textResult0);
		}
		return Arrays.toString(cells);
	}

	// Collection2 grid row -> CoinsList2 as the tap sends it
	static Intent opened;

	static CoinsList2 openList(Collection2 c, int position) {
		GridView grid = c.findViewById(R.id.gridView0);
		// The bound view is passed as the clicked view, as a real tap would pass it.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		opened = next(c, CoinsList2.class);
		return build(CoinsList2.class, opened);
	}

	static View row(CoinsList2 list, int position) {
		return list.coinListView.getAdapter().getView(position, null, list.coinListView);
	}

	static int position(CoinsList2 list, String idCoin) {
		for (int i = 0; i < list.coinRows.length; i++)
			if (list.coinRows[i][0].equals(idCoin)) return i;
		throw new AssertionError(idCoin);
	}

	String[][] myCollection() {
		return main.dbHelper.queryRows("SELECT idCoin, Quantity FROM MyCollection ORDER BY idCoin", true);
	}

	static String tabs(Activity a) {
		return text(a, R.id.ncTotal) + "|" + text(a, R.id.ncPresentCoins) + "|" + text(a, R.id.ncAbsentCoins)
				+ "|" + text(a, R.id.ncRepeatedCoins);
	}

	static String text(Activity a, int id) {
		// Newlines in the tab labels become spaces, so a label reads as "Total: 7".
		return ((TextView) a.findViewById(id)).getText().toString().replace('\n', ' ');
	}

	@Test
	public void collection2ShowsYearsOrCountriesAndRemembersTheChoice() {
		Collection2 c = openCollection2();
		// 31 is the grouping by years and 32 the grouping by countries; the tests below switch
		// between them.
		assertEquals(31, (int) c.collectionType);
		assertEquals("[2024 0/3, 2012 (common issue) 0/2, 2008 0/1, 2006 0/1]", grid(c));
		assertEquals("Total: 7|Present: 0|Absent: 7|Repeated: 0", tabs(c));

		Menu menu = shadowOf(c).getOptionsMenu();
		// Only the item for the grouping not on screen is visible: 1 switches to years, 2 to
		// countries.
		assertFalse(menu.findItem(1).isVisible());
		c.onOptionsItemSelected(menu.findItem(2));
		assertEquals("[France 0/4, Germany 0/3]", grid(c));
		// Opened again, the screen keeps countries and offers years
		c = openCollection2();
		assertEquals(32, (int) c.collectionType);
		menu = shadowOf(c).getOptionsMenu();
		assertFalse(menu.findItem(2).isVisible());
		c.onOptionsItemSelected(menu.findItem(1));
		assertEquals(31, (int) c.collectionType);
	}

	@Test
	public void collection2HidesFutureIssuesUnlessAsked() {
		// Future releases add one more coin in 2028, so the total goes from 7 to 8.
		prefs().edit().putBoolean("ShowCCFutureRelease", true).apply();
		Collection2 c = openCollection2();
		assertEquals("[2028 0/1, 2024 0/3, 2012 (common issue) 0/2, 2008 0/1, 2006 0/1]", grid(c));
		assertEquals("Total: 8|Present: 0|Absent: 8|Repeated: 0", tabs(c));
	}

	@Test
	public void collection2TabsFilterTheGroups() {
		own("FR2008200C-", 2);
		own("FR2024200C1-", 1);
		Collection2 c = openCollection2();
		menu(c, 2);
		// Owned FR2008 x2 and FR2024 C1 x1 give present 2, repeated 1 (quantity over 1) and absent
		// 7 - 2 = 5.
		assertEquals("Total: 7|Present: 2|Absent: 5|Repeated: 1", tabs(c));

		c.findViewById(R.id.ncPresentCoins).performClick();
		// Present filter: only France has owned coins, and the cell shows its present count.
		assertEquals("[France 2]", grid(c));
		c.findViewById(R.id.ncAbsentCoins).performClick();
		// Absent filter: France misses 2 of 4 and Germany all 3.
		assertEquals("[France 2, Germany 3]", grid(c));
		c.findViewById(R.id.ncRepeatedCoins).performClick();
		assertEquals("[France 1]", grid(c));
		// The repeated filter is stored as status 2 in the temporary preferences file.
		assertEquals(2, RuntimeEnvironment.getApplication().getSharedPreferences("eurik_pref_tmp", 0).getInt("coinFilterStatus", -1));
		c.findViewById(R.id.ncTotal).performClick();
		assertEquals("[France 2/4, Germany 0/3]", grid(c));
	}

	@Test
	public void collection2TapOpensTheListAndTakesBackItsCounts() {
		// With coinManager 0 the row's checkbox marks a coin, which is what this test taps.
		prefs().edit().putInt("coinManager", 0).apply();
		Collection2 c = openCollection2();
		CoinsList2 list = openList(c, 2); // 2008
		assertEquals("2008C1", list.collectionId);
		row(list, 0).findViewById(R.id.CL_Checkbox).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		// Handing the list's OK back makes the grid and tabs recount, so 2008 becomes 1/1.
		shadowOf(c).receiveResult(opened, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		assertEquals("[2024 0/3, 2012 (common issue) 0/2, 2008 1/1, 2006 0/1]", grid(c));
		assertEquals("Total: 7|Present: 1|Absent: 6|Repeated: 0", tabs(c));
		// and back on the main screen
		shadowOf(main).receiveResult(collection2, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		ListView rows = main.findViewById(R.id.mainList);
		assertEquals("1", AppStart.text(rows.getAdapter().getView(1, null, rows), R.id.ngPresentCoins));
	}

	@Test
	public void collection2MenuOpensSetupAndResumeTable() {
		Collection2 c = openCollection2();
		Menu menu = shadowOf(c).getOptionsMenu();
		assertTrue(menu.findItem(R.id.SetupMyCollection).isVisible());
		c.onOptionsItemSelected(menu.findItem(R.id.SetupMyCollection));
		Intent setup = next(c, CollectionSetup.class);
		// Setup is opened with collection type 2.
		assertEquals(2, setup.getIntExtra("ColType", 0));
		// A coin added while setup is open shows up once setup returns OK: DE2012 x3 is present
		// and repeated.
		own("DE2012200S-", 3);
		shadowOf(c).receiveResult(setup, Activity.RESULT_OK, new Intent());
		assertEquals("Total: 7|Present: 1|Absent: 6|Repeated: 1", tabs(c));
		c.onOptionsItemSelected(menu.findItem(3));
		Intent resume = next(c, ResumeTable2.class);
		// The summary receives the present (stX), total (stY) and repeated (stA) counts, here 1, 7
		// and 1.
		assertEquals(1, resume.getIntExtra("stX", -1));
		assertEquals(7, resume.getIntExtra("stY", -1));
		assertEquals(1, resume.getIntExtra("stA", -1));
	}

	// Clicks the number of a freshly bound row
	static void clickNumber(CoinsList2 list, int position) {
		row(list, position).findViewById(R.id.CL_Number).performClick();
		idle();
	}

	// Sets the open quantity dialog's field to n and presses OK
	static void answerDialog(CoinsList2 list, int n) {
		// The latest dialog is the quantity prompt that clickNumber opened.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// quantityEdit is the dialog's field, which is set directly instead of typed into.
		list.quantityEdit.setText(String.valueOf(n));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	static String counts(CoinsList2 list) {
		// Reads as marked/total/repeated, for example "1/3/1".
		return list.markedCoins + "/" + list.totalCoins + "/" + list.repeatedCoins;
	}

	@Test
	public void coinsList2CheckboxMarksACoin() {
		prefs().edit().putInt("coinManager", 0).apply();
		CoinsList2 list = openList(openCollection2(), 0); // 2024
		assertEquals(3, list.coinRows.length);
		int p = position(list, "FR2024200C1-");
		row(list, p).findViewById(R.id.CL_Checkbox).performClick();
		// The first tap writes quantity 1, and the second removes the row, leaving MyCollection
		// empty so that queryRows returns null.
		assertEquals("[[FR2024200C1-, 1]]", deep(myCollection()));
		assertEquals("Total: 3|Present: 1|Absent: 2|Repeated: 0", tabs(list));
		assertTrue(((CheckBox) row(list, p).findViewById(R.id.CL_Checkbox)).isChecked());

		row(list, p).findViewById(R.id.CL_Checkbox).performClick();
		assertNull(myCollection());
		assertEquals("0/3/0", counts(list));
	}

	@Test
	public void coinsList2NumberCountsUpThroughTheDialog() {
		Collection2 c = openCollection2();
		menu(c, 2);
		CoinsList2 list = openList(c, 1); // Germany
		assertEquals("DE", list.collectionId);
		int p = position(list, "DE2012200S-");
		clickNumber(list, p); // 0 -> 1 without a dialog
		assertNull(list.quantityEdit);
		assertEquals("1/3/0", counts(list));

		// From 1 the dialog opens at 1; pressing +, +, - and + ends at 3, so the coin is now
		// repeated.
		clickNumber(list, p);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("1", list.quantityEdit.getText().toString());
		dialog.findViewById(R.id.btnPlus).performClick();
		dialog.findViewById(R.id.btnPlus).performClick();
		dialog.findViewById(R.id.btnMinus).performClick();
		dialog.findViewById(R.id.btnPlus).performClick();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("[[DE2012200S-, 3]]", deep(myCollection()));
		assertEquals("1/3/1", counts(list));
		assertEquals(" 3 ", text(row(list, p), R.id.CL_Number));
		// The result intent carries the new repeated count for the parent.
		assertEquals(1, shadowOf(list).getResultIntent().getIntExtra("RepeatedCoins", 0));
	}

	@Test
	public void coinsList2VariantCoinIsStoredUnderItsFirstVariant() {
		CoinsList2 list = openList(openCollection2(), 3); // 2006
		// The list shows the base id, but the stored row uses the first variant suffix -A; the
		// prefix match in the counts still finds it.
		assertEquals("DE2006200C-", list.coinRows[0][0]);
		clickNumber(list, 0);
		assertEquals("[[DE2006200C-A, 1]]", deep(myCollection()));
		assertEquals(" 1 ", text(row(list, 0), R.id.CL_Number));
	}

	@Test
	public void coinsList2Manager2OpensPurchaseRecords() {
		CoinsList2 list = openList(openCollection2(), 3); // 2006
		menu(list, R.id.CoinManager);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		ListView choices = dialog.getListView();
		// The third choice sets coinManager 2: numbers get a down-arrow marker and open the
		// purchase records.
		choices.performItemClick(choices.getAdapter().getView(2, null, choices), 2, 2);
		assertEquals(2, prefs().getInt("coinManager", -1));
		assertEquals(" 0 \u25BC", text(row(list, 0), R.id.CL_Number));

		clickNumber(list, 0);
		Intent records = next(list, QuantityManagementActivity.class);
		assertEquals(30, records.getIntExtra("ColType", 0));
		assertEquals("DE2006200C-", records.getStringExtra("ID"));
		assertEquals("200", records.getStringExtra("Value"));
		assertFalse(records.getBooleanExtra("showIdCoinMain", true));
		// The records screen returns the coin's total quantity; 2 makes the coin present and
		// repeated.
		shadowOf(list).receiveResult(records, Activity.RESULT_OK, new Intent().putExtra("TotalCoinQuantity", 2));
		assertEquals("1/1/1", counts(list));
		assertEquals(" 2 \u25BC", text(row(list, 0), R.id.CL_Number));
	}

	@Test
	public void coinsList2SelectsAndUnselectsAll() {
		own("FR2008200C-", 2);
		Collection2 c = openCollection2();
		menu(c, 2);
		CoinsList2 list = openList(c, 0); // France
		assertEquals("1/4/1", counts(list));
		// Item 11 selects all: missing coins get 1 and the owned FR2008 keeps its 2, so repeated
		// stays 1.
		menu(list, 11);
		assertEquals("[[FR2008200C-, 2], [FR2012200S-, 1], [FR2024200C1-, 1], [FR2024200C2-, 1]]", deep(myCollection()));
		assertEquals("4/4/1", counts(list));
		// Item 12 unselects all and deletes every row, the repeated one included.
		menu(list, 12);
		assertNull(myCollection());
		assertEquals("0/4/0", counts(list));
	}

	@Test
	public void coinsList2ShowsPricesAndMintagesAsSet() {
		own("DE2006200C-A", 1);
		Collection2 c = openCollection2();
		View plain = row(openList(c, 3), 0);
		// The defaults hide mintages and the web price; the purchase price of 2.0 passed to own()
		// is shown.
		assertEquals(View.GONE, plain.findViewById(R.id.CL_uncQuantity).getVisibility());
		assertEquals("", text(plain, R.id.CL_uncApproximatePrice));
		assertEquals(" 2.00 \u20AC ", text(plain, R.id.CL_purchasePrice));

		prefs().edit().putBoolean("isDisplayEstimPrice2", true).putBoolean("isDisplayMintageUNC2", true)
				.putBoolean("isDisplayMintageProof2", true).apply();
		// Reopened after the display preferences are set, because the list reads them when it is
		// built.
		CoinsList2 list = openList(c, 3);
		View row = row(list, 0);
		assertEquals(" 30,300,000 ", text(row, R.id.CL_uncQuantity));
		assertEquals(" 300,000 ", text(row, R.id.CL_ppQuantity));
		// Only the UNC and proof mintage preferences were set, so BU stays hidden.
		assertEquals(View.GONE, row.findViewById(R.id.CL_buQuantity).getVisibility());
		assertEquals(" 18.50 \u20AC (*)", text(row, R.id.CL_uncApproximatePrice));
		// Tapping the web price shows a toast with its source and comment; tapping the purchase
		// price shows the quality.
		row.findViewById(R.id.CL_uncApproximatePrice).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("Price from the web\n\nAverage price of a full set of the five mint marks"));
		row.findViewById(R.id.CL_purchasePrice).performClick();
		assertEquals("UNC", ShadowToast.getTextOfLatestToast());
		list = openList(c, 0); // 2024: no web prices
		// Without a web price, the approximate catalogue price shows without the (*) mark.
		assertEquals(" 2.50 \u20AC ", text(row(list, position(list, "FR2024200C1-")), R.id.CL_uncApproximatePrice));
	}

	static String deep(Object[] a) {
		return Arrays.deepToString(a);
	}

	@Test
	public void aboutCoin2ShowsDetailsPriceAndComments() {
		CoinsList2 list = openList(openCollection2(), 3); // 2006
		// A tap on the row itself, not on the number or the checkbox, opens the coin details.
		list.coinListView.performItemClick(row(list, 0), 0, 0);
		AboutCoin2 about = build(AboutCoin2.class, next(list, AboutCoin2.class));
		assertEquals("Schleswig-Holstein: Holsten Gate in Lübeck", text(about, R.id.CoinTitle20));
		assertEquals("Struck in five mints: A, D, F, G and J", text(about, R.id.AversType20));
		assertEquals("Germany", text(about, R.id.CountryName20));
		assertEquals("30,300,000", text(about, R.id.qUNC));
		assertEquals("2.00 \u20AC", text(about, R.id.Value20));
		assertEquals(" 18.50 \u20AC", text(about, R.id.priceValue20));
		assertTrue(text(about, R.id.priceTitle20).startsWith("Price from the web ("));
		assertEquals("Average price of a full set of the five mint marks", text(about, R.id.priceCommentMessage));
		assertEquals("Heinz Hoyer", text(about, R.id.Designer20));
		assertTrue(about.findViewById(R.id.btnBuyCoin20).isEnabled());

		// The obverse and edge images open AboutIt with their comments; the edge text comes
		// without an image.
		about.findViewById(R.id.Avers20).performClick();
		Intent comment = next(about, AboutIt.class);
		assertEquals("Images/avers/DE2006200C.png", comment.getStringExtra("ImagePath"));
		AboutIt it = build(AboutIt.class, comment);
		assertTrue(text(it, R.id.aboutTxt).startsWith("The first coin of the series of the German federal states"));
		about.findViewById(R.id.edgeImage20).performClick();
		it = build(AboutIt.class, next(about, AboutIt.class));
		assertTrue(text(it, R.id.aboutTxt).startsWith("Fine milling with the lettering"));
		assertEquals(View.GONE, it.findViewById(R.id.aboutImage).getVisibility());

		// A coin with only an approximate price and no link
		about = build(AboutCoin2.class, new Intent(list, AboutCoin2.class)
				.putExtra("idCoin", "FR2024200C1-").putExtra("TableName", "tbCoins"));
		// Built directly from an intent with idCoin and TableName to reach a coin that has only an
		// approximate price, so the buy button is disabled.
		assertEquals(" 2.50 \u20AC", text(about, R.id.priceValue20));
		assertEquals("Approximate price only", text(about, R.id.priceTitle20));
		assertFalse(about.findViewById(R.id.btnBuyCoin20).isEnabled());
	}

	ResumeTable2 openResumeTable(Collection2 c) {
		// Item 3 of Collection2's menu opens the summary; its intent is kept so the result can be
		// returned.
		menu(c, 3);
		opened = next(c, ResumeTable2.class);
		return build(ResumeTable2.class, opened);
	}

	// Each block of the summary table: its name and the badges of its coins
	static String blocks(ResumeTable2 r) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < r.coinList.getAdapter().getCount(); i++) {
			View item = r.coinList.getAdapter().getView(i, null, r.coinList);
			TextView name = item.findViewById(R.id.RT_Name);
			// Items without a name view are written as "-".
			if (name == null) { sb.append("-;"); continue; }
			sb.append(name.getText()).append(":");
			ViewGroup grid = item.findViewById(R.id.RT_ElementLayout);
			for (int j = 0; j < grid.getChildCount(); j++) {
				ViewGroup gridRow = (ViewGroup) grid.getChildAt(j);
				for (int k = 0; k < gridRow.getChildCount(); k++) {
					// column -> image container -> {image, badge}
					ViewGroup cell = (ViewGroup) ((ViewGroup) gridRow.getChildAt(k)).getChildAt(0);
					// Child 1 of the container is the quantity badge, which is empty for absent
					// coins when they are greyed.
					sb.append("[").append(((TextView) cell.getChildAt(1)).getText()).append("]");
				}
			}
			sb.append(";");
		}
		return sb.toString();
	}

	@Test
	public void resumeTable2ShowsTheCoinsPerYearWithTabs() {
		prefs().edit().putBoolean("isDisplayGreyAbsentCoins", true).apply(); // absent coins greyed, no badge
		own("FR2008200C-", 2);
		own("DE2024200C-", 1);
		Collection2 c = openCollection2();
		ResumeTable2 r = openResumeTable(c);
		assertEquals("Total: 7|Present: 2|Absent: 5|Repeated: 1", tabs(r));
		// Blocks follow the grid's year order; FR2008 x2 and DE2024 x1 give the only badges.
		assertEquals("-;2024:[][][ 1 ];2012 (common issue):[][];2008:[ 2 ];2006:[];", blocks(r));

		r.findViewById(R.id.ncPresentCoins).performClick();
		// The present filter keeps only owned coins, and blocks left empty show as "-".
		assertEquals("-;2024:[ 1 ];-;2008:[ 2 ];-;", blocks(r));
		assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());
		shadowOf(c).receiveResult(opened, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
		// The filter chosen in the summary carries back to the grid, which lists the years with
		// owned coins and their present counts.
		assertEquals("[2024 1, 2008 1]", grid(c));

		menu(r, R.id.resumetableInfo);
		AboutIt it = build(AboutIt.class, next(r, AboutIt.class));
		assertTrue(text(it, R.id.aboutTxt).startsWith("The summary table shows every coin"));
	}

	@Test
	public void resumeTable2ReturnOnlyRedrawsAfterARowWasOpened() {
		own("FR2024200C1-", 1);
		own("FR2024200C2-", 1);
		Collection2 c = openCollection2();
		openList(c, 0); // 2024, back without a change
		ResumeTable2 r = openResumeTable(c);
		r.findViewById(R.id.ncPresentCoins).performClick();
		// A list was opened and closed unchanged before, yet the summary's result still redraws
		// the grid and tabs under its present filter.
		shadowOf(c).receiveResult(opened, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
		assertEquals("Total: 7|Present: 2|Absent: 5|Repeated: 0", tabs(c));
		assertEquals("[2024 2]", grid(c));
	}

	@Test
	public void resumeTable2ReturnAfterTheScreenWasTurnedOnlyRedraws() {
		own("FR2024200C1-", 1);
		own("FR2024200C2-", 1);
		openCollection2();
		// A second controller for the same intent, so the screen can be recreated as on a
		// rotation.
		ActivityController<Collection2> controller = Robolectric.buildActivity(Collection2.class, collection2).setup();
		ResumeTable2 r = openResumeTable(controller.get());
		r.findViewById(R.id.ncPresentCoins).performClick();
		Collection2 c = controller.recreate().get();
		idle();
		// Called directly on the recreated instance, which did not start the summary itself.
		c.onActivityResult(0, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
		assertEquals("Total: 7|Present: 2|Absent: 5|Repeated: 0", tabs(c));
		assertEquals("[2024 2]", grid(c));
	}

	@Test
	public void resumeTable2ShowsTheToastWhenTheQueryIsEmpty() {
		Collection2 c = openCollection2();
		// Opens the catalogue copy and empties tbYears, so the summary's query returns no rows.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(main.dbHelper.dbDirectory + "Eurik.db", null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL("DELETE FROM tbYears");
		db.close();
		ResumeTable2 r = openResumeTable(c);
		// With no rows no adapter is set, and the developer message shows as a toast instead.
		assertNull(r.coinList.getAdapter());
		assertEquals(r.getString(R.string.developerMessage), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void quantityDialogCountsGoDown() {
		own("FR2008200C-", 3);
		own("FR2012200S-", 2);
		own("FR2024200C1-", 1);
		Collection2 c = openCollection2();
		menu(c, 2);
		CoinsList2 list = openList(c, 0); // France
		// At the start, FR2008 x3, FR2012 x2 and FR2024 C1 x1 give 3 present and 2 repeated.
		assertEquals("3/4/2", counts(list));
		clickNumber(list, position(list, "FR2008200C-"));
		answerDialog(list, 1); // 3 -> 1: still present, no longer repeated
		assertEquals("3/4/1", counts(list));
		clickNumber(list, position(list, "FR2012200S-"));
		answerDialog(list, 0); // 2 -> 0: neither
		assertEquals("2/4/0", counts(list));
		clickNumber(list, position(list, "FR2024200C1-"));
		answerDialog(list, 0); // 1 -> 0: no longer present
		assertEquals("1/4/0", counts(list));
		clickNumber(list, position(list, "FR2008200C-"));
		answerDialog(list, 1); // unchanged
		assertEquals("[[FR2008200C-, 1]]", deep(myCollection()));
		// Only FR2008 x1 remains, and the result reports 1 marked coin to the parent.
		assertEquals(1, shadowOf(list).getResultIntent().getIntExtra("MarkedCoins", 0));
	}

	@Test
	public void checkboxCountsARepeatedCoinOut() {
		prefs().edit().putInt("coinManager", 0).apply();
		own("FR2008200C-", 3);
		CoinsList2 list = openList(openCollection2(), 2); // 2008
		// One coin owned three times counts as present and repeated.
		assertEquals("1/1/1", counts(list));
		row(list, 0).findViewById(R.id.CL_Checkbox).performClick(); // 3 -> 0
		assertEquals("0/1/0", counts(list));
		assertNull(myCollection());
	}

	@Test
	public void matchesFilterReadsTheFourFilters() {
		Collection2 c = openCollection2();
		c.app.coinFilterStatus = 0;
		// Status 0 shows every group, even when its counts are null.
		assertTrue(c.matchesFilter(null, null, null));
		// The arguments read as present, total, repeated; status 1 needs present above 0, with
		// null counting as none.
		c.app.coinFilterStatus = 1;
		assertTrue(c.matchesFilter("2", "5", "0"));
		assertFalse(c.matchesFilter("0", "5", "1"));
		assertFalse(c.matchesFilter(null, "5", null));
		// Status 2 needs repeated above 0.
		c.app.coinFilterStatus = 2;
		assertTrue(c.matchesFilter("2", "5", "1"));
		assertFalse(c.matchesFilter("2", "5", "0"));
		assertFalse(c.matchesFilter("2", "5", null));
		// Status 3 needs present below total: 5 of 8 and null of 3 pass, while 8 of 8 and null of
		// null fail.
		c.app.coinFilterStatus = 3;
		assertTrue(c.matchesFilter("5", "8", "0"));
		assertFalse(c.matchesFilter("8", "8", "3"));
		assertTrue(c.matchesFilter(null, "3", null));
		assertFalse(c.matchesFilter(null, null, null));
	}
}
