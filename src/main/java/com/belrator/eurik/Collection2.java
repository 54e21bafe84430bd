/*
 * Shows the user's euro coin collection as a grid of groups, either per year-and-type or per
 * country, each labelled with coins present, total and repeated. loadCollection builds an
 * aggregate SQL query from the settings held in app and stores the result in allRows. populateGrid
 * then filters those rows by app.coinFilterStatus into visibleRows and binds them through
 * CoinAdapter, and updateTotals sums allRows into the four status tabs. Tapping a cell opens
 * CoinsList2 for that group, and its result writes the new counts back into the tapped row; a
 * result from the collection setup screen reloads everything instead. selectedPosition and
 * collectionChanged survive activity recreation, and once anything changes the caller gets
 * RESULT_OK with resultIntent.
 */
package com.belrator.eurik;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.dropbox.Collection2SetupPromptListener;
import app.dropbox.CollectionDbHelper;
import app.dropbox.ErrorDialogs;
import app.dropbox.MainMenuActivity;

import com.google.android.gms.ads.AdRequest;
import app.util.ImageLoader;

import com.google.android.gms.ads.AdView;

import prompt.Prompt;
import prompt.options.PromptBuilder;
import prompt.options.backgrounds.BackgroundShape;
import prompt.options.focals.FocalShape;

@SuppressLint("SetTextI18n")
public class Collection2 extends MainMenuActivity {
    /**
     * Prefix naming this class, used in the error dialog text for unknown request codes.
     */
    public final         String           logTag            = "(" + this.getClass().getSimpleName() + ") ";
    public               GlobalClass      app;
    public               AdView           adView;
    public               GridView         gridView;
    /**
     * One row per group. Column 0 is the year-type or country id, 1 the name, 2 the icon or flag
     * file, 3 the coins held, 4 the coins in the group and 5 the coins held more than once, all as
     * strings and any of them possibly null.
     */
    public               String[][]       allRows;
    /**
     * Either the same array as allRows (filter 0) or a new array holding references to the same
     * row arrays, so a count written through visibleRows also changes allRows.
     */
    public               String[][]       visibleRows;
    public               CollectionDbHelper collectionAdapter;
    /**
     * 31 for the by-years view and 32 for the by-countries view, passed to CoinsList2 as ColType.
     */
    public               Integer          collectionType;
    /**
     * Index into visibleRows of the cell whose CoinsList2 screen is open, or null when no row
     * result is expected.
     */
    public               Integer          selectedPosition;
    public               Boolean          collectionChanged = Boolean.FALSE;
    public final         Intent           resultIntent      = new Intent();
    /**
     * Cached by updateTotals and handed to ResumeTable2 from the menu.
     */
    public               int              presentCount = 0;
    public               int              totalCount;
    public               int              repeatedCount = 0;
    public               String           query;

    public MenuItem byYearsItem;
    public MenuItem byCountriesItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        app = (GlobalClass) getApplication();
        app.loadSettings();
        GlobalClass.applyLocale(this,app.appLanguageUpper);


        setTitle(getResources().getString(R.string.collection2));
        setContentView(R.layout.collection_por);

        // Initialize tabs and counters...
        LinearLayout statusBar = findViewById(R.id.statusBar);
        statusBar.setVisibility(View.VISIBLE);

        // Each tab's tag equals its array index and the coinFilterStatus value it selects (0 all,
        // 1 present, 2 repeated, 3 missing); onStatusClick reads it back with getTag.
        tabViews[0] = findViewById(R.id.ncTotal);
        tabViews[0].setTag(0);

        tabViews[1] = findViewById(R.id.ncPresentCoins);
        tabViews[1].setTag(1);

        tabViews[3] = findViewById(R.id.ncAbsentCoins);
        tabViews[3].setTag(3);

        tabViews[2] = findViewById(R.id.ncRepeatedCoins);
        tabViews[2].setTag(2);

        selectTab(app.coinFilterStatus);

        // Show the banner
        if (!app.isPreview()) {
            // adView is only assigned when not in preview, which is why onPause, onResume and
            // onDestroy check it for null.
            adView = findViewById(R.id.adBanner);
            adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdLoaded() {
                    // The banner becomes visible only after an ad has actually loaded.
                    adView.setVisibility(View.VISIBLE);
                }
            });

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }

        gridView = findViewById(R.id.gridView0);

        /* Database and data... */
        // Create the data source for this Activity
        collectionAdapter = new CollectionDbHelper(this, app.appLanguageUpper);

        // Must run after gridView and collectionAdapter are set, because it queries through the
        // helper and binds to the grid.
        loadCollection();

        // TipTour for filtering coins...
        if (!getSharedPreferences("eurik_pref_tmp", Context.MODE_PRIVATE).getBoolean("isCollectionPromptShown", false)) {
            // The hint is shown while the isCollectionPromptShown flag is false; this class reads
            // the flag but never writes it.
            PromptBuilder tp = new Prompt.PromptView(this);
            tp.setTarget(R.id.statusBar);
            tp.setPrimaryText(R.string.PromptCoinFilterPrimaryText);
            tp.primaryTextColor = getResources().getColor(R.color.Yellow);
            tp.setSecondaryText(R.string.PromptCoinFilterSecondaryText);
            tp.backgroundShape = new BackgroundShape();
            tp.focalShape = new FocalShape();
            tp.captureTouches = true;
            tp.autoDismiss = true;
            tp.stateListener = new Collection2SetupPromptListener(this);
            tp.show();
        }
    }

    /**
     * A null count counts as zero. In Missing mode, marked "3" and total "5" gives true, while "5"
     * and "5" gives false. A non-numeric string makes parseInt throw.
     */
    public Boolean matchesFilter(String strMarked, String strTotal, String strRepeated) {
        switch (app.coinFilterStatus) {
            case 3: // Missing
                int iMarked = (null != strMarked ? Integer.parseInt(strMarked) : 0);
                int iTotal  = (null != strTotal  ? Integer.parseInt(strTotal)  : 0);
                return (iMarked != iTotal);
            case 1: // Present
                return (null != strMarked && !strMarked.equals("0"));
            case 2: // Repeated
                return (null != strRepeated && !strRepeated.equals("0"));
            default: // All
                return true;
        }
    }

    public void loadCollection() {
        if (app.showCollection2AsByYears) { // Collection of Euro coins by YEARS
            collectionType = 31;
            // The inner query gives one row per coin, with SumQ as the sum of MyCollection
            // quantities whose idCoin starts with that coin's id. The outer query groups those
            // rows by YearType (year followed by the first two characters of idType). sum(SumQ>0)
            // counts coins held and sum(CASE…) counts coins held more than once. When no coin in a
            // group is held, SQLite's sum returns NULL, which is why column 3 can be null.
            query  = "SELECT YearType, NameXX, Icon_Ref, sum(SumQ>0), count(*), sum(CASE WHEN SumQ>1 THEN 1 ELSE 0 END) "
                    + " FROM ( SELECT tbCoins.[Year]||substr(tbCoins.[idType],1,2) as YearType, tbYears.[NameXX], tbYears.[Icon_Ref],"
                    + " (Select sum(Quantity) from MyCollection Where idCoin like tbCoins.[idCoin]||'%') as SumQ"
                    + " FROM tbCoins LEFT JOIN MyCollection ON tbCoins.[idCoin]=MyCollection.[idCoin]"
                    + " LEFT JOIN tbYears ON tbYears.[Year]||tbYears.[idType] like YearType||'%'"
                    + " LEFT JOIN CollectionSetup ON tbCoins.[idCountry]=CollectionSetup.[idCountry] and tbCoins.[idType] like CollectionSetup.[idType]||'%'"
                    + " LEFT JOIN tbCountries ON CollectionSetup.[idCountry]=tbCountries.[idCountry] "
                    + " WHERE CollectionSetup.[idType] like 'C%' and Selected"
                    +   app.mintsClause2
                    +   app.uncBuProofFilter2
                    +   app.futureReleaseClause
                    + " GROUP BY tbCoins.[idCoin]) GROUP BY YearType ORDER BY YearType "
                    + app.sortYearsBy;
        }
        else { // Collection of Euro coins by COUNTRIES
            collectionType = 32;
            // Uses the same aggregation as the years query but groups by country, with names
            // ordered by the UNICODE collation and the user's sort suffix appended after it.
            query  = "SELECT idCountry, NameXX, FlagFile, sum(SumQ>0), count(*), sum(CASE WHEN SumQ>1 THEN 1 ELSE 0 END)"
                    + " FROM ( SELECT tbCountries.[idCountry], tbCountries.[NameXX], tbCountries.[FlagFile],"
                    +          " (Select sum(Quantity) from MyCollection Where idCoin like tbCoins.[idCoin]||'%') as SumQ"
                    +   " FROM CollectionSetup LEFT JOIN tbCoins ON tbCoins.[idCountry]=CollectionSetup.[idCountry] and tbCoins.[idType] like CollectionSetup.[idType]||'%'"
                    +        " LEFT JOIN MyCollection ON tbCoins.[idCoin]=MyCollection.[idCoin]"
                    +        " LEFT JOIN tbCountries ON tbCoins.[idCountry]=tbCountries.[idCountry] "
                    +   " WHERE CollectionSetup.[idType] like 'C%' and Selected"
                    +   app.mintsClause2
                    +   app.uncBuProofFilter2
                    +   app.futureReleaseClause
                    + " GROUP BY tbCoins.[idCoin])"
                    + " GROUP BY idCountry ORDER BY NameXX COLLATE UNICODE "
                    + app.sortCountriesBy;
        }

        // May return null, which populateGrid and updateTotals both treat as an empty collection.
        allRows = collectionAdapter.queryRows(query, Boolean.TRUE);
        populateGrid();
        updateTotals();
    }

    public void populateGrid() {
        // Cleared first so that a null or fully filtered result falls through to the empty-list
        // branch below.
        visibleRows = null;

        if (allRows != null) {
            int countRows = 0;
            if (app.coinFilterStatus == 0) {
                visibleRows = allRows;
            }
            else {
                // First pass only counts the matches so the filtered array can be sized exactly.
                // The second pass fills it with the same row references.
                for (String[] row : allRows) {
                    String rowMarked = row[3];
                    String rowTotals   = row[4];
                    String rowRepeated = row[5];
                    if (matchesFilter(rowMarked,rowTotals,rowRepeated))
                        ++countRows;
                }

                // With zero matches visibleRows stays null, so the grid is emptied and a toast is
                // shown instead of binding an empty adapter.
                if (countRows != 0) {
                    visibleRows = new String[countRows][allRows[0].length];
                    int currentRow = 0;
                    for (String[] row : allRows) {
                        String rowMarked = row[3];
                        String rowTotals   = row[4];
                        String rowRepeated = row[5];

                        if (matchesFilter(rowMarked,rowTotals,rowRepeated))
                            visibleRows[currentRow++] = row;
                    }
                }
            }
        }

        if (visibleRows != null) {
            gridView.setAdapter(new CoinAdapter(this, visibleRows));

            // The listener reads the visibleRows field at click time, so it always indexes
            // whichever filtered array is currently bound.
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    Intent intent = new Intent(Collection2.this, CoinsList2.class);
                    intent.putExtra("ColType",        collectionType);
                    intent.putExtra("ID",             visibleRows[position][0]);
                    intent.putExtra("Name",           visibleRows[position][1]);
                    intent.putExtra("MarkedCoins",    visibleRows[position][3]);
                    intent.putExtra("TotalCoins",     visibleRows[position][4]);
                    intent.putExtra("RepeatedCoins",  visibleRows[position][5]);
                    // Recorded before starting CoinsList2 so that onActivityResult knows which row
                    // to update under request code 0.
                    selectedPosition = position;
                    startActivityForResult(intent, 0);
                }
            });
        }
        else {
            gridView.setAdapter(null);
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.EmptyList), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * X is coins present, Y coins in total and A coins repeated, summed over allRows regardless of
     * the active filter. For example, rows (3,5,1) and (null,4,0) give X=3, Y=9, A=1 and 9−3=6
     * absent.
     */
    public void updateTotals() {
        int X = 0;
        int Y = 0;
        int A = 0;
        if (allRows != null) {
            for (String[] row : allRows) {
                if (row[3] != null)
                    X += Integer.parseInt(row[3]);
                if (row[4] != null)
                    Y += Integer.parseInt(row[4]);
                if (row[5] != null)
                    A += Integer.parseInt(row[5]);
            }
        }

        tabViews[0].setText(getResources().getString(R.string.stTotal)    + ":\n" + Y);
        tabViews[1].setText(getResources().getString(R.string.stPresent)  + ":\n" + X);
        tabViews[3].setText(getResources().getString(R.string.stAbsent)   + ":\n" + (Y - X));
        tabViews[2].setText(getResources().getString(R.string.stRepeated) + ":\n" + A);

        presentCount   = X;
        totalCount    = Y;
        repeatedCount  = A;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request 0 comes from CoinsList2 or from ResumeTable2. Request 1 comes from
        // CollectionSetup.
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    if (selectedPosition != null) {
                        // Missing extras default to 0. Only the marked and repeated counts are
                        // written back, because a group's total does not change from that screen.
                        int marked   = intent.getIntExtra("MarkedCoins",0);
                        int repeated = intent.getIntExtra("RepeatedCoins",0);
                        // The row object is shared with allRows, so updateTotals below sees the
                        // new counts without a fresh query.
                        visibleRows[selectedPosition][3] = String.valueOf(marked);
                        visibleRows[selectedPosition][5] = String.valueOf(repeated);
                        selectedPosition = null;
                    }
                    // Re-filtering can drop the edited row from the grid, for example when its
                    // last missing coin was just marked in Missing mode.
                    populateGrid();
                    updateTotals();
                    selectTab(app.coinFilterStatus);
                    setResult(RESULT_OK, resultIntent);
                    collectionChanged = Boolean.TRUE;
                }
                break;

            case 1:
                if (resultCode == RESULT_OK) {
                    // Settings are re-read before loadCollection because the query is built from
                    // app's clauses and the CollectionSetup table, either of which the setup
                    // screen may have changed.
                    app.loadSettings();
                    loadCollection();
                    setResult(RESULT_OK, resultIntent);
                    collectionChanged = Boolean.TRUE;
                }
                break;

            default:
                if (resultCode == RESULT_OK) {
                    // Any other request code is unexpected and is reported with error 104, but the
                    // change is still propagated to the caller.
                    ErrorDialogs.showError(this,104, "Class = "+logTag+"\nRequest Code = "+requestCode);
                    setResult(RESULT_OK, resultIntent);
                    collectionChanged = Boolean.TRUE;
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        int itemId = item.getItemId();
        // Ids 1 and 2 are the view-switch items added in onPrepareOptionsMenu. The choice is
        // persisted in the default preferences and also set directly on app so that loadCollection
        // uses it right away.
        if (itemId == 1 || itemId == 2) {
            String showCollectionAs2 = null;
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            switch (itemId) {
                case 1:
                    showCollectionAs2 = "by years";
                    app.showCollection2AsByYears = Boolean.TRUE;
                    break;
                case 2:
                    showCollectionAs2 = "by countries";
                    app.showCollection2AsByYears = Boolean.FALSE;
                    break;
            }
            editor.putString("ShowCollecton2As", showCollectionAs2);
            editor.apply();

            // Rebuilding the menu swaps which of the two switch items is visible.
            invalidateOptionsMenu(); // Re-define the menu items appearance...
            loadCollection();
        }

        if (itemId == R.id.SetupMyCollection) {
            Intent intent = new Intent(this, CollectionSetup.class);
            intent.putExtra("ColType", 2);
            startActivityForResult(intent, 1);
        }

        if (itemId == 3) {
            Intent intent = new Intent(this, ResumeTable2.class);
            intent.putExtra("stX", presentCount);
            intent.putExtra("stY", totalCount);
            intent.putExtra("stA", repeatedCount);
            // Cleared so that a result from ResumeTable2, which shares request code 0, refreshes
            // the grid without overwriting any row.
            selectedPosition = null;
            startActivityForResult(intent, 0);
        }

        if (itemId == android.R.id.home) {
            finish();
        }

        return true;
    }

    @Override
    public void onPause() {
        if (adView != null)
            adView.pause();
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Each switch item is visible only in the opposite mode, so only the option to change
        // views appears.
        menu.add(1, 1,0, R.string.byYears);
        menu.setGroupVisible(1, !app.showCollection2AsByYears);
        byYearsItem = menu.findItem(1);
        byYearsItem.setIcon(R.drawable.ic_years);
        byYearsItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        menu.add(2, 2,0, R.string.byCountries);
        menu.setGroupVisible(2, app.showCollection2AsByYears);
        byCountriesItem = menu.findItem(2);
        byCountriesItem.setIcon(R.drawable.ic_countries);
        byCountriesItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

        menu.findItem(R.id.SetupMyCollection).setVisible(true);

        // Id 3 opens ResumeTable2 in onOptionsItemSelected.
        menu.add(0, 3, 0, R.string.resumeTable);

        return true;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A position is saved only while a row is open; otherwise selectedPosition stays null.
        if (savedInstanceState.containsKey("currentListPosition"))
            selectedPosition = savedInstanceState.getInt("currentListPosition");

        // Re-arming the result matters because a recreated activity would otherwise return without
        // RESULT_OK after the collection had been changed.
        if (savedInstanceState.getBoolean("flagCollectionChanged", false)) {
            collectionChanged = Boolean.TRUE;
            setResult(RESULT_OK, resultIntent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null)
            adView.resume();
        invalidateOptionsMenu();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only while a row's CoinsList2 screen is open, so a result arriving after
        // recreation can still be written to the right row.
        if (null != selectedPosition)
            outState.putInt("currentListPosition",selectedPosition);

        if (collectionChanged)
            outState.putBoolean("flagCollectionChanged",true);
    }

    // This method is invoked when a user presses one of the status buttons (Total, Present, Missing or Repeated coins).
    public void onStatusClick(View view) {
        int prevCoinFilterStatus = app.coinFilterStatus;
        // The tag is the Integer set on each tab in onCreate.
        int newCoinFilterStatus  = (int) view.getTag();

        // Tapping the tab that is already active does nothing.
        if (newCoinFilterStatus != prevCoinFilterStatus) {
            highlightTab(newCoinFilterStatus);
            resetTab(prevCoinFilterStatus);
            SharedPreferences.Editor editor = getSharedPreferences("eurik_pref_tmp", Context.MODE_PRIVATE).edit();
            editor.putInt("coinFilterStatus", newCoinFilterStatus);
            editor.apply();
            // populateGrid and CoinAdapter filter by app.coinFilterStatus, so the stored value has
            // to reach app through loadSettings before the redraw. Totals are not recomputed
            // because they do not depend on the filter.
            app.loadSettings();
            populateGrid();
        }
    }


    /**
     * Binds each row array to one grid cell, showing its name, its icon and a count chosen by the
     * active filter.
     */
    public class CoinAdapter extends BaseAdapter {
        public final Context context;
        public final String[][] rows;

        public CoinAdapter(Context context, String[][] rows) {
            this.context = context;
            this.rows = rows;
        }

        @Override
        public int getCount() {
            return rows.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the row. Callers use position to index
            // visibleRows directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Recycled cells reuse the child views cached in their ViewHolder tag, which avoids
            // repeated findViewById calls while scrolling.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.collection_por_items, parent, false);

                holder.nameText     = convertView.findViewById(R.id.textView0);
                holder.flagImage    = convertView.findViewById(R.id.imageView0);
                holder.resultText   = convertView.findViewById(R.id.textResult0);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Name, image and counts of the current row
            if (rows[position][1] == null) {
                // A group with no joined name, for example a year-type missing from tbYears, is
                // shown as "???".
                holder.nameText.setText("???");
            } else {
                holder.nameText.setText(rows[position][1]);
            }
            ImageLoader.displayImage(context, holder.flagImage, rows[position][2], Boolean.TRUE);

            // Null counts from the query are shown as zero.
            int numberMarked   = 0;
            int numberTotal    = 0;
            int numberRepeated = 0;
            if (rows[position][3] != null)
                numberMarked = Integer.parseInt(rows[position][3]);
            if (rows[position][4] != null)
                numberTotal = Integer.parseInt(rows[position][4]);
            if (rows[position][5] != null)
                numberRepeated = Integer.parseInt(rows[position][5]);

            int colorID = R.color.Red; // Default
            String title = "";
            int resultBackgroundId = R.color.Red; // Default

            // tabColors and tabBackgrounds are indexed like the tabs, so each cell takes the
            // colour of its status tab.
            switch (app.coinFilterStatus) {
                case 0:
                    title = (numberMarked + "/" + numberTotal);
                    // In All mode a cell is coloured missing when nothing is held (a 0/0 group
                    // also lands here), completed when all are held (5/5) and incomplete otherwise
                    // (2/5).
                    if (numberMarked == 0) {
                        colorID = tabColors[3]; // missing
                        resultBackgroundId = tabBackgrounds[3];
                    }
                    else
                    if (numberTotal == numberMarked) {
                        colorID = tabColors[1]; // completed
                        resultBackgroundId = tabBackgrounds[1];
                    }
                    else {
                        colorID = tabColors[0]; // incomplete
                        resultBackgroundId = tabBackgrounds[0];
                    }
                    break;

                case 1:
                    title = ("" + numberMarked);
                    colorID = tabColors[1];
                    resultBackgroundId = tabBackgrounds[1];
                    break;

                case 2:
                    title = ("" + numberRepeated);
                    colorID = tabColors[2];
                    resultBackgroundId = tabBackgrounds[2];
                    break;

                case 3:
                    // Missing mode shows the number of coins not held. For example, 5 total and 3
                    // marked shows 2.
                    title = ("" + (numberTotal - numberMarked));
                    colorID = tabColors[3];
                    resultBackgroundId = tabBackgrounds[3];
                    break;

                // An unknown filter value leaves an empty title on the red default.
                default:
                    break;
            }

            holder.resultText.setText(title);
            holder.resultText.setTextColor(getResources().getColor(colorID));
            holder.resultText.setBackgroundResource(resultBackgroundId);

            return convertView;
        }

        /**
         * Holds the three child views of one cell and is stored as that cell's tag.
         */
        public class ViewHolder {
            public TextView  nameText;
            public ImageView flagImage;
            public TextView  resultText;
        }
    }
}
