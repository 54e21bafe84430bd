/*
 * Shows the countries that match a filter from the app settings and, under each, one checkbox per
 * serie type whose idType starts with a given letter, so the user picks which series are
 * collected. onCreate picks the filter, the letter and kind from the "ColType" extra, loads the
 * country rows and hands them to CountryAdapter. CountryAdapter queries each country's serie types
 * whenever it binds a row. A checkbox click writes the choice through CollectionDbHelper, clears
 * conflicting main or sub type selections and rebinds the list, setting RESULT_OK after each saved
 * change.
 */
package com.belrator.eurik;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.dropbox.CollectionDbHelper;
import app.dropbox.ErrorDialogs;
import app.util.ImageLoader;

/**
 * Collection mint types select activity.
 * <p>Lists the countries and lets the user select which serie types are collected.</p>
 */
public class CollectionSetup extends Activity {

  /**
   * Class name in brackets, put at the start of the save error message.
   */
  public final String logPrefix = "("+this.getClass().getSimpleName()+") ";

  /**
   * Opened in onCreate with the app language and used by the adapter and by every checkbox
   * handler.
   */
  public CollectionDbHelper db;
  /**
   * Set with the mode in onCreate; the adapter reads it only to label a serie row without a title,
   * where 10 gives withoutSubTypes and any other value gives allCoins.
   */
  public int kind;
  /**
   * SQL fragment appended right after "WHERE 0=0", so it must begin with " and"; the always-true
   * condition lets it be appended as it is.
   */
  public String filterClause = "";
  /**
   * Prefix that a serie idType must start with to be listed: "Y", "R" or "C" depending on the
   * mode.
   */
  public String mintType = "";

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getActionBar().setDisplayHomeAsUpEnabled(true);
    final GlobalClass applSettings = (GlobalClass) this.getApplication();
    // Settings must be loaded before the locale, the database language and the mode flags below
    // are read.
    applSettings.loadSettings();

    GlobalClass.applyLocale(this, applSettings.appLanguageUpper);
    // A missing extra counts as 1; any value other than 1 or 2 leaves the three mode fields at
    // their initial values.
    int colType = getIntent().getIntExtra("ColType", 1);
    setContentView(R.layout.collection_setup);

    db = new CollectionDbHelper(this, applSettings.appLanguageUpper);

    switch (colType) {
      case 1:
        if (applSettings.collectCollectionByYears) {
            filterClause = " and wMints";
            mintType = "Y";
            kind = 20;
        } else {
            filterClause = applSettings.mintsClause1;
            mintType = "R";
            kind = 10;
        }
        break;
      case 2:
        filterClause = applSettings.mintsClause2;
        mintType = "C";
        kind = 30;
        break;
      default:
    }

    setTitle(getTitle());
    // Columns 0 to 2 of each row are name, id and flag file, the order in which getView indexes
    // them.
    String sql =
        "SELECT NameXX, idCountry, FlagFile FROM tbCountries WHERE 0=0 "
        + filterClause + " ORDER BY NameXX";
    String[][] data = db.queryRows(sql, false);

    ListView lv = findViewById(R.id.tmpCountryList);
    // A null result gives an empty list and a toast instead of an adapter.
    if (data != null) {
      adapter = new CountryAdapter(this, data);
      lv.setAdapter(adapter);
      //space between items
      lv.setDividerHeight(4);
    } else {
      lv.setAdapter(null);
      Toast.makeText(getApplicationContext(),
          getResources().getString(R.string.EmptyList), Toast.LENGTH_LONG).show();
    }
  }

  /** {@inheritDoc} */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    super.onOptionsItemSelected(item);
    // Only the home arrow finishes the screen, but every item, known or not, is reported as
    // handled.
    switch (item.getItemId()) {
      case android.R.id.home:
      finish();
    }
    return true;
  }

  /**
   * Kept in a field so the checkbox handlers can call notifyDataSetChanged after clearing related
   * selections.
   */
  public CountryAdapter adapter;
  public class CountryAdapter extends BaseAdapter {
    public final Context context;
    public final String[][] rows;

    public CountryAdapter(Context c, String[][] data) {
      context = c;
      rows = data;
    }

    @Override public int getCount() { return rows.length; }
    /**
     * Items are identified by position only; getItem returns the index itself, not the row.
     */
    @Override public Object getItem(int i) { return i; }
    @Override public long getItemId(int i) { return i; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder viewHolder = null;
      //can be new or converted
      View vi = convertView;
      LayoutInflater inflater = (LayoutInflater) context
              .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      //create View object
      if (vi == null) {
        viewHolder = new ViewHolder();
        // inflate from XML file layout
        vi = inflater.inflate(R.layout.collection_setup_items, parent, false);
        // flag ImageView
        viewHolder.flagView = vi.findViewById(R.id.csFlag);
        // TextView - country name
        viewHolder.countryText = vi.findViewById(R.id.csCountry);
        //Layout for series
        viewHolder.seriesLayout = vi.findViewById(R.id.csSeries);

        // save as tag
        vi.setTag(viewHolder);
      } else {
        // scrap object
        viewHolder = (ViewHolder) vi.getTag();
      }

      // The third column is the flag file name passed to ImageLoader.
      ImageLoader.displayImage(context, viewHolder.flagView, rows[position][2], Boolean.TRUE);

      if (rows[position][0] != null)
        viewHolder.countryText.setText(rows[position][0]);
      else
        viewHolder.countryText.setText("???");

      // A recycled row still holds the checkboxes of the country it showed before, so they are
      // removed before new ones are added.
      viewHolder.seriesLayout.removeAllViews();
      LinearLayout.LayoutParams cbLayouts;

      String countryID = rows[position][1];
      // Column 0 joins the title and the year range: startYear 2002 with endYear 2010 gives
      // "title\n(2002-2010)", equal years give "title\n(2002)", a null endYear puts the nmNV text
      // after the dash, and a null startYear leaves the title alone. Columns 1 to 4 are country,
      // type, MainType and Selected; the LEFT JOIN leaves Selected null for a type without a
      // CollectionSetup row. The click handler expects each sub type to follow its main type in
      // this idType order.
      String sql = "SELECT "+
              "TitleXX"+
              "||CASE WHEN startYear is not NULL THEN '\n('||startYear"+
                  "||CASE WHEN endYear is null THEN '-"+getResources().getString(R.string.nmNV)+"' ELSE "+
                          "CASE WHEN startYear!=endYear THEN '-'||endYear ELSE '' END "+
                      "END "+
                  "||')' ELSE '' END"+
              ", tbSerieTypes.[idCountry], tbSerieTypes.[idType], MainType, Selected FROM tbSerieTypes  "+
              "LEFT JOIN CollectionSetup ON "+
                  "CollectionSetup.[idCountry]||CollectionSetup.[idType]"+
                  "=tbSerieTypes.[idCountry]||tbSerieTypes.[idType] "+
              "WHERE tbSerieTypes.[idCountry]='"+countryID+"' "+
                    "and tbSerieTypes.[idType] like '"+mintType+"'||'%' "+
              "ORDER BY tbSerieTypes.[idType]";
      // Runs on every bind of a row, so scrolling back to a country repeats the query.
      final String[][] serieRows = db.queryRows(sql, true);

      // A country without matching serie types keeps only its flag and name.
      if (serieRows == null) return vi;

      for (int j = 0; j < serieRows.length; j++) {
        CheckBox cb = new CheckBox(getApplicationContext());
        cb.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // The tag holds the index into serieRows that was set when the checkbox was built.
            int seriePosition = (Integer) v.getTag();
            CheckBox cb = (CheckBox) v;
            String dynamicKey = serieRows[seriePosition][1]+serieRows[seriePosition][2];
            boolean saved;
            String selectedValue;
            //Save to database
            if (cb.isChecked()) {
              saved = db.setSerieSelected(serieRows[seriePosition][1],
                      serieRows[seriePosition][2], 1);
              selectedValue = "1";
            } else {
              saved = db.setSerieSelected(serieRows[seriePosition][1],
                      serieRows[seriePosition][2], 0);
              selectedValue = "0";
            }
            // A failed write flips the box back so it matches the stored value again, then reports
            // the key and the intended value under error code 108.
            if (!saved) {
              //repair toggle
              cb.setChecked(!cb.isChecked());
              //Save Error
              String errMsg = "";
              errMsg += "Class = " + logPrefix;
              errMsg += "\nDate = " + dynamicKey + " / " + selectedValue;
              ErrorDialogs.showError(CollectionSetup.this, 108, errMsg);
            } else {
              // Keeps this closure's copy of the Selected column in step with the database.
              serieRows[seriePosition][4] = selectedValue;
              // Only checking cascades; unchecking a type leaves the related types as they are.
              if (cb.isChecked()) {
                String restoreEntryWhere;
                boolean isMainType =serieRows[seriePosition][3]!=null && serieRows[seriePosition][3].equals("1");
                if (!isMainType) { // sub type: unselect its main type
                  int mainTypePosition = -1;
                  // Walks back to the nearest earlier row with MainType "1", the main type this
                  // sub type falls under in idType order.
                  for (int i=seriePosition-1; i>=0; i--)
                    if (!(serieRows[i][3]==null || !serieRows[i][3].equals("1"))) {
                      mainTypePosition = i;
                      break;
                    }
                  restoreEntryWhere = "='"+serieRows[mainTypePosition][1]+serieRows[mainTypePosition][2]+"'";
                } else {
                  // main type: unselect all its sub types
                  restoreEntryWhere = " like '"+dynamicKey+"%' and "+
                          "idCountry||idType!='"+dynamicKey+"'";
                }

                // For a main type with key "ABR1" the condition is like 'ABR1%' and not equal to
                // 'ABR1', clearing keys such as "ABR1a" while keeping the main type; for a sub
                // type it clears exactly its main type's key.
                String SQL = "UPDATE CollectionSetup SET Selected=0 WHERE idCountry||idType" + restoreEntryWhere;
                db.execUserSql(SQL);
                // Rebinding re-runs the serie queries, so the boxes cleared in the database show
                // unchecked.
                adapter.notifyDataSetChanged();
              }
              // Set after each saved change and kept until the screen finishes, so leaving by back
              // still returns RESULT_OK.
              Intent returnIntent = new Intent();
              setResult(RESULT_OK, returnIntent);
            }
          }
        });

        // In SQLite a concatenation with a null TitleXX yields null, and such a row gets a label
        // chosen by kind.
        if (serieRows[j][0]!=null)
          cb.setText(serieRows[j][0]);
        else
          cb.setText((kind==10) ? R.string.withoutSubTypes : R.string.allCoins);
        cb.setTag(j);
        cb.setTextColor(getResources().getColor(R.color.Black));
        cbLayouts = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        // Sub types are indented by 50 pixels, while main types, with MainType "1", sit at the
        // left edge.
        cbLayouts.leftMargin=50;
        if (serieRows[j][3]!=null && serieRows[j][3].equals("1"))
          cbLayouts.leftMargin=0;
        // A null Selected, from a type with no CollectionSetup row, shows as unchecked.
        cb.setChecked(serieRows[j][4]!=null && serieRows[j][4].equals("1"));

        viewHolder.seriesLayout.addView(cb, cbLayouts);
      }

      return vi;
    }

    /**
     * Holds the views found once at inflation; stored as the row's tag so a recycled row skips the
     * lookups.
     */
    public class ViewHolder {
      public ImageView flagView;
      public TextView countryText;
      public LinearLayout seriesLayout;
    }

  }

}
