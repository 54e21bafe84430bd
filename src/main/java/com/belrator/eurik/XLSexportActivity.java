/*
 * Exports the coin collection as XLS spreadsheets through the jxl library, with one report per
 * button. SaveXLS1 and SaveXLS2 each take a View argument and build a SQLite query and a matching
 * list of column headers. The query depends on settings held in globalState and on the filter
 * radio group. Both then pass the query to saveReport, which runs it through CollectionDbHelper
 * and writes a header row and then one spreadsheet row per result row. onCreate must run first
 * because globalState and filterGroup are set there and every export reads them.
 */
package com.belrator.eurik;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import app.dropbox.CollectionDbHelper;

import jxl.WorkbookSettings;
import jxl.write.Label;
import jxl.write.Number;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.WritableWorkbookImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class XLSexportActivity extends Activity {

    /**
     * Radio group whose checked button chooses the absent, present or repeated filter;
     * havingClause and SaveXLS2 both read it at export time.
     */
    public RadioGroup filterGroup;
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xls_export);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        globalState = (GlobalClass) getApplication();
        // Settings are loaded before applyLocale because the locale call reads appLanguageUpper
        // from them.
        globalState.loadSettings();
        GlobalClass.applyLocale(this, globalState.appLanguageUpper);
        filterGroup = findViewById(R.id.rgFilter);
    }

    /**
     * Shared application object that supplies the settings flags and the SQL fragments spliced
     * into the report queries.
     */
    public GlobalClass globalState;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item is reported as handled because the method always returns true, but only
        // the home item closes the activity.
        super.onOptionsItemSelected(item);
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Builds the query and headers for the first report and writes the result to report1.xls. The
     * result's columns must line up one to one with columnNames, because saveReport places them by
     * position.
     */
    public void SaveXLS1(View v) {
        // Starts empty because the non-year branch first fills it with an optional column fragment
        // and later splices that fragment into the full SELECT.
        String sql = "";

        ArrayList<String> columnNames = new ArrayList<String>();

        // In by-year mode the inner query sums positive quantities per country, year, variant and
        // value. The outer query pivots the eight value codes into eight columns per country, year
        // and variant, in the same order as the eight denomination headers.
        if (globalState.collectCollectionByYears) {
            // The second column joins the year with a space and VarAvers when VarAvers is present,
            // so year 2010 with VarAvers 'a' becomes "2010 a"; a null VarAvers leaves just the
            // year.
            sql = "SELECT NameXX, Year||CASE WHEN VarAvers is not NULL THEN ' '||VarAvers ELSE '' END, " +
                    "sum(case when value='200' then SumQ end) as q200, " +
                    "sum(case when value='100' then SumQ end) as q100, " +
                    "sum(case when value='050' then SumQ end) as q050, " +
                    "sum(case when value='020' then SumQ end) as q020, " +
                    "sum(case when value='010' then SumQ end) as q010, " +
                    "sum(case when value='005' then SumQ end) as q005, " +
                    "sum(case when value='002' then SumQ end) as q002, " +
                    "sum(case when value='001' then SumQ end) as q001 " +
                    "FROM (" +
                    "SELECT tbCountries.[NameXX], CollectionSetup.[idCountry] as myIdCountry, sum(CASE WHEN Quantity>0 THEN Quantity ELSE 0 END) as SumQ, Year, Value, VarAvers " +
                    "FROM CollectionSetup " +
                    "LEFT JOIN tbCountries ON tbCountries.[idCountry]=CollectionSetup.[idCountry] " +
                    "LEFT JOIN tbCoins ON tbCoins.[idCountry] like CollectionSetup.[idCountry]||'%' " +
                    "LEFT JOIN MyCollection ON tbCoins.[idCoin]=MyCollection.[idCoin] " +
                    "WHERE CollectionSetup.[idType]='Y' and Selected and tbCoins.[idType] like 'R%'" + globalState.uncBuProofFilter1;
            sql += " GROUP BY CollectionSetup.[idCountry], Year, VarAvers, Value";
            // Includes VarAvers in the outer grouping so each variant of the same year gets its
            // own row.
            sql += ") GROUP BY myIdCountry, Year, VarAvers";

            sql += havingClause();

            sql += " ORDER BY NameXX COLLATE UNICODE, Year";

            columnNames.add(getResources().getString(R.string.tCountry));
            columnNames.add(getResources().getString(R.string.tYear));
            columnNames.add(getResources().getString(R.string.t2euro));
            columnNames.add(getResources().getString(R.string.t1euro));
            columnNames.add(getResources().getString(R.string.t50cent));
            columnNames.add(getResources().getString(R.string.t20cent));
            columnNames.add(getResources().getString(R.string.t10cent));
            columnNames.add(getResources().getString(R.string.t5cent));
            columnNames.add(getResources().getString(R.string.t2cent));
            columnNames.add(getResources().getString(R.string.t1cent));
        } else {
            String myGroup = "";
            // Stays null unless reverse calculation is on; the null check at the header step then
            // leaves out the reverse column.
            String revers = null;



            if (globalState.calculateRevers1) {
                revers = getResources().getString(R.string.tReverse);
                // Adds idRevers to both the inner and the outer GROUP BY, so each reverse type is
                // counted in its own row.
                myGroup = ", idRevers";
                // The fragment ends in a comma because it is placed between SerieXX and the first
                // sum column. When isDifMaps is false the CASE yields NULL, which saveReport
                // writes as an empty cell.
                sql += " CASE WHEN isDifMaps THEN CASE WHEN idRevers='N' THEN '"+getResources().getString(R.string.nmNewMap)+"' ELSE '"+getResources().getString(R.string.nmOldMap)+"' END END," ;
            }

            columnNames.add(getResources().getString(R.string.tCountry));
            columnNames.add(getResources().getString(R.string.tYears));
            columnNames.add(getResources().getString(R.string.tSerie));

            // The reverse header sits right after the series header, matching where the reverse
            // fragment lands in the SELECT.
            if (revers != null) columnNames.add(revers);

            columnNames.add(getResources().getString(R.string.t2euro));
            columnNames.add(getResources().getString(R.string.t1euro));
            columnNames.add(getResources().getString(R.string.t50cent));
            columnNames.add(getResources().getString(R.string.t20cent));
            columnNames.add(getResources().getString(R.string.t10cent));
            columnNames.add(getResources().getString(R.string.t5cent));
            columnNames.add(getResources().getString(R.string.t2cent));
            columnNames.add(getResources().getString(R.string.t1cent));

            // The years column shows one year when the first and last year match, and otherwise a
            // range such as "2002-2010".
            sql = "SELECT NameXX, CASE WHEN min(sYear)=max(eYear) THEN min(sYear) ELSE min(sYear)||'-'||max(eYear) END, SerieXX, "+sql +

                    " sum(case when value='200' then SumQ end) as q200, " +
                    "sum(case when value='100' then SumQ end) as q100, " +
                    "sum(case when value='050' then SumQ end) as q050, " +
                    "sum(case when value='020' then SumQ end) as q020, " +
                    "sum(case when value='010' then SumQ end) as q010, " +
                    "sum(case when value='005' then SumQ end) as q005, " +
                    "sum(case when value='002' then SumQ end) as q002, " +
                    "sum(case when value='001' then SumQ end) as q001 " +
                    "FROM (" +
                    "SELECT tbCountries.[FlagFile], CollectionSetup.[idCountry] as myIdCountry, tbCountries.[NameXX], " +
                    "CollectionSetup.[idType] as myIdType, idRevers, AversFile, " +
                    "sum(CASE WHEN Quantity>0 THEN Quantity ELSE 0 END) as SumQ, " +
                    "min(Year) as sYear, max(Year) as eYear, Value, " +
                    "min(tbCoins.[idCoin]) as iD " +
                    " FROM CollectionSetup " +
                    "LEFT JOIN tbCountries ON tbCountries.[idCountry]=CollectionSetup.[idCountry] " +
                    "LEFT JOIN tbCoins ON tbCoins.[idCountry] like CollectionSetup.[idCountry]||'%' and tbCoins.[idType]  like CollectionSetup.[idType]||'%' " +
                    "LEFT JOIN MyCollection ON tbCoins.[idCoin]=MyCollection.[idCoin] WHERE CollectionSetup.[idType] like 'R%' and Selected";

            // The mint and quality filters are appended inside the inner WHERE, before its GROUP
            // BY, so they restrict coins before they are summed.
            sql += globalState.mintsClause1;
            sql += globalState.uncBuProofFilter1;
            sql +=" GROUP BY CollectionSetup.[idCountry], CollectionSetup.[idType], Value";
            sql += myGroup;
            // Series titles are matched by joining country and type into one key, compared with
            // the inner query's myIdCountry and myIdType.
            sql += ") LEFT JOIN tbSerieTypes ON tbSerieTypes.[idCountry]||tbSerieTypes.[idType]=myIdCountry||myIdType GROUP BY myIdCountry, myIdType";
            sql += myGroup;

            sql += havingClause();

            sql += " ORDER BY NameXX COLLATE UNICODE, idCountry, sYear";
               }

        // FileOutputStream truncates an existing file, so each export replaces the previous
        // report1.xls.
        saveReport(getResources().getString(R.string.collection1), sql, columnNames, "report1.xls");

    }

    public void SaveXLS2(View v) {
        String sql = "";

        ArrayList<String> columnNames = new ArrayList<String>();

        String orderBy = "";

        // This flag swaps the first two columns. The headers here, the SELECT at the next branch
        // and the ORDER BY must all follow the same order.
        if (globalState.showCollection2AsByYears) {
            columnNames.add(getResources().getString(R.string.tYear));
            columnNames.add(getResources().getString(R.string.tCountry));

            orderBy="Year, tbCoins.idType, tbCountries.[NameXX] COLLATE UNICODE";
        } else {
            columnNames.add(getResources().getString(R.string.tCountry));
            columnNames.add(getResources().getString(R.string.tYear));

            orderBy="tbCountries.[NameXX] COLLATE UNICODE, Year, tbCoins.idType";
        }

        sql = "SELECT ";

        if (globalState.showCollection2AsByYears)
            sql = sql+"Year, tbCountries.[NameXX]";
        else
            sql = sql+"tbCountries.[NameXX], Year";

        sql = sql +", CASE WHEN tbSerieTypes.[TitleXX] is not null THEN tbSerieTypes.[TitleXX] ELSE '' END";

        // The correlated subquery sums MyCollection rows whose idCoin begins with the coin's id,
        // and reports zero when that sum is not positive. It is aliased q200 only so the HAVING
        // filter below can refer to it.
        sql = sql +", CASE WHEN tbTitles.[TitleXX] is not null THEN tbTitles.[TitleXX] ELSE '?' END" +
                ",(Select CASE WHEN sum(Quantity)>0 THEN sum(Quantity) ELSE 0 END FROM MyCollection WHERE idCoin like tbCoins.[idCoin]||'%') as q200" +
                " FROM CollectionSetup LEFT JOIN tbCountries ON CollectionSetup.[idCountry]=tbCountries.[idCountry]" +
                " LEFT JOIN tbCoins ON tbCoins.[idCountry]||tbCoins.[idType] like CollectionSetup.[idCountry]||CollectionSetup.[idType]||'%'" +
                " LEFT JOIN tbTitles ON tbTitles.[idTitle]=tbCoins.[idTitle]" +
                " LEFT JOIN tbSerieTypes ON tbCoins.[idCountry]||tbCoins.[idType] like tbSerieTypes.[idCountry]||tbSerieTypes.[idType]||'%'" +
                " LEFT JOIN MyCollection ON tbCoins.[idCoin]=MyCollection.[idCoin]" +
                " WHERE CollectionSetup.[idType] like 'C%' and Selected" + globalState.uncBuProofFilter2 + globalState.futureReleaseClause + globalState.mintsClause2;

        sql += " GROUP BY tbCoins.[idCoin]";

        String q = null;

        // A single quantity column is checked here instead of the eight used by havingClause. When
        // no known button is checked, q stays null and no HAVING is added.
        switch (filterGroup.getCheckedRadioButtonId()) {
            case R.id.rb_absent:
                q = "q200=0";
                break;
            case R.id.rb_present:
                q = "q200>0";
                break;
            case R.id.rb_repeated:
                q = "q200>1";
                break;
        }

        if (q == null)
            sql += "";
        else
            sql += " HAVING " + q;

        sql += " ORDER BY " + orderBy;

        // These headers match the three trailing SELECT columns: series title (empty when
        // missing), coin title ('?' when missing) and quantity.
        columnNames.add(getResources().getString(R.string.tSerie));
        columnNames.add(getResources().getString(R.string.tTitle));
        columnNames.add(getResources().getString(R.string.tQuantity));
        saveReport(getResources().getString(R.string.collection2), sql, columnNames, "report2.xls");
    }


    /**
     * Runs sql and writes its rows under a header row into a single sheet named sheetName, saved
     * as filename in the Eurik folder of external storage. Every outcome ends in a toast: no data,
     * folder error, write error, success, or storage not mounted.
     */
    public void saveReport(String sheetName, String sql, List<String> columnNames, String filename) {

        Log.d("EurikLogs", sql);

        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

            CollectionDbHelper db = new CollectionDbHelper(this, globalState.appLanguageUpper);

            String[][] tableData = db.queryRows(sql, true);

            // A null result ends the export before any file is created.
            if (tableData==null) {
                Toast.makeText(this, "Отчет не сохранен, нет данных. Измените фильтр!", Toast.LENGTH_SHORT).show();
                return;
            }

            String directory_path = MainActivity.StorageDirs.externalPath + "Eurik/";
            File file = new File(directory_path);
            if (!file.exists()) {
                // mkdir creates only the last folder, so this fails if the external path itself is
                // missing.
                if (!file.mkdir()) {
                    Toast.makeText(this, getResources().getString(R.string.msgReportError) + ": ", Toast.LENGTH_LONG).show();
                    return;
                }
            }

            // Создание нового файла
            FileOutputStream stream = null;
            try {
                File newfile = new File(directory_path + filename);

                WorkbookSettings wbSettings = new WorkbookSettings();

                stream = new FileOutputStream(newfile);
                WritableWorkbook workbook = new WritableWorkbookImpl(stream, true, wbSettings);

                // The report uses one sheet, placed at index 0.
                WritableSheet s = workbook.createSheet(sheetName, 0);

                // Заголовки столбцов
                for (int i = 0; i < columnNames.size(); i++) {
                    writeCell(s, i, 0, columnNames.get(i));
                }

                // Заполнение данными
                for (int i = 0; i < tableData.length; i++) {
                    // Data rows start at spreadsheet row 1 because row 0 holds the headers. The
                    // column count for every row is taken from the first row.
                    for (int j = 0; j < tableData[0].length; j++) {

                        if (tableData[i][j] != null) {
                            // Text made of an optional minus sign and digits, with an optional
                            // fraction, is stored as a numeric cell so the spreadsheet can
                            // calculate with it; any other text is stored as a label.
                            if (tableData[i][j].matches("-?\\d+(\\.\\d+)?")) {
                                // Integer value
                                Integer intValue = Integer.parseInt(tableData[i][j]);

                                Number number = new Number(j, i + 1, intValue);
                                s.addCell(number);

                            } else {
                                writeCell(s, j, i + 1, tableData[i][j]);
                            }
                        } else {
                            // Null values, such as sums over denominations with no coins, become
                            // empty labels, so every position in the grid holds a cell.
                            writeCell(s, j, i + 1, "");
                        }
                    }
                }


                // write must run before close, because write is the call that emits the workbook
                // to the stream.
                workbook.write();
                workbook.close();

                Toast.makeText(this, R.string.msgReportSaved, Toast.LENGTH_SHORT).show();

            } catch (Exception e) {
                // Any failure while creating, filling or writing the workbook lands here, and its
                // text is appended to the error toast.
                Toast.makeText(this, getResources().getString(R.string.msgReportError)+": "+e.toString(), Toast.LENGTH_LONG).show();
            } finally {
                // workbook.close() has already closed it on success; after a failure this releases the file.
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        else {
            Toast.makeText(this, getResources().getString(R.string.msgReportError)+": "+"External storage is not writable", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Adds one text cell at the given zero-based column and row. A WriteException goes to the
     * caller, and in saveReport that is its catch block.
     */
    public final void writeCell(WritableSheet sheet, int column, int row, String text) throws WriteException {
        Label label = new Label(column, row, text);
        sheet.addCell(label);
    }

    // HAVING clause for the selected filter, empty when no filter applies
    @SuppressLint("NonConstantResourceId")
    public final String havingClause() {
        // The condition joins all eight denomination columns with OR, so absent keeps a row if any
        // one denomination sums to 0. A denomination with no matching coins sums to NULL, and NULL
        // matches none of these comparisons.
        String condition;
        switch (filterGroup.getCheckedRadioButtonId()) {
            case R.id.rb_absent:
                condition = "q200=0 OR q100=0 OR q050=0 OR q020=0 OR q010=0 OR q005=0 OR q002=0 OR q001=0";
                break;
            case R.id.rb_present:
                condition = "q200>0 OR q100>0 OR q050>0 OR q020>0 OR q010>0 OR q005>0 OR q002>0 OR q001>0";
                break;
            case R.id.rb_repeated:
                condition = "q200>1 OR q100>1 OR q050>1 OR q020>1 OR q010>1 OR q005>1 OR q002>1 OR q001>1";
                break;
            default:
                condition = null;
                break;
        }
        // Starts with a space so it can be appended straight after a GROUP BY.
        return condition == null ? "" : " HAVING " + condition;
    }
}
