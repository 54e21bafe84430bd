/*
 * Start screen: onCreate loads settings, applies the locale, prepares the databases through
 * CollectionDbHelper and lists both collections with the counts from showCounts. Tapping a row
 * opens Collection1 or Collection2 for a result, and any RESULT_OK that comes back reloads the
 * settings and recounts. The first launch also opens the introduction, a new install or update
 * shows the news dialog, and every start adds to the launch count behind the rating prompt.
 */
package com.belrator.eurik;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.dropbox.CoinCountAdapter;
import app.dropbox.CollectionDbHelper;
import app.dropbox.RateNowListener;
import app.dropbox.MainMenuActivity;
import app.dropbox.RateDontShowListener;
import app.dropbox.RateResetCountListener;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The start screen: prepares the databases and lists both collections with their counts.
 */
public class MainActivity extends MainMenuActivity {

	// Shared storage folder, with a trailing "/"
	public static class StorageDirs {
		/**
		 * Set in onCreate before any screen reads it; null until the first MainActivity has been
		 * created.
		 */
		public static String externalPath;
	}

	/**
	 * Launches needed before countLaunch shows the rating prompt; with 10, the tenth counted start
	 * is the first to show it.
	 */
	public static final long RATE_LAUNCHES = 10;

	public GlobalClass app;
	public CollectionDbHelper dbHelper;
	public ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (GlobalClass) getApplication();
		// Settings load first because the locale below and the query clauses in showCounts read
		// fields of app.
		app.loadSettings();
		GlobalClass.applyLocale(this, app.appLanguageUpper);
		StorageDirs.externalPath = Environment.getExternalStorageDirectory().getPath() + "/";
		setContentView(R.layout.main);

		// The catalogue is copied and User.db brought up to date on every start
		dbHelper = new CollectionDbHelper(this, app.appLanguageUpper);
		dbHelper.prepareDatabase();

		listView = findViewById(R.id.mainList);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The request code equals the row: 0 for the first collection, 1 for the second;
				// the introduction uses 2.
				Class<?> target = position == 0 ? Collection1.class : Collection2.class;
				startActivityForResult(new Intent(MainActivity.this, target), position);
			}
		});
		showCounts();

		if (app.prefs.getBoolean("isFirstLaunch", true)) {
			// The flag is cleared before the introduction starts, so a later onCreate, such as
			// after a recreate, does not open it again.
			app.prefs.edit().putBoolean("isFirstLaunch", false).apply();
			startActivityForResult(new Intent(this, IntroductionActivity.class), 2);
		}
		showNews();
		countLaunch();
	}

	// Reads both collections' counts {present, total, repeated} and lists them
	public void showCounts() {
		String filter = " FROM tbCoins LEFT JOIN MyCollection ON tbCoins.[idCoin]=MyCollection.[idCoin] ";
		String query1;
		// By years there is one row per coin, joined to CollectionSetup through country||'Y', so
		// each selected coin counts once.
		if (app.collectCollectionByYears) {
			query1 = "SELECT tbCoins.[idCoin], sum(Quantity) as SumQ" + filter
					+ "LEFT JOIN CollectionSetup ON tbCoins.[idCountry]||'Y'=CollectionSetup.[idCountry]||CollectionSetup.[idType] "
					+ "WHERE tbCoins.[idType] like 'R%' and Selected" + app.uncBuProofFilter1 + " GROUP BY tbCoins.[idCoin]";
		} else {
			// With hidden125NM, reverse N of values 001, 002 and 005 is folded into O, so both
			// reverses form one slot.
			String revers = app.hidden125NM ? "CASE WHEN VALUE in ('001','002','005') AND idRevers='N' THEN 'O' ELSE idRevers END" : "idRevers";
			// Otherwise the grouping counts slots (country, type, value and, optionally, reverse)
			// rather than single coins, so two coins that fill one slot count once.
			query1 = "SELECT sum(Quantity) as SumQ FROM CollectionSetup LEFT JOIN tbCoins ON tbCoins.[idCountry] like CollectionSetup.[idCountry]||'%' and tbCoins.[idType] like CollectionSetup.[idType]||'%' "
					+ "LEFT JOIN MyCollection ON tbCoins.[idCoin]=MyCollection.[idCoin] LEFT JOIN tbCountries ON CollectionSetup.[idCountry]=tbCountries.[idCountry] "
					+ "WHERE CollectionSetup.[idType] like 'R%' and Selected " + app.mintsClause1 + app.uncBuProofFilter1
					+ " GROUP BY CollectionSetup.[idCountry]||CollectionSetup.[idType]||tbCoins.[Value]" + (app.calculateRevers1 ? "||" + revers : "");
		}
		// The subquery sums Quantity over every idCoin that starts with the coin's id, so variants
		// stored with a suffix count toward their base coin.
		String query2 = "SELECT tbCoins.[idCoin], (Select sum(Quantity) from MyCollection Where idCoin like tbCoins.[idCoin]||'%') as SumQ" + filter
				+ "LEFT JOIN CollectionSetup ON tbCoins.[idCountry]=CollectionSetup.[idCountry] and tbCoins.[idType] like CollectionSetup.[idType]||'%' "
				+ "LEFT JOIN tbCountries ON CollectionSetup.[idCountry]=tbCountries.[idCountry] "
				+ "WHERE CollectionSetup.[idType] like 'C%' and Selected" + app.mintsClause2 + app.uncBuProofFilter2 + app.futureReleaseClause
				+ " GROUP BY tbCoins.[idCoin]";
		int[][] counts = {countCoins(query1), countCoins(query2)};
		ArrayList<String> names = new ArrayList<>(Arrays.asList(getString(R.string.collection1), getString(R.string.collection2)));
		ArrayList<String> images = new ArrayList<>(Arrays.asList("Images/collection1.png", "Images/collection2.png"));
		listView.setAdapter(new CoinCountAdapter(this, names, images, counts));
	}

	// {present, total, repeated} over the coins (or slots) that the query gives with their SumQ
	public int[] countCoins(String query) {
		// Example: SumQ values 2, 0 and NULL give present 1, total 3 and repeated 1; with no rows,
		// count is 0 and both sums are NULL.
		String[][] rows = dbHelper.queryRows("SELECT sum(SumQ>0), count(*), sum(CASE WHEN SumQ>1 THEN 1 ELSE 0 END) FROM (" + query + ")", true);
		int[] counts = new int[3];
		if (rows != null)
			for (int i = 0; i < 3; i++)
				if (rows[0][i] != null) counts[i] = Integer.parseInt(rows[0][i]);
		return counts;
	}

	// The developer news, once after an install or an update
	public void showNews() {
		// If the package lookup fails, the exception is swallowed and no news is shown.
		try {
			int version = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			// When nothing is stored the value reads as 0, so on a fresh install it differs from
			// any non-zero versionCode and the news shows.
			if (app.prefs.getInt("lastVersionSeen", 0) != version) {
				app.prefs.edit().putInt("lastVersionSeen", version).apply();
				app.showAboutDialog(this);
			}
		} catch (PackageManager.NameNotFoundException e) { }
	}

	// Counts the launches and asks for a rating once enough have passed
	public void countLaunch() {
		SharedPreferences ratePrefs = getSharedPreferences("apprater", MODE_PRIVATE);
		// Once the don't-show flag is true, launches are no longer counted.
		if (ratePrefs.getBoolean("rate_app_dontshowagain", false)) return;
		SharedPreferences.Editor editor = ratePrefs.edit();
		long launches = ratePrefs.getLong("rate_app_launch_count", 0) + 1;
		// commit writes synchronously; the same editor is handed to the Later and Never button
		// listeners.
		editor.putLong("rate_app_launch_count", launches).commit();
		// At or past the limit the prompt shows on every counted start until the stored count or
		// the flag changes.
		if (launches >= RATE_LAUNCHES) {
			new AlertDialog.Builder(this)
					.setTitle(R.string.rateTitle)
					.setMessage(R.string.rateMessage)
					.setPositiveButton(R.string.rateNow, new RateNowListener(this))
					.setNeutralButton(R.string.rateLater, new RateResetCountListener(this, editor))
					.setNegativeButton(R.string.rateNever, new RateDontShowListener(this, editor))
					.show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A collection, the settings or a restore changed what the counts are read from
		if (resultCode == RESULT_OK) {
			app.loadSettings();
			showCounts();
		}
	}
}
