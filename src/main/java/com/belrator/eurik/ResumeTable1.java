/*
 * Shows the user's coin collection as a list, with one row per country and year or per country
 * series. Each row holds a flag and up to eight coin images with counts. onCreate loads settings
 * from the GlobalClass application object, picks queryMode and a pivoting SQL query from its
 * flags, runs the query through CollectionDbHelper.queryRows and hands the resulting string matrix
 * to ResultAdapter. The adapter reads the activity's queryMode, sizeProbe and app fields while
 * drawing, so these must be set before the adapter is attached, and it hands each image cell to
 * setCountryCell. Outside preview mode an ad banner is loaded and then paused, resumed and
 * destroyed along with the activity.
 */
package com.belrator.eurik;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.util.ImageLoader;
import app.dropbox.CollectionDbHelper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ResumeTable1 extends Activity {

	/**
	 * Application object holding the loaded settings; getView reads calculateRevers1 from it on
	 * every row.
	 */
	public GlobalClass app;
	//Query
	public String query = null;
	/**
	 * Query result, one String array per list row: column 0 is the flag file, 1 the year label or
	 * country name, 2 to 4 the by-countries texts, 7 to 14 image files, 15 to 22 quantity sums and
	 * 23 to 30 coin ids, each group in the value order 200, 100, 050, 020, 010, 005, 002, 001. It
	 * may be null, which onCreate handles by clearing the list.
	 */
	public String[][] rows;
	public ListView listView;
	//Para los anuncios
	public AdView adView;
	//Database helper
	public CollectionDbHelper dataLoader;
	//20: collect by years, 10: collect by countries
	public int queryMode;
	/**
	 * Never shown; a TextView with default settings whose text size is the base for the scaled
	 * year and quantity text.
	 */
	public TextView sizeProbe;

	/**
	 * Feeds rows to the ListView, recycling row views through a ViewHolder kept in each view's
	 * tag.
	 */
	public class ResultAdapter extends BaseAdapter {
		public final String[][] rows;

		public ResultAdapter(String[][] rows) {
			this.rows = rows;
		}

		@Override
		public int getCount() {
			return rows.length;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the row data, so any caller needing the data
			// must index rows.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = convertView;
			ViewHolder viewHolder;
			LayoutInflater inflater = getLayoutInflater();

			// Child views are looked up only when a row view is first inflated; a recycled view
			// brings its ViewHolder in the tag, so later calls skip every findViewById.
			if (rowView == null) {// set up view
				viewHolder = new ViewHolder();

				rowView = inflater.inflate(R.layout.resume_table1_items, parent, false);

				viewHolder.heading = rowView.findViewById(R.id.RT_Heading);
				viewHolder.year = rowView.findViewById(R.id.RT_Year);
				viewHolder.description = rowView.findViewById(R.id.RT_Description);
				viewHolder.serieYears = rowView.findViewById(R.id.RT_Serie_Years);
				viewHolder.flag = rowView.findViewById(R.id.RT_Flag);

				viewHolder.mainLayout = rowView.findViewById(R.id.RT_MainLayout);

				viewHolder.avers200 = rowView.findViewById(R.id.RT_Avers_200);
				viewHolder.quantity200 = rowView.findViewById(R.id.RT_Coin_Quantity_200);
				viewHolder.avers100 = rowView.findViewById(R.id.RT_Avers_100);
				viewHolder.quantity100 = rowView.findViewById(R.id.RT_Coin_Quantity_100);
				viewHolder.avers050 = rowView.findViewById(R.id.RT_Avers_050);
				viewHolder.quantity050 = rowView.findViewById(R.id.RT_Coin_Quantity_050);
				viewHolder.avers020 = rowView.findViewById(R.id.RT_Avers_020);
				viewHolder.quantity020 = rowView.findViewById(R.id.RT_Coin_Quantity_020);
				viewHolder.avers010 = rowView.findViewById(R.id.RT_Avers_010);
				viewHolder.quantity010 = rowView.findViewById(R.id.RT_Coin_Quantity_010);
				viewHolder.avers005 = rowView.findViewById(R.id.RT_Avers_005);
				viewHolder.quantity005 = rowView.findViewById(R.id.RT_Coin_Quantity_005);
				viewHolder.avers002 = rowView.findViewById(R.id.RT_Avers_002);
				viewHolder.quantity002 = rowView.findViewById(R.id.RT_Coin_Quantity_002);
				viewHolder.avers001 = rowView.findViewById(R.id.RT_Avers_001);
				viewHolder.quantity001 = rowView.findViewById(R.id.RT_Coin_Quantity_001);

				rowView.setTag(viewHolder);
			} else {// re-use rowView
				viewHolder = (ViewHolder) rowView.getTag();
			}

			// By-years rows show only the year label from column 1, for example "2002", or "2002
			// A" when there is an avers variant, at 90% of the probe size. The heading is hidden
			// and its texts are left untouched.
			if (queryMode == 20){
				viewHolder.heading.setVisibility(View.GONE);
				viewHolder.year.setVisibility(View.VISIBLE);
				viewHolder.year.setText(rows[position][1]);
				viewHolder.year.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (sizeProbe.getTextSize()* 0.90));
			} else {
				viewHolder.year.setVisibility(View.GONE);
				viewHolder.heading.setVisibility(View.VISIBLE);
				// Builds the heading from the country name, then ": series" and "  (map label)"
				// when present, for example "Name: Serie  (label)". The map label is added only
				// when map variants are counted.
				String description = rows[position][1];
				if (rows[position][3] != null) {
					description = description + ": " + rows[position][3];
				}
				if (app.calculateRevers1 && rows[position][4]!=null) {
					description = description + "  (" + rows[position][4] + ")";
				}
				viewHolder.description.setText(description);
				// Column 2 holds the title, a newline and the year range in parentheses, as built
				// by the query.
				viewHolder.serieYears.setText(rows[position][2]);
			}
			// Alternates row colours: even positions (0, 2, ...) get Ivory2, odd ones Azure2.
			if (isEven(position)){
				viewHolder.mainLayout.setBackgroundColor( getResources().getColor(R.color.Ivory2));}
			else {viewHolder.mainLayout.setBackgroundColor( getResources().getColor(R.color.Azure2));}

			//Set flag image
			setCountryCell(viewHolder.flag, rows[position][0], null, null, "");

			//Set avers data for all denominations
			setCountryCell(viewHolder.avers200, rows[position][7], viewHolder.quantity200, rows[position][15], rows[position][23]);
			// Each call takes the image, sum and id columns of one value at offsets 7, 15 and 23
			// plus the same step; for example, value 100 uses columns 8, 16 and 24.
			setCountryCell(viewHolder.avers100, rows[position][8], viewHolder.quantity100, rows[position][16], rows[position][24]);
			setCountryCell(viewHolder.avers050, rows[position][9], viewHolder.quantity050, rows[position][17], rows[position][25]);
			setCountryCell(viewHolder.avers020, rows[position][10],viewHolder.quantity020, rows[position][18], rows[position][26]);
			setCountryCell(viewHolder.avers010, rows[position][11],viewHolder.quantity010, rows[position][19], rows[position][27]);
			setCountryCell(viewHolder.avers005, rows[position][12],viewHolder.quantity005, rows[position][20], rows[position][28]);
			setCountryCell(viewHolder.avers002, rows[position][13],viewHolder.quantity002, rows[position][21], rows[position][29]);
			setCountryCell(viewHolder.avers001, rows[position][14],viewHolder.quantity001, rows[position][22], rows[position][30]);

			return rowView;
		}


		private boolean isEven(Integer position) {
			return position % 2 == 0;
		}

		public class ViewHolder {
			public RelativeLayout heading;
			public TextView year;
			public TextView description;
			public TextView serieYears;
			public LinearLayout mainLayout;
			public ImageView flag;
			public ImageView avers200;
			public TextView quantity200;
			public ImageView avers100;
			public TextView quantity100;
			public ImageView avers050;
			public TextView quantity050;
			public ImageView avers020;
			public TextView quantity020;
			public ImageView avers010;
			public TextView quantity010;
			public ImageView avers005;
			public TextView quantity005;
			public ImageView avers002;
			public TextView quantity002;
			public ImageView avers001;
			public TextView quantity001;
		}


	}
	/**
	 * Fills one image cell and its optional quantity label. A null iD means the row has no coin of
	 * that value, so the image is cleared. Otherwise the image is loaded, and with no quantity
	 * view (the flag call passes null and an empty iD) it stops there. In that case value must
	 * parse as an integer: 0 dims the image to 20% and clears the label, 1 shows " 1 " on
	 * Green_number_1, and a larger count such as 3 shows " 3 " on Yellow_number_more_1.
	 */
	@SuppressLint("SetTextI18n")
	public void setCountryCell(ImageView imageCoin, String imageFile, TextView quantity, String value, String iD) {

		if (iD != null) {
			ImageLoader.displayImage(this, imageCoin, imageFile, true);

			//Set quantity
			if (quantity==null) {return;}
			int qty=Integer.parseInt(value);
			if (qty==0) {
				imageCoin.setAlpha(0.2f);} else {
				imageCoin.setAlpha(1f);
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
					// Only in portrait is the label shrunk to 70% of the probe size; in landscape
					// it keeps whatever size the view already has.
					quantity.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (sizeProbe.getTextSize()* 0.70));}
				quantity.setText(" "+value+" ");
				quantity.setBackgroundResource(qty==1? R.color.Green_number_1: R.color.Yellow_number_more_1);
				quantity.setTextColor(getResources().getColor(R.color.White));
				return;
			}
		} else {
			imageCoin.setImageDrawable(null);
		}
		// Reached for a missing coin or a zero count; clearing text and background keeps a
		// recycled view from showing a count left over from another row.
		quantity.setText("");
		quantity.setBackgroundResource(0);
	}

	//Apps default method
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//Sets the home button's click.
		getActionBar().setDisplayHomeAsUpEnabled(true);

		// Must exist before the adapter draws, since both getView and setCountryCell read its text
		// size.
		sizeProbe = new TextView(this);
		//app global data
		app = (GlobalClass) getApplication();
		// Settings are loaded before any flag below (language, preview, grouping mode, filters) is
		// read.
		app.loadSettings();
		//Set screen language
		GlobalClass.applyLocale(this, app.appLanguageUpper);

		setContentView(R.layout.resume_table1);

		// In preview the banner is never set up and adView stays null, which the lifecycle methods
		// check for; otherwise the banner is made visible once an ad has loaded.
		if (!app.isPreview()) {
			// Set up the banner
			adView = findViewById(R.id.adBanner);
			adView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					adView.setVisibility(View.VISIBLE);
				}
			});
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}

		//Open table
		dataLoader = new CollectionDbHelper(this, app.appLanguageUpper);

		if (app.collectCollectionByYears) { //Collect by years
			queryMode=20;
			// The inner SELECT sums positive quantities (null or negative ones count as 0) and
			// takes the lowest coin id per country, year, avers variant and value. The outer
			// SELECT pivots the values into eight image, sum and id columns per country, year and
			// variant. A value with no coins gives null in all three of its columns, which
			// setCountryCell shows as an empty cell. Coins match a configured country through a
			// LIKE prefix test, and uncBuProofFilter1 is appended verbatim to the WHERE clause.
			query="SELECT FlagFile, Year||CASE WHEN VarAvers is not NULL THEN ' '||VarAvers ELSE '' END, "
				+"null, null, null, null, null, " +
				"min(case when value='200' then AversFile end), min(case when value='100' then AversFile end), min(case when value='050' then AversFile end), min(case when value='020' then AversFile end), min(case when value='010' then AversFile end), min(case when value='005' then AversFile end), min(case when value='002' then AversFile end), min(case when value='001' then AversFile end), " +
				"sum(case when value='200' then SumQ end), sum(case when value='100' then SumQ end), sum(case when value='050' then SumQ end), sum(case when value='020' then SumQ end), sum(case when value='010' then SumQ end), sum(case when value='005' then SumQ end), sum(case when value='002' then SumQ end), sum(case when value='001' then SumQ end), " +
				"min(case when value='200' then iD end), min(case when value='100' then iD end), min(case when value='050' then iD end), min(case when value='020' then iD end), min(case when value='010' then iD end), min(case when value='005' then iD end), min(case when value='002' then iD end), min(case when value='001' then iD end) "+

				"FROM (SELECT tbCountries.[FlagFile], tbCountries.[NameXX], " +
								 "CollectionSetup.[idCountry] as myIdCountry," +
								 " AversFile, sum(CASE WHEN Quantity>0 THEN Quantity ELSE 0 END) as SumQ, Year, Value, VarAvers, min(tbCoins.[idCoin]) as iD " +

					  "FROM CollectionSetup LEFT JOIN tbCountries ON tbCountries.[idCountry]=CollectionSetup.[idCountry] "

					  +"LEFT JOIN tbCoins ON tbCoins.[idCountry] like CollectionSetup.[idCountry]||'%' " +
										 "LEFT JOIN MyCollection ON tbCoins.[idCoin]=MyCollection.[idCoin] " +

					  "WHERE CollectionSetup.[idType]='Y' and Selected and tbCoins.[idType] like 'R%'"+app.uncBuProofFilter1+" GROUP BY CollectionSetup.[idCountry], Year, VarAvers, Value)" +

					  " GROUP BY myIdCountry, Year, VarAvers ORDER BY NameXX COLLATE UNICODE, Year";

		} else {//Collect by countries
			queryMode=10;
			// nmRevers is the SQL expression named myIdRevers. gpRevers adds myIdRevers to both
			// GROUP BY clauses, and nmGpRevers puts a map label before the year range; both are
			// set only when calculateRevers1 is on.
			String nmRevers = "idRevers";
			String gpRevers = "";
			String nmGpRevers = "";
			if (app.calculateRevers1) {
				gpRevers = ", myIdRevers";
				// For a country with differing maps this yields the new- or old-map string
				// followed by ': ' right after the opening parenthesis, giving "(<map name>:
				// 1999-2014)"; otherwise it adds nothing.
				nmGpRevers = "|| CASE WHEN isDifMaps THEN CASE WHEN myIdRevers='N' THEN '" + getResources().getString(R.string.nmNewMap) + "' ELSE '" + getResources().getString(R.string.nmOldMap) + "' END || ': ' ELSE '' END ";
				if (app.hidden125NM) {
					// Coins of values 001, 002 and 005 marked 'N' in a country with differing maps
					// are reported as 'O', so they fall into the same group and cell as the 'O'
					// coins.
					nmRevers="CASE WHEN VALUE in ('001','002','005') AND idRevers='N' AND isDifMaps THEN 'O' ELSE idRevers END";
				}
			}
			// Column 2 is the title, or the allCoins string, plus a newline and the year range:
			// min sYear 1999 and max eYear 2014 give "(1999-2014)", while equal years such as 2002
			// give "(2002)". Column 4 is the map label only when isDifMaps is true, else null.
			// mintsClause1 and uncBuProofFilter1 are appended verbatim to the WHERE clause.
			query = "SELECT FlagFile, NameXX, " +
							" CASE WHEN TitleXX is null THEN '" + getResources().getString(R.string.allCoins) + "\n' ELSE TitleXX||'\n' END "+
							"||'('" + nmGpRevers + "||min(sYear)||case when min(sYear)!=max(eYear) then '-'||max(eYear) else '' end ||')'," +
							" SerieXX, CASE WHEN isDifMaps THEN CASE WHEN myIdRevers='N' THEN '" + getResources().getString(R.string.nmNewMap) + "' ELSE '" + getResources().getString(R.string.nmOldMap) + "' END END, null, null, " +
							"min(case when value='200' then AversFile end), min(case when value='100' then AversFile end), min(case when value='050' then AversFile end), min(case when value='020' then AversFile end), min(case when value='010' then AversFile end), min(case when value='005' then AversFile end), min(case when value='002' then AversFile end), min(case when value='001' then AversFile end), " +
							"sum(case when value='200' then SumQ end), sum(case when value='100' then SumQ end), sum(case when value='050' then SumQ end), sum(case when value='020' then SumQ end), sum(case when value='010' then SumQ end), sum(case when value='005' then SumQ end), sum(case when value='002' then SumQ end), sum(case when value='001' then SumQ end), " +
							"min(case when value='200' then iD end), min(case when value='100' then iD end), min(case when value='050' then iD end), min(case when value='020' then iD end), min(case when value='010' then iD end), min(case when value='005' then iD end), min(case when value='002' then iD end), min(case when value='001' then iD end) "+

							"FROM (SELECT tbCountries.[FlagFile], CollectionSetup.[idCountry] as myIdCountry, tbCountries.[NameXX]," +
							" CollectionSetup.[idType] as myIdType," +
							" " + nmRevers + " as myIdRevers," +
							" AversFile," +
							" sum(CASE WHEN Quantity>0 THEN Quantity ELSE 0 END) as SumQ," +
							" min(Year) as sYear, max(Year) as eYear, Value," +
							" min(tbCoins.[idCoin]) as iD, TitleXX, isDifMaps, SerieXX, tbCountries.idCountry " +

							" FROM CollectionSetup LEFT JOIN tbCountries ON tbCountries.[idCountry]=CollectionSetup.[idCountry]" +
							" LEFT JOIN tbCoins ON tbCoins.[idCountry] like CollectionSetup.[idCountry]||'%' and tbCoins.[idType]  like CollectionSetup.[idType]||'%'"+
							" LEFT JOIN MyCollection ON tbCoins.[idCoin]=MyCollection.[idCoin]"+
							" LEFT JOIN tbSerieTypes ON tbSerieTypes.[idCountry]||tbSerieTypes.[idType]=myIdCountry||myIdType" +
							" WHERE CollectionSetup.[idType] like 'R%' and Selected"+app.mintsClause1+app.uncBuProofFilter1+
							" GROUP BY CollectionSetup.[idCountry]"+
							", CollectionSetup.[idType], Value"+gpRevers +
							") GROUP BY myIdCountry, myIdType" +gpRevers+
							" ORDER BY NameXX, idCountry, sYear";
		}
		// The query runs once here; nothing in this activity runs it again, so the list shows the
		// data as of onCreate.
		rows= dataLoader.queryRows(query, true);

		listView = findViewById(R.id.RT_View);
		if (rows != null) {
			// connect data source to listview via adapter
			ResultAdapter adapter = new ResultAdapter(rows);
			listView.setAdapter(adapter);
			//Click listener
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, final View viewClicked, int position, long id) {
				}
			});
		} else {
			// A null result leaves the list without an adapter and shows the developerMessage
			// toast.
			listView.setAdapter(null);
			Toast toast=Toast.makeText(getApplicationContext(), getResources().getString(R.string.developerMessage), Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	/**
	 * The banner is paused before the activity pauses and resumed after it resumes; adView is null
	 * in preview mode, hence the checks.
	 */
	@Override
	public void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	public void onDestroy() {
		// Destroys the banner before the activity itself is torn down.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}
	/**
	 * The Up/Home button closes this activity; any other item is also reported as handled by
	 * returning true.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);

		// Respond to the action bar's Up/Home button
		int i = item.getItemId();
		if (i == android.R.id.home) {
			finish();
			return true;
		}
		return true;
	}
}
