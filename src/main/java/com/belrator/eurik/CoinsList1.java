/*
 * Shows a list of coins from a local collection database and lets the user record which coins they
 * own and how many of each. onCreate reads the collection type, an ID and the starting counts from
 * the intent. For types 11, 21, 22 and 23 it first queries a row of series tabs, and for type 12
 * it builds the coin query directly; it then loads coinRows and gives them to CoinsAdapter through
 * refreshList. A tab click calls reloadItems, which rebuilds the coin query with buildItemsQuery
 * for the chosen tab. Each quantity change writes the database through applyCoinQuantity, then
 * goes through updateMarked, which adjusts the shared counters, tab labels and visible tabs,
 * redraws the list and sets the activity result.
 */
package com.belrator.eurik;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.dropbox.CoinsList1PromptListener;
import app.dropbox.CollectionDbHelper;
import app.dropbox.ErrorDialogs;
import app.dropbox.MainMenuActivity;
import app.dropbox.ScrollToViewRunnable;

import app.util.ImageLoader;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import prompt.Prompt;
import prompt.options.PromptBuilder;

import java.text.DecimalFormat;
import java.util.GregorianCalendar;
import java.util.Locale;

import static java.lang.Boolean.FALSE;
import static java.lang.Boolean.TRUE;
import static java.lang.Double.parseDouble;
import static java.lang.Integer.parseInt;
import static java.lang.Long.parseLong;

@SuppressLint("SetTextI18n")
public class CoinsList1 extends MainMenuActivity {

    /**
     * The "ID" extra. By collection type it is matched against a country/type prefix (11), a coin
     * value (12, 22), a country (21) or a year (23) in the SQL, and it always goes in through
     * sqlLiteral.
     */
    public String countryId;
    /**
     * Index of the selected tab into both seriesRows and tabViews2. It is null until onCreate
     * finds a tab that passes hasItems, and buildItemsQuery reads seriesRows[currentItem], so it
     * must be set before that method is called.
     */
    public Integer currentItem;
    /**
     * collectionType comes from "ColType" and defaults to 0, which ends in the error branch.
     * listPosition is the row sent to QuantityManagementActivity; it is set before
     * startActivityForResult and cleared in onActivityResult.
     */
    public Integer collectionType, listPosition;
    /**
     * One TextView per series row, indexed like seriesRows. With exactly one series it holds a
     * single view that is never added to the layout, so updates to it have no visible effect.
     */
    public TextView[] tabViews2;
    /**
     * Only assigned when there is more than one series; updateMarked checks it for null before
     * scrolling the strip.
     */
    public LinearLayout tabLineLayout;
    /**
     * Edit field of the quantity dialog opened from getView. It is reassigned each time that
     * dialog opens and is read by incQuantity, decQuantity and the dialog's OK button.
     */
    public TextView quantityField;
    public CollectionDbHelper dataSource;
    public HorizontalScrollView tabScroll;
    /**
     * Coin query for the first load. It stays null in the error branch, for type 11/21/22/23 when
     * no tab qualifies, and when the series query returns null, which leaves coinRows null.
     */
    public String listQuery;
    /**
     * Series rows: column 0 is the tab label, 1 the key given to buildItemsQuery, 2 the number of
     * coins with quantity above 0, 3 the number of coins, 4 the revers code or null, and 5 the
     * number with quantity above 1. Columns 2 and 5 are kept as strings and rewritten by
     * updateMarked.
     */
    public String[][] seriesRows;
    /**
     * Coin rows: 0 id passed to applyCoinQuantity, 1 obverse image, 2 country name, 3 type, 4 flag
     * image, 5 title, 6 revers code, 7 coin id (null means no real coin), 8 summed quantity, 9
     * value, 10 country id, 11/14/15 UNC, BU and proof mintages, 12 title text, 16 and 17 years.
     * Column 8 is rewritten in place after each change.
     */
    public String[][] coinRows;
    /**
     * Start from the intent, change only through updateMarked, and survive recreation through the
     * saved state.
     */
    public Integer markedCoins, totalCoins, repeatedCoins;
    public ListView coinListView;
    /**
     * Becomes TRUE in updateMarked and is saved, so that a recreated activity still returns its
     * result to the caller.
     */
    public Boolean collectionChanged = FALSE;
    /**
     * Carries the current MarkedCoins and RepeatedCoins back to the caller; it is re-sent through
     * setResult after every change.
     */
    public final Intent resultIntent = new Intent();
    public GlobalClass globalApp;
    public final String logTag = "(" + getClass().getSimpleName() + ") ";
    /**
     * Stays null in preview mode, so every lifecycle method checks it before use.
     */
    public AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent;

        getActionBar().setDisplayHomeAsUpEnabled(true);

        globalApp = (GlobalClass) getApplication();
        // Settings are loaded before any globalApp field is read, and the locale is applied before
        // setContentView inflates the layout.
        globalApp.loadSettings();
        GlobalClass.applyLocale(this, globalApp.appLanguageUpper);

        setContentView(R.layout.coins_list);

        tabScroll = findViewById(R.id.HSV);
        // The tags 0 to 3 are the filter status values that onStatusClick reads. Index 2 is the
        // repeated tab and 3 the absent tab, which matches hasItems cases 2 and 3 and
        // updateTotals.
        tabViews[0] = findViewById(R.id.ncTotal);
        tabViews[0].setTag(0);
        tabViews[1] = findViewById(R.id.ncPresentCoins);
        tabViews[1].setTag(1);
        tabViews[3] = findViewById(R.id.ncAbsentCoins);
        tabViews[3].setTag(3);
        tabViews[2] = findViewById(R.id.ncRepeatedCoins);
        tabViews[2].setTag(2);

        // Restores the visual state of the filter tabs: only the tab matching the stored filter
        // status is highlighted.
        int prevCoinFilterStatus = globalApp.coinFilterStatus;
        for (int i = 0; i < MAX_TABS; ++i) {
            if (i == prevCoinFilterStatus) {
                highlightTab(i);
            } else resetTab(i);
        }

        if (!globalApp.isPreview()) {
            // The banner is loaded here and only made visible once an ad has actually loaded.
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

        intent = getIntent();
        collectionType = intent.getIntExtra("ColType", 0);
        countryId = intent.getStringExtra("ID");
        String tmpString = intent.getStringExtra("Name");
        // Falls back to the app name when the caller sends no "Name".
        setTitle(tmpString == null ? getResources().getString(R.string.app_name) : tmpString);

        // The counts arrive as strings. An absent extra gives 0, and a non-numeric one makes
        // parseInt throw NumberFormatException.
        tmpString = intent.getStringExtra("MarkedCoins");
        if (tmpString != null) markedCoins = parseInt(tmpString);
        else markedCoins = 0;
        tmpString = intent.getStringExtra("TotalCoins");
        if (tmpString != null) totalCoins = parseInt(tmpString);
        else totalCoins = 0;
        tmpString = intent.getStringExtra("RepeatedCoins");
        if (tmpString != null) repeatedCoins = parseInt(tmpString);
        else repeatedCoins = 0;

        setTheme(R.style.AppBaseTheme);
        dataSource = new CollectionDbHelper(this, globalApp.appLanguageUpper);

        // SQL fragments that change with the settings. text1 adds a map label to the tab label,
        // text2 appends myIdRevers to the GROUP BY keys, and text3 selects the revers column. When
        // calculateRevers1 is off, types 11 and 12 clear text2 but keep the default text3.
        String text1 = "", text2 = "||myIdRevers", text3 = ", idRevers as myIdRevers";

        switch (collectionType) {
            case 11:
                // With calculateRevers1, series are also split by revers code. A series with
                // isDifMaps gets a new-map or old-map prefix in its label, chosen by whether its
                // code is 'N'.
                if (globalApp.calculateRevers1) {
                    text1 = "|| CASE WHEN isDifMaps THEN CASE WHEN myIdRevers='N' THEN '"
                            + getResources().getString(R.string.nmNewMap)
                            + "' ELSE '" + getResources().getString(R.string.nmOldMap) + "' END || ': ' ELSE '' END ";
                    // With hidden125NM, rows with one of the three listed values and idRevers 'N'
                    // in an isDifMaps series are counted under 'O'. buildItemsQuery applies the
                    // matching filter when that tab is opened.
                    if (globalApp.hidden125NM) {
                        tmpString = "CASE WHEN VALUE in ('001','002','005') AND idRevers='N' AND isDifMaps THEN 'O' ELSE idRevers END";
                    } else {
                        tmpString = "idRevers";
                    }
                    text3 = ", " + tmpString + " as myIdRevers";
                } else {
                    text2 = "";
                }
                // The inner query sums quantities per series, revers code and value. The outer
                // query gives, per series, the label, the series type as key, sum(SumQ>0),
                // count(*), the revers code and sum(SumQ>1), which fills seriesRows columns 0 to
                // 5. For example, a titled series spanning 2002 to 2008 becomes
                // "Title\n(2002-2008)".
                tmpString = "SELECT CASE WHEN TitleXX is null THEN '" + getResources().getString(R.string.allCoins) + "\n'" +
                        " ELSE TitleXX||'\n' END ||'('" + text1 + "||min(sYear)||case when min(sYear)!=max(eYear) then '-'||max(eYear) else '' end ||')'" +
                        ", mySimpleType, sum(SumQ>0), count(*), CASE WHEN isDifMaps THEN myIdRevers ELSE '' END, sum(CASE WHEN SumQ>1 THEN 1 ELSE 0 END) FROM " +
                        "(SELECT CollectionSetup.[idCountry]||CollectionSetup.[idType] as myIDSerieType, TitleXX, isDifMaps, min(Year) as sYear, max(Year) as eYear, CollectionSetup.[idType] as mySimpleType" + text3 +
                        ", sum(CASE WHEN Quantity is not null THEN Quantity ELSE 0 END) as SumQ " +
                        "FROM CollectionSetup LEFT JOIN tbCoins ON tbCoins.[idCountry] like CollectionSetup.[idCountry]||'%' and tbCoins.[idType] like CollectionSetup.[idType]||'%' " +
                        "LEFT JOIN MyCollection ON tbCoins.[idCoin]=MyCollection.[idCoin] " +
                        "LEFT JOIN tbSerieTypes ON tbSerieTypes.[idCountry]||tbSerieTypes.[idType]=myIDSerieType " +
                        "WHERE (CollectionSetup.[idCountry]||CollectionSetup.[idType] like " + sqlLiteral(countryId) + "||'R%') and Selected"
                        + globalApp.uncBuProofFilter1
                        + " GROUP BY myIDSerieType" + text2 + "||tbCoins.[Value]) GROUP BY myIDSerieType" + text2 + " ORDER BY sYear "
                        + globalApp.sortYearsBy + ", myIDSerieType " + globalApp.sortYearsBy;
                // A null result means there are no tabs and no coin query; the user only sees the
                // error toast below.
                seriesRows = dataSource.queryRows(tmpString, TRUE);
                // Cleared so that the loop below selects the first tab that passes hasItems.
                currentItem = null;
                if (seriesRows != null) {
                    tabViews2 = new TextView[seriesRows.length];
                    // The scrolling tab strip is built and shown only when there are several
                    // series.
                    if (seriesRows.length != 1) {
                        tabLineLayout = findViewById(R.id.HorizontalScroll_LINE);
                        tabLineLayout.setVisibility(View.VISIBLE);
                        LinearLayout.LayoutParams tabViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        tabViewParams.setMargins(5, 0, 5, 0);
                        TextView tabView;
                        LinearLayout tabsView = findViewById(R.id.HorizontalScroll_ITEMS);
                        for (int i = 0; i < seriesRows.length; ++i) {
                            tabView = new TextView(this);
                            // Each tab's tag is its index, set below. A click on the tab that is
                            // already selected does nothing; any other click moves the highlight
                            // and reloads the coin list for that tab.
                            tabView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Integer selectedItem = (Integer) v.getTag();
                                    if (selectedItem == null) {
                                        Toast.makeText(CoinsList1.this, "ERROR: selectedItem=NULL", Toast.LENGTH_LONG).show();
                                    }
                                    if (currentItem != null && !currentItem.equals(selectedItem)) {
                                        deselectTab(tabViews2[currentItem]);
                                        if (selectedItem != null) selectTab(tabViews2[selectedItem]);
                                        currentItem = selectedItem;
                                        reloadItems(selectedItem, 11);
                                    }
                                }
                            });
                            // Tabs with nothing to show under the current filter are hidden with
                            // GONE. The first visible tab becomes the selected one.
                            if (hasItems(i)) {
                                tabView.setVisibility(View.VISIBLE);
                                if (currentItem == null) currentItem = i;
                            } else {
                                tabView.setVisibility(View.GONE);
                            }
                            if (currentItem != null && currentItem == i) selectTab(tabView);
                            else deselectTab(tabView);

                            // A null label is shown as the error string instead of being
                            // formatted.
                            if (seriesRows[i][0] != null) tabView.setText(formatTabLabel(i));
                            else tabView.setText(R.string.error);
                            tabView.setTag(i);
                            tabView.setGravity(Gravity.CENTER);
                            tabView.setLayoutParams(tabViewParams);
                            tabView.invalidate();

                            tabsView.addView(tabView);
                            tabViews2[i] = tabView;
                        }
                    } else {
                        // With one series there is no strip. A placeholder view keeps tabViews2[0]
                        // valid for selectTab and updateMarked, and index 0 is selected even if
                        // hasItems would reject it.
                        TextView tabView = new TextView(this);
                        currentItem = 0;
                        tabView.setTag(0);

                        tabViews2[currentItem] = tabView;
                    }
                    // The coin query is built only for a selected tab. If every tab was hidden,
                    // listQuery stays null and the list starts empty.
                    if (currentItem != null) listQuery = buildItemsQuery(seriesRows[currentItem][1], 11);
                } else {
                    Toast.makeText(this, "ERROR: ItemsList=NULL", Toast.LENGTH_LONG).show();
                }
                break;
            case 12:
                // Type 12 has no tabs. The map label is decided per row here: with hidden125NM the
                // listed values get no label, otherwise isDifMaps decides.
                if (globalApp.calculateRevers1) {
                    if (globalApp.hidden125NM) {
                        text3 = "CASE WHEN tbValues.VALUE in ('001','002','005') AND idRevers='N' AND isDifMaps THEN 'O' ELSE idRevers END";
                        text1 = "tbValues.VALUE not in ('001','002','005')";
                    } else {
                        text3 = "idRevers";
                        text1 = "isDifMaps";
                    }
                    text3 = ", " + text3 + " as myIdRevers";
                    text1 = "|| CASE WHEN " + text1 + " THEN CASE WHEN idRevers='N' THEN '"
                            + getResources().getString(R.string.nmNewMap) + "' ELSE '"
                            + getResources().getString(R.string.nmOldMap) + "' END || ': ' ELSE '' END ";
                } else {
                    text2 = "";
                }
                // One row per country, type and value (myID), split again by revers code when
                // text2 is set. The columns line up with buildItemsQuery's, so CoinsAdapter and
                // updateMarked treat both alike; column 5 already holds the series title with its
                // year range.
                listQuery = "SELECT CollectionSetup.[idCountry]||'#'||CollectionSetup.[idType]||tbCoins.[Value] as myID" +
                        ", tbCoins.[AversFile], tbCountries.[NameXX], CollectionSetup.[idType], tbCountries.[FlagFile],CASE WHEN tbSerieTypes.[TitleXX] is null THEN '" + getResources().getString(R.string.allCoins) + "' ELSE tbSerieTypes.[TitleXX] END ||'\n('"
                        + text1 + "||min(Year)||case when min(Year)!=max(Year) then '-'||max(Year) else '' end ||')'" + text3
                        + ", min(tbCoins.[idCoin]), sum(Quantity) as SumQ, tbCoins.[Value], CollectionSetup.[idCountry], sum(qUNC), tbTitles.[TitleXX], null, sum(qBU), sum(qProof),min(year), max(year) " +
                        "FROM CollectionSetup LEFT JOIN tbCoins ON tbCoins.[idCountry] like CollectionSetup.[idCountry]||'%' and tbCoins.[idType] like CollectionSetup.[idType]||'%' " +
                        "LEFT JOIN tbCountries ON CollectionSetup.[idCountry]=tbCountries.[idCountry] " +
                        "LEFT JOIN tbValues ON tbValues.[Value]=tbCoins.[Value] " +
                        "LEFT JOIN MyCollection ON tbCoins.[idCoin]=MyCollection.[idCoin] " +
                        "LEFT JOIN tbSerieTypes ON tbSerieTypes.[idCountry]=CollectionSetup.[idCountry] AND tbSerieTypes.[idType]=CollectionSetup.[idType] " +
                        "LEFT JOIN tbTitles ON tbCoins.[idTitle]=tbTitles.[idTitle] " +
                        "WHERE Selected and CollectionSetup.[idType] like 'R%' and tbCoins.[Value]=" + sqlLiteral(countryId)
                        + globalApp.mintsClause1 + globalApp.uncBuProofFilter1
                        + " GROUP BY myID" + text2 + " ORDER BY tbCountries.[NameXX] "
                        + "COLLATE UNICODE " + globalApp.sortCountriesBy + ", CollectionSetup.[idType]";
                break;
            case 21:
                // Tabs per year plus obverse variant within one country. For a country "AB", year
                // 2005 and no variant, YV is "2005" and the key CYV is "AB2005", which
                // buildItemsQuery case 21 matches.
                tmpString = "SELECT YV, CYV, sum(SumQ>0), count(*), null"
                        + ", sum(SumQ>1) FROM(SELECT Year||CASE WHEN VarAvers is null THEN '' ELSE VarAvers END as YV, idCountry||Year||CASE WHEN VarAvers is null THEN '' ELSE VarAvers END as CYV, CASE WHEN sum(Quantity) is not null THEN sum(Quantity) ELSE 0 END as SumQ "
                        + "FROM tbCoins LEFT JOIN MyCollection ON tbCoins.[idCoin]=MyCollection.[idCoin] WHERE tbCoins.[idCountry]=" + sqlLiteral(countryId)
                        + " and (tbCoins.[idType] LIKE 'R%')" + globalApp.uncBuProofFilter1 + " GROUP BY tbCoins.[idCoin]) GROUP BY YV ORDER BY YV " + globalApp.sortYearsBy;
                seriesRows = dataSource.queryRows(tmpString, TRUE);
                currentItem = null;
                if (seriesRows != null) {
                    tabViews2 = new TextView[seriesRows.length];
                    if (seriesRows.length != 1) {
                        tabLineLayout = findViewById(R.id.HorizontalScroll_LINE);
                        tabLineLayout.setVisibility(View.VISIBLE);
                        LinearLayout.LayoutParams tabViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        tabViewParams.setMargins(5, 0, 5, 0);
                        TextView tabView;
                        LinearLayout tabsView = findViewById(R.id.HorizontalScroll_ITEMS);
                        for (int i = 0; i < seriesRows.length; ++i) {
                            tabView = new TextView(this);
                            tabView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Integer selectedItem = (Integer) v.getTag();
                                    if (selectedItem == null) {
                                        Toast.makeText(CoinsList1.this, "ERROR: selectedItem=NULL", Toast.LENGTH_LONG).show();
                                    }
                                    if (currentItem != null && !currentItem.equals(selectedItem)) {
                                        deselectTab(tabViews2[currentItem]);
                                        if (selectedItem != null) selectTab(tabViews2[selectedItem]);
                                        currentItem = selectedItem;
                                        reloadItems(selectedItem, 21);
                                    }
                                }
                            });
                            if (hasItems(i)) {
                                tabView.setVisibility(View.VISIBLE);
                                if (currentItem == null) currentItem = i;
                            } else {
                                tabView.setVisibility(View.GONE);
                            }
                            if (currentItem != null && currentItem == i) selectTab(tabView);
                            else deselectTab(tabView);

                            if (seriesRows[i][0] != null) tabView.setText(formatTabLabel(i));
                            else tabView.setText(R.string.error);
                            tabView.setTag(i);
                            tabView.setGravity(Gravity.CENTER);
                            tabView.setLayoutParams(tabViewParams);
                            tabView.invalidate();

                            tabsView.addView(tabView);
                            tabViews2[i] = tabView;
                        }
                    } else {
                        TextView tabView = new TextView(this);
                        currentItem = 0;
                        tabView.setTag(0);

                        tabViews2[currentItem] = tabView;
                    }
                    if (currentItem != null) listQuery = buildItemsQuery(seriesRows[currentItem][1], 21);
                } else {
                    Toast.makeText(this, "ERROR: ItemsList=NULL", Toast.LENGTH_LONG).show();
                }
                break;
            case 22:
                // Tabs per year for one coin value, counting only countries whose CollectionSetup
                // row (idCountry with type 'Y') is Selected. The key VY is value followed by year,
                // which buildItemsQuery case 22 matches.
                tmpString = "SELECT YY, VY, sum(SumQ>0), count(*), null"
                        + ", sum(SumQ>1) FROM(SELECT Year as YY, Value||Year as VY, CASE WHEN sum(Quantity) is not null THEN sum(Quantity) ELSE 0 END as SumQ "
                        + "FROM tbCoins LEFT JOIN MyCollection ON tbCoins.[idCoin]=MyCollection.[idCoin] LEFT JOIN CollectionSetup ON tbCoins.[idCountry]||'Y'=CollectionSetup.[idCountry]||CollectionSetup.[idType] "
                        + "WHERE Selected and tbCoins.[Value]=" + sqlLiteral(countryId) + " and tbCoins.[idType] LIKE 'R%'" + globalApp.uncBuProofFilter1
                        + " GROUP BY tbCoins.[idCoin]) GROUP BY VY ORDER BY VY " + globalApp.sortYearsBy;
                seriesRows = dataSource.queryRows(tmpString, TRUE);
                currentItem = null;
                if (seriesRows != null) {
                    tabViews2 = new TextView[seriesRows.length];
                    if (seriesRows.length != 1) {
                        tabLineLayout = findViewById(R.id.HorizontalScroll_LINE);
                        tabLineLayout.setVisibility(View.VISIBLE);
                        LinearLayout.LayoutParams tabViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        tabViewParams.setMargins(5, 0, 5, 0);
                        TextView tabView;
                        LinearLayout tabsView = findViewById(R.id.HorizontalScroll_ITEMS);
                        for (int i = 0; i < seriesRows.length; ++i) {
                            tabView = new TextView(this);
                            tabView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Integer selectedItem = (Integer) v.getTag();
                                    if (selectedItem == null) {
                                        Toast.makeText(CoinsList1.this, "ERROR: selectedItem=NULL", Toast.LENGTH_LONG).show();
                                    }
                                    if (currentItem != null && !currentItem.equals(selectedItem)) {
                                        deselectTab(tabViews2[currentItem]);
                                        if (selectedItem != null) selectTab(tabViews2[selectedItem]);
                                        currentItem = selectedItem;
                                        reloadItems(selectedItem, 22);
                                    }
                                }
                            });
                            if (hasItems(i)) {
                                tabView.setVisibility(View.VISIBLE);
                                if (currentItem == null) currentItem = i;
                            } else {
                                tabView.setVisibility(View.GONE);
                            }
                            if (currentItem != null && currentItem == i) selectTab(tabView);
                            else deselectTab(tabView);

                            if (seriesRows[i][0] != null) tabView.setText(formatTabLabel(i));
                            else tabView.setText(R.string.error);
                            tabView.setTag(i);
                            tabView.setGravity(Gravity.CENTER);
                            tabView.setLayoutParams(tabViewParams);
                            tabView.invalidate();

                            tabsView.addView(tabView);
                            tabViews2[i] = tabView;
                        }
                    } else {
                        TextView tabView = new TextView(this);
                        currentItem = 0;
                        tabView.setTag(0);

                        tabViews2[currentItem] = tabView;
                    }
                    if (currentItem != null) listQuery = buildItemsQuery(seriesRows[currentItem][1], 22);
                } else {
                    Toast.makeText(this, "ERROR: ItemsList=NULL", Toast.LENGTH_LONG).show();
                }
                break;
            case 23:
                // Tabs per coin value for one year, labelled with the value name and sorted by
                // sortCoinValuesBy. The key VY has the same value-plus-year shape as in type 22,
                // so buildItemsQuery handles both alike.
                tmpString = "SELECT VN, VY, sum(SumQ>0), count(*), null"
                        + ", sum(SumQ>1) FROM (SELECT" + " NameXX as VN, tbCoins.Value||Year as VY" +
                        ", CASE WHEN sum(Quantity) is not null THEN sum(Quantity) ELSE 0 END as SumQ " +
                        "FROM tbCoins LEFT JOIN MyCollection ON tbCoins.[idCoin]=MyCollection.[idCoin] LEFT JOIN CollectionSetup ON tbCoins.[idCountry]||'Y'=CollectionSetup.[idCountry]||CollectionSetup.[idType] " +
                        "LEFT JOIN tbValues ON tbCoins.[Value]=tbValues.[Value] " +
                        "WHERE Selected and tbCoins.[Year]=" + sqlLiteral(countryId) + " and tbCoins.[idType] LIKE 'R%'" + globalApp.uncBuProofFilter1
                        + " GROUP BY tbCoins.[idCoin]) GROUP BY VY ORDER BY VY " + globalApp.sortCoinValuesBy;
                seriesRows = dataSource.queryRows(tmpString, TRUE);
                currentItem = null;
                if (seriesRows != null) {
                    tabViews2 = new TextView[seriesRows.length];
                    if (seriesRows.length != 1) {
                        tabLineLayout = findViewById(R.id.HorizontalScroll_LINE);
                        tabLineLayout.setVisibility(View.VISIBLE);
                        LinearLayout.LayoutParams tabViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        tabViewParams.setMargins(5, 0, 5, 0);
                        TextView tabView;
                        LinearLayout tabsView = findViewById(R.id.HorizontalScroll_ITEMS);
                        for (int i = 0; i < seriesRows.length; ++i) {
                            tabView = new TextView(this);
                            tabView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Integer selectedItem = (Integer) v.getTag();
                                    if (selectedItem == null) {
                                        Toast.makeText(CoinsList1.this, "ERROR: selectedItem=NULL", Toast.LENGTH_LONG).show();
                                    }
                                    if (currentItem != null && !currentItem.equals(selectedItem)) {
                                        deselectTab(tabViews2[currentItem]);
                                        if (selectedItem != null) selectTab(tabViews2[selectedItem]);
                                        currentItem = selectedItem;
                                        reloadItems(selectedItem, 23);
                                    }
                                }
                            });
                            if (hasItems(i)) {
                                tabView.setVisibility(View.VISIBLE);
                                if (currentItem == null) currentItem = i;
                            } else {
                                tabView.setVisibility(View.GONE);
                            }
                            if (currentItem != null && currentItem == i) selectTab(tabView);
                            else deselectTab(tabView);

                            if (seriesRows[i][0] != null) tabView.setText(formatTabLabel(i));
                            else tabView.setText(R.string.error);
                            tabView.setTag(i);
                            tabView.setGravity(Gravity.CENTER);
                            tabView.setLayoutParams(tabViewParams);
                            tabView.invalidate();

                            tabsView.addView(tabView);
                            tabViews2[i] = tabView;
                        }
                    } else {
                        TextView tabView = new TextView(this);
                        currentItem = 0;
                        tabView.setTag(0);

                        tabViews2[currentItem] = tabView;
                    }

                    if (currentItem != null) listQuery = buildItemsQuery(seriesRows[currentItem][1], 23);
                } else {
                    Toast.makeText(this, "ERROR: ItemsList=NULL", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                // Any unknown type shows error 101 and builds no query, so the list stays empty.
                ErrorDialogs.showError(this, 101, "Class = " + logTag + "\nCollectionType = " + collectionType);
        }
        // Coins are queried only when a query was built; refreshList handles a null coinRows by
        // showing the empty-list message.
        if (listQuery != null) coinRows = dataSource.queryRows(listQuery, TRUE);
        refreshList();
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    @SuppressWarnings("ConstantConditions")
    public boolean onOptionsItemSelected(MenuItem item) {
        // The superclass handles its own items first. This method then returns true for every
        // item, including unknown ones.
        super.onOptionsItemSelected(item);

        switch (item.getItemId()) {
            // "Select all" (added in onPrepareOptionsMenu) sets each unowned row to quantity 1.
            // Rows whose write fails keep their quantity and are left out of calcMarks.
            case 11:
                int calcMarks = 0;
                Integer newQuantity = 1, previousQuantity = 0;
                // An empty list (coinRows null) has nothing to select.
                for (int i = 0; coinRows != null && i < coinRows.length; ++i) {
                    if (coinRows[i][8] == null || coinRows[i][8].equals("0")) {
                        if (applyCoinQuantity(previousQuantity, newQuantity, coinRows[i][0], coinRows[i][6], coinRows[i][7], coinRows[i][9])) {
                            coinRows[i][8] = "1";
                            ++calcMarks;
                        }
                    }
                }
                // updateMarked is skipped when nothing changed, so the result intent is not set
                // needlessly.
                if (calcMarks > 0) {
                    updateMarked(calcMarks, 0);
                }
                return true;

            case 12:
                calcMarks = 0;
                int calcRepeated = 0;
                for (int i = 0; coinRows != null && i < coinRows.length; ++i) {
                    if (coinRows[i][8] != null && !coinRows[i][8].equals("0")) {
                        // Passing 1 as previousQuantity is enough: applyCoinQuantity only checks
                        // for non-zero before deleting. A newQuantity of 0 means nothing is added
                        // back.
                        newQuantity = 0;
                        previousQuantity = 1;
                        if (applyCoinQuantity(previousQuantity, newQuantity, coinRows[i][0], coinRows[i][6], coinRows[i][7], coinRows[i][9])) {
                            // A row that held more than one copy also leaves the repeated count.
                            // For example, quantities 1, 3 and 2 give calcMarks -3 and
                            // calcRepeated -2.
                            if (parseInt(coinRows[i][8]) > 1) --calcRepeated;
                            coinRows[i][8] = "0";
                            --calcMarks;
                        }
                    }
                }
                if (calcMarks < 0) {
                    // Only the cleared rows of this tab leave the repeated total.
                    updateMarked(calcMarks, calcRepeated);
                }
                return true;

            case android.R.id.home:
                finish();
                break;

            case R.id.CoinManager:
                int currentManager = globalApp.coinManagerType;
                String[] coinManagerTypes = getResources().getStringArray(R.array.coinManagerType);

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.coinManager)
                        .setSingleChoiceItems(coinManagerTypes, currentManager, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichItem) {
                                if (currentManager != whichItem) {
                                    PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit()
                                            .putInt("coinManager", whichItem).apply();
                                    dialog.dismiss();
                                    globalApp.loadSettings();
                                    coinListView.invalidateViews();
                                    dialog.dismiss();
                                }
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
        }
        return true;
    }

    public void refreshList() {
        // Called after every reload; a fresh adapter is attached each time, bound to the current
        // coinRows.
        coinListView = findViewById(R.id.CL_View);
        if (coinRows != null) {
            coinListView.setAdapter(new CoinsAdapter(this, coinRows));
            coinListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int posit, long id) {
                    Intent intent;

                    // Column 7 is null for grouped rows that have no real coin; those show a "no
                    // data" toast instead of opening the detail screen.
                    String idCoin = coinRows[posit][7];
                    if (idCoin != null) {
                        intent = new Intent(getBaseContext(), AboutCoin1.class);
                        intent.putExtra("idCoin", idCoin);
                        // Series-based types pass the row's country, value, type and revers code,
                        // with CollectionType 10.
                        if (collectionType == 11 || collectionType == 12) {
                            intent.putExtra("CollectionType", 10);
                            intent.putExtra("idCountry", coinRows[posit][10]);
                            intent.putExtra("Value", coinRows[posit][9]);
                            intent.putExtra("idType", coinRows[posit][3]);
                            intent.putExtra("idRevers", coinRows[posit][6]);
                        }
                        int minYear, maxYear;
                        String xTitles = "", tmpString = "";
                        switch (collectionType) {
                            case 11:
                                // Builds the year suffix from columns 16 and 17. For example, 2004
                                // and 2007 give " (2004-2007)", 2010 and 2010 give " (2010)", and
                                // two nulls give 0 and 0 and no suffix.
                                if (coinRows[posit][16] != null) minYear = parseInt(coinRows[posit][16]);
                                else minYear = 0;
                                if (coinRows[posit][17] != null) maxYear = parseInt(coinRows[posit][17]);
                                else maxYear = 0;
                                if (maxYear == minYear & maxYear != 0) tmpString = " (" + minYear + ")";
                                if (maxYear != minYear) tmpString = " (" + minYear + "-" + maxYear + ")";
                                xTitles = coinRows[posit][2] + tmpString;
                                break;
                            case 12:
                                // For type 12, column 5 already contains the series title and its
                                // year range from the list query.
                                xTitles = coinRows[posit][5] + tmpString;
                                break;
                            case 21:
                                // In the type 21 coin query, column 16 is the coin's year.
                                xTitles = coinRows[posit][5] + " (" + coinRows[posit][16] + ")";
                                break;
                            case 22:
                            case 23:
                                xTitles = coinRows[posit][5] + tmpString;
                                break;
                            default:
                                xTitles = "?";
                        }
                        intent.putExtra("Title", xTitles);
                        startActivity(intent);
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.noData, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            // Clearing the adapter removes the previous tab's rows from the screen.
            coinListView.setAdapter(null);
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.EmptyList),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Never goes below 0; together with incQuantity, the buttons keep the dialog value within 0 to
     * 999.
     */
    public void decQuantity(View view) {
        int q = Integer.parseInt(quantityField.getText().toString());
        if (q > 0) quantityField.setText(Integer.toString(--q));
    }

    /**
     * Builds the coin query for one tab, where xCountry is that tab's key from seriesRows column
     * 1. Case 11 also reads seriesRows[currentItem][4], so callers set currentItem to the tab
     * first.
     */
    public String buildItemsQuery(CharSequence xCountry, Integer xCollectionType) {
        String text1, xResult = "";
        switch (xCollectionType) {
            case 11:
                if (globalApp.calculateRevers1) {
                    switch (seriesRows[currentItem][4]) {
                        // For 'N' series with hidden125NM, the listed values are left out because
                        // the series query counted them under 'O'.
                        case "N":
                            if (globalApp.hidden125NM) {
                                text1 = " AND idRevers='N' AND tbCoins.VALUE not in ('001','002','005')";
                            } else {
                                text1 = "AND idRevers='N'";
                            }
                            break;
                        // An empty code comes from a series without isDifMaps, so no revers filter
                        // is applied.
                        case "":
                            text1 = "";
                            break;
                        // With hidden125NM, the 'O' tab also takes the listed values stored as
                        // 'N', mirroring the series query. Otherwise the code is matched exactly.
                        case "O":
                        default:
                            if (globalApp.hidden125NM) {
                                text1 = " AND (idRevers='O' OR (idRevers='N' AND tbCoins.VALUE in ('001','002','005')))";
                            } else {
                                text1 = "AND idRevers=" + sqlLiteral(seriesRows[currentItem][4]);
                            }
                    }
                } else {
                    text1 = "";
                }
                // myID joins the country, the tab key and the value, so GROUP BY myID gives one
                // row per value. Quantities and mintages are summed across the matching coins.
                xResult = "SELECT tbCountries.[idCountry]||'#'||" + sqlLiteral(xCountry) + "||tbCoins.[Value] as myID, tbCoins.[AversFile], tbCountries.[NameXX], " +
                        "CollectionSetup.[idType], tbCountries.[FlagFile], tbValues.[NameXX], idRevers, min(tbCoins.[idCoin]), sum(Quantity) as SumQ, " +
                        "tbCoins.[Value], CollectionSetup.[idCountry], sum(qUNC), TitleXX, null, sum(qBU), sum(qProof), min(year), max(year) FROM CollectionSetup " +
                        "LEFT JOIN tbCoins ON tbCoins.[idCountry] like CollectionSetup.[idCountry]||'%' and tbCoins.[idType]  like CollectionSetup.[idType]||'%' " +
                        "LEFT JOIN tbCountries ON CollectionSetup.[idCountry]=tbCountries.[idCountry] " +
                        "LEFT JOIN tbValues ON tbValues.[Value]=tbCoins.[Value] " +
                        "LEFT JOIN MyCollection ON tbCoins.[idCoin]=MyCollection.[idCoin] " +
                        "LEFT JOIN tbTitles ON tbCoins.[idTitle]=tbTitles.[idTitle] " +
                        "WHERE CollectionSetup.[idCountry]=" + sqlLiteral(countryId) + " AND CollectionSetup.[idType]=" + sqlLiteral(xCountry) + " "
                        + text1 + globalApp.uncBuProofFilter1 + " GROUP BY myID ORDER BY tbCoins.[Value] " + globalApp.sortCoinValuesBy;
                break;
            case 21:
                // One row per coin whose country, year and variant string equals the tab key, for
                // example "AB2005".
                xResult = "SELECT tbCoins.[idCoin], tbCoins.[AversFile], tbCountries.[NameXX], null, tbCountries.[FlagFile], " +
                        "tbValues.[NameXX],null, tbCoins.[idCoin], sum(Quantity) as SumQ, tbCoins.[Value]" +
                        ", null, sum(qUNC), TitleXX, null, sum(qBU), sum(qProof), tbCoins.[Year], null FROM tbCoins " +
                        "LEFT JOIN tbCountries ON tbCoins.[idCountry]=tbCountries.[idCountry] " +
                        "LEFT JOIN tbValues ON tbValues.[Value]=tbCoins.[Value] " +
                        "LEFT JOIN tbTitles ON tbCoins.[idTitle]=tbTitles.[idTitle] " +
                        "LEFT JOIN MyCollection ON tbCoins.[idCoin]=MyCollection.[idCoin] " +
                        "WHERE tbCoins.[idCountry]||tbCoins.[Year]||CASE WHEN tbCoins.[VarAvers] is null THEN '' ELSE tbCoins.[VarAvers] END =" + sqlLiteral(xCountry)
                        + " and idType like 'R%'" + globalApp.uncBuProofFilter1 + " GROUP BY tbCoins.[idCoin] ORDER BY tbCoins.[Value] " + globalApp.sortCoinValuesBy;
                break;
            case 22:
            case 23:
                // Types 22 and 23 share a key of value followed by year. Column 5 adds the year to
                // the value name, and the rows are sorted by year.
                xResult = "SELECT tbCoins.[idCoin], tbCoins.[AversFile], tbCountries.[NameXX], null, tbCountries.[FlagFile], " +
                        "tbValues.[NameXX]||' ('||tbCoins.[Year]||')',null, tbCoins.[idCoin], sum(Quantity) as SumQ, tbCoins.[Value]" +
                        ", null, sum(qUNC), TitleXX, null, sum(qBU), sum(qProof), null, null FROM tbCoins " +
                        "LEFT JOIN tbCountries ON tbCoins.[idCountry]=tbCountries.[idCountry] " +
                        "LEFT JOIN tbValues ON tbValues.[Value]=tbCoins.[Value] " +
                        "LEFT JOIN tbTitles ON tbCoins.[idTitle]=tbTitles.[idTitle] " +
                        "LEFT JOIN MyCollection ON tbCoins.[idCoin]=MyCollection.[idCoin] " +
                        "LEFT JOIN CollectionSetup ON tbCoins.[idCountry]||'Y'=CollectionSetup.[idCountry]||CollectionSetup.[idType] " +
                        "WHERE Selected and tbCoins.[Value]||tbCoins.[Year] =" + sqlLiteral(xCountry)
                        + " and tbCoins.[idType] like 'R%'" + globalApp.uncBuProofFilter1 + " GROUP BY tbCoins.[idCoin] ORDER BY tbCoins.[Year] " + globalApp.sortYearsBy;
                break;
            default:
                // An unknown type returns an empty string, not null.
                Toast.makeText(getBaseContext(), R.string.errWrongCollectionCode, Toast.LENGTH_LONG).show();
        }
        return xResult;
    }

    public void reloadItems(Integer currentTab, Integer coinCollectionType) {
        // The coin list is replaced as a whole for the tab and then rebuilt on screen.
        String query = buildItemsQuery(seriesRows[currentTab][1], coinCollectionType);
        if (query != null) {
            coinRows = dataSource.queryRows(query, TRUE);
        } else {
            coinRows = null;
        }
        refreshList();
    }

    /**
     * Label plus a bracketed count that follows the filter. For example, with columns 2 = 3 and 3
     * = 10: status 0 gives "[3/10]", 1 gives "[3]", and 3 gives "[7]". An unknown status gives
     * "[]".
     */
    public String formatTabLabel(Integer iTab) {
        String text = seriesRows[iTab][0] + "\n[";
        switch (globalApp.coinFilterStatus) {
            case 0:
                text += seriesRows[iTab][2] + "/" + seriesRows[iTab][3];
                break;
            case 1:
                text += seriesRows[iTab][2];
                break;
            case 2:
                text += seriesRows[iTab][5];
                break;
            case 3:
                text += Integer.parseInt(seriesRows[iTab][3]) - Integer.parseInt(seriesRows[iTab][2]);
                break;
        }
        return text + "]";
    }

    /**
     * Decides whether a tab has rows under the current filter: status 0 always, 1 if any coin is
     * owned, 2 if any coin is repeated, 3 if total minus owned is positive. An unknown status or a
     * null index gives FALSE.
     */
    public Boolean hasItems(Integer iTab) {
        Boolean result = TRUE;
        if (iTab != null) {
            switch (globalApp.coinFilterStatus) {
                case 0:
                    break;
                case 1:
                    if (Integer.parseInt(seriesRows[iTab][2]) <= 0)
                        result = FALSE;
                    break;
                case 2:
                    if (Integer.parseInt(seriesRows[iTab][5]) <= 0)
                        result = FALSE;
                    break;
                case 3:
                    result = Integer.parseInt(seriesRows[iTab][3]) - Integer.parseInt(seriesRows[iTab][2]) > 0;
                    break;
                default:
                    result = FALSE;
            }
        } else {
            result = FALSE;
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the return from QuantityManagementActivity. Only RESULT_OK is acted on, and
        // listPosition must still hold the row that was sent.
        if (resultCode == RESULT_OK) {
            if (listPosition != null) {
                int newQuantity = data.getIntExtra("TotalCoinQuantity", 0);
                int previousQuantity = 0;
                if (coinRows[listPosition][8] != null) previousQuantity = parseInt(coinRows[listPosition][8]);
                int calcRepeated = 0, calcMarks;
                coinRows[listPosition][8] = String.valueOf(newQuantity);
                // Repeated changes by one when the quantity crosses 2. For example, 1 to 3 gives
                // +1 and 4 to 1 gives -1.
                if (previousQuantity > 1 && newQuantity < 2) calcRepeated = -1;
                if (previousQuantity < 2 && newQuantity > 1) calcRepeated = 1;
                // Counts each side as 1 when owned. For example, 0 to 3 gives 1 - 0 = 1, 2 to 0
                // gives 0 - 1 = -1, and 2 to 5 gives 0.
                calcMarks = ((newQuantity > 0) ? 1 : newQuantity) - ((previousQuantity > 0) ? 1 : previousQuantity);
                // Cleared before updateMarked, so a second result without a new request goes to
                // the error branch.
                listPosition = null;
                updateMarked(calcMarks, calcRepeated);
            } else {
                ErrorDialogs.showError(this, 102, "Class = " + logTag + "\nCurrent position = " + listPosition);
            }
        }
    }

    @Override
    public void onDestroy() {
        // The banner is released before the activity is destroyed, and paused in onPause.
        if (adView != null) adView.destroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null) adView.pause();
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Hides the settings entry and shows the coin manager entry on this screen.
        menu.findItem(R.id.Settings).setVisible(false);
        menu.findItem(R.id.CoinManager).setVisible(true);

        // The IDs 11 and 12 are the select-all and unselect-all cases handled in
        // onOptionsItemSelected.
        menu.add(Menu.NONE, 11, Menu.NONE, R.string.selectAll);
        menu.add(Menu.NONE, 12, Menu.NONE, R.string.unselectAll);

        // Posted to the handler, so the prompt is built after onPrepareOptionsMenu has returned.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // The prompt appears only while the "isCoinListPromptShown" flag in
                // "eurik_pref_tmp" is false; this method never sets that flag.
                Boolean promptShown = getSharedPreferences("eurik_pref_tmp", MODE_PRIVATE).getBoolean("isCoinListPromptShown", FALSE);
                if (!promptShown) {
                    // Tap-target prompt pointing at the coin manager menu item
                    PromptBuilder promptCoinManager = new Prompt.PromptView(CoinsList1.this);
                    promptCoinManager.setTarget(R.id.CoinManager);
                    promptCoinManager.setPrimaryText(R.string.PromptCoinManagerPrimaryText);
                    promptCoinManager.primaryTextColor = getResources().getColor(R.color.Yellow);
                    promptCoinManager.setSecondaryText(R.string.PromptCoinManagerSecondaryText);
                    promptCoinManager.setIcon(R.drawable.ic_menu_details);
                    promptCoinManager.autoDismiss = true;
                    promptCoinManager.stateListener = new CoinsList1PromptListener(CoinsList1.this);
                    promptCoinManager.show();
                }
            }
        });
        return true;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the row being edited, so that onActivityResult can apply a quantity returned
        // after recreation.
        listPosition = savedInstanceState.getInt("currentListPosition");
        // onCreate chose the first tab with items and loaded its coins. The saved tab, if another,
        // is selected and loaded in its place, so currentItem matches the tab shown and the list.
        if (currentItem != null && savedInstanceState.containsKey("currentItem")
                && currentItem != savedInstanceState.getInt("currentItem")) {
            deselectTab(tabViews2[currentItem]);
            currentItem = savedInstanceState.getInt("currentItem");
            selectTab(tabViews2[currentItem]);
            reloadItems(currentItem, collectionType);
        }
        // The counters saved in onSaveInstanceState replace the intent values read in onCreate.
        markedCoins = savedInstanceState.getInt("markedCoins", 0);
        repeatedCoins = savedInstanceState.getInt("repeatedCoins", 0);
        // If something changed before recreation, the result is set again, so the caller still
        // gets the updated counts.
        if (savedInstanceState.getBoolean("flagCollectionChanged", FALSE)) {
            collectionChanged = TRUE;
            resultIntent.putExtra("MarkedCoins", markedCoins);
            resultIntent.putExtra("RepeatedCoins", repeatedCoins);
            setResult(RESULT_OK, resultIntent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) adView.resume();
        // Refreshes the four filter tabs each time the screen returns to the front.
        updateTotals();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Only non-null values are stored; restore then uses the Bundle defaults for keys that are
        // missing.
        if (listPosition != null) savedInstanceState.putInt("currentListPosition", listPosition);
        if (currentItem != null) savedInstanceState.putInt("currentItem", currentItem);
        if (markedCoins != null) savedInstanceState.putInt("markedCoins", markedCoins);
        if (repeatedCoins != null) savedInstanceState.putInt("repeatedCoins", repeatedCoins);
        if (collectionChanged) savedInstanceState.putBoolean("flagCollectionChanged", TRUE);
    }

    /**
     * Click handler for the filter tabs; the view's tag is the status set in onCreate.
     */
    public void onStatusClick(View view) {
        int previousStatus = globalApp.coinFilterStatus;
        int newStatus = (int) view.getTag();

        if (newStatus != previousStatus) {
            highlightTab(newStatus);
            resetTab(previousStatus);

            SharedPreferences sp = getSharedPreferences("eurik_pref_tmp", MODE_PRIVATE);
            // The new status is stored in "eurik_pref_tmp" and settings are reloaded.
            // updateMarked(0, 0) changes no counts but relabels the tabs, re-checks which are
            // visible and redraws the rows.
            sp.edit().putInt("coinFilterStatus", newStatus).apply();
            globalApp.loadSettings();
            updateMarked(0, 0);
        }

    }

    /**
     * Shows a view's tag in a toast, such as the "(…): figure" string that getView stores on each
     * mintage field.
     */
    public void showQualityTag(View view) {
        Toast.makeText(this, getResources().getString(R.string.nmMintages) + " " + view.getTag(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Caps the dialog value at 999.
     */
    public void incQuantity(View view) {
        int q = Integer.parseInt(quantityField.getText().toString());
        if (q < 999)
            quantityField.setText(Integer.toString(++q));
    }

    /**
     * Writes one quantity change. If the previous quantity is non-zero, the existing entry is
     * deleted first; if the new quantity is non-zero, a new entry is added. It returns FALSE if
     * either step fails.
     */
    public Boolean applyCoinQuantity(Integer previousQuantity, Integer newQuantity, String idCoin
            , String idRevers, String idCountry, String nominal) {
        String addCoin = "";
        // For types 11 and 12, the delete key gets "*" plus the revers code when revers tracking
        // is on, unless hidden125NM is set and the value is below 6. For example, "002" parses to
        // 2 and gets no suffix.
        if (globalApp.calculateRevers1 && (!globalApp.hidden125NM || Integer.parseInt(nominal) >= 6)) {
            addCoin = "*" + idRevers;
        }
        Boolean result = TRUE;
        if (previousQuantity != 0) {
            switch (collectionType) {
                case 11:
                case 12:
                    // Types 11 and 12 delete by the key with its suffix and mode 3; types 21 to 23
                    // delete by the plain ID and mode 1.
                    result = dataSource.deleteFromCollection(idCoin + addCoin, 3);
                    break;
                case 21:
                case 22:
                case 23:
                    result = dataSource.deleteFromCollection(idCoin, 1);
                    break;
                default:
                    Toast.makeText(getBaseContext(), R.string.errWrongCollectionCode, Toast.LENGTH_LONG).show();
                    result = FALSE;
                    break;
            }
        }
        // The && stops a failed delete from adding. The first argument is the row's column 7, and
        // the value is divided by 100, so "200" becomes 2.0.
        return result && ((newQuantity == 0) ? TRUE : dataSource.addCoinToCollection(idCountry, 0, newQuantity, parseDouble(nominal) / 100, new GregorianCalendar()));
    }

    /**
     * Adapter over a coin-row array. getView filters rows by status and builds the quantity
     * controls that drive applyCoinQuantity and updateMarked.
     */
    public class CoinsAdapter extends BaseAdapter {

        public final Context context;
        public final String[][] rows;

        public CoinsAdapter(Context context, String[][] rows) {
            this.context = context;
            this.rows = rows;
        }

        @Override
        public int getCount() {
            return rows.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself; callers use the row array directly rather than item
            // objects.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            CoinsList1.ViewHolder holder;
            String mintageTag;

            LayoutInflater inflater = getLayoutInflater();
            int quantity = 0;

            if (rows[position][8] != null) {
                quantity = Integer.parseInt(rows[position][8]);
            }

            // Same rule as hasItems, applied per row. For example, status 2 shows a row only when
            // its quantity is above 1.
            if ((globalApp.coinFilterStatus == 0) ||
                    (globalApp.coinFilterStatus == 1 && quantity > 0) ||
                    (globalApp.coinFilterStatus == 2 && quantity > 1) ||
                    (globalApp.coinFilterStatus == 3 && quantity == 0)
            ) {
                // Only views that carry a ViewHolder tag are reused. Empty-layout views have no
                // tag and get a full inflate.
                if (view != null && view.getTag() != null) {
                    holder = (CoinsList1.ViewHolder) view.getTag();
                } else {
                    holder = new CoinsList1.ViewHolder();
                    view = inflater.inflate(R.layout.coins_list_items, parent, false);
                    holder.avers = view.findViewById(R.id.CL_Avers);
                    holder.title = view.findViewById(R.id.CL_Title);
                    holder.flag = view.findViewById(R.id.CL_Flag);
                    holder.country = view.findViewById(R.id.CL_Country);
                    holder.uncQuantity = view.findViewById(R.id.CL_uncQuantity);
                    holder.buQuantity = view.findViewById(R.id.CL_buQuantity);
                    holder.proofQuantity = view.findViewById(R.id.CL_ppQuantity);
                    holder.number = view.findViewById(R.id.CL_Number);
                    holder.checkBox = view.findViewById(R.id.CL_Checkbox);
                    view.setTag(holder);
                }
                ImageLoader.displayImage(context, holder.avers, rows[position][1], TRUE);
                String avTitle;
                // A missing title is shown in the "not defined" text and color; a second title
                // from column 12 goes on its own line.
                if (rows[position][5] != null) {
                    avTitle = rows[position][5];
                    if (rows[position][12] != null) avTitle += "\n(" + rows[position][12] + ")";
                    holder.title.setTextColor(getResources().getColor(R.color.Black));
                } else {
                    avTitle = getResources().getString(R.string.notDefined);
                    holder.title.setTextColor(getResources().getColor(R.color.RoyalBlue));
                }
                holder.title.setText(avTitle);

                ImageLoader.displayImage(context, holder.flag, rows[position][4], TRUE);
                holder.country.setText(rows[position][2]);

                // Short mintage figures are used only when all three qualities are shown
                Boolean allMintagesShown;
                // When all three mintages are shown, each field shows a short form, and its tag
                // keeps the full figure for showQualityTag.
                allMintagesShown = globalApp.displayMintageUNC1 && globalApp.displayMintageBU1 && globalApp.displayMintageProof1;
                if (globalApp.displayMintageUNC1) {
                    String text1 = "-";
                    if (rows[position][11] != null) {
                        Long mintage;
                        mintage = parseLong(rows[position][11]);
                        // For example, 1234567 shows as "1,234,567" alone, or as "1.2 M" with
                        // "1,234,567" in the tag when all three qualities are shown.
                        if (mintage != 0) {
                            if (!allMintagesShown) {
                                text1 = new DecimalFormat("###,###,###").format(mintage);
                                mintageTag = null;
                            } else {
                                text1 = formatCount(mintage);
                                mintageTag = new DecimalFormat("###,###,###").format(mintage);
                            }
                        } else {
                            // A zero mintage shows "-" with the "not minted" tag; an unknown
                            // (null) one shows "?".
                            mintageTag = getResources().getString(R.string.notMinted);
                        }
                    } else {
                        text1 = "?";
                        mintageTag = getResources().getString(R.string.unknown);

                    }
                    holder.uncQuantity.setText(" " + text1 + " ");
                    holder.uncQuantity.setTag("(" + getResources().getString(R.string.nmUNCMintage) + "): " + mintageTag);

                } else {
                    // A hidden quality field is set to GONE.
                    holder.uncQuantity.setVisibility(View.GONE);
                }

                if (globalApp.displayMintageBU1) {
                    String text1 = "-";
                    if (rows[position][14] != null) {
                        Long mintage;
                        mintage = parseLong(rows[position][14]);
                        if (mintage != 0) {
                            if (!allMintagesShown) {
                                text1 = new DecimalFormat("###,###,###").format(mintage);
                                mintageTag = null;
                            } else {
                                text1 = formatCount(mintage);
                                mintageTag = new DecimalFormat("###,###,###").format(mintage);
                            }
                        } else {
                            mintageTag = getResources().getString(R.string.notMinted);
                        }
                    } else {
                        text1 = "?";
                        mintageTag = getResources().getString(R.string.unknown);
                    }
                    holder.buQuantity.setText(" " + text1 + " ");
                    holder.buQuantity.setTag("(" + getResources().getString(R.string.nmBUMintage) + "): " + mintageTag);
                } else {
                    holder.buQuantity.setVisibility(View.GONE);
                }
                if (globalApp.displayMintageProof1) {
                    String text1 = "-";
                    if (rows[position][15] != null) {
                        Long mintage;
                        mintage = parseLong(rows[position][15]);
                        if (mintage != 0) {
                            if (!allMintagesShown) {
                                text1 = new DecimalFormat("###,###,###").format(mintage);
                                mintageTag = null;
                            } else {
                                text1 = formatCount(mintage);
                                mintageTag = new DecimalFormat("###,###,###").format(mintage);
                            }
                        } else {
                            mintageTag = getResources().getString(R.string.notMinted);
                        }
                    } else {
                        text1 = "?";
                        mintageTag = getResources().getString(R.string.unknown);
                    }
                    holder.proofQuantity.setText(" " + text1 + " ");
                    holder.proofQuantity.setTag("(" + getResources().getString(R.string.nmProofMintage) + "): " + mintageTag);
                } else {
                    holder.proofQuantity.setVisibility(View.GONE);
                }
                // Manager type 1 or 2 shows a quantity badge, and type 2 adds "▼" to it; any other
                // type shows a checkbox.
                int managerType = globalApp.coinManagerType;
                String dropDownCoinManager = "";
                if (managerType == 2) {
                    dropDownCoinManager = "▼";
                }
                quantity = 0;
                if (rows[position][8] != null) {
                    quantity = parseInt(rows[position][8]);
                }
                // The current quantity is stored as the tag; click handlers read it back as
                // previousQuantity.
                holder.number.setTag(quantity);
                holder.checkBox.setTag(quantity);
                switch (managerType) {
                    default:
                        holder.number.setVisibility(View.GONE);
                        holder.checkBox.setVisibility(View.VISIBLE);
                        holder.checkBox.setFocusable(FALSE);
                        holder.checkBox.setChecked((quantity > 0));

                        final CoinsList1.ViewHolder finalHolder = holder;

                        // isChecked already reflects the toggled state: checking goes from 0 to 1,
                        // and unchecking goes from the stored quantity to 0.
                        holder.checkBox.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Integer previousQuantity, newQuantity;
                                if (finalHolder.checkBox.isChecked()) {
                                    previousQuantity = 0;
                                    newQuantity = 1;
                                } else {
                                    previousQuantity = (int) view.getTag();
                                    newQuantity = 0;
                                }
                                if (applyCoinQuantity(previousQuantity, newQuantity, rows[position][0], rows[position][6], rows[position][7], rows[position][9])) {
                                    rows[position][8] = Integer.toString(newQuantity);
                                    int calcMarks = 0, calcRepeated = 0;
                                    // Owned count moves by one. Clearing a row with 3 copies also
                                    // takes one off repeated.
                                    if (previousQuantity == 0 && newQuantity > 0) ++calcMarks;
                                    else if (previousQuantity > 0) --calcMarks;

                                    if (previousQuantity > 1) --calcRepeated;
                                    updateMarked(calcMarks, calcRepeated);
                                } else {
                                    Toast.makeText(context, "ERROR", Toast.LENGTH_SHORT).show();
                                    // On a failed write the checkbox is flipped back, so it
                                    // matches the row's unchanged quantity.
                                    finalHolder.checkBox.setChecked(!finalHolder.checkBox.isChecked());
                                }
                            }
                        });
                        break;

                    case 1:
                    case 2:
                        holder.checkBox.setVisibility(View.GONE);
                        holder.number.setVisibility(View.VISIBLE);
                        final CoinsList1.ViewHolder numberHolder = holder;
                        // Posted so that getHitRect runs after layout. The touch area then extends
                        // 30 pixels to the left and 30 pixels above the badge.
                        final View numberParent = (View) holder.number.getParent();
                        // Enlarge the touch area of the quantity badge
                        numberParent.post(new Runnable() {
                            public void run() {
                                final Rect rect = new Rect();
                                numberHolder.number.getHitRect(rect);
                                rect.set(rect.left - 30, rect.top - 30, rect.right, rect.bottom);
                                numberParent.setTouchDelegate(new TouchDelegate(rect, numberHolder.number));
                            }
                        });
                        int numberBackground;
                        // Badge background: one drawable for 0, one for 1, one for more than 1.
                        switch (quantity) {
                            case 0:
                                numberBackground = R.drawable.number_0;
                                break;
                            case 1:
                                numberBackground = R.drawable.number_1;
                                break;
                            default:
                                numberBackground = R.drawable.number_more_1;
                                break;
                        }
                        holder.number.setText(" " + quantity + " " + dropDownCoinManager);
                        holder.number.setTextColor(getResources().getColor(R.color.White));
                        holder.number.setBackgroundResource(numberBackground);
                        holder.number.setTextSize(20.0f);
                        holder.number.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int newQuantity, previousQuantity;
                                previousQuantity = (int) v.getTag();
                                // Rows without a real coin cannot change quantity.
                                if (rows[position][7] != null) {
                                    // Type 1: the first tap sets the quantity to 1 directly. Later
                                    // taps open a dialog with plus and minus buttons, its text
                                    // enlarged to 180%.
                                    if (managerType == 1) {
                                        if (previousQuantity == 0) {
                                            newQuantity = 1;
                                            if (applyCoinQuantity(previousQuantity, newQuantity, rows[position][0], rows[position][6], rows[position][7], rows[position][9])) {
                                                rows[position][8] = Integer.toString(newQuantity);
                                                updateMarked(1, 0);
                                            }
                                        } else {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                            LayoutInflater inflater = getLayoutInflater();
                                            View dialogLayout = inflater.inflate(R.layout.add_simple_quantities, null);
                                            quantityField = dialogLayout.findViewById(R.id.editQuantity);
                                            quantityField.setText("" + previousQuantity);
                                            Button quantityPlus = dialogLayout.findViewById(R.id.btnPlus);
                                            Button quantityMinus = dialogLayout.findViewById(R.id.btnMinus);
                                            float tmpTextSize = quantityField.getTextSize() * 180 / 100;
                                            quantityField.setTextSize(TypedValue.COMPLEX_UNIT_PX, tmpTextSize);
                                            quantityPlus.setTextSize(TypedValue.COMPLEX_UNIT_PX, tmpTextSize);
                                            quantityMinus.setTextSize(TypedValue.COMPLEX_UNIT_PX, tmpTextSize);
                                            builder.setView(dialogLayout);
                                            builder.setTitle(R.string.quantity);
                                            builder.setCancelable(TRUE);

                                            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    int calcRepeated, calcMarks;
                                                    // Nothing is written if the value is unchanged.
                                                    final int newQuantity = Integer.parseInt(quantityField.getText().toString());
                                                    if (previousQuantity != newQuantity) {
                                                        if (applyCoinQuantity(previousQuantity, newQuantity, rows[position][0], rows[position][6], rows[position][7], rows[position][9])) {
                                                            rows[position][8] = Integer.toString(newQuantity);
                                                            calcRepeated = 0;
                                                            // For example, 3 to 0 gives calcRepeated -1 and
                                                            // calcMarks -1, while 1 to 4 gives calcRepeated +1
                                                            // and calcMarks 0.
                                                            if (previousQuantity > 1 && newQuantity < 2)
                                                                calcRepeated = -1;
                                                            if (previousQuantity < 2 && newQuantity > 1)
                                                                calcRepeated = 1;
                                                            calcMarks = (previousQuantity > 0 && newQuantity == 0) ? -1 : 0;
                                                            updateMarked(calcMarks, calcRepeated);
                                                        }
                                                    }
                                                    dialog.dismiss();
                                                }
                                            });
                                            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    dialog.dismiss();
                                                }
                                            });
                                            builder.show();
                                        }
                                    } else {
                                        // Type 2 hands editing to QuantityManagementActivity;
                                        // onActivityResult uses listPosition to apply the returned
                                        // total.
                                        listPosition = position;
                                        Intent intent = new Intent(CoinsList1.this, QuantityManagementActivity.class);
                                        intent.putExtra("Value", coinRows[position][9]);

                                        switch (collectionType) {
                                            case 11:
                                            case 12:
                                                intent.putExtra("ColType", 10);
                                                intent.putExtra("ID", countryId);
                                                intent.putExtra("idCountry", rows[position][10]);
                                                intent.putExtra("idType", rows[position][3]);
                                                intent.putExtra("idRevers", rows[position][6]);
                                                break;

                                            // Year- and value-based types pass the coin ID from
                                            // column 0 with ColType 20.
                                            default:
                                                intent.putExtra("ColType", 20);
                                                intent.putExtra("ID", rows[position][0]);

                                        }
                                        startActivityForResult(intent, 0);
                                    }
                                } else {
                                    Toast.makeText(context, R.string.noRealCoins, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                }
            } else {
                // Rows filtered out get an untagged empty layout.
                view = inflater.inflate(R.layout.coins_list_items_empty, parent, false);
            }
            return view;
        }
    }

    /**
     * Holds one row's subviews so that a recycled row skips the findViewById calls.
     */
    public class ViewHolder {
        public TextView country, uncQuantity, buQuantity, proofQuantity, title, number;
        public ImageView avers, flag;
        public CheckBox checkBox;
    }

    /**
     * Gives a tab the selected style; a null view only shows an error toast.
     */
    public final void selectTab(TextView tabView) {
        if (tabView != null) {
            tabView.setBackgroundResource(R.drawable.reg_title_selected);
            tabView.setTextColor(getResources().getColor(R.color.Black));
        } else {
            Toast.makeText(this, "ERROR: View is null", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Gives a tab the unselected style.
     */
    public final void deselectTab(TextView tabView) {
        if (tabView != null) {
            tabView.setBackgroundResource(R.drawable.reg_title_unselected);
            tabView.setTextColor(getResources().getColor(R.color.DimGrey));
        } else {
            Toast.makeText(this, "ERROR: View is null", Toast.LENGTH_LONG).show();
        }
    }

    public void updateTotals() {
        tabViews[0].setText(getResources().getString(R.string.stTotal) + ":\n" + totalCoins);
        tabViews[1].setText(getResources().getString(R.string.stPresent) + ":\n" + markedCoins);
        // Absent is derived as total minus owned.
        tabViews[3].setText(getResources().getString(R.string.stAbsent) + ":\n" + (totalCoins - markedCoins));
        tabViews[2].setText(getResources().getString(R.string.stRepeated) + ":\n" + repeatedCoins);
    }

    /**
     * Applies count changes everywhere after a write. It adds them to the activity counters,
     * adjusts the selected tab's columns 2 and 5, re-checks which tabs are visible, moves the
     * selection if needed, redraws the rows and sets the result.
     */
    public void updateMarked(int xMarked, int xRepeated) {
        markedCoins += xMarked;
        repeatedCoins += xRepeated;
        Integer tmpCurrentItem;

        updateTotals();

        // The deltas are negated and then subtracted, which adds the original values. For example,
        // xMarked -2 turns column 2 from "5" into "3".
        xMarked = -xMarked;
        xRepeated = -xRepeated;

        // Type 12 has no tabs, so its changes only touch the counters and the list.
        switch (collectionType) {
            case 11:
            case 21:
            case 22:
            case 23:
                if (currentItem != null) {
                    seriesRows[currentItem][2] = Integer.toString(Integer.parseInt(seriesRows[currentItem][2]) - xMarked);
                    seriesRows[currentItem][5] = Integer.toString(Integer.parseInt(seriesRows[currentItem][5]) - xRepeated);

                    // If the current tab is now empty under the filter, the first visible tab
                    // takes its place. If no tab is visible, the selection stays where it is.
                    if (hasItems(currentItem)) tmpCurrentItem = currentItem;
                    else tmpCurrentItem = null;

                    for (int i = 0; i < tabViews2.length; ++i) {
                        tabViews2[i].setText(formatTabLabel(i));
                        if (hasItems(i)) {
                            tabViews2[i].setVisibility(View.VISIBLE);
                            if (tmpCurrentItem == null) tmpCurrentItem = i;
                        } else {
                            tabViews2[i].setVisibility(View.GONE);
                        }
                    }

                    // Switching tabs here also reloads coinRows, so the list shows the newly
                    // selected tab.
                    if (tmpCurrentItem != null && !tmpCurrentItem.equals(currentItem)) {
                        deselectTab(tabViews2[currentItem]);
                        selectTab(tabViews2[tmpCurrentItem]);
                        currentItem = tmpCurrentItem;
                        reloadItems(tmpCurrentItem, collectionType);
                    }

                    // Keep the selected tab in view
                    if (currentItem != null) {
                        TextView view = tabViews2[currentItem];
                        if (view != null && tabScroll != null && tabLineLayout != null) {
                            tabScroll.postDelayed(new ScrollToViewRunnable(CoinsList1.this, view
                                    , tabScroll, tabLineLayout), 100);
                        }
                    }
                } else {
                    Toast.makeText(this, "UpdateSubTitle error: currentItem=null", Toast.LENGTH_LONG).show();
                }
                break;
        }
        // An empty list has no adapter to redraw.
        if (coinListView.getAdapter() != null) ((BaseAdapter) coinListView.getAdapter()).notifyDataSetChanged();
        // The result is refreshed on every call, so the caller always receives the latest counts.
        resultIntent.putExtra("MarkedCoins", markedCoins);
        resultIntent.putExtra("RepeatedCoins", repeatedCoins);
        setResult(RESULT_OK, resultIntent);
        collectionChanged = TRUE;
    }

    /**
     * Quotes a value for SQL with single quotes, doubling any quote inside it. For example, ab'c
     * becomes 'ab''c', and a null value becomes the text 'null'.
     */
    private static String sqlLiteral(CharSequence value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * One decimal in the default locale. Above 100000 the value is shown in millions, otherwise in
     * thousands: 2500000 gives "2.5 M" and 45000 gives "45.0 K".
     */
    public String formatCount(Long count) {
        return String.format(Locale.getDefault(), "%.1f " + (count > 100000 ? "M" : "K"),
                count > 100000 ? count / 1000000D : count / 1000D);
    }

}
