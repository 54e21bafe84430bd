/*
 * Shows the collection as a list of groups, one group per year or per country depending on a
 * setting. Each group is drawn as a grid of coin images with owned-quantity badges, and four
 * status tabs (total, present, repeated, absent) filter the coins. onCreate reads the counts
 * passed by the caller and loads the group list into rows. It then runs one coin query per group
 * into allRows, whose index matches the group's index in rows. refreshList derives filteredRows
 * from allRows using the current status, and the nested adapter pairs group names in rows with
 * coin arrays in filteredRows by position.
 */
package com.belrator.eurik;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import app.util.ImageLoader;

import app.dropbox.CollectionDbHelper;
import app.dropbox.MainMenuActivity;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class ResumeTable2 extends MainMenuActivity {
    public ListView coinList;
    public int columnCount;
    /**
     * Group list from the first query: column 0 is the group id used to filter the coin query,
     * column 1 is the name shown in each list item.
     */
    public String[][] rows;
    /**
     * One coin array per group, in the same order as rows; each coin row holds idCoin, image file
     * and summed quantity (null when none is recorded). filteredRows has the same shape after
     * status filtering, and for the total status it is the very same list as allRows.
     */
    public ArrayList<String[][]> allRows, filteredRows;
    public GlobalClass app;
    public CollectionDbHelper dbHelper;
    public AdView adView;
    /**
     * Never shown; it is only used to read the default text size so portrait badges can be scaled
     * from it.
     */
    public TextView measureView;
    public String query;
    /**
     * collectionCode 31 means grouped by years and 32 means grouped by countries; the three counts
     * come from the calling activity's extras.
     */
    public int presentCount, totalCount, repeatedCount, collectionCode;
    /**
     * Reused as the result each time the status changes; it carries no extras.
     */
    public final Intent resultIntent = new Intent();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //enable_ActivityActionBar_Back_event
        getActionBar().setDisplayHomeAsUpEnabled(true);

        //init measureView object
        measureView = new TextView(this);

        //get app global variables
        app = (GlobalClass) this.getApplication();
        // Settings must be loaded first, because the locale, column count, filter status and query
        // clauses below all read them.
        app.loadSettings();

        //applyLocale
        GlobalClass.applyLocale(this, app.appLanguageUpper);

        //getResolution - get the number of elements in row
        Configuration config = getResources().getConfiguration();
        // Columns per grid row depend on orientation, so portrait and landscape can use different
        // settings.
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            columnCount = app.rowNumberPortrait;
        } else {
            columnCount = app.rowNumberLandscape;
        }

        setContentView(R.layout.resume_table2);

        coinList = findViewById(R.id.RT_View);

        // No banner is requested in preview mode, so adView stays null, which the pause, resume
        // and destroy handlers check for.
        if (!app.isPreview()) {
            adView = this.findViewById(R.id.adBanner);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The banner is made visible only after an ad has loaded.
                    adView.setVisibility(View.VISIBLE);
                }
            });
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }

        //initViews (tags: 0 total, 1 present, 2 repeated, 3 absent)
        tabViews[0] = findViewById(R.id.ncTotal);
        tabViews[0].setTag(0);
        tabViews[1] = findViewById(R.id.ncPresentCoins);
        tabViews[1].setTag(1);
        tabViews[3] = findViewById(R.id.ncAbsentCoins);
        tabViews[3].setTag(3);
        tabViews[2] = findViewById(R.id.ncRepeatedCoins);
        tabViews[2].setTag(2);

        //get statistics from the calling activity
        Intent intent = getIntent();
        // Extras stX, stY and stA carry the present, total and repeated counts; a missing extra
        // gives 0.
        presentCount = intent.getIntExtra("stX", 0);
        totalCount = intent.getIntExtra("stY", 0);
        repeatedCount = intent.getIntExtra("stA", 0);

        //update status tab texts
        tabViews[0].setText(getResources().getString(R.string.stTotal) + ":\n" + totalCount);
        tabViews[1].setText(getResources().getString(R.string.stPresent) + ":\n" + presentCount);
        // Absent is derived rather than passed: with 120 total and 45 present, the tab reads 75.
        tabViews[3].setText(getResources().getString(R.string.stAbsent) + ":\n" + (totalCount - presentCount));
        tabViews[2].setText(getResources().getString(R.string.stRepeated) + ":\n" + repeatedCount);

        //show selected status
        selectTab(app.coinFilterStatus);

        //create db helper
        dbHelper = new CollectionDbHelper(this, app.appLanguageUpper);

        //get country (year) list
        if (app.showCollection2AsByYears) {
            // 31 groups by the year-and-type key from tbYears; 32 groups by country, limited by
            // the mints clause.
            collectionCode = 31;
            query = "SELECT Year||idType as YearType, NameXX FROM tbYears " +
                    "ORDER BY YearType " + app.sortYearsBy;
        } else {
            collectionCode = 32;
            query = "SELECT idCountry, NameXX FROM tbCountries WHERE 0=0 " +
                    app.mintsClause2 + " ORDER BY NameXX COLLATE UNICODE " + app.sortCountriesBy;
        }

        //get the data (array of array) from db
        rows = dbHelper.queryRows(query, true);

        //get all Coins list in a table, group by categories (years or countries)
        allRows = new ArrayList<>();
        // One coin query runs per group; the rows != null test leaves allRows empty when the group
        // query returns nothing.
        for (int i = 0; rows != null && i < rows.length; i++) {
            String clause = "";
            String orderBy = "";
            String id = rows[i][0];

            switch (collectionCode) {
                //grouped by years
                case 31:
                    // The group id is compared with Year followed by the first two characters of
                    // the coin's idType, which is the same shape as the YearType key.
                    clause = " and Year||substr(tbCoins.[idType],1,2)='" + id + "'";
                    if (app.sortCCoinsByIssueDate == null) {
                        orderBy = " ORDER BY tbCountries.[NameXX] " + app.sortCountriesBy;
                    } else {
                        // In SQLite, 'IssueDate is null' evaluates to 0 or 1, so sorting on it
                        // first keeps dated and undated coins apart before sorting by the date
                        // itself, with country name as the tie-break.
                        orderBy = " ORDER BY IssueDate is null " + app.sortCCoinsByIssueDate +
                                ", IssueDate " + app.sortCCoinsByIssueDate +
                                ", tbCountries.[NameXX] " + app.sortCountriesBy;
                    }
                    break;

                //grouped by countries
                case 32:
                    clause = " and tbCoins.[idCountry]='" + id + "'";
                    // Within a country, coins sort by whether they have an issue date, then by the
                    // date, then by year, all in the years direction.
                    orderBy = " ORDER BY IssueDate is null " + app.sortYearsBy +
                            ", IssueDate " + app.sortYearsBy +
                            ", Year " + app.sortYearsBy;
                    break;

                default:
                    // An unexpected code leaves clause and orderBy empty, so the coin query below
                    // then runs without a group filter.
                    Toast.makeText(this, R.string.errWrongCollectionCode, Toast.LENGTH_LONG).show();
                    break;
            }

            // The correlated subquery sums Quantity over every MyCollection row whose idCoin
            // begins with the coin's id, giving column 2 (SumQ). Only selected setup entries whose
            // idType starts with C are included, and GROUP BY yields one row per coin despite the
            // MyCollection join.
            String query = "SELECT tbCoins.[idCoin]," +
                    " AversFile, " +
                    " (Select sum(Quantity) FROM MyCollection WHERE idCoin like tbCoins.[idCoin]||'%') as SumQ" +
                    " FROM CollectionSetup" +
                    " LEFT JOIN tbCountries" +
                    " ON CollectionSetup.[idCountry]=tbCountries.[idCountry]" +
                    " LEFT JOIN tbCoins" +
                    " ON tbCoins.[idCountry]||tbCoins.[idType] like CollectionSetup.[idCountry]||CollectionSetup.[idType]||'%'" +
                    " LEFT JOIN MyCollection ON tbCoins.[idCoin]=MyCollection.[idCoin]" +
                    " WHERE CollectionSetup.[idType] like 'C%' and Selected" +
                    clause +
                    app.uncBuProofFilter2 +
                    app.futureReleaseClause +
                    app.mintsClause2 +
                    " GROUP BY tbCoins.[idCoin]" +
                    orderBy;

            // Since i equals the current size, this appends.
            allRows.add(i, dbHelper.queryRows(query, true));
        }
        // Filtering and binding run only after every group has been loaded.
        refreshList();
    }

    /**
     * Builds filteredRows from allRows by app.coinFilterStatus, then binds a new adapter over
     * rows. Each filtered entry keeps its group's index, so a group with no matching coins becomes
     * an empty array instead of being dropped, and the adapter still shows it.
     */
    public void refreshList() {
        //filter by the Collection Status
        filteredRows = new ArrayList<>();

        switch (app.coinFilterStatus) {
            //total
            case 0:
                // Total shares the list without filtering any row.
                filteredRows = allRows;
                break;

            //filtering results of previous query (in onCreate)
            //present
            case 1:

                for (int i = 0; i < allRows.size(); i++) {
                    List<String[]> filteredList = new ArrayList<>();
                    String[][] summary = allRows.get(i);

                    if (summary != null) {
                        for (String[] row : summary) {
                            // Present keeps coins whose SumQ is above 0; a null SumQ means no
                            // quantity is recorded. A coin with SumQ "2" appears under both
                            // present and repeated, and never under absent.
                            if (row[2] != null && Integer.parseInt(row[2]) > 0) {
                                filteredList.add(row);
                            }
                        }
                    }

                    //convert filtered list back to array
                    filteredRows.add(i, filteredList.toArray(new String[0][0]));
                }
                break;

            //absent
            case 3:

                for (int i = 0; i < allRows.size(); i++) {
                    List<String[]> filteredList = new ArrayList<>();
                    String[][] summary = allRows.get(i);

                    if (summary != null) {
                        for (String[] row : summary) {
                            // Absent is the complement of present: SumQ is null or 0.
                            if (row[2] == null || Integer.parseInt(row[2]) == 0) {
                                filteredList.add(row);
                            }
                        }
                    }

                    //convert filtered list back to array
                    filteredRows.add(i, filteredList.toArray(new String[0][0]));
                }
                break;

            //repeated
            case 2:

                for (int i = 0; i < allRows.size(); i++) {
                    List<String[]> filteredList = new ArrayList<>();
                    String[][] summary = allRows.get(i);

                    if (summary != null) {
                        for (String[] row : summary) {
                            // Repeated means more than one copy, so a coin with SumQ "1" is
                            // excluded.
                            if (row[2] != null && Integer.parseInt(row[2]) > 1) {
                                filteredList.add(row);
                            }
                        }
                    }

                    //convert filtered list back to array
                    filteredRows.add(i, filteredList.toArray(new String[0][0]));
                }
                break;
        }

        // The adapter counts groups from rows rather than filteredRows; both hold one entry per
        // group because allRows was built from rows.
        if (rows != null) {
            ResumeTableAdapter listAdapter = new ResumeTableAdapter(this, rows);
            coinList.setAdapter(listAdapter);
        } else {
            coinList.setAdapter(null);
            Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.developerMessage), Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        // Home closes the activity, and the info item opens AboutIt with this screen's help text
        // under TXT. Every item is reported as handled.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            case R.id.resumetableInfo:
                Intent intent = new Intent(this, AboutIt.class);
                String info = getResources().getString(R.string.infoResumeTable2);
                intent.putExtra("TXT", info);
                startActivity(intent);
                break;
        }
        return true;
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Hides every item in group 0, then shows only the info item again.
        menu.setGroupVisible(0, false);
        menu.findItem(R.id.resumetableInfo).setVisible(true);
        return true;
    }

    /**
     * Invalidating the menu on each resume makes onPrepareOptionsMenu run again, so only the info
     * item stays visible.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        //prepare the option menu
        invalidateOptionsMenu();
    }

    //Status-tab click implementation
    public void onStatusClick(View v) {
        // Tab tags hold the status numbers set in onCreate; clicking the tab that is already
        // selected does nothing.
        int oldStatus = app.coinFilterStatus;
        int newStatus = (int) v.getTag();
        if (newStatus != oldStatus) {

            //toggle highlight
            highlightTab(newStatus);
            resetTab(oldStatus);

            //save to shared preferences
            SharedPreferences sPref = getSharedPreferences("eurik_pref_tmp", MODE_PRIVATE);
            // The new status is stored under coinFilterStatus in the eurik_pref_tmp preferences
            // file.
            Editor ed = sPref.edit();
            ed.putInt("coinFilterStatus", newStatus);
            ed.apply();

            //reload settings with the new status
            app.loadSettings();
            // refreshList reads app.coinFilterStatus, so the settings are reloaded after saving
            // and before the list is rebuilt.
            refreshList();
            // Marks the result OK so the calling activity can tell that the filter changed.
            setResult(RESULT_OK, resultIntent);
        }
    }

    /**
     * Builds one list item per group: the name from rowData and a grid of that group's coins taken
     * from the outer filteredRows at the same position.
     */
    public class ResumeTableAdapter extends BaseAdapter {
        public final Context context;
        public final String[][] rowData;


        public ResumeTableAdapter(Context context, String[][] rowData) {
            this.context = context;
            this.rowData = rowData;
        }

        @Override
        public int getCount() {
            // Counts groups, including groups whose filtered coin array is empty.
            return rowData.length;
        }

        @Override
        public Object getItem(int item) {
            // Returns the position itself; no data object is exposed.
            return item;
        }

        @Override
        public long getItemId(int id) {
            return id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView;

            // A group with no coins left after filtering gets the empty-item layout.
            if (filteredRows.get(position) != null && filteredRows.get(position).length > 0) {
                itemView = inflater.inflate(R.layout.resume_table2_items, parent, false);

                TextView textViewName = itemView.findViewById(R.id.RT_Name);

                String countryName = "?";
                // A null group name shows as "?".
                if (rowData[position][1] != null) {
                    countryName = rowData[position][1];
                }
                textViewName.setText(countryName);

                LinearLayout elementMainLayout = itemView.findViewById(R.id.RT_ElementLayout);
                elementMainLayout.removeAllViews();
                LinearLayout elementRowLayout = null;
                int i = 0;
                int lim = 0;

                // Coins are laid out columnCount per row. With 3 columns and 7 coins, a new row
                // starts at i = 0, 3 and 6, each finished row is added when the next one starts,
                // and the last row, holding one coin, is added after the loop.
                while (i < filteredRows.get(position).length) {
                    if (i == lim) {
                        if (i != 0) {
                            elementMainLayout.addView(elementRowLayout, new LinearLayout.LayoutParams(
                                    LayoutParams.MATCH_PARENT,
                                    LayoutParams.WRAP_CONTENT));
                        }
                        lim = lim + columnCount;

//row
                        elementRowLayout = new LinearLayout(context);
                        elementRowLayout.removeAllViews();
                        // The weight sum equals columnCount and each column has weight 1, so a
                        // short last row keeps cells the same width instead of stretching them.
                        elementRowLayout.setWeightSum(columnCount);
                    }

//column
                    LinearLayout elementColumnLayout = new LinearLayout(context);
                    elementColumnLayout.removeAllViews();
                    LinearLayout.LayoutParams imgOutContainerLayoutWidgetParams;
                    imgOutContainerLayoutWidgetParams = new LinearLayout.LayoutParams(
                            0,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            1);

//image container
                    RelativeLayout imgOutContainerLayout = new RelativeLayout(context);
                    imgOutContainerLayout.removeAllViews();

//content
//text
                    TextView textViewSum = new TextView(context);

//image
                    ImageView image = new ImageView(context);
                    image.setAdjustViewBounds(true);
                    image.setPadding(5, 5, 5, 5);
                    // Column 1 of the coin row is the image file name.
                    ImageLoader.displayImage(ResumeTable2.this, image,
                            filteredRows.get(position)[i][1],
                            true);

                    final String svText = filteredRows.get(position)[i][2];
                    final int sumVal;

                    // A null SumQ counts as 0.
                    if (svText != null) {
                        sumVal = Integer.parseInt(svText);
                    } else {
                        sumVal = 0;
                    }

                    // An absent coin is dimmed to 20% with no badge when displayGreyAbsentCoins
                    // is set; otherwise it shows fully with a "0" badge.
                    if (sumVal == 0 && app.displayGreyAbsentCoins) {
                        image.setAlpha(0.2f);
                        textViewSum.setText("");
                        textViewSum.setBackgroundResource(0);
                    } else {
                        image.setAlpha(1.0f);
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            double textSize = measureView.getTextSize();
                            // Portrait badges use 70% of the default TextView text size; for
                            // example, 42px becomes 29.4px.
                            textViewSum.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (textSize * 0.7));
                        }
                        // The padding spaces widen the badge background around the number.
                        textViewSum.setText(" " + sumVal + " ");

                        int numberBackGround = R.color.White;
                        int numberColor = R.color.White;

                        // A count of 0 (when greying is off) gives black on white, 1 gives white
                        // on green, and 2 or more gives white on yellow.
                        switch (sumVal) {
                            case 0:
                                numberColor = R.color.Black;
                                break;
                            case 1:
                                numberBackGround = R.color.Green_number_1;
                                break;
                            default:
                                numberBackGround = R.color.Yellow_number_more_1;
                                break;
                        }
                        textViewSum.setBackgroundResource(numberBackGround);
                        textViewSum.setTextColor(getResources().getColor(numberColor));
                    }

                    RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    imgOutContainerLayout.addView(image, imageParams);

                    RelativeLayout.LayoutParams textViewSumParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    // The badge sits in the bottom-right corner over the image.
                    textViewSumParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                    textViewSumParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

                    imgOutContainerLayout.addView(textViewSum, textViewSumParams);

                    RelativeLayout.LayoutParams containerImageParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                    elementColumnLayout.addView(imgOutContainerLayout, containerImageParams);

                    // Width 0 with weight 1 gives each column an equal share of the row.
                    elementRowLayout.addView(elementColumnLayout, imgOutContainerLayoutWidgetParams);
                    i++;
                }
                elementMainLayout.addView(elementRowLayout, new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT));
            } else {
                itemView = inflater.inflate(R.layout.coins_list_items_empty, parent, false);
            }

            return itemView;
        }
    }
}
