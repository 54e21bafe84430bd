/*
 * Robolectric tests that drive the statistics tabs and the Excel export through the main screen's
 * menu, on a collection filled directly through CollectionDbHelper. start writes the settings,
 * mounts external storage, builds MainActivity and seeds the coins. openStatistics and openExport
 * select the menu item and build the activity it started. rows flattens each statistics row into
 * one string. save presses a radio button and then the save button with the given label, and read
 * loads the written workbook back with jxl. read deletes the file it loads, so any later check
 * that a file exists or not concerns only the last save.
 */
package com.belrator.eurik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import app.dropbox.CollectionDbHelper;
import jxl.CellType;
import jxl.Sheet;
import jxl.Workbook;

/** Statistics (menu Statistic) and the Excel export (menu Export), as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsExportTest {

	/**
	 * The toast expected when the chosen filter leaves no rows and no report file is written.
	 */
	static final String NO_DATA = "Отчет не сохранен, нет данных. Измените фильтр!";
	/**
	 * The six optional money views of a statistics row; rows appends only the ones that are
	 * VISIBLE, and the isStatistic* settings switch them on.
	 */
	static final int[] MONEY_IDS = {R.id.St_TotalCostWithCopies, R.id.St_TotalCostWithoutCopies, R.id.St_FaceValueWithCopies,
			R.id.St_FaceValueWithoutCopies, R.id.St_TotalAproxCostWithCopies, R.id.St_TotalAproxCostWithoutCopies};

	/**
	 * Set by start; openStatistics and openExport use its options menu.
	 */
	MainActivity main;

	// Starts the app with these settings and puts coins (idCoin, quantity, price) into the collection
	MainActivity start(String collectBy, boolean revers, Object... coins) {
		// The settings are committed before the activity is built, so it reads them when it is
		// created.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("CollectCollection1By", collectBy).putBoolean("CalculateRevers1", revers).commit();
		// Marks external storage as mounted so the export can write; a later test switches it to
		// MEDIA_REMOVED to force the error path.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		CollectionDbHelper db = new CollectionDbHelper(main, "EN");
		// coins is read in triples: ("FR2002200R-", 2, 2.0) adds 2 copies at price 2.0. Each add
		// must report success, or the test stops here.
		for (int i = 0; i < coins.length; i += 3)
			assertTrue(db.addCoinToCollection((String) coins[i], 0, (Integer) coins[i + 1], (Double) coins[i + 2], Calendar.getInstance()));
		return main;
	}

	// The StatisticActivity of a tab, built from the intent the tab holds
	StatisticActivity tab(StatisticTabsActivity tabs, String tag) {
		// The tab spec holds the intent for its content, and the StatisticActivity is built
		// directly from that intent, so the tab's extras such as StatisticType reach it as they
		// would inside the tab.
		ShadowTabHost.ShadowTabSpec spec = Shadow.extract(((ShadowTabHost) Shadow.extract(tabs.getTabHost())).getSpecByTag(tag));
		return Robolectric.buildActivity(StatisticActivity.class, spec.getContentAsIntent()).setup().get();
	}

	StatisticTabsActivity openStatistics() {
		// Passes the real menu item to onOptionsItemSelected, so the activity's own menu handling
		// decides what starts.
		main.onOptionsItemSelected(shadowOf(main).getOptionsMenu().findItem(R.id.Statistic));
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(StatisticTabsActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(StatisticTabsActivity.class, intent).setup().get();
	}

	// Each row as "name count percent progress" plus the money lines that are shown
	static List<String> rows(StatisticActivity statistic) {
		ListView list = statistic.findViewById(R.id.St_View);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter inflate a new row each time, so no view is
			// reused between rows.
			View row = list.getAdapter().getView(i, null, list);
			// Gives e.g. "France 1/16 6.25% 6": the name, the count over the total, the percent,
			// and the bar's progress, which is 6 because 1/16 is 6.25.
			StringBuilder text = new StringBuilder(text(row, R.id.St_Name) + " " + text(row, R.id.St_XY).trim() + " "
					+ text(row, R.id.St_Percent) + " " + ((ProgressBar) row.findViewById(R.id.St_ProgressBar)).getProgress());
			for (int id : MONEY_IDS)
				if (row.findViewById(id).getVisibility() == View.VISIBLE) text.append(" ").append(text(row, id));
			rows.add(text.toString());
		}
		return rows;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	XLSexportActivity openExport() {
		// The permission is granted first; without it the menu shows a dialog instead of starting
		// the export, as exportWithoutStoragePermission... checks.
		shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		main.onOptionsItemSelected(shadowOf(main).getOptionsMenu().findItem(R.id.xlsExport));
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(XLSexportActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(XLSexportActivity.class, intent).setup().get();
	}

	// Presses the radio button and then the save button with that label, as a user does
	static void save(XLSexportActivity export, int radioButton, int label) {
		export.findViewById(radioButton).performClick();
		// The save button is found by its text in a search from the root view; if no button has
		// that label, button returns null and this throws.
		button(export.findViewById(R.id.rgFilter).getRootView(), export.getString(label)).performClick();
		// Idles the looper so the work the click posted, the file and its toast, is done before
		// the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Depth-first search that returns the first Button whose text equals label exactly, or null
	 * when none does.
	 */
	static Button button(View view, String label) {
		if (view instanceof Button && ((Button) view).getText().toString().equals(label)) return (Button) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Button found = button(((ViewGroup) view).getChildAt(i), label);
				if (found != null) return found;
			}
		return null;
	}

	static File report(String name) {
		// Reports are written under the app's external path in the "Eurik/" folder.
		return new File(MainActivity.StorageDirs.externalPath + "Eurik/" + name);
	}

	// The report's rows, cells joined by "|"; the file is removed so that the next save is seen anew
	static List<String> read(String name) throws Exception {
		File file = report(name);
		assertTrue(name + " written", file.exists());
		Workbook workbook = Workbook.getWorkbook(file);
		Sheet sheet = workbook.getSheet(0);
		// The sheet name comes first and then one entry per row, so report1 starts with
		// "Circulation coins" and then the header row.
		List<String> rows = new ArrayList<>(Arrays.asList(sheet.getName()));
		for (int r = 0; r < sheet.getRows(); r++) {
			StringBuilder row = new StringBuilder();
			// Cells are joined by "|", with no separator in front of column 0.
			for (int c = 0; c < sheet.getColumns(); c++) row.append(c == 0 ? "" : "|").append(sheet.getCell(c, r).getContents());
			rows.add(row.toString());
		}
		workbook.close();
		// Deleting the file makes the next exists check or read see only a newer save.
		assertTrue(file.delete());
		return rows;
	}

	@Test
	public void statisticMenuShowsThreeTabsWithCountsAndTheSumsSwitchedOn() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("isStatisticTotalCostWithCopies", true).putBoolean("isStatisticTotalCostWithoutCopies", true)
				.putBoolean("isStatisticFaceValueWithCopies", true).putBoolean("isStatisticFaceValueWithoutCopies", true)
				.putBoolean("isStatisticTotalAproxCostWithCopies", true).putBoolean("isStatisticTotalAproxCostWithoutCopies", true)
				.putString("collectionCurrencySing", "$").commit();
		// Two coins: two copies of FR2002200R- at 2.0 each, and one FR2008200C- at 5.0.
		start("by years", false, "FR2002200R-", 2, 2.0, "FR2008200C-", 1, 5.0);
		StatisticTabsActivity tabs = openStatistics();
		ShadowTabHost host = Shadow.extract(tabs.getTabHost());
		String[] labels = {"General", "Circulation coins", "Commemorative coins"};
		for (int t = 0; t < 3; t++) {
			// Tags tab1 to tab3 must carry StatisticType 0 to 2 in their intents, matching the
			// labels in order.
			ShadowTabHost.ShadowTabSpec spec = Shadow.extract(host.getSpecByTag("tab" + (t + 1)));
			assertEquals(labels[t], spec.getIndicatorLabel());
			assertEquals(t, spec.getContentAsIntent().getIntExtra("StatisticType", -1));
		}

		// 2 of 39 coins; FR 2 euro: 2 bought at 2.00, no prices; FR 2008: 1 at 5.00, web price 4.00
		StatisticActivity brief = tab(tabs, "tab1");
		// Percent is count over total: 2/39 is 5.13% and the bar shows 5, while 1/7 is 14.29% and
		// the bar shows 14. Σ sums price times quantity, 2×2.00 + 1×5.00 = 9.00, and ① counts each
		// coin once, 2.00 + 5.00 = 7.00. V sums face values with copies, 3 × 2 euro = 6.00.
		assertEquals(Arrays.asList(
				"All collections 2/39 5.13% 5 Σ9.00$ ①7.00$ V6.00$ ⓥ4.00$ A8.00$ ⓐ6.00$",
				"Circulation coins 1/32 3.13% 3 Σ4.00$ ①2.00$ V4.00$ ⓥ2.00$ A4.00$ ⓐ2.00$",
				"Commemorative coins 1/7 14.29% 14 Σ5.00$ ①5.00$ V2.00$ ⓥ2.00$ A4.00$ ⓐ4.00$"), rows(brief));

		ListView list = brief.findViewById(R.id.St_View);
		// A tap on the line of row 1 must start AboutIt with the statistics description text and
		// Alignment 1.
		list.getAdapter().getView(1, null, list).findViewById(R.id.ST_Line).performClick();
		Intent about = shadowOf(brief).getNextStartedActivity();
		assertEquals(AboutIt.class.getName(), about.getComponent().getClassName());
		assertTrue(about.getStringExtra("TXT").startsWith(brief.getString(R.string.statisticDescriptionStart)));
		assertEquals(1, about.getIntExtra("Alignment", 0));
	}

	@Test
	public void tabsListCountriesThenValuesOrYears() {
		start("by years", false, "FR2002200R-", 2, 2.0, "FR2008200C-", 1, 5.0);
		StatisticTabsActivity tabs = openStatistics();
		// sums are off by default
		assertEquals(Arrays.asList("All collections 1/32 3.13% 3", "France 1/16 6.25% 6", "Germany 0/16 0.00% 0"),
				rows(tab(tabs, "tab2")));
		// Tab 3 lists the countries and then the years, newest first. France has 1 of its 4
		// commemorative coins, which is 25.00% and a bar of 25.
		assertEquals(Arrays.asList("All collections 1/7 14.29% 14", "France 1/4 25.00% 25", "Germany 0/3 0.00% 0",
				"2024 0/3 0.00% 0", "2012 (common issue) 0/2 0.00% 0", "2008 1/1 100.00% 100", "2006 0/1 0.00% 0"),
				rows(tab(tabs, "tab3")));

		// The setting changes after the tabs exist; the tab activity built next reads it, so tab2
		// now lists the series for each country.
		PreferenceManager.getDefaultSharedPreferences(main).edit().putString("CollectCollection1By", "by series").commit();
		List<String> bySeries = rows(tab(tabs, "tab2"));
		// 11 rows under "by series", with France at index 1 and the series rows following it: 1 of
		// the 2 "2 euro" coins is 50.00%.
		assertEquals(11, bySeries.size());
		assertEquals("France 1/8 12.50% 12", bySeries.get(1));
		assertEquals("2 euro 1/2 50.00% 50", bySeries.get(3));
		assertEquals("1 cent 0/2 0.00% 0", bySeries.get(10));
	}

	@Test
	public void exportMenuWritesBothReportsThatJxlReadsBack() throws Exception {
		start("by years", false, "FR2002200R-", 2, 2.0, "FR2008200C-", 1, 5.0);
		XLSexportActivity export = openExport();

		// rb_all with the lblSaveXLS1 label writes report1.xls and shows the saved toast.
		save(export, R.id.rb_all, R.string.lblSaveXLS1);
		assertEquals(export.getString(R.string.msgReportSaved), ShadowToast.getTextOfLatestToast());
		Sheet sheet = Workbook.getWorkbook(report("report1.xls")).getSheet(0);
		// Cell (column 2, row 1) holds the first data row's 2 euro count, and jxl must see it as a
		// NUMBER, not as text.
		assertEquals(CellType.NUMBER, sheet.getCell(2, 1).getType());
		// By years, report1 has one row per country and year, with a count for each face value;
		// France 2002 holds the 2 copies of the 2 euro.
		assertEquals(Arrays.asList("Circulation coins",
				"Country|Year|2 euro|1 euro|50 cent|20 cent|10 cent|5 cent|2 cent|1 cent",
				"France|2002|2|0|0|0|0|0|0|0", "France|2024|0|0|0|0|0|0|0|0",
				"Germany|2002|0|0|0|0|0|0|0|0", "Germany|2024|0|0|0|0|0|0|0|0"), read("report1.xls"));

		save(export, R.id.rb_all, R.string.lblSaveXLS2);
		assertEquals(export.getString(R.string.msgReportSaved), ShadowToast.getTextOfLatestToast());
		List<String> report2 = read("report2.xls");
		// 9 entries are the sheet name, the header and one row for each of the 7 commemorative
		// coins; index 3 is the second coin, the one in the collection.
		assertEquals(9, report2.size());
		assertEquals("Commemorative coins", report2.get(0));
		assertEquals("Year|Country|Series|Title|Quantity", report2.get(1));
		assertEquals("2008|France|Commemorative 2 euro coins|French Presidency of the Council of the European Union|1", report2.get(3));
	}

	@Test
	public void exportWithoutStoragePermissionShowsThePermissionDialogInstead() {
		// No coins are seeded, since this test only needs the menu.
		start("by years", false);
		// Takes the introduction's start off the queue, so the null check below sees only what the
		// export item started.
		shadowOf(main).getNextStartedActivity();
		main.onOptionsItemSelected(shadowOf(main).getOptionsMenu().findItem(R.id.xlsExport));
		assertNull(shadowOf(main).getNextStartedActivity());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(main.getString(R.string.grantStoragePermission), shadowOf(dialog).getTitle().toString());
		assertEquals(main.getString(R.string.xlsAskIOPermissionText) + " " + main.getString(R.string.grantStoragePermissionSummary),
				shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void report1RadioButtonsKeepRowsWithAnAbsentPresentOrRepeatedValue() throws Exception {
		// France 2002 has two 2 euro coins, France 2024 has one 1 euro coin, Germany 2002 has one
		// of each of the eight face values, and Germany 2024 has none.
		start("by years", false, "FR2002200R-", 2, 2.0, "FR2024100R-", 1, 1.0, "DE2002001R-", 1, 0.01, "DE2002002R-", 1, 0.02,
				"DE2002005R-", 1, 0.05, "DE2002010R-", 1, 0.1, "DE2002020R-", 1, 0.2, "DE2002050R-", 1, 0.5,
				"DE2002100R-", 1, 1.0, "DE2002200R-", 1, 2.0);
		XLSexportActivity export = openExport();
		int[] buttons = {R.id.rb_all, R.id.rb_present, R.id.rb_absent, R.id.rb_repeated};
		// present drops Germany 2024, which has nothing. absent drops Germany 2002, which is
		// complete. repeated keeps only France 2002, the one row with 2 copies of a coin.
		String[][] expected = {{"France|2002", "France|2024", "Germany|2002", "Germany|2024"},
				{"France|2002", "France|2024", "Germany|2002"}, {"France|2002", "France|2024", "Germany|2024"}, {"France|2002"}};
		for (int b = 0; b < buttons.length; b++) {
			save(export, buttons[b], R.string.lblSaveXLS1);
			List<String> rows = read("report1.xls");
			List<String> keys = new ArrayList<>();
			// subList(2) skips the sheet name and the header, and each key keeps the text before
			// the second "|": "France|2002|2|..." gives "France|2002".
			for (String row : rows.subList(2, rows.size())) keys.add(row.substring(0, row.indexOf('|', row.indexOf('|') + 1)));
			assertEquals(Arrays.asList(expected[b]), keys);
		}
	}

	@Test
	public void report2RadioButtonsFilterCoinsAndAnEmptyResultWritesNoFile() throws Exception {
		// One commemorative coin of France 2008 and one of Germany 2006 (id ending in "-A"), one
		// copy each.
		start("by years", false, "FR2008200C-", 1, 5.0, "DE2006200C-A", 1, 3.0);
		XLSexportActivity export = openExport();
		save(export, R.id.rb_present, R.string.lblSaveXLS2);
		List<String> present = read("report2.xls");
		// 4 entries are the name, the header and the 2 coins, listed by year ascending, so Germany
		// 2006 comes before France 2008.
		assertEquals(4, present.size());
		assertTrue(present.get(2).startsWith("2006|Germany|"));
		assertTrue(present.get(3).startsWith("2008|France|"));
		save(export, R.id.rb_absent, R.string.lblSaveXLS2);
		// 7 entries mean 5 coins: the 7 commemorative coins less the 2 that are present.
		assertEquals(7, read("report2.xls").size());

		// No coin has more than one copy, so repeated selects nothing. Both reports then show the
		// no-data toast and write no file.
		save(export, R.id.rb_repeated, R.string.lblSaveXLS2);
		assertEquals(NO_DATA, ShadowToast.getTextOfLatestToast());
		assertFalse(report("report2.xls").exists());
		save(export, R.id.rb_repeated, R.string.lblSaveXLS1);
		assertFalse(report("report1.xls").exists());
	}

	@Test
	public void report1BySeriesHasOneRowPerSeriesAndWithReversesOnePerMap() throws Exception {
		start("by series", false, "FR2002200R-", 2, 2.0, "FR2024100R-", 1, 1.0);
		XLSexportActivity export = openExport();
		save(export, R.id.rb_all, R.string.lblSaveXLS1);
		// By series, report1 has one row per country and series, and Years gives the span,
		// 2002-2024.
		assertEquals(Arrays.asList("Circulation coins",
				"Country|Years|Series|2 euro|1 euro|50 cent|20 cent|10 cent|5 cent|2 cent|1 cent",
				"France|2002-2024|Circulation|2|1|0|0|0|0|0|0", "Germany|2002-2024|Circulation|0|0|0|0|0|0|0|0"), read("report1.xls"));

		// With reverses counted, rows split by map; the present filter then drops Germany and
		// leaves one France row for each map.
		PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("CalculateRevers1", true).commit();
		// A new export activity is built so that it reads the changed setting.
		export = openExport();
		save(export, R.id.rb_present, R.string.lblSaveXLS1);
		assertEquals(Arrays.asList("Circulation coins",
				"Country|Years|Series|Reverse|2 euro|1 euro|50 cent|20 cent|10 cent|5 cent|2 cent|1 cent",
				"France|2002|Circulation|Old map|2|0|0|0|0|0|0|0", "France|2024|Circulation|New map|0|1|0|0|0|0|0|0"), read("report1.xls"));
	}

	@Test
	public void aReportThatCannotBeWrittenSaysWhyAndIsNotReportedSaved() {
		start("by years", false, "FR2002200R-", 1, 2.0);
		XLSexportActivity export = openExport();
		// A directory at the report's own path makes writing the file fail, and the toast must
		// name FileNotFoundException.
		assertTrue(report("report1.xls").mkdirs());
		save(export, R.id.rb_all, R.string.lblSaveXLS1);
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Report error: java.io.FileNotFoundException"));

		// With storage removed, the save reports that storage is not writable and leaves no file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		save(export, R.id.rb_all, R.string.lblSaveXLS2);
		assertEquals("Report error: External storage is not writable", ShadowToast.getTextOfLatestToast());
		assertFalse(report("report2.xls").exists());
	}
}
