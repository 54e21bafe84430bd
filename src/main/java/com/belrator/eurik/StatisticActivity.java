/*
 * Builds and shows collection statistics: one SQL aggregate query or more on the collection
 * database, merged into rows of twelve string columns, then a list with one row per name,
 * owned/total counts, a percentage bar and up to six money figures. onCreate reads the
 * "StatisticType" extra to pick the queries, fills the shared `statistics` array and hands it to
 * StatisticAdapter. The adapter only reads that array and the app's display flags. The banner ad
 * follows the activity lifecycle and exists only outside preview mode.
 */
package com.belrator.eurik;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import app.util.ImageLoader;
import app.dropbox.CollectionDbHelper;

import com.google.android.gms.ads.AdView;

/**
 * Screen that turns the collection tables into summary rows. Every figure is worked out once in
 * onCreate and not recomputed while the activity lives.
 */
public class StatisticActivity extends Activity {

    public ListView statisticList;
    public CollectionDbHelper database;

    /**
     * Rows shown by the list, each with twelve columns: 0 name, 1 image path, 2 owned count, 3
     * total count, 4 price with copies, 5 price without copies, 6 face value with copies, 7 face
     * value without copies, 8 approximate price with copies, 9 approximate price without copies,
     * 10 and 11 two extra numbers. It stays null when no query result can be built, and the screen
     * then shows a toast.
     */
    public String[][] statistics;

    public GlobalClass app;
    /**
     * Stays null in preview mode, so every lifecycle callback checks it before use.
     */
    public AdView adView;

    /**
     * Loads settings, sets the locale, inflates the layout, starts the ad, runs the queries for
     * the requested statistic type and attaches the adapter. Its queries run on the calling
     * thread.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // All later SQL fragments and display flags are read from this application object, so
        // loadSettings must run before any of them is used.
        app = (GlobalClass) getApplication();
        app.loadSettings();
        // The locale is applied before setContentView, so the layout is inflated only after it.
        GlobalClass.applyLocale(this, app.appLanguageUpper);
        setContentView(R.layout.statistic);

        // No ad is requested in preview mode, and adView stays null.
        if(!app.isPreview()) {
            adView = findViewById(R.id.adBanner);

            // The banner is made visible only once an ad has actually loaded, so a failed load
            // does not show an empty strip.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                }
            });
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }

        Intent statisticIntent = getIntent();
        // Types 0, 1 and 2 have their own branch below. A missing extra falls to 0, and any other
        // value matches no case, so statistics stays null and the empty-list toast appears.
        int statisticType = statisticIntent.getIntExtra("StatisticType", 0);

        // The helper is opened for the current language code, and every query below goes through
        // it.
        database = new CollectionDbHelper(this, app.appLanguageUpper);

        // These two fragments are spliced into the non-year queries. reversInfo1 adds a selected
        // column and myAppreciationSummary adds that column to the GROUP BY. Both stay empty when
        // calculateRevers1 is off.
        String myAppreciationSummary;
        String reversInfo1 = "";

        // With this on, coins that differ only in idRevers fall into separate groups, so count(*)
        // and the sums treat them as distinct entries.
        if (app.calculateRevers1) {
            String myIdRevers = "idRevers";

            // For the three listed values this CASE rewrites an idRevers of 'N' to 'O', so those
            // rows group together with the 'O' rows instead of forming a group of their own.
            if (app.hidden125NM) {
                myIdRevers = "CASE WHEN VALUE in ('001','002','005') AND idRevers='N' THEN 'O' ELSE idRevers END";
            }

            // The leading comma lets the fragment go straight after "sum(Quantity) as SumQ". The
            // "||myIdRevers" suffix concatenates onto the GROUP BY key expression.
            reversInfo1 = ", " + myIdRevers + " as myIdRevers";
            myAppreciationSummary = "||myIdRevers";
        } else {
            myAppreciationSummary = "";
        }

        // Each case leaves rows in `statistics` with the twelve-column layout, or leaves it null.
        switch (statisticType) {
            case 0:
                {
                    // Case 0 summarises the 'R%' part in one row. The inner query makes one group
                    // per coin (year mode) or per country/type/value (other mode). sum(SumQ>0)
                    // counts owned groups, because SumQ is null for groups with no MyCollection
                    // row and null>0 is skipped by sum. count(*) counts all groups. The
                    // approximate price uses currentPrice if non-zero, else apprPrice if non-zero,
                    // else Value*0.01. For example, Value 200 with neither price set gives 2.0 per
                    // copy. curValue is the coin's Value only when some quantity is owned.
                    String collectionQuery = app.collectCollectionByYears ? new StringBuilder("SELECT null, null, sum(SumQ>0), count(*), sum(myTotalPrice), sum(myMinPrice), sum(myValueTotal), sum(curValue), sum(myTotalAppr), sum(myAppr), 300, 300 FROM ( ")
                            .append("SELECT sum(Quantity) as SumQ,  sum(Quantity*Price) as myTotalPrice, ")
                            .append("min(Price) as myMinPrice,  CASE WHEN sum(Quantity) THEN tbCoins.[Value] ELSE 0 END as curValue, ")
                            .append("sum(Quantity*tbCoins.[Value]) as myValueTotal, ")
                            .append("sum(Quantity*CASE WHEN currentPrice is NULL or currentPrice=0 ")
                            .append("THEN CASE WHEN apprPrice is NULL or apprPrice=0 THEN tbCoins.[Value]*0.01 ")
                            .append("ELSE apprPrice END ELSE currentPrice END) as myTotalAppr, CASE WHEN sum(Quantity) ")
                            .append("THEN CASE WHEN currentPrice is NULL or currentPrice=0 THEN ")
                            .append("CASE WHEN apprPrice is NULL or apprPrice=0 THEN tbCoins.[Value]*0.01 ")
                            .append("ELSE apprPrice END ELSE currentPrice END ELSE 0 END as myAppr ")
                            .append("FROM tbCoins ")
                            .append("LEFT JOIN MyCollection ON tbCoins.[idCoin]=MyCollection.[idCoin] ")
                            .append("LEFT JOIN CollectionSetup ON tbCoins.[idCountry]||'Y'=CollectionSetup.[idCountry]||CollectionSetup.[idType] ")
                            .append("LEFT JOIN tbCountries ON tbCoins.[idCountry]=tbCountries.[idCountry] ")
                            .append("LEFT JOIN tbPrices ON tbCoins.[idCoin]=tbPrices.[idCoin] ")
                            .append("WHERE tbCoins.[idType] like 'R%' and Selected and wMints")
                            .append(app.uncBuProofFilter1)
                            .append(" GROUP BY tbCoins.[idCoin] )").toString()
                            :new StringBuilder("SELECT null, null, sum(SumQ>0), count(*), ")
                            .append("sum(myTotalPrice), sum(myMinPrice), sum(myValueTotal), sum(curValue), ")
                            .append("sum(myTotalAppr), sum(myAppr), 300, 300 FROM ( SELECT sum(Quantity) as SumQ ")
                            .append(reversInfo1)
                            .append(", ")
                            .append("sum(Quantity*Price) as myTotalPrice, ")
                            .append("min(Price) as myMinPrice,  CASE WHEN sum(Quantity) THEN tbCoins.[Value] ELSE 0 END as curValue, ")
                            .append("sum(Quantity*tbCoins.[Value]) as myValueTotal, ")
                            .append("sum(Quantity*CASE WHEN currentPrice is NULL or currentPrice=0 ")
                            .append("THEN CASE WHEN apprPrice is NULL or apprPrice=0 THEN tbCoins.[Value]*0.01 ")
                            .append("ELSE apprPrice END ELSE currentPrice END) as myTotalAppr, CASE WHEN sum(Quantity) ")
                            .append("THEN CASE WHEN currentPrice is NULL or currentPrice=0 THEN ")
                            .append("CASE WHEN apprPrice is NULL or apprPrice=0 THEN tbCoins.[Value]*0.01 ")
                            .append("ELSE apprPrice END ")
                            .append("ELSE currentPrice END ELSE 0 END as myAppr ")
                            .append("FROM CollectionSetup ")
                            .append("LEFT JOIN tbCoins ON tbCoins.[idCountry] like CollectionSetup.[idCountry]||'%' and tbCoins.[idType] like CollectionSetup.[idType]||'%' ")
                            .append("LEFT JOIN MyCollection ON tbCoins.[idCoin]=MyCollection.[idCoin] ")
                            .append("LEFT JOIN tbCountries ON CollectionSetup.[idCountry]=tbCountries.[idCountry] ")
                            .append("LEFT JOIN tbPrices ON tbCoins.[idCoin]=tbPrices.[idCoin] ")
                            .append("WHERE CollectionSetup.[idType] like 'R%' and Selected")
                            .append(app.mintsClause1)
                            .append(app.uncBuProofFilter1)
                            .append(" GROUP BY CollectionSetup.[idCountry]||CollectionSetup.[idType]||Value")
                            .append(myAppreciationSummary)
                            .append(")").toString();

                    // A null result is replaced below by a one-row array of nulls, so the defaults
                    // apply and the screen still shows a zero row.
                    String[][] collections = database.queryRows(collectionQuery, true);

                    if (collections == null) {
                        collections = new String[1][12];
                    }

                    // Nulls become "0" because the summing further down parses every column from 2
                    // to 9 as a number.
                    if (collections[0][2] == null) collections[0][2] = "0";
                    if (collections[0][3] == null) collections[0][3] = "0";
                    if (collections[0][4] == null) collections[0][4] = "0";
                    if (collections[0][5] == null) collections[0][5] = "0";
                    if (collections[0][6] == null) collections[0][6] = "0";
                    if (collections[0][7] == null) collections[0][7] = "0";
                    if (collections[0][8] == null) collections[0][8] = "0";
                    if (collections[0][9] == null) collections[0][9] = "0";
                    // The query selects nulls for name and image, so row 0 gets its label and icon
                    // here.
                    collections[0][0] = getResources().getString(R.string.collection1);
                    collections[0][1] = "Images/collection1.png";
                    collections[0][10] = "300";
                    collections[0][11] = "300";

                    // Second summary, over the 'C%' setup entries. Each per-coin figure comes from
                    // a correlated subquery over MyCollection rows whose idCoin begins with the
                    // coin's id, so entries sharing that prefix count toward the base coin.
                    // Because the subqueries are scalar per coin, the outer LEFT JOIN rows do not
                    // multiply them before GROUP BY collapses each coin. The mint, condition and
                    // release clauses are appended verbatim right after "Selected", so each must
                    // carry its own leading space and connective.
                    String collection2Query = new StringBuilder("SELECT null, null, sum(SumQ>0), count(*), ")
                            .append("sum(myTotalPrice), sum(myMinPrice), sum(myValueTotal), sum(curValue), ")
                            .append("sum(myTotalAppr), sum(myAppr), 300, 300 FROM  ")
                            .append("(SELECT ")
                            .append(" (Select sum(Quantity) from MyCollection Where idCoin like tbCoins.[idCoin]||'%') as SumQ, ")
                            .append("(Select sum(Quantity*Price) from MyCollection Where idCoin like tbCoins.[idCoin]||'%') as myTotalPrice, ")
                            .append("(Select min(Price) from MyCollection Where idCoin like tbCoins.[idCoin]||'%') as myMinPrice, ")
                            .append("(Select tbCoins.[Value] from MyCollection Where idCoin like tbCoins.[idCoin]||'%') as curValue, ")
                            .append("(Select sum(Quantity*tbCoins.[Value]) from MyCollection Where idCoin like tbCoins.[idCoin]||'%') as myValueTotal, ")
                            .append("(Select sum(Quantity* CASE WHEN currentPrice is NULL or currentPrice=0 ")
                            .append("THEN CASE WHEN apprPrice is NULL or apprPrice=0 THEN tbCoins.[Value]*0.01 ")
                            .append("ELSE apprPrice END ELSE currentPrice END) ")
                            .append("FROM MyCollection Where idCoin like tbCoins.[idCoin]||'%') as myTotalAppr, ")
                            .append("(Select CASE WHEN sum(Quantity) THEN CASE WHEN currentPrice is NULL or currentPrice=0 THEN ")
                            .append("CASE WHEN apprPrice is NULL or apprPrice=0 THEN tbCoins.[Value]*0.01 ")
                            .append("ELSE apprPrice END ")
                            .append("ELSE currentPrice END ELSE 0 END ")
                            .append("FROM MyCollection Where idCoin like tbCoins.[idCoin]||'%') as myAppr ")
                            .append("FROM tbCoins ")
                            .append("LEFT JOIN MyCollection ON tbCoins.[idCoin]=MyCollection.[idCoin] ")
                            .append("LEFT JOIN CollectionSetup ON tbCoins.[idCountry]=CollectionSetup.[idCountry] and tbCoins.[idType] like CollectionSetup.[idType]||'%' ")
                            .append("LEFT JOIN tbCountries ON CollectionSetup.[idCountry]=tbCountries.[idCountry] ")
                            .append("LEFT JOIN tbPrices ON tbCoins.[idCoin]=tbPrices.[idCoin] ")
                            .append("WHERE CollectionSetup.[idType] like 'C%' and Selected")
                            .append(app.mintsClause2)
                            .append(app.uncBuProofFilter2)
                            .append(app.futureReleaseClause)
                            .append(" GROUP BY tbCoins.[idCoin])").toString();

                    // The same null handling as the first summary applies, so both rows can be
                    // added column by column.
                    String[][] collections2 = database.queryRows(collection2Query, true);

                    if (collections2 == null) {
                        collections2 = new String[1][12];
                    }

                    if (collections2[0][2] == null) collections2[0][2] = "0";
                    if (collections2[0][3] == null) collections2[0][3] = "0";
                    if (collections2[0][4] == null) collections2[0][4] = "0";
                    if (collections2[0][5] == null) collections2[0][5] = "0";
                    if (collections2[0][6] == null) collections2[0][6] = "0";
                    if (collections2[0][7] == null) collections2[0][7] = "0";
                    if (collections2[0][8] == null) collections2[0][8] = "0";
                    if (collections2[0][9] == null) collections2[0][9] = "0";
                    // Label and icon for the second summary row.
                    collections2[0][0] = getResources().getString(R.string.collection2);
                    collections2[0][1] = "Images/collection2.png";
                    collections[0][10] = "300";
                    collections[0][11] = "300";

                    // Three rows: combined totals first, then the 'R%' summary, then the 'C%'
                    // summary.
                    statistics = new String[3][12];

                    statistics[0][0] = getResources().getString(R.string.generalStatisticFull);
                    statistics[0][1] = "Images/eurik_statistics.png";
                    // Integer columns are added as int and price columns as float. For example,
                    // owned counts 12 and 5 give "17", and prices 3.5 and 1.25 give "4.75".
                    statistics[0][2] = String.valueOf(Integer.parseInt(collections[0][2]) + Integer.parseInt(collections2[0][2]));
                    statistics[0][3] = String.valueOf(Integer.parseInt(collections[0][3]) + Integer.parseInt(collections2[0][3]));
                    statistics[0][4] = String.valueOf(Float.parseFloat(collections[0][4]) + Float.parseFloat(collections2[0][4]));
                    statistics[0][5] = String.valueOf(Float.parseFloat(collections[0][5]) + Float.parseFloat(collections2[0][5]));
                    statistics[0][6] = String.valueOf(Integer.parseInt(collections[0][6]) + Integer.parseInt(collections2[0][6]));
                    statistics[0][7] = String.valueOf(Integer.parseInt(collections[0][7]) + Integer.parseInt(collections2[0][7]));
                    statistics[0][8] = String.valueOf(Float.parseFloat(collections[0][8]) + Float.parseFloat(collections2[0][8]));
                    statistics[0][9] = String.valueOf(Float.parseFloat(collections[0][9]) + Float.parseFloat(collections2[0][9]));
                    // The totals row uses 96 for columns 10 and 11, while the two summary rows
                    // keep 300.
                    statistics[0][10] = "96";
                    statistics[0][11] = "96";
                    // These rows are shared by reference, not copied.
                    statistics[1] = collections[0];
                    statistics[2] = collections2[0];
                }

                break;
            case 1:
                {
                    // Running totals over the country rows, which become row 0 of the result.
                    String countries1Select;
                    String[][] countries1;
                    String[][] TempCollection = null;
                    float statTotalAppr = 0;
                    float statMyTotalPrice = 0;
                    float statMyMinPrice = 0;
                    int statMyValueTotal = 0;
                    int statCurValue = 0;
                    int statSumQ = 0;
                    int statCountQ = 0;
                    float statMyAppr = 0;

                    // Year mode reads the 'R%' coins grouped per coin and then per country. It
                    // builds no per-value rows, so the result is just the totals row plus the
                    // countries.
                    if(app.collectCollectionByYears) {
                        // The inner query matches only setup rows whose type is 'Y', by comparing
                        // idCountry||'Y' to idCountry||idType. The outer query joins countries,
                        // filters on wMints and groups per country. sortCountriesBy follows
                        // "COLLATE UNICODE" directly, so it must be SQL that is valid in that
                        // spot.
                        countries1Select = new StringBuilder("SELECT NameXX, FlagFile, sum(SumQ>0), count(*), ")
                                .append("sum(myTotalPrice), sum(myMinPrice), sum(myValueTotal), sum(curValue), ")
                                .append("sum(myTotalAppr), sum(myAppr), 100, 67 FROM ( ")
                                .append("SELECT tbCoins.[idCountry] as CoinCountry, sum(Quantity) as SumQ, ")
                                .append("sum(Quantity*Price) as myTotalPrice, min(Price) as myMinPrice, ")
                                .append("CASE WHEN sum(Quantity) THEN tbCoins.[Value] ELSE 0 END as curValue, ")
                                .append(" sum(Quantity*tbCoins.[Value]) as myValueTotal, ")
                                .append("sum(Quantity*CASE WHEN currentPrice is NULL or currentPrice=0 THEN ")
                                .append("CASE WHEN apprPrice is NULL or apprPrice=0 THEN tbCoins.[Value]*0.01 ELSE ")
                                .append("apprPrice END ELSE currentPrice END) as myTotalAppr, CASE WHEN sum(Quantity) THEN ")
                                .append("CASE WHEN currentPrice is NULL or currentPrice=0 THEN ")
                                .append("CASE WHEN apprPrice is NULL or apprPrice=0 THEN tbCoins.[Value]*0.01 ELSE apprPrice END")
                                .append(" ELSE currentPrice END ELSE 0 END as myAppr ")
                                .append("FROM tbCoins ")
                                .append("LEFT JOIN MyCollection ON tbCoins.[idCoin]=MyCollection.[idCoin] ")
                                .append("LEFT JOIN CollectionSetup ON tbCoins.[idCountry]||'Y'=CollectionSetup.[idCountry]||CollectionSetup.[idType] ")
                                .append("LEFT JOIN tbPrices ON tbCoins.[idCoin]=tbPrices.[idCoin] ")
                                .append("WHERE tbCoins.[idType] like 'R%' and Selected")
                                .append(app.uncBuProofFilter1)
                                .append(" GROUP BY tbCoins.[idCoin] ) ")
                                .append("LEFT JOIN tbCountries ON CoinCountry=tbCountries.[idCountry] WHERE 0=0 ")
                                .append(" and wMints")
                                .append(" GROUP BY idCountry ORDER BY NameXX COLLATE UNICODE ")
                                .append(app.sortCountriesBy)
                                .toString();

                        // When this is null, TempCollection stays null and the screen falls back
                        // to the toast.
                        countries1 = database.queryRows(countries1Select, true);

                        // One extra row at index 0 is reserved for the totals. The width is taken
                        // from the first country row.
                        if (countries1 != null) {
                            TempCollection = new String[countries1.length + 1][countries1[0].length];
                        }
                    } else {
                        // In the other mode the inner groups are country/type/value (plus
                        // myIdRevers when enabled). They are then regrouped per country, so y for
                        // a country counts those groups rather than single coins.
                        countries1Select = new StringBuilder("SELECT NameXX, FlagFile, sum(SumQ>0), count(*), ")
                                .append("sum(myTotalPrice), sum(myMinPrice), sum(myValueTotal), sum(curValue), ")
                                .append("sum(myTotalAppr), sum(myAppr), 100, 67 FROM ( ")
                                .append("SELECT CollectionSetup.[idCountry] as currIdCountry, sum(Quantity) as SumQ ")
                                .append(reversInfo1)
                                .append(", ")
                                .append("sum(Quantity*Price) as myTotalPrice, ")
                                .append(" min(Price) as myMinPrice, ")
                                .append(" CASE WHEN sum(Quantity) THEN tbCoins.[Value] ELSE 0 END as curValue, ")
                                .append(" sum(Quantity*tbCoins.[Value]) as myValueTotal, ")
                                .append("sum(Quantity*CASE WHEN currentPrice is NULL or currentPrice=0 ")
                                .append("THEN CASE WHEN apprPrice is NULL or apprPrice=0 THEN tbCoins.[Value]*0.01 ")
                                .append("ELSE apprPrice END ELSE currentPrice END) as myTotalAppr, CASE WHEN sum(Quantity) ")
                                .append("THEN CASE WHEN currentPrice is NULL or currentPrice=0 THEN ")
                                .append("CASE WHEN apprPrice is NULL or apprPrice=0 THEN tbCoins.[Value]*0.01 ")
                                .append("ELSE apprPrice END ELSE currentPrice END ELSE 0 END as myAppr ")
                                .append("FROM CollectionSetup ")
                                .append("LEFT JOIN tbCoins ON tbCoins.[idCountry] like CollectionSetup.[idCountry]||'%' and ")
                                .append("tbCoins.[idType] like CollectionSetup.[idType]||'%' ")
                                .append("LEFT JOIN MyCollection ON tbCoins.[idCoin]=MyCollection.[idCoin] ")
                                .append("LEFT JOIN tbCountries ON CollectionSetup.[idCountry]=tbCountries.[idCountry] ")
                                .append("LEFT JOIN tbPrices ON tbCoins.[idCoin]=tbPrices.[idCoin] ")
                                .append("WHERE CollectionSetup.[idType] like 'R%' and Selected")
                                .append(app.mintsClause1)
                                .append(app.uncBuProofFilter1)
                                .append(" GROUP BY CollectionSetup.[idCountry]||CollectionSetup.[idType]||tbCoins.[Value]")
                                .append(myAppreciationSummary)
                                .append(") ")
                                .append("LEFT JOIN tbCountries ON currIdCountry=tbCountries.[idCountry] ")
                                .append("GROUP BY idCountry ORDER BY NameXX COLLATE UNICODE ")
                                .append(app.sortCountriesBy)
                                .toString();

                        // The countries are kept for the middle block of rows. Per-value rows
                        // follow from a separate query.
                        countries1 = database.queryRows(countries1Select, true);

                        // Per-face-value rows: the same inner grouping as the country query,
                        // regrouped by tbCoins.Value and labelled from tbValues. They are shown
                        // after the countries and are not added into the totals row.
                        String sumSelect = new StringBuilder("SELECT tbValues.[NameXX], tbValues.[Icon], sum(SumQ>0), count(*), ")
                                .append("sum(myTotalPrice), ")
                                .append("sum(myMinPrice), sum(myValueTotal), sum(curValue), sum(myTotalAppr), ")
                                .append("sum(myAppr), 300, 300 FROM ( ")
                                .append("SELECT tbCoins.[Value] as currValue, sum(Quantity) as SumQ ")
                                .append(reversInfo1)
                                .append(", ")
                                .append("sum(Quantity*Price) as myTotalPrice, ")
                                .append("min(Price) as myMinPrice, ")
                                .append(" CASE WHEN sum(Quantity) THEN tbCoins.[Value] ELSE 0 END as curValue, ")
                                .append(" sum(Quantity*tbCoins.[Value]) as myValueTotal, ")
                                .append("sum(Quantity*CASE WHEN currentPrice is NULL or currentPrice=0 ")
                                .append("THEN CASE WHEN apprPrice is NULL or apprPrice=0 THEN tbCoins.[Value]*0.01 ")
                                .append("ELSE apprPrice END ")
                                .append("ELSE currentPrice END) as myTotalAppr, CASE WHEN sum(Quantity) ")
                                .append("THEN CASE WHEN currentPrice is NULL or currentPrice=0 THEN ")
                                .append("CASE WHEN apprPrice is NULL or apprPrice=0 THEN tbCoins.[Value]*0.01 ")
                                .append("ELSE apprPrice END ELSE currentPrice END ELSE 0 END as myAppr ")
                                .append("FROM CollectionSetup ")
                                .append("LEFT JOIN tbCoins ON tbCoins.[idCountry] like CollectionSetup.[idCountry]||'%' and ")
                                .append("tbCoins.[idType] like CollectionSetup.[idType]||'%' ")
                                .append("LEFT JOIN MyCollection ON tbCoins.[idCoin]=MyCollection.[idCoin] ")
                                .append("LEFT JOIN tbCountries ON CollectionSetup.[idCountry]=tbCountries.[idCountry] ")
                                .append("LEFT JOIN tbPrices ON tbCoins.[idCoin]=tbPrices.[idCoin] ")
                                .append("WHERE CollectionSetup.[idType] like 'R%' and Selected")
                                .append(app.mintsClause1)
                                .append(app.uncBuProofFilter1)
                                .append(" GROUP BY CollectionSetup.[idCountry]||CollectionSetup.[idType]||tbCoins.[Value]")
                                .append(myAppreciationSummary)
                                .append(") ")
                                .append("LEFT JOIN tbValues ON currValue=tbValues.[Value] GROUP BY currValue ")
                                .append("ORDER BY currValue ")
                                .append(app.sortCoinValuesBy)
                                .toString();

                        String[][] sum = database.queryRows(sumSelect, true);

                        // If either query returns null, no rows are shown at all, even when the
                        // other one has data.
                        if (countries1 != null && sum != null) {
                            TempCollection = new String[countries1.length + 1 + sum.length][countries1[0].length];
                            // The value rows fill the last sum.length slots. The loop below fills
                            // slots 1 to countries1.length, so together with row 0 every slot gets
                            // a row.
                            System.arraycopy(sum, 0, TempCollection, TempCollection.length - sum.length, sum.length);
                        }
                    }

                    // countries1 is non-null here in both modes, because TempCollection is only
                    // allocated after a non-null countries1.
                    if (TempCollection != null) {
                        for (int i = 0; i < countries1.length; i++) {

                            // Null columns are skipped rather than parsed, so a country with no
                            // owned coins adds nothing.
                            if (countries1[i][2] != null) {
                                statSumQ += Integer.parseInt(countries1[i][2]);
                            }
                            if (countries1[i][3] != null) {
                                statCountQ += Integer.parseInt(countries1[i][3]);
                            }
                            if (countries1[i][4] != null) {
                                statMyTotalPrice += Float.parseFloat(countries1[i][4]);
                            }
                            if (countries1[i][5] != null) {
                                statMyMinPrice += Float.parseFloat(countries1[i][5]);
                            }
                            if (countries1[i][6] != null) {
                                statMyValueTotal += Integer.parseInt(countries1[i][6]);
                            }
                            if (countries1[i][7] != null) {
                                statCurValue += Integer.parseInt(countries1[i][7]);
                            }
                            if (countries1[i][8] != null) {
                                statTotalAppr += Float.parseFloat(countries1[i][8]);
                            }
                            if (countries1[i][9] != null) {
                                statMyAppr += Float.parseFloat(countries1[i][9]);
                            }

                            // Country i moves down one slot to make room for the totals row at
                            // index 0.
                            TempCollection[i + 1] = countries1[i];
                        }

                        // Row 0 holds the totals over all countries
                        TempCollection[0][0] = getResources().getString(R.string.generalStatisticFull);
                        // Row 0 is the freshly allocated array from new String[][], so writing
                        // into it leaves the country rows untouched.
                        TempCollection[0][1] = "Images/collection1.png";
                        TempCollection[0][2] = String.valueOf(statSumQ);
                        TempCollection[0][3] = String.valueOf(statCountQ);
                        TempCollection[0][4] = String.valueOf(statMyTotalPrice);
                        TempCollection[0][5] = String.valueOf(statMyMinPrice);
                        TempCollection[0][6] = String.valueOf(statMyValueTotal);
                        TempCollection[0][7] = String.valueOf(statCurValue);
                        TempCollection[0][8] = String.valueOf(statTotalAppr);
                        TempCollection[0][9] = String.valueOf(statMyAppr);
                        TempCollection[0][10] = "300";
                        TempCollection[0][11] = "300";
                    }

                    // Null here means one of the needed queries returned nothing.
                    statistics = TempCollection;
                }
                break;
            case 2:
                {
                    // Case 2: the same totals-plus-breakdown layout for the 'C%' setup, with
                    // per-country rows followed by per-year rows.
                    float statTotalAppr = 0;
                    float statMyTotalPrice = 0;
                    float statMyMinPrice = 0;
                    int statMyValueTotal = 0;
                    int statCurValue = 0;
                    int statSumQ = 0;
                    int statCountQ = 0;
                    float statMyAppr = 0;

                    // Per-coin figures come from the prefix-matching subqueries of the 'C%'
                    // summary. They are then grouped per country and ordered by name using
                    // sortCountriesBy.
                    String collectionQuery = new StringBuilder("SELECT NameXX, FlagFile, sum(SumQ>0), count(*), ")
                            .append("sum(myTotalPrice), sum(myMinPrice), sum(myValueTotal), sum(curValue), ")
                            .append("sum(myTotalAppr), sum(myAppr), 100, 67 FROM (SELECT tbCountries.[idCountry], ")
                            .append("tbCountries.[NameXX], tbCountries.[FlagFile], ")
                            .append("(Select sum(Quantity) from MyCollection Where idCoin like tbCoins.[idCoin]||'%') as SumQ, ")
                            .append("(Select sum(Quantity*Price) from MyCollection Where idCoin like tbCoins.[idCoin]||'%') as myTotalPrice, ")
                            .append("(Select min(Price) from MyCollection Where idCoin like tbCoins.[idCoin]||'%') as myMinPrice, ")
                            .append("(Select tbCoins.[Value] from MyCollection Where idCoin like tbCoins.[idCoin]||'%') as curValue, ")
                            .append("(Select sum(Quantity*tbCoins.[Value]) from MyCollection Where idCoin like tbCoins.[idCoin]||'%') as myValueTotal, ")
                            .append("(Select sum(Quantity* CASE WHEN currentPrice is NULL or currentPrice=0 ")
                            .append("THEN CASE WHEN apprPrice is NULL or apprPrice=0 THEN tbCoins.[Value]*0.01 ELSE apprPrice END ")
                            .append("ELSE currentPrice END) FROM MyCollection Where idCoin like tbCoins.[idCoin]||'%') as myTotalAppr, ")
                            .append("(Select CASE WHEN sum(Quantity) THEN CASE WHEN currentPrice is NULL or currentPrice=0 THEN ")
                            .append("CASE WHEN apprPrice is NULL or apprPrice=0 THEN tbCoins.[Value]*0.01 ELSE apprPrice END ")
                            .append("ELSE currentPrice END ELSE 0 END FROM MyCollection Where idCoin like tbCoins.[idCoin]||'%') as myAppr ")
                            .append("FROM CollectionSetup ")
                            .append("LEFT JOIN tbCoins ON tbCoins.[idCountry] like CollectionSetup.[idCountry]||'%' and ")
                            .append("tbCoins.[idType] like CollectionSetup.[idType]||'%' ")
                            .append("LEFT JOIN MyCollection ON tbCoins.[idCoin]=MyCollection.[idCoin] ")
                            .append("LEFT JOIN tbCountries ON tbCoins.[idCountry]=tbCountries.[idCountry]  ")
                            .append("LEFT JOIN tbPrices ON tbCoins.[idCoin]=tbPrices.[idCoin]")
                            .append(" WHERE CollectionSetup.[idType] like 'C%' and Selected")
                            .append(app.mintsClause2)
                            .append(app.uncBuProofFilter2)
                            .append(app.futureReleaseClause)
                            .append(" GROUP BY tbCoins.[idCoin]) ")
                            .append("GROUP BY idCountry ORDER BY NameXX COLLATE UNICODE ")
                            .append(app.sortCountriesBy).toString();

                    String[][] countries2 = database.queryRows(collectionQuery, true);

                    // Per-year rows. YearType is the coin's Year joined with the first two
                    // characters of its idType, so the same year with different type prefixes
                    // gives separate rows. tbYears rows are matched when their Year||idType starts
                    // with that key, and the rows are ordered by YearType plus sortYearsBy.
                    String yearsQuery = new StringBuilder("SELECT NameXX, Icon_Ref, ")
                            .append("sum(SumQ>0), count(*), sum(myTotalPrice), sum(myMinPrice), ")
                            .append("sum(myValueTotal), sum(curValue), sum(myTotalAppr), sum(myAppr), ")
                            .append("300, 300 FROM (SELECT tbCoins.[Year]||substr(tbCoins.[idType],1,2) as YearType, ")
                            .append("tbYears.[NameXX], tbYears.[Icon_Ref], ")
                            .append("(Select sum(Quantity) from MyCollection Where idCoin like tbCoins.[idCoin]||'%') as SumQ, ")
                            .append(" (Select sum(Quantity*Price) from MyCollection Where idCoin like ")
                            .append("tbCoins.[idCoin]||'%') as myTotalPrice, ")
                            .append("(Select min(Price) from MyCollection Where idCoin like ")
                            .append("tbCoins.[idCoin]||'%') as myMinPrice, ")
                            .append("(Select tbCoins.[Value] from MyCollection Where idCoin like ")
                            .append("tbCoins.[idCoin]||'%') as curValue, ")
                            .append("(Select sum(Quantity*tbCoins.[Value]) from MyCollection Where idCoin like ")
                            .append("tbCoins.[idCoin]||'%') as myValueTotal, ")
                            .append("(Select sum(Quantity* CASE WHEN currentPrice is NULL or currentPrice=0 ")
                            .append("THEN CASE WHEN apprPrice is NULL or apprPrice=0 THEN tbCoins.[Value]*0.01 ")
                            .append("ELSE apprPrice END ELSE currentPrice END) ")
                            .append("FROM MyCollection Where idCoin like tbCoins.[idCoin]||'%') as myTotalAppr, ")
                            .append("(Select CASE WHEN sum(Quantity) THEN ")
                            .append("CASE WHEN currentPrice is NULL or currentPrice=0 THEN ")
                            .append("CASE WHEN apprPrice is NULL or apprPrice=0 THEN tbCoins.[Value]*0.01 ")
                            .append("ELSE apprPrice END ELSE currentPrice END ")
                            .append("ELSE 0 END FROM MyCollection Where idCoin like tbCoins.[idCoin]||'%') as myAppr ")
                            .append("FROM tbCoins ")
                            .append("LEFT JOIN MyCollection ON tbCoins.[idCoin]=MyCollection.[idCoin] ")
                            .append("LEFT JOIN tbYears ON tbYears.[Year]||tbYears.[idType] like YearType||'%' ")
                            .append("LEFT JOIN CollectionSetup ON tbCoins.[idCountry]=CollectionSetup.[idCountry] and ")
                            .append("tbCoins.[idType] like CollectionSetup.[idType]||'%' ")
                            .append("LEFT JOIN tbCountries ON CollectionSetup.[idCountry]=tbCountries.[idCountry]  ")
                            .append("LEFT JOIN tbPrices ON tbCoins.[idCoin]=tbPrices.[idCoin] ")
                            .append("WHERE CollectionSetup.[idType] like 'C%' and Selected")
                            .append(app.mintsClause2)
                            .append(app.uncBuProofFilter2)
                            .append(app.futureReleaseClause)
                            .append(" GROUP BY tbCoins.[idCoin]) ")
                            .append("GROUP BY YearType ORDER BY YearType ")
                            .append(app.sortYearsBy).toString();

                    // Both queries must return rows, or the branch below sets statistics to null.
                    String[][] years2 = database.queryRows(yearsQuery, true);

                    if (countries2 != null && years2 != null) {
                        // Layout: totals at 0, countries at 1 to countries2.length, years in the
                        // last years2.length slots.
                        String[][] TempAllCollection = new String[countries2.length + 1 + years2.length][countries2[0].length];
                        for (int i = 0; i < countries2.length; i++) {
                            // Only country rows feed the totals. Year rows cover the same coins,
                            // so adding them as well would count every coin twice.
                            if(countries2[i][2]!= null) statSumQ+=Integer.parseInt(countries2[i][2]);
                            if(countries2[i][3]!= null) statCountQ+=Integer.parseInt(countries2[i][3]);
                            if(countries2[i][4]!= null) statMyTotalPrice+=Float.parseFloat(countries2[i][4]);
                            if(countries2[i][5]!= null) statMyMinPrice+=Float.parseFloat(countries2[i][5]);
                            if(countries2[i][6]!= null) statMyValueTotal+=Integer.parseInt(countries2[i][6]);
                            if(countries2[i][7]!= null) statCurValue+=Integer.parseInt(countries2[i][7]);
                            if(countries2[i][8]!= null) statTotalAppr+=Float.parseFloat(countries2[i][8]);
                            if(countries2[i][9]!= null) statMyAppr+=Float.parseFloat(countries2[i][9]);
                            // Country i is placed one slot down, behind the totals row.
                            TempAllCollection[i + 1] = countries2[i];
                        }
                        // The totals row of this view uses the second collection icon.
                        TempAllCollection[0][0] = getResources().getString(R.string.generalStatisticFull);
                        TempAllCollection[0][1] = "Images/collection2.png";
                        TempAllCollection[0][2] = String.valueOf(statSumQ);
                        TempAllCollection[0][3] = String.valueOf(statCountQ);
                        TempAllCollection[0][4] = String.valueOf(statMyTotalPrice);
                        TempAllCollection[0][5] = String.valueOf(statMyMinPrice);
                        TempAllCollection[0][6] = String.valueOf(statMyValueTotal);
                        TempAllCollection[0][7] = String.valueOf(statCurValue);
                        TempAllCollection[0][8] = String.valueOf(statTotalAppr);
                        TempAllCollection[0][9] = String.valueOf(statMyAppr);
                        TempAllCollection[0][10] = "300";
                        TempAllCollection[0][11] = "300";

                        // Year rows are copied by reference into the tail of the array.
                        System.arraycopy(years2, 0, TempAllCollection, TempAllCollection.length - years2.length, years2.length);
                        statistics = TempAllCollection;
                    } else {
                        // Leads to the empty-list toast below.
                        statistics = null;
                    }
                }

                break;
        }

        // The adapter gets the array itself, so it must not change after this point.
        if (statistics != null) {
            statisticList = findViewById(R.id.St_View);
            statisticList.setAdapter(new StatisticAdapter(this, statistics));
        } else {
            // Shown for a null result, which comes from an unknown type or from a needed query
            // returning no rows.
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.EmptyList), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        // The ad is released before the activity is torn down.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The ad pauses before the superclass pause runs.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // The ad resumes only after the superclass has resumed.
        super.onResume();
        if (adView != null)

        {
            adView.resume();
        }
    }

    /**
     * List adapter that draws one statistic row per entry of the given array.
     */
    public class StatisticAdapter extends BaseAdapter {

        /**
         * Each entry must have at least ten columns: getView reads indices 0 to 9 for every
         * position.
         */
        public final String[][] rows;
        public final Context context;

        public StatisticAdapter(Context context, String[][] rows) {
            this.context = context;
            this.rows = rows;
        }

        @Override
        public int getCount() {
            // One list row per array entry, including the totals row.
            return rows.length;
        }

        @Override
        public Object getItem(int i) {
            // The position itself is returned. Nothing reads the row data through getItem.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Caches the row's child views on the row via setTag, so recycled rows skip the
         * findViewById calls.
         */
        public class ViewHolder {

            public LinearLayout rowLayout;
            public TextView nameView;
            public ImageView imageView;
            public TextView percentView;
            public TextView countView;
            public TextView totalCostWithCopiesView;
            public TextView totalCostWithoutCopiesView;
            public TextView faceValueWithCopiesView;
            public TextView faceValueWithoutCopiesView;
            public TextView approxCostWithCopiesView;
            public TextView approxCostWithoutCopiesView;
            public ProgressBar progressBar;
        }

        /**
         * Fills a row: name, image, x/y count with percentage and progress bar, and each money
         * figure whose app flag is on. Hidden figures are set to GONE, so a recycled row never
         * keeps a value from an earlier position.
         */
        @SuppressLint({"SetTextI18n", "DefaultLocale"})
        @Override
        public View getView(int position, View currentView, ViewGroup parent) {

            View view;
            ViewHolder holder;
            // Created only to read the default text size. It is never added to the layout.
            TextView textTests = new TextView(StatisticActivity.this);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Only a new row is inflated and has its holder built. A recycled row brings its
            // holder in its tag.
            if (currentView == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.statistic_list_items, parent, false);

                holder.rowLayout = view.findViewById(R.id.ST_Line);
                holder.nameView = view.findViewById(R.id.St_Name);
                holder.imageView = view.findViewById(R.id.St_Image);
                holder.percentView = view.findViewById(R.id.St_Percent);
                holder.countView = view.findViewById(R.id.St_XY);
                holder.totalCostWithCopiesView = view.findViewById(R.id.St_TotalCostWithCopies);
                holder.totalCostWithoutCopiesView = view.findViewById(R.id.St_TotalCostWithoutCopies);
                holder.faceValueWithCopiesView = view.findViewById(R.id.St_FaceValueWithCopies);
                holder.faceValueWithoutCopiesView = view.findViewById(R.id.St_FaceValueWithoutCopies);
                holder.approxCostWithCopiesView = view.findViewById(R.id.St_TotalAproxCostWithCopies);
                holder.approxCostWithoutCopiesView = view.findViewById(R.id.St_TotalAproxCostWithoutCopies);
                holder.progressBar = view.findViewById(R.id.St_ProgressBar);

                view.setTag(holder);
            } else {
                // The recycled row is reused, and every field below is overwritten for the new
                // position.
                view = currentView;
                holder = (ViewHolder) view.getTag();
            }

            // Even positions get one background colour and odd positions the other, so
            // neighbouring rows alternate.
            if ((position % 2 == 0)) {
                holder.rowLayout.setBackgroundColor(getResources().getColor(R.color.Ivory2));
            } else {
                holder.rowLayout.setBackgroundColor(getResources().getColor(R.color.Azure2));
            }

            // Every row opens the same explanation screen. The text joins each figure's title with
            // its summary, so it does not depend on the row tapped.
            holder.rowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent next = new Intent(StatisticActivity.this, AboutIt.class);
                    next.putExtra("TXT",
                            getResources().getString(R.string.statisticDescriptionStart) + "\n\n"
                                    + getResources().getString(R.string.statisticTotalCostWithCopies) + " (" + getResources().getString(R.string.statisticTotalCostWithCopiesSummary) + ");\n\n"
                                    + getResources().getString(R.string.statisticTotalCostWithoutCopies) + " (" + getResources().getString(R.string.statisticTotalCostWithoutCopiesSummary) + ");\n\n"
                                    + getResources().getString(R.string.statisticFaceValueWithCopies) + " (" + getResources().getString(R.string.statisticFaceValueWithCopiesSummary) + ");\n\n"
                                    + getResources().getString(R.string.statisticFaceValueWithoutCopies) + " (" + getResources().getString(R.string.statisticFaceValueWithoutCopiesSummary) + ");\n\n"
                                    + getResources().getString(R.string.statisticTotalAproxCostWithCopies) + " (" + getResources().getString(R.string.statisticTotalAproxCostWithCopiesSummary) + ");\n\n"
                                    + getResources().getString(R.string.statisticTotalAproxCostWithoutCopies) + " (" + getResources().getString(R.string.statisticTotalAproxCostWithoutCopiesSummary) + ");\n\n"
                                    + getResources().getString(R.string.statisticDescriptionExampleTitle) + "\n"
                                    + getResources().getString(R.string.statisticDescriptionExampleResult));
                    // Passed on together with the text to the explanation activity.
                    next.putExtra("Alignment", 1);
                    startActivity(next);
                }
            });

            // A null name leaves the view's previous text, which can come from a recycled row.
            if (rows[position][0] != null) {
                holder.nameView.setText(rows[position][0]);
            }

            // Column 1 holds an image path such as "Images/collection1.png".
            ImageLoader.displayImage(context, holder.imageView, rows[position][1], true);

            // x is the owned count from column 2 and y the total from column 3. Each stays 0 when
            // its column is null.
            int x = 0;

            if (rows[position][2] != null) {
                x = Integer.parseInt(rows[position][2]);
            }

            int y = 0;

            if (rows[position][3] != null) {
                y = Integer.parseInt(rows[position][3]);
            }

            // Two spaces follow the count text.
            holder.countView.setText(x + "/" + y + "  ");
            float percent = 0;

            // This guard keeps percent at 0 for an empty group instead of dividing by zero. For
            // example, x=3 and y=8 give 37.5, shown as "37.50%".
            if (y != 0) {
                percent = x * 100.0F / y;
            }

            // Formatting uses the default locale, so the decimal separator may be a comma.
            holder.percentView.setText(String.format("%.2f", percent) + "%");
            // All money figures are drawn at 70% of the default TextView size. A 20px default
            // gives 14px.
            float preCount = (float) (textTests.getTextSize() * 0.7);

            //Так должно быть: Общая стоимость с дубликатами = sum(Quantity*Price)
            if (app.statisticTotalCostWithCopies) {
                // Column 4, the price summed over every copy, shown with two decimals after a red
                // marker symbol and followed by the currency sign.
                float myTotalPrice = 0;
                if (rows[position][4] != null) {
                    myTotalPrice = Float.parseFloat(rows[position][4]);
                }

                // The font tag is turned into coloured text by Html.fromHtml on the next line.
                String mymyTotalPrice = new StringBuilder("<font color=#cc0029>\u03A3</font>").append(String.format("%.2f", myTotalPrice)).append(app.collectionCurrencySign).toString();

                holder.totalCostWithCopiesView.setText(Html.fromHtml(mymyTotalPrice));
                // The size is set in pixels, so preCount is used as-is with no density scaling.
                holder.totalCostWithCopiesView.setTextSize(TypedValue.COMPLEX_UNIT_PX, preCount);
                holder.totalCostWithCopiesView.setVisibility(View.VISIBLE);
            } else {
                // GONE removes the figure from the layout, so the visible ones close up.
                holder.totalCostWithCopiesView.setVisibility(View.GONE);
            }

            //Так должно быть: Общая стоимость без дубликатов = min(Price)
            if (app.statisticTotalCostWithoutCopies) {
                float myMinPrice = 0;
                if (rows[position][5] != null) {
                    myMinPrice = Float.parseFloat(rows[position][5]);
                }

                // Column 5, the sum of each group's lowest price, so each group is counted once
                // whatever the number of copies.
                String mymyMinPrice = new StringBuilder("<font color=#cc0029>\u2460</font>").append(String.format("%.2f", myMinPrice)).append(app.collectionCurrencySign).toString();

                holder.totalCostWithoutCopiesView.setText(Html.fromHtml(mymyMinPrice));
                holder.totalCostWithoutCopiesView.setTextSize(TypedValue.COMPLEX_UNIT_PX, preCount);
                holder.totalCostWithoutCopiesView.setVisibility(View.VISIBLE);
            } else {
                holder.totalCostWithoutCopiesView.setVisibility(View.GONE);
            }

            //Так должно быть: Номинальная стоимость с дубликатами = sum(Quantity*Value)
            if (app.statisticFaceValueWithCopies) {
                float myValueTotal = 0;
                if (rows[position][6] != null) {
                    // Face value is stored as an integer and divided by 100 for display, so 250
                    // shows as "2.50". A fractional string in this column would make parseInt
                    // throw.
                    myValueTotal = (float) Integer.parseInt(rows[position][6]) / 100;
                }

                String mymyValueTotal = new StringBuilder("<font color=#cc0029>V</font>").append(String.format("%.2f", myValueTotal)).append(app.collectionCurrencySign).toString();

                holder.faceValueWithCopiesView.setText(Html.fromHtml(mymyValueTotal));
                holder.faceValueWithCopiesView.setTextSize(TypedValue.COMPLEX_UNIT_PX, preCount);
                holder.faceValueWithCopiesView.setVisibility(View.VISIBLE);
            } else {
                holder.faceValueWithCopiesView.setVisibility(View.GONE);
            }

            //Так должно быть: Номинальная стоимость без дубликатов = Value
            if (app.statisticFaceValueWithoutCopies) {
                float curValue = 0;
                if (rows[position][7] != null) {
                    // Column 7 holds the face value counted once per owned group, scaled the same
                    // way: 200 shows as "2.00".
                    curValue = (float) Integer.parseInt(rows[position][7]) / 100;
                }

                String mycurValue = new StringBuilder("<font color=#cc0029>\u24E5</font>").append(String.format("%.2f", curValue)).append(app.collectionCurrencySign).toString();

                holder.faceValueWithoutCopiesView.setText(Html.fromHtml(mycurValue));
                holder.faceValueWithoutCopiesView.setTextSize(TypedValue.COMPLEX_UNIT_PX, preCount);
                holder.faceValueWithoutCopiesView.setVisibility(View.VISIBLE);
            } else {
                holder.faceValueWithoutCopiesView.setVisibility(View.GONE);
            }

            //Так должно быть: Приблизительная стоимость с дубликатами = sum(Quantity*currentPrice)
            if (app.statisticTotalAproxCostWithCopies) {
                float myTotalAppr = 0;
                if (rows[position][8] != null) {
                    // Column 8 uses the fallback price chain from the queries, multiplied by
                    // quantity.
                    myTotalAppr = Float.parseFloat(rows[position][8]);
                }

                String mymyTotalAppr = new StringBuilder("<font color=#cc0029>A</font>").append(String.format("%.2f", myTotalAppr)).append(app.collectionCurrencySign).toString();

                holder.approxCostWithCopiesView.setText(Html.fromHtml(mymyTotalAppr));
                holder.approxCostWithCopiesView.setTextSize(TypedValue.COMPLEX_UNIT_PX, preCount);
                holder.approxCostWithCopiesView.setVisibility(View.VISIBLE);
            } else {
                holder.approxCostWithCopiesView.setVisibility(View.GONE);
            }

            //Приблизительная стоимость без дубликатов = currentPrice
            if (app.statisticTotalAproxCostWithoutCopies) {
                float myAppr = 0;

                if (rows[position][9] != null) {
                    // Column 9 holds the fallback price counted once per owned group.
                    myAppr = Float.parseFloat(rows[position][9]);
                }

                String mymyAppr = new StringBuilder("<font color=#cc0029>\u24D0</font>").append(String.format("%.2f", myAppr)).append(app.collectionCurrencySign).toString();

                holder.approxCostWithoutCopiesView.setText(Html.fromHtml(mymyAppr));
                holder.approxCostWithoutCopiesView.setTextSize(TypedValue.COMPLEX_UNIT_PX, preCount);
                holder.approxCostWithoutCopiesView.setVisibility(View.VISIBLE);
            } else {
                holder.approxCostWithoutCopiesView.setVisibility(View.GONE);
            }

            // The current drawable's bounds are saved so the replacement drawable can reuse them.
            Rect bounds = holder.progressBar.getProgressDrawable().getBounds();
            int progressvalue = (int) percent;
            // The full drawable is used only when the truncated percentage equals the bar maximum.
            // Since (int) drops the fraction, 99.9% still gets the not-full drawable.
            holder.progressBar.setProgressDrawable(progressvalue == holder.progressBar.getMax() ? getResources().getDrawable(R.drawable.progressbar_full) : getResources().getDrawable(R.drawable.progressbar_notfull));
            // Without these bounds the new drawable would have no size set until the next layout
            // pass.
            holder.progressBar.getProgressDrawable().setBounds(bounds);
            // The truncated percentage is passed as the progress, so 37.5% shows as 37.
            holder.progressBar.setProgress(progressvalue);

            // The row is returned with every field set for this position.
            return view;
        }
    }
}
