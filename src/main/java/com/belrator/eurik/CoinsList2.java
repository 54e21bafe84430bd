/*
 * Shows the coins of one collection, either the coins matching a year-and-type key or those of one
 * country, as a filterable list and lets the user change how many of each coin are held. onCreate
 * reads the collection id and the three counters from the launching intent. It builds one SQL
 * query from a filter and an order chosen by the collection type, plus clauses from the app
 * settings, and gives the rows to CoinAdapter. Changes made here go through saveQuantity and
 * changes from the separate quantity screen come back through onActivityResult; both end in
 * applyCounts, which updates the counters, redraws the list and sets the activity result.
 */
package com.belrator.eurik;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.dropbox.CoinsList2ItemClickListener;
import app.dropbox.CoinsList2PromptListener;
import app.dropbox.CollectionDbHelper;
import app.dropbox.ErrorDialogs;
import app.dropbox.MainMenuActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import app.util.ImageLoader;

import prompt.Prompt;
import prompt.options.PromptBuilder;

import com.google.android.gms.ads.AdView;

import java.text.DecimalFormat;
import java.util.GregorianCalendar;

// Activity with the list of all coins by current collection
public class CoinsList2 extends MainMenuActivity {

    /**
     * Quantity field of the quantity dialog that is currently open. QuantityClickListener sets it,
     * and incQuantity, decQuantity and QuantityDialogListener read it, so it is null until a
     * dialog has been opened.
     */
    public TextView quantityEdit;
    public final String logTag = "(" + getClass().getSimpleName() + ") ";
    public ListView coinListView;
    /**
     * collectionType picks the filter: 31 for a year key, 32 for a country. The three counters
     * feed the tabs, and the absent count is derived as total minus marked. currentPosition is the
     * row sent to the quantity screen and stays null while no result is pending.
     */
    public Integer collectionType,  markedCoins, totalCoins, repeatedCoins, currentPosition;
    public String listQuery, qualityQuery;
    /**
     * coinRows follows the select order: 0 coin id, 1 AversFile, 2 country, 3 year or date, 4
     * flag, 5 title, 6 VarAvers, 7 quantity held, 8 year when it differs from the date's year, 9
     * Value, 10 apprPrice, 11/14/15 qUNC/qBU/qProof, 12 and 13 price and quality of one record, 20
     * currentPrice, 21 price comment.
     */
    public String[][] coinRows, qualityRows;
    public CollectionDbHelper database;
    public String collectionId, orderClause;
    public AdView adView;
    /**
     * Set once any count has been applied. It is saved across recreation so that the result can be
     * sent again.
     */
    public Boolean collectionChanged = false;
    /**
     * Reused for every result, so the caller gets the latest MarkedCoins and RepeatedCoins.
     */
    public final Intent resultIntent = new Intent();
    public GlobalClass app;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        getActionBar().setDisplayHomeAsUpEnabled(true);

        app = (GlobalClass)getApplication();
        app.loadSettings();
        GlobalClass.applyLocale(this, app.appLanguageUpper);

        setContentView(R.layout.coins_list);

        // Tabs are stored under their filter status number, not their screen order: repeated is 2
        // and absent is 3, matching the filter test in getView. The tag lets onStatusClick read
        // that number back.
        tabViews[0] = findViewById(R.id.ncTotal); tabViews[0].setTag(0);
        tabViews[1] = findViewById(R.id.ncPresentCoins); tabViews[1].setTag(1);
        tabViews[3] = findViewById(R.id.ncAbsentCoins); tabViews[3].setTag(3);
        tabViews[2] = findViewById(R.id.ncRepeatedCoins); tabViews[2].setTag(2);

        // Only the tab of the saved filter status is highlighted, and all the others are reset.
        int tabIndex = app.coinFilterStatus;
        for (int i=0; i<MAX_TABS; ++i) {
            if (i==tabIndex) {
                highlightTab(i);
            } else {
                resetTab(i);
            }
        }

        // Ads are requested only outside preview. The banner becomes visible once an ad loads. In
        // preview adView stays null, which onResume, onPause and onDestroy check.
        if (!app.isPreview()) {
            adView = findViewById(R.id.adBanner);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                }
            });
            AdRequest request = new AdRequest.Builder().build();
            adView.loadAd(request);
        }

        final Intent intent = getIntent();

        // A missing ColType falls back to 0, which reaches the error branch below. Missing counter
        // extras become 0.
        collectionType = intent.getIntExtra("ColType",0);
        collectionId = intent.getStringExtra("ID");

        final String collectionName = intent.getStringExtra("Name");
        setTitle(collectionName == null ? getResources().getString(R.string.app_name) : collectionName);

        String mc = intent.getStringExtra("MarkedCoins");
        // The counters arrive as strings, so a non-numeric value would throw here.
        markedCoins = mc != null ? Integer.parseInt(mc) : 0;
        String tc = intent.getStringExtra("TotalCoins");
        totalCoins = tc != null ? Integer.parseInt(tc) : 0;
        String rc = intent.getStringExtra("RepeatedCoins");
        repeatedCoins = rc != null ? Integer.parseInt(rc) : 0;
        final String filterClause;

        switch(collectionType) {

            case 31: { // Coins of a year

                // Matches the year joined with the first two characters of idType against the
                // collection id. For example, Year 2004 and an idType starting "C2" give "2004C2".
                // The id is quote-escaped because it is pasted into the SQL.
                filterClause = " and Year||substr(tbCoins.[idType],1,2)='" + escapeQuotes(collectionId) + "'";
                final String sortCoinsBy = app.sortCCoinsByIssueDate;
                // Without an issue-date direction, the coins are ordered by country name only.
                if (sortCoinsBy == null) {
                    orderClause = " ORDER BY tbCountries.[NameXX] COLLATE UNICODE " + app.sortCountriesBy;
                } else {
                    // "IssueDate is null" sorts as 0 or 1. With an ascending direction, dated
                    // coins come first and undated ones last, and the dates themselves use the
                    // same direction.
                    orderClause =
                            " ORDER BY IssueDate is null " + sortCoinsBy + ", IssueDate " + sortCoinsBy +
                            ", tbCountries.[NameXX] COLLATE UNICODE " + app.sortCountriesBy;
                }
                break;
            }

            case 32: { // Coins of a country

                filterClause = " and tbCoins.[idCountry]='" + escapeQuotes(collectionId) + "'";
                // Special sorting for coins of a country
                final String sortCoinsBy = app.sortYearsBy;
                // Ties on date fall back to the year and then to VarAvers, all with the same
                // direction.
                orderClause = " ORDER BY IssueDate is null " + sortCoinsBy + ", IssueDate " + sortCoinsBy +
                        ", Year " + sortCoinsBy + ", VarAvers";
                break;
            }

            default: {
                // For an unknown type, the error is shown and the query runs with no collection
                // filter.
                ErrorDialogs.showError(this, 101,
                        "Class = " + logTag + "\nCollectionType = " + collectionType);
                filterClause = "";
            }
        }

        // SumQ adds the quantities of every collection record whose id starts with the coin id, so
        // variant records count toward the coin. Both price subqueries pick the same record,
        // preferring quality 0 and then the lowest price. The date column is the plain Year when
        // IssueDate is null and dd-mm-yyyy otherwise. Only selected setup entries whose idType
        // starts with C are read.
        final String sql = "SELECT tbCoins.[idCoin], AversFile, tbCountries.[NameXX]," +
                " CASE WHEN IssueDate is null THEN Year ELSE strftime('%d-%m-%Y', IssueDate) END, " +
                " tbCountries.[FlagFile], tbTitles.[TitleXX], VarAvers," +
                " (Select sum(Quantity) FROM MyCollection WHERE idCoin like tbCoins.[idCoin]||'%') as SumQ," +
                " CASE WHEN Year<>strftime('%Y', IssueDate) THEN Year ELSE NULL END, Value, apprPrice, qUNC, " +
                " (SELECT Price FROM MyCollection WHERE idCoin like tbCoins.[idCoin]||'%' ORDER BY CASE WHEN idQuality=0 THEN 0 ELSE 1 END, Price LIMIT 1)," +
                " (SELECT idQuality FROM MyCollection WHERE idCoin like tbCoins.[idCoin]||'%' ORDER BY CASE WHEN idQuality=0 THEN 0 ELSE 1 END, Price LIMIT 1)," +
                " qBU, qProof, " +
                " idMint, group_concat(Designers.[Name],', '), group_concat(Gravers.[Name], ', '), CASE WHEN CommentXX is NULL THEN NULL ELSE 1 END, " +
                " currentPrice, PriceCommentXX FROM CollectionSetup" +
                " LEFT JOIN tbCountries ON CollectionSetup.[idCountry]=tbCountries.[idCountry]" +
                " LEFT JOIN tbCoins ON tbCoins.[idCountry]||tbCoins.[idType] like CollectionSetup.[idCountry]||CollectionSetup.[idType]||'%'" +
                " LEFT JOIN MyCollection ON tbCoins.[idCoin]=MyCollection.[idCoin]" +
                " LEFT JOIN tbPrices ON tbCoins.[idCoin]=tbPrices.[idCoin]" +
                " LEFT JOIN tbTitles ON tbCoins.[idTitle]=tbTitles.[idTitle]" +
                " LEFT JOIN tbMadeBy ON tbMadeBy.[idMadeBy]=tbCoins.[idMadeBy]" +
                " LEFT JOIN tbMasters as Designers ON Designers.[idMaster]||Designers.[MasterType]=tbMadeBy.[idMaster]||'D'" +
                " LEFT JOIN tbMasters as Gravers ON Gravers.[idMaster]||Gravers.[MasterType]=tbMadeBy.[idMaster]||'G'" +
                " LEFT JOIN tbComments ON tbComments.[idComment]=tbCoins.[idComment]" +
                " LEFT JOIN tbPriceComments ON tbPriceComments.[idPriceComment]=tbPrices.[idPriceComment]" +
                " WHERE CollectionSetup.[idType] like 'C%' and Selected";
        // The joins can return several rows per coin, for example one per collection record or per
        // master. GROUP BY folds them back to one per coin, and the names are concatenated. The
        // three app clauses add further filters taken from the settings.
        listQuery =
                sql + filterClause + app.uncBuProofFilter2 + app.futureReleaseClause + app.mintsClause2 +
                        " GROUP BY tbCoins.[idCoin]" + orderClause;

        // The helper is opened with the app language, the same value used for the locale above.
        database = new CollectionDbHelper(this, app.appLanguageUpper);
        if (listQuery!=null)
            coinRows = database.queryRows(listQuery, true);

        qualityQuery =
            "SELECT idQuality, NameXX, txtColor, bgColor FROM tbQualities ORDER BY idQuality";
        // Later indexed directly by idQuality, so the ids are expected to run 0, 1, 2 and so on in
        // this order.
        qualityRows = database.queryRows(qualityQuery, true);

        // Fill out the list adapter
        if (coinRows != null) {
            coinListView = findViewById(R.id.CL_View);
            CoinAdapter coinAdapter = new CoinAdapter(this, coinRows);
            coinListView.setAdapter(coinAdapter);
            coinListView.setOnItemClickListener(new CoinsList2ItemClickListener(this));
        } else {
            Toast.makeText(getApplicationContext(),
                    this.getResources().getString(R.string.EmptyList), Toast.LENGTH_LONG).show();
        }
        // Draws the tab labels from the counters just read.
        refreshCounters();
    }

    // Doubles single quotes so that a value can be put into an SQL string literal
    private static String escapeQuotes(String value) {
        // For example, "d'Or" becomes "d''Or". A null value is returned as null.
        return value == null ? null : value.replace("'", "''");
    }

    // User wants to save the current coin number to the collection
    public Boolean saveQuantity(Integer oldQuantity, Integer newQuantity, String coinVariant, String simpleCoinId, String approximatePrice) {

        // Replaces the coin's records. A non-zero old quantity first deletes the existing records.
        // A record with the new quantity is written only if the delete succeeded and the new
        // quantity is non-zero. Examples: 2 → 0 only deletes, 0 → 1 only inserts, 1 → 3 does both.
        // The record id is the coin id plus the variant, and the price is Value divided by 100, so
        // "250" gives 2.5 and a non-numeric Value throws.
        Boolean deletedOK = true;
        if (oldQuantity!=0)
            deletedOK = database.deleteFromCollection(simpleCoinId, 2);

        Boolean insertedOK = true;
        if (deletedOK && newQuantity!=0)
            insertedOK = database.addCoinToCollection(simpleCoinId+coinVariant,0, newQuantity, Double.parseDouble(approximatePrice) / 100, new GregorianCalendar());

        // False if either step failed. Callers then leave their row and counters unchanged.
        return (deletedOK && insertedOK);
    }

    // Updates the counters, refreshes the list and passes the new counters back to the caller
    public void applyCounts(int presentDelta, int repeatedDelta) {
        // The deltas are relative. presentDelta moves marked, and so absent with it; repeatedDelta
        // moves repeated. For example, a coin going from 0 to 2 passes (1, 1).
        markedCoins += presentDelta;
        repeatedCoins += repeatedDelta;
        refreshCounters();
        // An empty list (coinRows null) has no list view or adapter to redraw.
        if (coinRows != null) ((BaseAdapter)coinListView.getAdapter()).notifyDataSetChanged();
        // The result is refreshed on each change, so the latest counters are returned whenever the
        // activity finishes.
        resultIntent.putExtra("MarkedCoins", markedCoins);
        resultIntent.putExtra("RepeatedCoins", repeatedCoins);
        setResult(Activity.RESULT_OK, resultIntent);
        collectionChanged=true;
    }

    @SuppressLint("SetTextI18n")
    public void refreshCounters() {

        // Absent is not stored but computed: total 24 and marked 10 show 14.
        tabViews[0].setText(getResources().getString(R.string.stTotal) + ":\n" + totalCoins);
        tabViews[1].setText(getResources().getString(R.string.stPresent) + ":\n" + markedCoins);
        tabViews[3].setText(getResources().getString(R.string.stAbsent) + ":\n" + (totalCoins - markedCoins));
        tabViews[2].setText(getResources().getString(R.string.stRepeated) + ":\n" + repeatedCoins);
    }
    // Coins list row adapter
    public class CoinAdapter extends BaseAdapter {

        /**
         * Shared with the click listeners, which write new quantities into column 7 so that the
         * next redraw shows them.
         */
        public final String[][] rows;
        public final Context context;

        public CoinAdapter(Context c, String[][] rows) {

            context = c;
            this.rows = rows;
        }

        @Override
        public int getCount() {
            return rows.length;
        }

        @Override
        public Object getItem(int position) {
            // Items are identified only by their position; the row data is read from rows.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        @SuppressLint({"ResourceAsColor", "SetTextI18n"})
        public View getView(final int position, View convertView, ViewGroup parent) {

            final LayoutInflater myInflater = getLayoutInflater();
            CoinViewHolder viewHolder;
            // A null SumQ, meaning the coin has no record, counts as 0.
            int quantity = rows[position][7] != null ? Integer.parseInt(rows[position][7]): 0;

            // Filter status: 0 - all, 1 - present, 2 - repeated, 3 - absent; a hidden coin gets an empty row
            if (app.coinFilterStatus!=0 &&
                !((app.coinFilterStatus==1 && quantity > 0) ||
                 (app.coinFilterStatus==3 && quantity==0) ||
                 (app.coinFilterStatus==2 && quantity > 1)
                            ))
                return myInflater.inflate(R.layout.coins_list_items_empty, parent, false);
            else {
                // Hidden coins return an empty row that never gets a tag. A recycled empty row
                // therefore fails this check, and a full row is inflated instead of being reused.
                if (convertView == null || convertView.getTag() == null) {
                    viewHolder = new CoinViewHolder();
                    convertView = myInflater.inflate(R.layout.coins_list_items, parent, false);
                    viewHolder.aversImage = convertView.findViewById(R.id.CL_Avers);
                    viewHolder.title = convertView.findViewById(R.id.CL_Title);
                    viewHolder.flagImage = convertView.findViewById(R.id.CL_Flag);
                    viewHolder.country = convertView.findViewById(R.id.CL_Country);
                    viewHolder.date = convertView.findViewById(R.id.CL_Date);
                    viewHolder.uncQuantity = convertView.findViewById(R.id.CL_uncQuantity);
                    viewHolder.buQuantity = convertView.findViewById(R.id.CL_buQuantity);
                    viewHolder.proofQuantity = convertView.findViewById(R.id.CL_ppQuantity);
                    viewHolder.purchasePrice = convertView.findViewById(R.id.CL_purchasePrice);
                    viewHolder.uncApproxPrice = convertView.findViewById(R.id.CL_uncApproximatePrice);
                    viewHolder.number = convertView.findViewById(R.id.CL_Number);
                    viewHolder.checkbox = convertView.findViewById(R.id.CL_Checkbox);
                    viewHolder.testingInfo = convertView.findViewById(R.id.CL_TestingInfo);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (CoinViewHolder) convertView.getTag();
                }

                ImageLoader.displayImage(context, viewHolder.aversImage, rows[position][1], true);

                // A missing title shows the notDefined text in blue instead of black.
                if (rows[position][5] != null) {

                    viewHolder.title.setText(rows[position][5]);
                    viewHolder.title.setTextColor(getResources().getColor(R.color.Black));
                } else {

                    viewHolder.title.setText(R.string.notDefined);
                    viewHolder.title.setTextColor(getResources().getColor(R.color.RoyalBlue));
                }

                ImageLoader.displayImage(context, viewHolder.flagImage, rows[position][4], true);

                viewHolder.country.setText(rows[position][2]);

                String dateText;
                // Column 3 is the 4-character Year when the issue date is unknown. Otherwise it is
                // a dd-mm-yyyy string converted by the app for display. Column 8 is non-null only
                // when the year differs from the date's year, and it is added on a second line.
                if (rows[position][3] != null) {

                    if (rows[position][3].length() == 4) { // Coin month and day is not set
                        dateText = rows[position][3];
                    } else {
                        dateText = app.convertDate(rows[position][3]);
                        if (rows[position][8] != null) { // Gregorian year is different to numismatic - we'll show it here
                            dateText += "\n("+rows[position][8] + ")";
                        }
                    }
                } else {
                    dateText = " ? ";
                }
                viewHolder.date.setText(dateText);

                String mintQuantityText, mintQuantityTagName;
                // For each mintage column, null shows "?" and zero shows "-" as not minted. Other
                // values are grouped, so 1500000 gives "1,500,000" with the locale's separator.
                // The tag holds the labelled value, which showQualityTag displays for a view.
                if (app.displayMintageUNC2) {
                    if (rows[position][11]!=null) {
                        int mintQuantity = Integer.parseInt(rows[position][11]);
                        if (mintQuantity == 0) {
                            mintQuantityTagName = getResources().getString(R.string.notMinted);
                            mintQuantityText = "-";
                        } else {
                            DecimalFormat df = new DecimalFormat("##,###,###");
                            mintQuantityText = df.format(mintQuantity);
                            mintQuantityTagName = mintQuantityText;
                        }
                    } else {
                        mintQuantityTagName = getResources().getString(R.string.unknown);
                        mintQuantityText = "?";
                    }
                    viewHolder.uncQuantity.setText(" " + mintQuantityText + " ");
                    viewHolder.uncQuantity.setTag("(" + getResources().getString(R.string.nmUNCMintage) + "): " + mintQuantityTagName);
                } else
                    viewHolder.uncQuantity.setVisibility(View.GONE);

                // Same rules as the UNC column above, applied to the BU mintage in column 14.
                if (app.displayMintageBU2) {
                    if (rows[position][14]!=null) {
                        int mintQuantity = Integer.parseInt(rows[position][14]);
                        if (mintQuantity == 0) {
                            mintQuantityTagName = getResources().getString(R.string.notMinted);
                            mintQuantityText = "-";
                        } else {
                            DecimalFormat df = new DecimalFormat("##,###,###");
                            mintQuantityText = df.format(mintQuantity);
                            mintQuantityTagName = mintQuantityText;
                        }
                    } else {
                        mintQuantityTagName = getResources().getString(R.string.unknown);
                        mintQuantityText = "?";
                    }
                    viewHolder.buQuantity.setText(" " + mintQuantityText + " ");
                    viewHolder.buQuantity.setTag("(" + getResources().getString(R.string.nmBUMintage) + "): " + mintQuantityTagName);
                } else
                    viewHolder.buQuantity.setVisibility(View.GONE);

                // Same rules again, applied to the proof mintage in column 15.
                if (app.displayMintageProof2) {
                    if (rows[position][15]!=null) {
                        int mintQuantity = Integer.parseInt(rows[position][15]);
                        if (mintQuantity == 0) {
                            mintQuantityTagName = getResources().getString(R.string.notMinted);
                            mintQuantityText = "-";
                        } else {
                            DecimalFormat df = new DecimalFormat("##,###,###");
                            mintQuantityText = df.format(mintQuantity);
                            mintQuantityTagName = mintQuantityText;
                        }
                    } else {
                        mintQuantityTagName = getResources().getString(R.string.unknown);
                        mintQuantityText = "?";
                    }
                    viewHolder.proofQuantity.setText(" " + mintQuantityText + " ");
                    viewHolder.proofQuantity.setTag("(" + getResources().getString(R.string.nmProofMintage) + "): " + mintQuantityTagName);
                } else
                    viewHolder.proofQuantity.setVisibility(View.GONE);

                int priceQuality, priceTextColor, priceBgColor;
                String purchasePriceText = "";
                // Price and quality come from the same subquery record, so both are null when the
                // coin has no record. The quality's name becomes the tap text and its colours tint
                // the price. A quality without a text colour falls back to black on transparent,
                // and a text colour requires a background colour too.
                if (rows[position][12]!=null && rows[position][13]!=null) {
                    // For example, 12.5 gives "12.50 " followed by the collection's currency sign,
                    // using the locale's decimal separator.
                    DecimalFormat locScale = new DecimalFormat("0.00 "+app.collectionCurrencySign);
                    purchasePriceText = " " + locScale.format(Double.parseDouble(rows[position][12])) + " ";
                    priceQuality = Integer.parseInt(rows[position][13]);
                    viewHolder.purchasePrice.setTag(qualityRows[priceQuality][1]);
                    if (qualityRows[priceQuality][2] != null) {
                        priceTextColor = Color.parseColor(qualityRows[priceQuality][2]);
                        priceBgColor = Color.parseColor(qualityRows[priceQuality][3]);
                    } else {
                        priceTextColor = getResources().getColor(R.color.Black);
                        priceBgColor = Color.TRANSPARENT;
                    }
                } else {
                    priceTextColor = getResources().getColor(R.color.Black);
                    priceBgColor = Color.TRANSPARENT;
                }
                viewHolder.purchasePrice.setText(purchasePriceText);
                viewHolder.purchasePrice.setTextColor(priceTextColor);
                viewHolder.purchasePrice.setBackgroundColor(priceBgColor);
                // On tap, shows the quality name stored in the tag.
                viewHolder.purchasePrice.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Toast.makeText(getBaseContext(), (CharSequence)v.getTag(), Toast.LENGTH_SHORT).show();
                    }
                });
                // The web price in column 20 takes precedence over the approximate price in column
                // 10. Each sets its own colours and tap text. A price comment in column 21 is
                // appended to the tap text and marked with "(*)".
                if (app.displayEstimPrice2) {
                    String uncApproximatePriceTop="", uncApproximatePriceText=null;
                    int uncApproximatePriceTextColor=0, uncApproximatePriceBgColor=0;

                    if (rows[position][20]!=null) { // currentPrice
                        uncApproximatePriceTop = rows[position][20];
                        uncApproximatePriceText = app.convertDate(getResources().getString(R.string.priceOnDate)) + ": " +
                                getResources().getString(R.string.itIsPriceFromWeb) + (rows[position][21]!=null ? "\n\n" + rows[position][21] : "");
                        uncApproximatePriceTextColor = Color.WHITE;
                        uncApproximatePriceBgColor = Color.parseColor("#827D00");
                    } else {
                        if (rows[position][10]!=null) {
                            uncApproximatePriceText = getResources().getString(R.string.itIsApproxPriceOnly) +
                                    (rows[position][21]!=null ? "\n\n" + rows[position][21] : "");
                            uncApproximatePriceTop = rows[position][10];
                            uncApproximatePriceTextColor = Color.WHITE;
                            uncApproximatePriceBgColor = Color.BLACK;
                        }
                    }
                    // With neither price the text stays empty, both colours stay 0 (transparent),
                    // and the click listener of a recycled row is cleared.
                    if (uncApproximatePriceText!=null) {
                        // Estimated prices are formatted with a fixed euro sign, not the
                        // collection currency. For example, "7.5" gives " 7.50 € ".
                        DecimalFormat locScale = new DecimalFormat("0.00 €");
                        uncApproximatePriceTop = " " + locScale.format(Double.parseDouble(uncApproximatePriceTop)) + " ";

                        if (rows[position][21]!=null) { // PriceCommentXX
                            uncApproximatePriceTop += "(*)";
                        }
                        final String toastText = uncApproximatePriceText;
                        viewHolder.uncApproxPrice.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Toast.makeText(getBaseContext(), toastText, Toast.LENGTH_LONG).show();
                            }
                        });
                    } else {
                        viewHolder.uncApproxPrice.setOnClickListener(null);
                    }
                    viewHolder.uncApproxPrice.setTextColor(uncApproximatePriceTextColor);
                    viewHolder.uncApproxPrice.setBackgroundColor(uncApproximatePriceBgColor);
                    viewHolder.uncApproxPrice.setText(uncApproximatePriceTop);
                }

                // Coin manager: 0 - checkbox, 1 - number with a quantity dialog, 2 - number with the quantity screen
                int coinManager = app.coinManagerType;
                // Mode 2 appends a triangle character after the number.
                String numberPostfix = coinManager == 2 ? "\u25BC" : "";
                // A VarAvers of "#" means the coin's records are saved under a variant id, which
                // getFirstVariant finds.
                final boolean coinHasVariant = rows[position][6] != null && rows[position][6].equals("#");

                quantity = rows[position][7] != null ? Integer.parseInt(rows[position][7]) : 0;

                // Both views carry the current quantity in their tag. The click listeners read it
                // as the old quantity.
                viewHolder.number.setTag(quantity); viewHolder.checkbox.setTag(quantity);
                if (coinManager == 1 || coinManager == 2) {

                    viewHolder.number.setVisibility(View.VISIBLE); viewHolder.checkbox.setVisibility(View.GONE);
                    final View countParent = (View) viewHolder.number.getParent();
                    countParent.post( new Runnable() {
                        // Post in the parent's message queue to make sure the parent
                        // lays out its children before you call getHitRect()
                        @Override
                        public void run() {
                            Rect countRect = new Rect();
                            viewHolder.number.getHitRect(countRect);

                            // Increase the touch area for controller view to the left and to the top by 30 pixels
                            int tweakValue = 30;
                            countRect.set(countRect.left-tweakValue, countRect.top-tweakValue, countRect.right, countRect.bottom);
                            countParent.setTouchDelegate( new TouchDelegate( countRect, viewHolder.number));
                        }
                    });
                    // The background image depends on whether the quantity is 0, 1 or more than 1.
                    int imageId = quantity == 0 ? R.drawable.number_0 : (quantity == 1 ? R.drawable.number_1 : R.drawable.number_more_1);
                    viewHolder.number.setText(" " + quantity + " " + numberPostfix);
                    viewHolder.number.setTextColor(getResources().getColor(R.color.White));
                    viewHolder.number.setBackgroundResource(imageId);
                    viewHolder.number.setTextSize(20);
                    // The listener receives the adapter so it can reach the rows and the activity.
                    viewHolder.number.setOnClickListener(new QuantityClickListener(this, position, coinManager));
                } else {
                    viewHolder.number.setVisibility(View.GONE); viewHolder.checkbox.setVisibility(View.VISIBLE);
                    // Not focusable, so the list row still receives its item clicks.
                    viewHolder.checkbox.setFocusable(false);
                    viewHolder.checkbox.setChecked(quantity > 0);
                    viewHolder.checkbox.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            int oldQuantity, newQuantity;
                            // By the time this runs, the click has already toggled the box. Now
                            // checked means it was empty (0 → 1). Now unchecked means it held the
                            // tag's quantity (n → 0). For example, unchecking a coin held 3 times
                            // gives old 3 and new 0, so present −1 and repeated −1.
                            oldQuantity = viewHolder.checkbox.isChecked() ? 0 : (Integer) v.getTag();
                            newQuantity = viewHolder.checkbox.isChecked() ? 1 : 0;

                            String coinVariant = "";
                            if (coinHasVariant)
                                coinVariant = getFirstVariant(rows[position][0]);
                            if (saveQuantity(oldQuantity, newQuantity, coinVariant, rows[position][0], rows[position][9])) {
                                // Written back before applyCounts redraws the list, so the rebuilt
                                // row and its tags show this value.
                                rows[position][7] = Integer.toString(newQuantity);
                                int presentDelta = (oldQuantity==0 && newQuantity > 0) ? 1 :
                                            (oldQuantity > 0 ? -1 : 0);
                                int repeatedDelta = oldQuantity > 1 ? -1 : ((oldQuantity < 2 && newQuantity > 1) ? 1 : 0);
                                applyCounts(presentDelta, repeatedDelta);
                            } else {
                                Toast.makeText(context, "ERROR", Toast.LENGTH_SHORT).show();
                                // Return the checkbox to its previous state
                                viewHolder.checkbox.setChecked(!viewHolder.checkbox.isChecked());
                            }
                        }
                    });
                }
                // The testing info stays hidden
                viewHolder.testingInfo.setVisibility(View.GONE);
            }
            return convertView;
        }

        public class CoinViewHolder {

            /**
             * Views of one full row, kept in the row's tag so that a recycled row skips the
             * lookups.
             */
            public ImageView aversImage;
            public TextView title, country, date, uncQuantity, buQuantity, proofQuantity, purchasePrice, uncApproxPrice, number, testingInfo;
            public ImageView flagImage;
            public CheckBox checkbox;
        }

        // The activity this adapter belongs to
        final CoinsList2 getCoinsList() {
            return CoinsList2.this;
        }
    }

    @SuppressLint("SetTextI18n")
    public void incQuantity(View view) {
        // The value is kept within 0 to 999. quantityEdit must already point at an open dialog's
        // field, and non-numeric text would throw.
        int n = Integer.parseInt(quantityEdit.getText().toString());
        if (n < 999)
            quantityEdit.setText(Integer.toString(n+1));
    }

    @SuppressLint("SetTextI18n")
    public void decQuantity(View view) {
        // Stops at 0, so a quantity never goes negative from this button.
        int n = Integer.parseInt(quantityEdit.getText().toString());
        if (n>0)
            quantityEdit.setText(Integer.toString(n-1));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                    Intent resultData) {

        // QuantityClickListener sets currentPosition before the quantity screen opens. The request
        // code is not checked.
        if (resultCode == Activity.RESULT_OK) {

            if (currentPosition != null) {
                int newQuantity, presentDelta, repeatedDelta;
                newQuantity = resultData.getIntExtra("TotalCoinQuantity", 0);

                int oldQuantity = coinRows[currentPosition][7] != null ? Integer.parseInt(coinRows[currentPosition][7]): 0;
                coinRows[currentPosition][7] = String.valueOf(newQuantity);

                // Quantities are not negative, so each side is 1 when the coin is present and 0
                // when it is not. For example, 0 → 3 gives presentDelta 1 and repeatedDelta 1, and
                // 2 → 1 gives 0 and −1.
                presentDelta = (newQuantity > 0 ? 1 : newQuantity) - (oldQuantity > 0 ? 1 : oldQuantity);
                repeatedDelta = (oldQuantity > 1 && newQuantity < 2) ? -1 : ((oldQuantity < 2 && newQuantity > 1) ? 1 : 0);

                // Cleared before applying, so a later result without a new launch goes to the
                // error branch.
                currentPosition=null;
                applyCounts(presentDelta, repeatedDelta);
            } else
                ErrorDialogs.showError(this, 102,
                        "Class = " + logTag + "\nCurrent position = " + currentPosition);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView!=null)
            adView.resume();
        // Redraws the tabs from the counters, which may have been restored or changed while
        // another screen was shown.
        refreshCounters();
    }

    @Override
    public void onPause() {
        if (adView!=null)
            adView.pause();
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        // totalCoins is not saved, because onCreate reads it again from the intent.
        if (currentPosition != null)
            outState.putInt("currentListPosition", currentPosition);
        if (markedCoins != null)
            outState.putInt("markedCoins", markedCoins);
        if (repeatedCoins != null)
            outState.putInt("repeatedCoins", repeatedCoins);
        if (collectionChanged)
            outState.putBoolean("flagCollectionChanged", true);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate, so these values replace the counters onCreate read from the intent.
        currentPosition = savedInstanceState.getInt("currentListPosition");
        markedCoins = savedInstanceState.getInt("markedCoins", 0);
        repeatedCoins = savedInstanceState.getInt("repeatedCoins", 0);
        // The result set before recreation is set again, so the caller still receives the changed
        // counters.
        if (savedInstanceState.getBoolean("flagCollectionChanged", false)) {
            collectionChanged = true;
            resultIntent.putExtra("MarkedCoins", markedCoins);
            resultIntent.putExtra("RepeatedCoins", repeatedCoins);
            setResult(Activity.RESULT_OK, resultIntent);
        }
    }

    // Release the ad view resources
    @Override
    public void onDestroy() {
        if (adView!=null)
            adView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        int id = item.getItemId();
        switch (id) {

            case R.id.CoinManager:
                // Choosing another mode writes it to the default preferences, reloads the settings
                // and rebuilds the visible rows, so the number or checkbox views switch at once.
                // Choosing the current mode does nothing.
                final int coinManager = app.coinManagerType;
                final String[] choiceValues = getResources().getStringArray(R.array.coinManagerType);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.coinManager)
                        .setSingleChoiceItems(choiceValues, coinManager, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int position) {
                                if (coinManager != position) {
                                    PreferenceManager.getDefaultSharedPreferences(getBaseContext())
                                            .edit().putInt("coinManager", position)
                                            .apply();
                                    dialog.dismiss();
                                    app.loadSettings();
                                    coinListView.invalidateViews();
                                    dialog.dismiss();
                                }
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
                return true;
            case android.R.id.home:
                finish();
                return true;
            case 11: { // Select ALL
                int coinsProceed = 0;
                int presentDelta, repeatedDelta;
                // Select all: each coin with no records gets quantity 1, saved under its first
                // variant if it has one. Only successful saves are counted and added to present.
                // Repeated stays unchanged because none of these coins was held before.
                for (int i = 0; coinRows != null && i < coinRows.length; ++i) {
                    if (coinRows[i][7]==null || coinRows[i][7].equals("0")) {
                        String variant = (coinRows[i][6]!=null && coinRows[i][6].equals("#")) ?
                                getFirstVariant(coinRows[i][0]) : "";
                        if (saveQuantity(0, 1, variant, coinRows[i][0], coinRows[i][9])) {
                            coinRows[i][7] = "1";
                            coinsProceed++;
                        }
                    }
                }
                presentDelta = coinsProceed;
                repeatedDelta = 0;
                if (coinsProceed>0)
                    applyCounts(presentDelta, repeatedDelta);
                return true;
            }
            case 12: { // Unselect ALL
                int coinsProceed = 0;
                int presentDelta, repeatedDelta;
                for (int i = 0; coinRows != null && i < coinRows.length; ++i) {
                    if (coinRows[i][7]!=null && !coinRows[i][7].equals("0")) {
                        String variant = (coinRows[i][6]!=null && coinRows[i][6].equals("#")) ?
                                getFirstVariant(coinRows[i][0]) : "";
                        // Unselect all: every held coin is cleared. Old quantity 1 is passed only
                        // so that saveQuantity deletes, whatever the real count. The count runs
                        // negative, so clearing 5 coins gives presentDelta −5.
                        if (saveQuantity(1, 0, variant, coinRows[i][0], coinRows[i][9])) {
                            coinRows[i][7] = "0";
                            coinsProceed--;
                        }
                    }
                }
                presentDelta = coinsProceed;
                // If any coin was cleared, repeatedDelta equals minus the current counter, which
                // brings repeated to 0.
                repeatedDelta = coinsProceed < 0 ? -repeatedCoins : 0;
                if (coinsProceed<0)
                    applyCounts(presentDelta, repeatedDelta);
                return true;
            }
        }
        // Items not handled above are still reported as handled.
        return true;
    }

    public String getFirstVariant(String coinId) {

        // Takes the alphabetically first variant stored under the coin id prefix, skipping "#".
        // For example, variants B and A give A. Without any variant it falls back to "A".
        String[][] res = database.queryRows(
                "Select VarAvers FROM tbCoins WHERE idCoin like '"+escapeQuotes(coinId)+"%' AND VarAvers<>'#' ORDER BY VarAvers ASC",
                false);

        if (res!=null && res.length>0)
            return res[0][0];
        else
            return "A";
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.findItem(R.id.Settings).setVisible(false);
        menu.findItem(R.id.CoinManager).setVisible(true);
        // Ids 11 and 12 are the select-all and unselect-all items handled in
        // onOptionsItemSelected.
        menu.add(0, 11, 0, R.string.selectAll);
        menu.add(0, 12, 0, R.string.unselectAll);

        // Call the prompt at the end of all initializations
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // The prompt is shown only while this flag in the temporary preferences is unset.
                if (!getSharedPreferences("eurik_pref_tmp", MODE_PRIVATE).getBoolean("isCoinListPromptShown", false)) {
                    PromptBuilder pb = new Prompt.PromptView(CoinsList2.this);
                    pb.setTarget(R.id.CoinManager);
                    pb.setPrimaryText(R.string.PromptCoinManagerPrimaryText);
                    pb.primaryTextColor = getResources().getColor(R.color.Yellow);
                    pb.setSecondaryText(R.string.PromptCoinManagerSecondaryText);
                    pb.setIcon(R.drawable.ic_menu_details);
                    pb.autoDismiss = true;
                    pb.stateListener = new CoinsList2PromptListener(CoinsList2.this);
                    pb.show();
                }
        }});
        return true;
    }

    public void onStatusClick(View theStatusRow) {

        // The tab tags are filter status numbers. The choice is stored in the temporary
        // preferences and reloaded into app, where getView reads it.
        int curIndex = app.coinFilterStatus;
        int newIndex = (Integer) theStatusRow.getTag();
        if (newIndex!=curIndex) {
            highlightTab(newIndex);
            resetTab(curIndex);
            getSharedPreferences("eurik_pref_tmp", MODE_PRIVATE).edit()
                    .putInt("coinFilterStatus", newIndex).apply();
            // applyCounts below also marks the collection as changed and sets the result, even
            // though no count changed.
            app.loadSettings();
            applyCounts(0, 0); // Only to refresh the screen
        }
    }

    // Shows the mintage info kept in the view's tag
    public void showQualityTag(View view) {
        Toast.makeText(this, (getResources().getString(R.string.nmMintages) + " " + view.getTag()), Toast.LENGTH_SHORT).show();
    }
}
