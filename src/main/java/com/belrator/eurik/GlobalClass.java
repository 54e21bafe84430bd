package com.belrator.eurik;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;
import android.widget.Toast;

import android.app.Application;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GlobalClass extends Application{
	public SharedPreferences prefs;
	public SharedPreferences tmpPrefs;
	
	public int coinManagerType;							// Coin manager style: 0 - "checkbox", 2 - "extended", 1 otherwise. Default 1.
	public int coinFilterStatus;						// Coin filter status kept in the temporary preferences. Default 0.
	public int rowNumberPortrait;						// Number of rows in GridView for a non-landscape orientation. Default 0.
	public int rowNumberLandscape;						// Number of rows in GridView for a landscape orientation. Default 0.

	public String appLanguageUpper;						// Application's language setting in uppercases, e.g. EN, RU, etc.
	public String sortYearsBy;							// SpS: sorting the Years list (asc|desc).
	public String sortCountriesBy;						// SpS: sorting the Countries list (asc|desc).
	public String sortCoinValuesBy;						// SpS: sorting the CoinValues list (asc|desc).
	
	public String mintsClause1;							// Mintage calculation clause (wMints|sMints) for "General Collection". Default sMints.
	public Boolean calculateRevers1;					// Obverse/Reverse choice for "General Collection". Default False.
	public String futureReleaseClause;					// Adds the specified clause to the CheckCollection queries.
	public Boolean showCCFutureRelease;					// True - coins with an issue date in the future are not filtered out of "Check Collection".

	public String sortCCoinsByIssueDate;				// SpS: sorting of "Check Collection" coins by issue date; null if set to "none".
	public String uncBuProofFilter1;					// Filter for "General Collection" TreeView.
	public String mintsClause2;							// Mintage calculation clause (wMints|sMints) for "Check Collection". Default sMints.
	public String uncBuProofFilter2;					// Filter for "Current Album" TreeView.
	public Boolean collectCollectionByYears;			// Tree View mode for "General Collection": True - "by years".
	public Boolean showCollection2AsByYears;			// Tree View mode for "Check Collection": True - "by years".
	public int showCollection1As;						// TreeView type for "General Collection". Default 0.
	
	public String collectionCurrencySign;				// SpS: symbol that denotes the currency, in which the coin's face value is specified, e.g. the euro sign.
	
	public Boolean isPreview() {						// reads the "isPV" flag from the temporary preferences
		return tmpPrefs.getBoolean("isPV", false);
	}
	public void setPreview(Boolean val) {				// stores the "isPV" flag in the temporary preferences
		tmpPrefs.edit().putBoolean("isPV", val).apply();
	}

	public void loadSettings () {						// reading Settings
		collectCollectionByYears = prefs.getString("CollectCollection1By", "by years").equals("by years");
		showCollection1As = prefs.getInt("ShowCollection1As_New", 0);
		showCollection2AsByYears = prefs.getString("ShowCollecton2As", "by years").equals("by years");
		String tmpVal = prefs.getString("SortCCoinsPorYearsByIssueDate", "none");
		if(tmpVal.equals("none")) sortCCoinsByIssueDate = null;
		else sortCCoinsByIssueDate = tmpVal;
		uncBuProofFilter1 = buildCoinFilter(prefs.getBoolean("showUNC1",false),prefs.getBoolean("showBU1",false),prefs.getBoolean("showProof1",false));
		uncBuProofFilter2 = buildCoinFilter(prefs.getBoolean("showUNC2", false), prefs.getBoolean("showBU2", false), prefs.getBoolean("showProof2", false));
		showCCFutureRelease = prefs.getBoolean("ShowCCFutureRelease", false);
		// Excludes coins whose IssueDate is later than the current date. The leading " and " lets
		// it follow an existing condition.
		if(!showCCFutureRelease) futureReleaseClause = " and date()>=tbCoins.[IssueDate]";
		else futureReleaseClause = "";
		if(prefs.getBoolean("CalculateMints1",false)) mintsClause1 = " and wMints";
		else mintsClause1 = " and sMints";
		calculateRevers1 = prefs.getBoolean("CalculateRevers1",false);
		if(prefs.getBoolean("CalculateMints2",false)) mintsClause2 = " and wMints";
		else mintsClause2 = " and sMints";
		// A stored "cmType" is converted once: "checkbox" becomes 0, "extended" becomes 2, and any
		// other value becomes 1. The key is then removed, so later loads read "coinManager" only.
		String cmType = prefs.getString("cmType", null);
		coinManagerType = 1;
		if(cmType==null) {
			coinManagerType = prefs.getInt("coinManager", coinManagerType);
		} else {
			// migrate the old "cmType" setting to "coinManager"
			if(cmType.equals("checkbox")) coinManagerType = 0;
			if(cmType.equals("extended")) coinManagerType = 2;
			prefs.edit().putInt("coinManager", coinManagerType).apply();
			prefs.edit().remove("cmType").apply();
		}
		// The defaults carry a leading space, e.g. " desc", so they can be appended straight after
		// a column name.
		sortYearsBy = prefs.getString("SortYearsBy", " desc");
		sortCountriesBy = prefs.getString("SortCountriesBy", " asc");
		sortCoinValuesBy = prefs.getString("SortCoinValuesBy", " desc");
		// Must run before the next line. On first launch it stores the chosen language under
		// "appLanguage", so the read below finds that value rather than the default.
		syncLanguage();
		appLanguageUpper = prefs.getString("appLanguage", getResources().getString(R.string.enLocale)).toUpperCase();
		collectionCurrencySign = prefs.getString("collectionCurrencySing", getResources().getString(R.string.signEuro));
		// -1 marks a missing key. The first load stores 0 so that later reads find it.
		coinFilterStatus = tmpPrefs.getInt("coinFilterStatus", -1);
		if(coinFilterStatus==-1) {
			coinFilterStatus = 0; 
			tmpPrefs.edit().putInt("coinFilterStatus", coinFilterStatus).apply();
		}
		// The row counts are stored as strings. A value that is not an integer makes parseInt
		// throw NumberFormatException.
		rowNumberPortrait = Integer.parseInt(prefs.getString("row_number_PORTRAIT", "0"));
		rowNumberLandscape = Integer.parseInt(prefs.getString("row_number_LANDSCAPE", "0"));
		statisticTotalCostWithCopies = prefs.getBoolean("isStatisticTotalCostWithCopies", false);
		statisticTotalCostWithoutCopies = prefs.getBoolean("isStatisticTotalCostWithoutCopies", false);
		statisticFaceValueWithCopies = prefs.getBoolean("isStatisticFaceValueWithCopies", false);
		statisticFaceValueWithoutCopies = prefs.getBoolean("isStatisticFaceValueWithoutCopies", false);
		statisticTotalAproxCostWithCopies = prefs.getBoolean("isStatisticTotalAproxCostWithCopies", false);
		statisticTotalAproxCostWithoutCopies = prefs.getBoolean("isStatisticTotalAproxCostWithoutCopies", false);
		hidden125NM = prefs.getBoolean("isHidden125NM", false);
		displayMintageUNC1 = prefs.getBoolean("isDisplayMintageUNC1", false);
		displayMintageBU1 = prefs.getBoolean("isDisplayMintageBU1", false);
		displayMintageProof1 = prefs.getBoolean("isDisplayMintageProof1", false);
		displayEstimPrice2 = prefs.getBoolean("isDisplayEstimPrice2", false);
		displayMintageUNC2 = prefs.getBoolean("isDisplayMintageUNC2", false);
		displayMintageBU2 = prefs.getBoolean("isDisplayMintageBU2", false);
		displayMintageProof2 = prefs.getBoolean("isDisplayMintageProof2", false);
		displayGreyAbsentCoins = prefs.getBoolean("isDisplayGreyAbsentCoins", false);
	}
public Boolean statisticTotalCostWithCopies;  				// "Count Statistic"/"General Collection" -> "Total cost" -> "With copies"
public Boolean statisticTotalCostWithoutCopies; 			// "Count Statistic"/"General Collection" -> "Total cost" -> "Without copies"
public Boolean statisticFaceValueWithCopies;				// "Count Statistic"/"General Collection" -> "FaceValue" -> "With copies"
public Boolean statisticFaceValueWithoutCopies;			// "Count Statistic"/"General Collection" -> "FaceValue" -> "Without copies"
public Boolean statisticTotalAproxCostWithCopies; 			// "Count Statistic"/"Current Album" -> "Aprox total cost" -> "With copies"
public Boolean statisticTotalAproxCostWithoutCopies; 		// "Count Statistic"/"Current Album" -> "Aprox total cost" -> "Without copies"
	
public Boolean hidden125NM;								// "Coin Details" -> "125 Anniversary Nicolaus Copernicus"
	
public Boolean displayMintageUNC1;									// Flag that defines if coin mintages will be displayed in "TreeView By Value" for UNC coins.
public Boolean displayMintageBU1;									// Flag that defines if coin mintages will be displayed in "TreeView By Value" for BU coins.
public Boolean displayMintageProof1;								// Flag that defines if coin mintages will be displayed in "TreeView By Value" for Proof coins.
public Boolean displayEstimPrice2;									// Flag that defines if coin estimated prices will be displayed; otherwise quantity of missing coins.
public Boolean displayMintageUNC2;									// Flag that defines if coin mintages will be displayed in "TreeView By Value" for UNC coins.
public Boolean displayMintageBU2;									// Flag that defines if coin mintages will be displayed in "TreeView By Value" for BU coins.
public Boolean displayMintageProof2;								// Flag that defines if coin mintages will be displayed in "TreeView By Value" for Proof coins.
public Boolean displayGreyAbsentCoins;								// Flag that defines if previously available coins will now displayed in grey out.

	/** returns a filter Clause for TreeView-basked Fragments according to the passed 'filter' values
	 * @param uncShown	true, if UNC coins should be shown (considered for the query)
	 * @param buShown	true, if BU coins should be shown (considered for the query)
	 * @param proofShown	true, if Proof coins should be shown (considered for the query)
	 * @return a String with 'where' clause fragment */

	 public String buildCoinFilter(Boolean uncShown, Boolean buShown, Boolean proofShown) {
		 // Worked example: UNC and BU shown, Proof hidden, gives " and (qUNC is null or qUNC<>0 OR
		 // qBU is null or qBU<>0)". The parentheses keep the ORs from binding with the caller's
		 // other AND conditions.
		 String mWhere = "qUNC is null or qUNC<>0";
		 // The arguments are unboxed here, so a null Boolean throws NullPointerException.
		 if(uncShown && buShown && proofShown) mWhere = "";									// all coins are countable - no Where clause is needed
		 else {
			 // Starting empty when UNC is hidden keeps the next clause from getting a leading " OR
			 // ".
			 mWhere = uncShown ? mWhere : "";
			 if(buShown) mWhere += (mWhere.equals("")? "":" OR ") + "qBU is null or qBU<>0";
			 if(proofShown) mWhere += (mWhere.equals("")? "":" OR ") + "qProof is null or qProof<>0";
			 // Nothing selected behaves like UNC only, so the result is empty only when all three
			 // are shown.
			 if(!uncShown && !buShown && !proofShown) mWhere = "qUNC is null or qUNC<>0";		// nothing selected - fall back to the UNC clause
		 }
		 // The result starts with " and " so it can be appended after an existing condition. An
		 // empty result adds nothing.
		 return mWhere.equals("") ? "" : " and (" + mWhere + ")";
	 }

	public void openPlayStore(){
	final String appPackageName = getApplicationInfo().packageName;
	Intent mIntent = new Intent(Intent.ACTION_VIEW);
	// Needed because this starts an activity from the application context, not from an Activity.
	mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	try {
		// The market scheme opens the store app. If no app handles it, the catch falls back to the
		// web page.
		mIntent.setData(Uri.parse("market://details?id=" + appPackageName));
		startActivity(mIntent);
	} catch (ActivityNotFoundException anfe) {
		// no market app - open the store page in a browser
		mIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getApplicationInfo().packageName));
		startActivity(mIntent);
	}
}

	/**
	 * Returns true only when a different locale was applied.
	 */
	public boolean syncLanguage() {
	// switches the app to the preferred language if it differs from the current one
		String nowLocale = getResources().getConfiguration().locale.getLanguage();
		String preferLocale =  prefs.getString("appLanguage", getResources().getString(R.string.defaultLocale));
		String fallbackLocale = getResources().getString(R.string.enLocale); // fallback language if the system one is not supported
		boolean change=false;
		// first launch: no language chosen yet
		if (preferLocale.equals(getResources().getString(R.string.defaultLocale))) {
			// The "defaultLocale" value means no language was chosen yet. The system language is
			// kept if it appears in LanguageValues.
			TypedArray languages = getResources().obtainTypedArray(R.array.LanguageValues);
			boolean canUseLocale = false;

			for (int i = 0; i < languages.length(); i++) {
				if (languages.getString(i).equals(nowLocale)) {
					canUseLocale = true; // found among the supported languages
					break;
				}
			}
			// A TypedArray must be recycled after use.
			languages.recycle();
			// An unsupported system language falls back to enLocale. Either way the result is
			// stored, so later launches take the else branch.
			if (!canUseLocale) {
				nowLocale = fallbackLocale;
				change=true;
			}
			// store the chosen language
			prefs.edit().putString("appLanguage", nowLocale).apply();
		}else{
			// Compares language codes, e.g. a stored "ru" against an "en" in effect.
			if(!preferLocale.equals(nowLocale)){
				change=true;
				nowLocale = preferLocale;
			}
		}

		if (change)applyLocale(this, nowLocale);
		return change;
	}

	/** sets the passed language as the app's locale */
	public static void applyLocale(Context context, String lang) {
		Locale locale = new Locale(lang);
		// Also changes the JVM default locale, which affects locale-dependent formatting elsewhere
		// in the process.
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		// setLocale exists only from API 17; older versions set the field directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			config.setLocale(locale);
		} else {
			config.locale = locale;
		}
		context.getResources().updateConfiguration(config, context.getResources()
				.getDisplayMetrics());
	}

	public String convertDate(String currentMonthYear){
		 try {
			// The input must be day-month-year with dashes, e.g. "05-03-2015". The output follows
			// the device's date format setting, so a month-first setting gives the month first.
			Date inputDate = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).parse(currentMonthYear);
			java.text.DateFormat outputDateFormat = DateFormat.getDateFormat(getApplicationContext());
			return 	outputDateFormat.format(inputDate);
		 } catch (Exception pex) {
			// Any failure shows a toast and returns "?" instead of throwing.
			Toast.makeText(this, R.string.ErrParseToSysDate, Toast.LENGTH_LONG).show();
		}
		return "?";
	 }

	@Override
	public void onCreate() {
		super.onCreate();
		// Every other method reads prefs or tmpPrefs, so none of them may run before onCreate.
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		tmpPrefs = getSharedPreferences("eurik_pref_tmp", MODE_PRIVATE);
		// Logging is set up only when external storage is mounted writable. The read-only and
		// other states do nothing.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			File dir = new File(Environment.getExternalStorageDirectory() + "/EURik");
			File subDir = new File(dir + "/logs");
			File logFile = new File(subDir, "logcat_" + System.currentTimeMillis() + ".txt");
			if(!dir.exists())
				dir.mkdir();
			if(!subDir.exists())
				subDir.mkdir();
			try {
				// Clearing the buffer first means the file holds only entries written from this
				// launch on.
				Runtime.getRuntime().exec("logcat -c");
				// -s keeps only the EurikLogs tag. -f writes to a new file for each launch, named
				// by the start time in milliseconds. The logcat process keeps running after this
				// call returns.
				Runtime.getRuntime().exec("logcat -f " + logFile + " -s EurikLogs");
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
		} else {
		}
	}

	public void showAboutDialog(Activity act){
		String title = getResources().getString(R.string.windowsDeveloperNews);
		try {
			// If the version lookup fails, the title is shown without it.
			title += ":  v. " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Resources.NotFoundException | PackageManager.NameNotFoundException e) { }
		//create the alert dialog
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(act);
		alertDialogBuilder.setTitle(title)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setMessage(R.string.developerMessage)
				.setCancelable(true)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});

		//show the alert dialog

		final AlertDialog alertDialog = alertDialogBuilder.create();
		// The message TextView exists only after show(), so the lookup below must follow it.
		alertDialog.show();
		final TextView tv = alertDialog.findViewById(android.R.id.message);
		// Makes links in the developer message clickable.
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		// The size is in sp.
		tv.setTextSize(12);
	}
}
