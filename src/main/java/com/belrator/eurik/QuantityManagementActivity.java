/*
 * Shows the collection records for one coin or group of coins as a table and lets the user add,
 * change or delete them. onCreate reads the intent extras, builds a WHERE filter from the
 * collection type (10, 20 or 30) and stores the full query in listQuery. fillTable then runs that
 * query, adds one table row per record and sums the quantities into totalQuantity. Tapping a row,
 * or calling addRecord, opens showRecordDialog; its save handler writes through CollectionDbHelper
 * and calls reloadRecords, which rebuilds the table and returns the new total as the activity
 * result. The dialog's widgets are kept in fields so that showDate, decQuantity and incQuantity
 * can reach them.
 */
package com.belrator.eurik;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import app.dropbox.DecimalInputFilter;
import app.dropbox.CollectionDbHelper;
import app.dropbox.ErrorDialogs;
import app.dropbox.DeleteRecordListener;
import app.dropbox.DismissOnlyListener;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class QuantityManagementActivity extends Activity {

    public final String logPrefix = "(" + getClass().getSimpleName() + ") ";

    public GlobalClass globals;
    public CollectionDbHelper db;
    /**
     * Set only in onCreate for collection type 10. The same text is reused in the dialog's coin
     * query, so the coins offered there match the records listed.
     */
    public String reverseFilter="";
    /**
     * Query result rows by column: 0 year label, 1 quality name, 2 quantity, 3 price, 4 date as
     * dd-mm-yyyy, 7 rowid, 8 idQuality, 9 idCoin. The click handlers look up their record here by
     * the row index stored in the view tag.
     */
    public String[][] rows; // results of collection query
    public TableLayout recordTable;
    public String listQuery;

    public String coinId; // for add or change coin
    public TextView dateView;
    public EditText priceEdit;
    public TextView quantityView;
    public Spinner qualitySpinner, yearSpinner;

    public final Intent resultIntent = new Intent();
    /**
     * Sum of column 2 over the rows from the last fillTable call. It is 0 when the query returns
     * null.
     */
    public Integer totalQuantity;
    public String countryId,typeId,coinValue; // for collection for unc and bu coins
    public Integer collectionType;
    public Intent intent;

    /**
     * String.valueOf turns a null argument into the text "null" before quoting. sqlEscapeString
     * wraps the value in single quotes and doubles any quote inside, so it's becomes 'it''s'.
     */
    private static String sqlText(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    @SuppressLint("SetTextI18n")
    public void showRecordDialog(String globCoinId, Boolean isNew, Integer groupQualities, Integer groupQuantity, double groupPrice, Calendar groupDate, final long groupRecordId) {
        String ttlBtn=isNew?getResources().getString(R.string.ttlAdd):getResources().getString(R.string.ttlChange);

        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.add_extended_quantities, null);

        // Column 0 is the label shown to the user and column 1 is idQuality, which the save
        // handler parses back from the selected position.
        final String[][] qualities = db.queryRows("SELECT NameXX||' ('||DescriptionXX||')', idQuality FROM tbQualities ORDER BY idOrder",false);
        String[][] qualities2= new String[2][qualities.length];
        int qualityDefaultPos=0;
        for (int i = 0; i < qualities.length; i++) {
            qualities2[0][i] = qualities[i][0];
            qualities2[1][i] = qualities[i][1];
            // Preselects the quality whose id matches groupQualities. If none matches, as with the
            // 0 passed by addRecord when no quality has id 0, position 0 stays selected.
            if(groupQualities== Integer.parseInt(qualities[i][1])){qualityDefaultPos=i;}
        }

        final String years[][]; // has 2 values: 0) spinner names visible by user 1) 'where' idCoin for db
        String querySQL= "";
        // Each branch selects the coins the user may pick, as a label "Year" plus " VarAvers" when
        // that column is not null, and an idCoin. Type 10 matches country and type by prefix and
        // the value exactly. Type 20 matches only coinId. Type 30 matches ids that start with
        // coinId.
        switch (collectionType){
            case 10: // unc or proof
                querySQL="SELECT Year|| CASE WHEN VarAvers is not null THEN ' '||VarAvers ELSE '' END as item, idCoin " +
                        "FROM tbCoins " +
                        "WHERE idCountry like "+sqlText(countryId)+"||'%' and idType like "+sqlText(typeId)+"||'%' and Value="+sqlText(coinValue)+" "+reverseFilter+globals.uncBuProofFilter1+" "+
                        "ORDER BY item";
                break;
            case 20: // only 1 coin in a year - extended quantities
                querySQL="SELECT Year|| CASE WHEN VarAvers is not null THEN ' '||VarAvers ELSE '' END as item, idCoin " +
                        "FROM tbCoins " +
                        "WHERE idCoin = "+sqlText(coinId)+" ORDER BY item";
                break;
            case 30: // more coins - variations
                String filterCoins="";
                // With extra showIdCoinMain false, coinId itself is left out and only the ids that
                // extend it remain.
                if(!intent.getBooleanExtra("showIdCoinMain", true)){filterCoins=" AND idCoin<>"+sqlText(coinId);} //filter
                querySQL="SELECT Year|| CASE WHEN VarAvers is not null THEN ' '||VarAvers ELSE '' END as item, idCoin " +
                        "FROM tbCoins " +
                        "WHERE idCoin like "+sqlText(coinId)+"||'%'"+filterCoins+" ORDER BY item";
                break;
            default:
                // An unknown type shows error 101 and returns before any dialog is built.
                ErrorDialogs.showError(this,101, "Class = "+logPrefix+"\nCollectionType = " +collectionType);
                Log.d("EurikLogs", "Line = "+Thread.currentThread().getStackTrace()[2].getLineNumber());
                return;
        }

        String[][] yearsTMP=db.queryRows(querySQL,false);
        // A null result means the query gave nothing usable, so the dialog is not shown.
        if(yearsTMP==null) {
            Toast.makeText(this, R.string.errContactDeveloper, Toast.LENGTH_LONG).show();
            Log.d("EurikLogs", logPrefix+"collectionType = "+collectionType);
            Log.d("EurikLogs",logPrefix+"Ошибка. Линия = "+Thread.currentThread().getStackTrace()[2].getLineNumber());
            return;}
        years = new String[2][yearsTMP.length];
        int yearPosition=0;
        for(int i=0;i < yearsTMP.length;i++)
        {
            // A null label would be a null spinner item, so it becomes an empty string.
            if(yearsTMP[i][0]!=null){years[0][i]=yearsTMP[i][0];
                }else{ years[0][i]="";}

            years[1][i]=yearsTMP[i][1];
            // Selects the coin of the record being edited. If globCoinId is not in the list, the
            // first coin stays selected.
            if (globCoinId.equals(yearsTMP[i][1])){yearPosition=i;}
        }

        dateView = dialogView.findViewById(R.id.editDate);
        priceEdit = dialogView.findViewById(R.id.editPrice);
        quantityView = dialogView.findViewById(R.id.editQuantity);
        qualitySpinner = dialogView.findViewById(R.id.spQuality);
        yearSpinner = dialogView.findViewById(R.id.spYear);

        // Stores groupDate as the tag of dateView. The save handler reads the date back from that
        // tag, not from the text.
        showDate(groupDate);

        DecimalFormat df = new DecimalFormat("0.00"); // set double format
        // DecimalFormat follows the default locale and may give a comma, as in 2,00. The comma is
        // replaced so the saved text parses with Double.parseDouble as 2.00.
        priceEdit.setText((df.format(groupPrice)).replace(",","."));
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new DecimalInputFilter();
        priceEdit.setFilters(filterArray);

        quantityView.setText(groupQuantity.toString());

        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, qualities2[0]);
        dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        qualitySpinner.setAdapter(dataAdapter1);
        qualitySpinner.setSelection(qualityDefaultPos);

        ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, years[0]);
        dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        yearSpinner.setAdapter(dataAdapter2);
        yearSpinner.setSelection(yearPosition);
        // With a single coin there is nothing to choose, so the spinner is locked.
        if(years[0].length==1){ yearSpinner.setEnabled(false);}

        // resize elements according to other views sizes
        dateView.setTextSize(TypedValue.COMPLEX_UNIT_PX,priceEdit.getTextSize());
        quantityView.setTextSize(TypedValue.COMPLEX_UNIT_PX,priceEdit.getTextSize());

        ad.setView(dialogView);
        ad.setTitle(ttlBtn+" "+getResources().getString(R.string.record));
        ad.setIcon(android.R.drawable.ic_input_add);
        ad.setCancelable(true);
        ad.setPositiveButton(ttlBtn,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        // isRefreshed turns true once the table has changed, including when only
                        // the delete succeeded, so the reload runs even if the insert then fails.
                        boolean isOK=true,isRefreshed=false;
                        if(!isNew){//change the record
                            // An edit deletes the old row and then inserts a new one. If the
                            // insert fails, the old row is stored again below.
                            if(!db.execUserSql("DELETE FROM MyCollection WHERE rowid="+groupRecordId)){isOK=false;}else{isRefreshed=true;}}
                        if (isOK){
                            String p=priceEdit.getText().toString();
                            // An empty price, or a lone ".", is saved as 0.
                            if (p.equals("")||p.equals(".")){p="0";}
                            // The coin id and quality id are taken from the parallel arrays at the
                            // spinners' positions, because the spinners hold only labels.
                            if(db.addCoinToCollection(years[1][yearSpinner.getSelectedItemPosition()], Integer.parseInt(qualities2[1][qualitySpinner.getSelectedItemPosition()]),
                                    Integer.parseInt(quantityView.getText().toString()), Double.parseDouble(p),(Calendar) dateView.getTag())){
                                isOK=true;
                                isRefreshed=true;
                                Toast.makeText(getBaseContext(), getResources().getString(R.string.coinIsMarkedOrChanged),Toast.LENGTH_SHORT).show();
                            }else{isOK=false;
                                // Restores the old record from the values the dialog was opened
                                // with.
                                if(!isNew){db.addCoinToCollection(globCoinId, groupQualities, groupQuantity, groupPrice, groupDate);}}}
                        if (isRefreshed){
                            reloadRecords();
                        }
                        if (!isOK) {
                            Toast.makeText(getBaseContext(), R.string.errAddOrChangeRecord,Toast.LENGTH_SHORT).show();
                        }
                        dialog.dismiss();
                    }
                });
        ad.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int arg1) {
                        dialog.dismiss();
                        // With no records left, cancelling the dialog also clicks the close
                        // button, as there is nothing to show.
                        if (totalQuantity == 0){
                            Button close=findViewById(R.id.btnClose); close.performClick();
                        }
                    }
                });
        ad.show();
    }

    @SuppressLint("SetTextI18n")
    public void fillTable(){
        rows=db.queryRows(listQuery,true);
        totalQuantity=0;
        if (rows == null){recordTable.setVisibility(View.GONE);
        }else {
            recordTable.setVisibility(View.VISIBLE);
            for (int i = 0; i < rows.length; i++) {
                totalQuantity =totalQuantity+Integer.parseInt(rows[i][2]);

                // Create a new table row.
                final TableRow tableRow = new TableRow(this);

                // Set new table row layout parameters.
                TableRow.LayoutParams rowParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
                tableRow.setLayoutParams(rowParams);
                tableRow.setTag(i); // for onClickListener
                tableRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int groupItem = (Integer) view.getTag();

                        // If the stored date can't be parsed, pointdate keeps the current time.
                        Calendar pointdate = new GregorianCalendar();
                        // The pattern matches strftime('%d-%m-%Y') in listQuery, so for example
                        // 05-03-2020 parses to 5 March 2020.
                        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                        // get a date
                        Date date=null;
                        try {
                            date = sdf.parse(rows[groupItem][4]);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        if (date != null) {
                            pointdate.setTime(date);
                        }

                        String globCoinId = rows[groupItem][9];
                        Integer groupQualities = Integer.parseInt(rows[groupItem][8]);
                        Integer groupQuantity = Integer.parseInt(rows[groupItem][2]);
                        double groupPrice = Double.parseDouble(rows[groupItem][3]);
                        long groupRecordId = Long.parseLong(rows[groupItem][7]);
                        // Opens the dialog in change mode with this record's values. The rowid
                        // from column 7 names the row to delete on save.
                        showRecordDialog(globCoinId, false, groupQualities, groupQuantity, groupPrice,pointdate,groupRecordId);
                    }
                });

                // Only columns 0 to 4 are shown. The ids in columns 7 to 9 are read only by the
                // click handler.
                for (int j = 0; j < 5; j++) { // create text views for the data columns
                    TextView nameVal = new TextView(this);
                    String strLine=rows[i][j];
                    if(strLine==null){strLine="";}
                    if(j==4){strLine=globals.convertDate(strLine); // last data column
                    }else{if(j==3){strLine=new DecimalFormat("0.00").format(Double.parseDouble(strLine))+" "+globals.collectionCurrencySign; // 4 column price
                    }}
                    nameVal.setText(strLine);
                    nameVal.setTextColor(getResources().getColor(R.color.Black));
                    TableRow.LayoutParams par = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
                    par.setMargins(2, 4, 2, 4);
                    nameVal.setLayoutParams(par);
                    nameVal.setGravity(Gravity.CENTER);
                    nameVal.setBackgroundColor(getResources().getColor(R.color.White));
                    tableRow.addView(nameVal);
                }
                // create a delete button

                TextView deleteButton = new TextView(this);
                deleteButton.setBackgroundColor(getResources().getColor(R.color.Red));
                deleteButton.setTextColor(getResources().getColor(R.color.White));

                deleteButton.setGravity(Gravity.CENTER);

                TableRow.LayoutParams par = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
                par.setMargins(2, 4, 2, 4);
                deleteButton.setLayoutParams(par);

                deleteButton.setTypeface(Typeface.DEFAULT_BOLD);
                deleteButton.setText(" X ");
                deleteButton.setTag(i); // add id item for onClick method
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        final int current_item_no = (Integer) v.getTag();
                        AlertDialog.Builder ad = new AlertDialog.Builder(QuantityManagementActivity.this);
                        ad.setTitle(R.string.deleteRecord);
                        // The confirmation lists the raw column values of the record, with the
                        // date still in dd-mm-yyyy form.
                        ad.setMessage(getResources().getString(R.string.msgAgreeToDeleteRecord)+":\n  * "+getResources().getString(R.string.quality)+": "+rows[current_item_no][1]+"\n  * "+getResources().getString(R.string.quantity)+": "+rows[current_item_no][2]+"\n  * "+getResources().getString(R.string.price)+": "+rows[current_item_no][3]+"\n  * "+getResources().getString(R.string.purchaseDate)+": "+rows[current_item_no][4]);
                        ad.setIcon(android.R.drawable.ic_delete);
                        ad.setPositiveButton(android.R.string.ok,
                                new DeleteRecordListener(QuantityManagementActivity.this, current_item_no));
                        ad.setNegativeButton(android.R.string.cancel,
                                new DismissOnlyListener(QuantityManagementActivity.this));
                        ad.show();
                    }
                });
                tableRow.addView(deleteButton); // add button
                recordTable.addView(tableRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
            }}
    }
    public void closeWindow(View view) {
        finish();
    }

    public void reloadRecords() {
        // Keeps the first child of the table, which fillTable never adds, and removes the record
        // rows before building them again.
        recordTable.removeViews(1, recordTable.getChildCount() - 1);
        fillTable();
        // The new total goes back to the caller as TotalCoinQuantity. setResult is called only
        // here, so closing without a save or a reload returns no result.
        resultIntent.putExtra("TotalCoinQuantity", totalQuantity);
        setResult(RESULT_OK, resultIntent);
    }

    /**
     * Shows the date in the device's short date format and keeps the Calendar in the tag for the
     * save handler and onDateClick.
     */
    public void showDate(Calendar calendar) {
        dateView.setText(DateFormat.getDateFormat(getBaseContext()).format(calendar.getTime()));
        dateView.setTag(calendar);
    }

    public void addRecord(View view) {
        // New record defaults: quality id 0, quantity 1, price from coinValue divided by 100 (so
        // "200" gives 2.0), today's date, and rowid 0, which is not used because isNew is true.
        showRecordDialog(coinId,true,0,1,Double.parseDouble(coinValue)/100,new GregorianCalendar(),0);
    }

    @SuppressLint("SetTextI18n")
    public void decQuantity(View view) {
        int value = Integer.parseInt(quantityView.getText().toString());
        // Keeps the quantity at 1 or above; at 1 the tap does nothing.
        if (value > 1) quantityView.setText(Integer.toString(value-1));
    }

    @SuppressLint("SetTextI18n")
    public void incQuantity(View view) {
        int value = Integer.parseInt(quantityView.getText().toString());
        // Caps the quantity at 999; at 999 the tap does nothing.
        if (value < 999) quantityView.setText(Integer.toString(value+1));
    }

    /*
     * Add date picker dialog handler to the activity.
     */
    public final DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // The picker's month is zero-based, as GregorianCalendar expects, so it is passed on
            // unchanged.
            GregorianCalendar calendar = new GregorianCalendar(year, monthOfYear, dayOfMonth);
            showDate(calendar);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Settings are loaded and the locale applied before setContentView, so the layout inflates
        // with the chosen language.
        globals = (GlobalClass) getApplication();
        globals.loadSettings();
        GlobalClass.applyLocale(this,globals.appLanguageUpper);
        setContentView(R.layout.show_quantities);
        setTitle(R.string.coinsInCollection);
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        intent= getIntent();

        coinId=intent.getStringExtra("ID");
        coinValue=intent.getStringExtra("Value");
        // Missing extras give type 0, which takes the default branch below.
        collectionType=intent.getIntExtra("ColType",0);

        String whereFilter = "";
        db=new CollectionDbHelper(this,globals.appLanguageUpper);

        switch (collectionType){
            case 10: // unc or proof
                countryId=intent.getStringExtra("idCountry");
                typeId=intent.getStringExtra("idType"); // only unc or proof names
                if(globals.calculateRevers1){
                    String idRevers=intent.getStringExtra("idRevers"); // revers is calculated in collection
                    // When hidden125NM is set, coins whose value is below 6 get no reverse filter.
                    // For example, value "2" matches all reverses and value "200" only idRevers.
                    if(globals.hidden125NM&&(Integer.parseInt(coinValue)<6)){
                        // don't show reverse for some coin values
                    }else{reverseFilter="and idRevers = "+sqlText(idRevers)+" ";}
                }
                // The records are limited to coins chosen by the same conditions as the type 10
                // coin query in showRecordDialog.
                whereFilter=" WHERE MyCollection.[idCoin] in (SELECT idCoin FROM tbCoins WHERE " +
                        "idCountry like "+sqlText(countryId)+"||'%' and idType like "+sqlText(typeId)+"||'%' and " +
                        "Value="+sqlText(coinValue)+" "+reverseFilter+globals.uncBuProofFilter1+")";

                break;
            case 20: // only 1 coin in a year - extended quantities
            case 30: // more coins - variations
            // Types 20 and 30 both list records whose idCoin starts with coinId. For type 20 the
            // dialog still offers only coinId itself.
            whereFilter=" WHERE MyCollection.[idCoin] like "+sqlText(coinId)+"||'%'";break;
            default:
                Toast.makeText(getApplicationContext(), R.string.errWrongCollectionCode,Toast.LENGTH_SHORT).show();
                finish();// close the activity
        }

        // The two null columns keep rowid, idQuality and idCoin at indexes 7, 8 and 9, where
        // fillTable's row click reads them. The results are ordered by label, then quality order,
        // then price.
        listQuery="SELECT Year|| CASE WHEN VarAvers is not null THEN ' '||VarAvers ELSE '' END as yt, "+
                "tbQualities.[NameXX], Quantity, Price, strftime('%d-%m-%Y', BuyingDate), null, null, MyCollection.rowid, MyCollection.[idQuality], MyCollection.[idCoin] " +
                "FROM MyCollection LEFT JOIN tbQualities ON tbQualities.[idQuality]=MyCollection.[idQuality] LEFT JOIN tbCoins ON tbCoins.[idCoin]=MyCollection.[idCoin]"+
                whereFilter+
                " ORDER BY yt, tbQualities.[idOrder], Price";

        recordTable =findViewById(R.id.Show_Collected_coins);
        fillTable();

        // An empty list opens the add dialog at once by clicking the add button.
        if(totalQuantity==0){ // evoke button adding if no records was found
            Button buttonAdd=findViewById(R.id.btnAdd); buttonAdd.performClick();
        }
    }

    public  void onDateClick(View view) {
        DatePickerDialog dlg;
        // The tag is the Calendar stored by showDate. If it is null, calendar.get throws inside
        // the try, and the picker opens on today's date with a warning toast.
        Calendar calendar = (Calendar) view.getTag();
        try {
            dlg = new DatePickerDialog(this, dateSetListener,
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
        } catch (Exception e) {
            calendar = new GregorianCalendar();
            dlg = new DatePickerDialog(this, dateSetListener,
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            Toast.makeText(getApplicationContext(), R.string.errWrongDate,Toast.LENGTH_SHORT).show();
        }
        dlg.show();
    }
    // Открываем в веб-браузере сайт по оценке состояния монет
    public void showCoinGradingInfo(View view) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://"+getResources().getString(R.string.webCoinGrading)));
            startActivity(i);
        } catch (Exception e) {
            Toast.makeText(this, "Error. No webbrowser installed.", Toast.LENGTH_LONG).show();
        }
    }
}
