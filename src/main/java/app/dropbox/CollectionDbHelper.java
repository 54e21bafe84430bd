/*
 * Manages two SQLite files in the app's databases directory: the catalogue Eurik.db, copied from
 * assets and read through this helper, and the user's collection User.db, opened directly by path.
 * prepareDatabase is meant to run first: it overwrites Eurik.db from assets, then creates or
 * migrates User.db and syncs its series selection table with the catalogue through an attach. The
 * add, delete and selection methods check ids against catalogue tables before writing to User.db,
 * and queryRows reads the catalogue with User.db optionally attached. The database methods open
 * and close their own connections and mostly report failures through ErrorDialogs with a numeric
 * code rather than by throwing.
 */
package app.dropbox;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

import com.belrator.eurik.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Bound to Eurik.db at version 1 with empty callbacks, so getReadableDatabase only opens the
 * copied catalogue and never builds or migrates it; the version of User.db is tracked by hand in
 * initUserDatabase.
 */
public class CollectionDbHelper extends SQLiteOpenHelper
{
	/**
	 * Used to open assets and show toasts, and cast to Activity for every error dialog.
	 */
	public final Context context;
	/**
	 * Static, so the last constructed instance sets it for all of them; every file path in the
	 * class is built by appending a file name, which is why the value ends in a slash.
	 */
	public static String dbDirectory = "";
    /**
     * Replaces every "XX" in the SQL passed to queryRows.
     */
    public final String substitute;
    /**
     * Evaluates to "(CollectionDbHelper) " and prefixes the details in each error dialog.
     */
    public final String logPrefix = "(" + CollectionDbHelper.class.getSimpleName() + ") ";

	//Конструктор
	public CollectionDbHelper(Context context, String substitute)
	{
        super(context, "Eurik.db", null, 1);
        Log.d("EurikLogs","DataBaseHelper");

		// Written before any file access, because copyDatabaseFromAssets, initUserDatabase and the
		// User.db methods all build their paths from this field.
		CollectionDbHelper.dbDirectory = context.getApplicationInfo().dataDir + "/databases/";

        this.context = context;
        this.substitute = substitute;
	}

	//Копирование ресурсной базы из assets приложения
    public final void copyDatabaseFromAssets() throws IOException
    {
        // Start as null so the finally block closes only the streams that were actually opened.
        InputStream in = null;
        OutputStream out = null;

        try
        {
            in = context.getAssets().open("Eurik.db");
            File dir = new File(dbDirectory);

            // Creates the databases directory on a fresh install; the bare exception thrown when
            // that fails goes through the same catch as an I/O error.
            if (!dir.isDirectory() && !dir.mkdirs())
            {
                throw new Exception();
            }

            // The false flag truncates the file, so each call replaces the existing Eurik.db with
            // the asset copy instead of appending to it.
            out = new FileOutputStream(new File(dir, "Eurik.db"), false);

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 at end of stream, which ends the loop; the buffer is 1024 bytes, so
            // a 3000-byte asset is copied in three writes of 1024, 1024 and 952 bytes.
            while ((len = in.read(buf)) > 0)
            {
                out.write(buf, 0, len);
            }

            out.flush();
        }
        catch (Exception e)
        {
            // The context must be an Activity, or every error dialog in this class fails with a
            // ClassCastException. Failures are shown here and then thrown, so prepareDatabase does
            // not set up the user database against a missing or partial Eurik.db.
            ErrorDialogs.showError((Activity) this.context, 209, "Class = " + this.logPrefix + "\nException:\n" + Log.getStackTraceString(e));
            throw new IOException(e);
        }
        finally
        {
            // The output is closed first; a close failure here propagates as an IOException and
            // can replace the exception thrown from the catch.
            if (out != null)
            {
                out.close();
            }
            if (in != null)
            {
                in.close();
            }
        }
    }

    public void prepareDatabase()
    {
        try
        {
            // The order matters: initUserDatabase attaches Eurik.db and reads tbSerieTypes, so it
            // runs only after the copy returns; a failed copy shows dialog 209 in the copy method
            // and then dialog 206 here.
            copyDatabaseFromAssets();
            initUserDatabase();
        } catch (Exception e)
        {
            ErrorDialogs.showError((Activity) this.context, 206, "Class = " + this.logPrefix + "\nException: " + Log.getStackTraceString(e));
        }
    }

    //Текущая версия пользовательской БД
    private static final int dbNewVersion = 2;

    public void initUserDatabase()
    {
        Log.d("EurikLogs","initUserDB: start");

        boolean success = true;
        String errMessage = "";
        //Запросы по версиям:
        //0 -> создание таблиц пользовательской БД
        //1 -> пересоздание таблицы CollectionSetup
        //2 -> текущая версия БД

        SQLiteDatabase dbU;
        // User.db is opened on its own path and not through the helper, so its version is
        // independent of the catalogue's version 1.
        dbU = SQLiteDatabase.openOrCreateDatabase(dbDirectory + "User.db", null);

        //определение версии существующей БД
        int version = dbU.getVersion();

        //дополнительные запросы-обновления зависят от текущей версии
        ArrayList<String> updateSQL = new ArrayList<String>();
        // Version 0 is a new or empty file and gets both tables plus an index; version 1 drops and
        // recreates CollectionSetup; version 2 adds nothing; any other value skips all statements
        // and shows dialog 207.
        switch (version)
        {
            case 0:
                String MyCollectionSQL = "CREATE TABLE if not exists [MyCollection] ([idCoin] CHAR, [idQuality] INT, [Quantity] INT, [Price] DOUBLE, [BuyingDate] Date)";
                updateSQL.add(MyCollectionSQL);
                String index_idCoin = "CREATE INDEX if not exists [idCoin] ON [MyCollection] ([idCoin])";
                updateSQL.add(index_idCoin);
                String CollectionSetupSQL = "CREATE TABLE if not exists [CollectionSetup] ([idCountry] CHAR, [idType] CHAR, [Selected] BOOLEAN, CONSTRAINT [] PRIMARY KEY ([idCountry], [idType]) )";
                updateSQL.add(CollectionSetupSQL);
                break;
            case 1:
                updateSQL.add("DROP TABLE CollectionSetup");
                CollectionSetupSQL = "CREATE TABLE if not exists [CollectionSetup] ([idCountry] CHAR, [idType] CHAR, [Selected] BOOLEAN, CONSTRAINT [] PRIMARY KEY ([idCountry], [idType]) )";
                updateSQL.add(CollectionSetupSQL);
                break;
            case dbNewVersion:
                break;
            default:
                errMessage = "Ошибка при инициализации пользовательской БД: номер версии не поддерживается";
                success = false;
        }

        //дополнительные запросы-обновления
        if (success)
        {
            // Attaching Eurik.db lets the next two statements read tbSerieTypes, which is not in
            // User.db; the attachment lasts until dbU is closed.
            updateSQL.add("ATTACH DATABASE '" + dbDirectory + "Eurik.db" + "' AS EuroDB; ");
            // New catalogue series are added with their byDefault flag, while rows that already
            // exist keep the user's Selected value because the primary key conflict is ignored.
            updateSQL.add("INSERT or IGNORE INTO CollectionSetup (idCountry, idType, Selected) SELECT idCountry, idType, byDefault FROM tbSerieTypes");
            // Removes selection rows for series that are no longer in the catalogue; both sides
            // compare the concatenated country and type.
            updateSQL.add("DELETE FROM CollectionSetup WHERE idCountry||idType not in (SELECT idCountry||idType FROM tbSerieTypes)");

            //Обновление idCoin в коллекции
            updateSQL.add("UPDATE MyCollection SET idCoin='FR2015200C2-' WHERE idCoin='FR2015200\u0421FF'");
            // Each rename matches only the old id, so after the first run it updates no rows and
            // repeating it is harmless.
            updateSQL.add("UPDATE MyCollection SET idCoin='FR2014200C1-' WHERE idCoin='FR2014200C1'");
            updateSQL.add("UPDATE MyCollection SET idCoin='MT2012200C-'  WHERE idCoin='MT2012200C'");
            updateSQL.add("UPDATE MyCollection SET idCoin='MT2013200C1-' WHERE idCoin='MT2013200C1'");
            updateSQL.add("UPDATE MyCollection SET idCoin='MT2014200C1-' WHERE idCoin='MT2014200C1'");
            updateSQL.add("UPDATE MyCollection SET idCoin='MT2015200C1-' WHERE idCoin='MT2015200C1'");
            updateSQL.add("UPDATE MyCollection SET idCoin='MT2015200C2-' WHERE idCoin='MT2015200C2'");
            updateSQL.add("UPDATE MyCollection SET idCoin='NL2013200C2-' WHERE idCoin='NL2013200C2'");
            updateSQL.add("UPDATE MyCollection SET idCoin='NL2014200C1-' WHERE idCoin='NL2014200C1'");
            updateSQL.add("UPDATE MyCollection SET idCoin='NL2015200S-'  WHERE idCoin='NL2015200S'");
            updateSQL.add("UPDATE MyCollection SET idCoin='FR2015200S-'  WHERE idCoin='FR2015200S'");
            updateSQL.add("UPDATE MyCollection SET idCoin='MT2016200C2-' WHERE idCoin='MT2016200C2'");
            updateSQL.add("UPDATE MyCollection SET idCoin='MT2016200C1-' WHERE idCoin='MT2016200C1'");
            updateSQL.add("UPDATE MyCollection SET idCoin='PT2017200C1-' WHERE idCoin='PT2017200C1'");
            updateSQL.add("UPDATE MyCollection SET idCoin='MT2017200C1-' WHERE idCoin='MT2017200C1'");
            updateSQL.add("UPDATE MyCollection SET idCoin='MT2017200C2-' WHERE idCoin='MT2017200C2'");
            updateSQL.add("UPDATE MyCollection SET idCoin='FR2017200C2-' WHERE idCoin='FR2017200C2'");
            updateSQL.add("UPDATE MyCollection SET idCoin='FR2018200C1-' WHERE idCoin='FR2018200C1'");
            updateSQL.add("UPDATE MyCollection SET idCoin='MT2018200C1-' WHERE idCoin='MT2018200C1'");
            updateSQL.add("UPDATE MyCollection SET idCoin='MT2018200C2-' WHERE idCoin='MT2018200C2'");
            updateSQL.add("UPDATE MyCollection SET idCoin='LU2018200C1-' WHERE idCoin='LU2018200C1'");
            updateSQL.add("UPDATE MyCollection SET idCoin='LU2018200C2-' WHERE idCoin='LU2018200C2'");
            updateSQL.add("UPDATE MyCollection SET idCoin='LU2017200C1-' WHERE idCoin='LU2017200C1'");
            updateSQL.add("UPDATE MyCollection SET idCoin='LU2017200C2-' WHERE idCoin='LU2017200C2'");
            updateSQL.add("UPDATE MyCollection SET idCoin='LU2016200C1-' WHERE idCoin='LU2016200C1'");
            updateSQL.add("UPDATE MyCollection SET idCoin='FR2008200C-' WHERE idCoin='FR2008200C'");
            updateSQL.add("UPDATE MyCollection SET idCoin='LU2004200C-' WHERE idCoin='LU2004200C'");
            updateSQL.add("UPDATE MyCollection SET idCoin='BE2014200C2-' WHERE idCoin='BE2014200C2'");
            updateSQL.add("UPDATE MyCollection SET idCoin='LU2019200C1-' WHERE idCoin='LU2019200C1'");
            updateSQL.add("UPDATE MyCollection SET idCoin='LU2009200S-'  WHERE idCoin='LU2009200S'");
            updateSQL.add("UPDATE MyCollection SET idCoin='ES2009200S-'  WHERE idCoin='ES2009200S'");
            updateSQL.add("UPDATE MyCollection SET idCoin='MT2019200C1-' WHERE idCoin='MT2019200C1'");
            updateSQL.add("UPDATE MyCollection SET idCoin='LU2005200C-' WHERE idCoin='LU2005200C'");
            updateSQL.add("UPDATE MyCollection SET idCoin='LU2006200C-' WHERE idCoin='LU2006200C'");
            // Runs after the renames above, so rows stored as LU2005200C or LU2005200C1- both end
            // as LU2005200C-.
            updateSQL.add("UPDATE MyCollection SET idCoin='LU2005200C-' WHERE idCoin='LU2005200C1-'");
            updateSQL.add("UPDATE MyCollection SET idCoin='LU2006200C-' WHERE idCoin='LU2006200C1-'");

            //Выполнение запросов
            for (String sql : updateSQL)
            {
                // Statements run in list order without an enclosing transaction: the first failure
                // stops the loop, but every statement before it stays applied.
                try
                {
                    dbU.execSQL(sql);
                    success = true;
                }
                catch (Exception e)
                {
                    errMessage = "Ошибка при инициализации пользовательской БД:\n" + Log.getStackTraceString(e);
                    success = false;
                    break;
                }
            }

            //Если все запросы выполнены - обновление версии, если требуется
            if (success && dbNewVersion > version)
            {
                // Only reached when every statement succeeded; after a failure the old version
                // stays, so the next call repeats the same version-specific steps, for example
                // version 0 recreating the tables with if not exists.
                dbU.setVersion(dbNewVersion);
            }
        }

        // Covers both an unsupported version and a failed statement; errMessage holds whichever
        // applies.
        if (!success)
        {
            ErrorDialogs.showError((Activity) this.context, 207, "Class = " + this.logPrefix + "\nException:\n" + errMessage);
        }

        dbU.close();
    }

	/**
	 * Empty on purpose for this helper: the catalogue's schema comes entirely from the copied
	 * asset file.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

    /**
     * удаление монет из коллекции по условию
     * @param data - содержимое условия: idCoin, или префикс idCoin, или строка вида страна#тип+номинал(3 символа)[*реверс]
     * @param code - 1 - idCoin, 2 - префикс idCoin, 3 - страна, тип, номинал, реверс
     * @return true, если монеты найдены и удалены
     */
    public boolean deleteFromCollection(String data, int code)
    {
        //поиск монет в коллекции и удаление всех найденных
        Cursor c1 = null;
        // code chooses one WHERE clause and argument list that are used both to probe for matching
        // rows and to delete them.
        SQLiteDatabase dbMy = null;
        boolean success = false;

        try
        {
            dbMy = SQLiteDatabase.openOrCreateDatabase(dbDirectory + "User.db", null);
            String query;
            String[] args;
            switch (code)
            {
                case 1:
                    query = "idCoin=?";
                    args = new String[]{String.valueOf(data)};
                    break;
                case 2:
                    // LIKE with the appended '%' makes data a prefix; any '%' or '_' inside data
                    // also acts as a wildcard, and SQLite's default LIKE ignores ASCII case.
                    query = "idCoin like ?||'%'";
                    args = new String[]{String.valueOf(data)};
                    break;
                case 3:
                    //страна до символа '#', затем тип, номинал из 3 символов и, после '*', реверс
                    int typePos = data.indexOf('#');
                    // For data "DE#CC002*1": typePos 2, reversPos 8, idRevers "1", idSerie "DE",
                    // valuePos 5, idType "CC", Value "002"; without "*1" reversPos becomes the
                    // length 8 and the same fields result with no reverse filter.
                    int reversPos = data.indexOf('*');
                    String idRevers = null;
                    if (reversPos == -1)
                    {
                        reversPos = data.length();
                    }
                    else
                    {
                        idRevers = data.substring(reversPos + 1);
                    }
                    String idSerie = data.substring(0, typePos);
                    // The denomination is always the last three characters before '*' or the end
                    // of the string; data without '#' makes substring throw, which ends in dialog
                    // 202.
                    int valuePos = reversPos - 3;
                    String idType = data.substring(typePos + 1, valuePos);
                    String Value = data.substring(valuePos, reversPos);

                    // The subquery reads tbCoins from Eurik.db, which is reachable only because
                    // the attach below runs before the query; country and type match by prefix,
                    // the denomination exactly.
                    query =
                            "idCoin in (" +
                            "SELECT idCoin FROM tbCoins WHERE " +
                            "idType like ?||'%'" +
                            " and idCountry like ?||'%'" +
                            " and Value=?" + (idRevers != null ? " and idRevers=?" : "") + ")";
                    // The argument order follows the placeholders: type, country, value, then the
                    // reverse only when present.
                    args = idRevers != null
                            ? new String[]{idType, idSerie, Value, idRevers}
                            : new String[]{idType, idSerie, Value};
                    //использование атача БД
                    dbMy.execSQL("ATTACH DATABASE '" + dbDirectory + "Eurik.db" + "' AS EuroDB; ");
                    break;
                default:
                    // Returning here still runs the finally block, which closes dbMy.
                    Toast.makeText(this.context, R.string.errCodeOnCoinDelete, Toast.LENGTH_LONG).show();
                    return false;
            }
            // The probe decides between deleting and showing dialog 107; the delete reuses exactly
            // the same clause and arguments, so it removes every probed row.
            c1 = dbMy.rawQuery("SELECT idCoin FROM MyCollection WHERE " + query, args);
            if (c1.moveToFirst())
            {
                dbMy.delete("MyCollection", query, args);
                success = true;
            }
            else
            {
                ErrorDialogs.showError((Activity) this.context, 107, "Class = " + this.logPrefix + "\nData = " + data + " / " + code);
            }
        } catch (Exception e)
        {
            ErrorDialogs.showError((Activity) this.context, 202, "Class = " + this.logPrefix + "\nException:\n" + Log.getStackTraceString(e));
        } finally
        {
            if (c1 != null) c1.close();
            if (dbMy != null) dbMy.close();
        }
        return success;
    }

    //Устанавливает признак выбора серии в таблице CollectionSetup
    public boolean setSerieSelected(String idCountry, String idType, int value)
    {
        SQLiteDatabase dbEuro, dbMy = null;
        //поиск выбранного типа монеты в БД и запись в таблицу CollectionSetup
        Cursor c1 = null, c2 = null;
        dbEuro = null;
        boolean success = false;
        try
        {
            // Country and type are matched as one concatenated string in both tables, the same key
            // form initUserDatabase uses.
            String[] keyArgs = {idCountry + idType};
            dbEuro = this.getReadableDatabase();
            c1 = dbEuro.rawQuery("Select * FROM tbSerieTypes WHERE idCountry||idType=?", keyArgs);

            // A series missing from tbSerieTypes is never written and shows dialog 106.
            if (c1.moveToFirst())
            {
                ContentValues cv;
                dbMy = SQLiteDatabase.openOrCreateDatabase(dbDirectory + "User.db", null);
                cv = new ContentValues();
                c2 = dbMy.rawQuery("Select * FROM CollectionSetup WHERE  idCountry||idType=?", keyArgs);
                if (c2.moveToFirst())
                {
                    // Any nonzero value counts as selected, so 2 stores true just as 1 does.
                    cv.put("Selected", value != 0);
                    dbMy.update("CollectionSetup", cv, "idCountry||idType=?", keyArgs);
                    success = true;
                }
                else if (value == 1)
                {
                    // Only reached with no existing row and value 1; with no row and value 0 the
                    // method returns false without a dialog, since an absent row adds nothing.
                    cv.put("idCountry", idCountry);
                    cv.put("idType", idType);
                    cv.put("Selected", true);
                    dbMy.insert("CollectionSetup", null, cv);
                    success = true;
                }
            }
            else
            {
                ErrorDialogs.showError((Activity) this.context, 106, "Class = " + this.logPrefix + "\nData = " + idCountry + idType + " / " + value);
            }
        } catch (Exception e)
        {
            ErrorDialogs.showError((Activity) this.context, 204, "Class = " + this.logPrefix + "\nException:\n" + Log.getStackTraceString(e));
        } finally
        {
            if (c1 != null) c1.close();
            if (dbEuro != null) dbEuro.close();
            if (c2 != null) c2.close();
            if (dbMy != null) dbMy.close();
        }
        return success;
    }

    /**
     * Процедура добавления монеты в коллекцию
     *
     * @param idCoin      идентификатор монеты
     * @param idQuality   идентификатор качества
     * @param Quantity    количество
     * @param Price       цена покупки
     * @param BuyingDateC дата покупки
     * @return true, если монета добавлена
     */
    public boolean addCoinToCollection(String idCoin, int idQuality, int Quantity, double Price, Calendar BuyingDateC)
    {
        Cursor c1 = null, c2 = null;
        SQLiteDatabase dbEuro, dbMy;
        ContentValues cv;
        boolean success = false;

        // The English locale keeps the digits ASCII on any device, so stored dates compare as
        // plain yyyy-MM-dd text in the WHERE clause below.
        final String BuyingDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(BuyingDateC.getTime());

        // Both connections open before the try, so a failure to open reaches the caller instead of
        // dialog 201.
        dbEuro = this.getReadableDatabase();
        dbMy = SQLiteDatabase.openOrCreateDatabase(dbDirectory + "User.db", null);

        try
        {
            //Поиск монеты в БД
            c1 = dbEuro.rawQuery("Select idCoin FROM tbCoins WHERE idCoin=?", new String[]{String.valueOf(idCoin)});
            // The coin must exist in the catalogue's tbCoins; otherwise nothing is written and
            // dialog 109 is shown.
            if (c1.moveToFirst())
            {
                //выяснение нужного вида операции (добавление записи или изменение количества)
                String WHERE = " WHERE idCoin=? and idQuality=? and Price=? and BuyingDate=?";
                String[] whereArgs = {String.valueOf(idCoin), String.valueOf(idQuality), String.valueOf(Price), BuyingDate};
                // A row counts as the same purchase only if coin, quality, price and date all
                // match; quantity is not part of the key.
                c2 = dbMy.rawQuery("Select count(*) FROM MyCollection" + WHERE, whereArgs);
                c2.moveToFirst();
                int count = c2.getInt(0);

                // No matching purchase: a new row is inserted, and insertOrThrow turns an insert
                // failure into an exception that ends in dialog 201.
                if (count == 0)
                {
                    cv = new ContentValues();
                    cv.put("idCoin", idCoin);
                    cv.put("idQuality", idQuality);
                    cv.put("Quantity", Quantity);
                    cv.put("Price", Price);
                    cv.put("BuyingDate", BuyingDate);
                    dbMy.insertOrThrow("MyCollection", null, cv);
                    success = true;
                }
                else if (count == 1)
                {
                    // Quantity is joined into the SQL as an int, so a row holding 3 coins becomes
                    // 5 when 2 are added; the WHERE arguments are still bound.
                    dbMy.execSQL("UPDATE MyCollection SET Quantity=Quantity+" + Quantity + WHERE, whereArgs);
                    success = true;
                }
                else
                {
                    // More than one identical purchase row makes the target ambiguous, so nothing
                    // changes and dialog 105 is shown.
                    ErrorDialogs.showError((Activity) this.context, 105, "Class = " + this.logPrefix + "\nData = " + idCoin + "/" + idQuality + "/" + Price + "/" + BuyingDate);
                }
            }
            else
            {
                ErrorDialogs.showError((Activity) this.context, 109, "Class = " + this.logPrefix + "\nData = " + idCoin);
            }
        } catch (Exception e)
        {
            ErrorDialogs.showError((Activity) this.context, 201, "Class = " + this.logPrefix + "\nException:\n" + Log.getStackTraceString(e));
        } finally
        {
            if (c1 != null) c1.close();
            if (c2 != null) c2.close();
            if (dbEuro != null) dbEuro.close();
            if (dbMy != null) dbMy.close();
        }
        return success;
    }

    /**
     * Возвращает строки с запрошенными данными
     *
     * @param query        Запрос
     * @param attachUserDB если true - к запросу подключается пользовательская БД под именем MyCol
     * @return массив значений таблицы
     */
    public String[][] queryRows(String query, Boolean attachUserDB)
    {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        String[][] values = null;

        // replaceAll treats "XX" as a regex and substitute as a replacement string, so with
        // substitute "en" every "XX" in the query becomes "en".
        query = query.replaceAll("XX", substitute);

        try
        {
            db = this.getReadableDatabase();
            // The attach goes on the catalogue connection, so the query can name User.db tables as
            // MyCol.table next to catalogue tables.
            if (attachUserDB) db.execSQL("ATTACH DATABASE '" + dbDirectory + "User.db" + "' AS MyCol; ");
            cursor = db.rawQuery(query, null);

            if ((cursor != null) && (cursor.moveToFirst()))
            {
                // The array is sized from the full row count before the loop, and each row is
                // written at the cursor's position, so rows keep query order; SQL NULL cells stay
                // null.
                values = new String[cursor.getCount()][cursor.getColumnCount()];
                do
                {
                    for (int i = 0; i < values[cursor.getPosition()].length; i++)
                    {
                        values[cursor.getPosition()][i] = cursor.getString(i);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e)
        {
            // values stays null if the failure happens before allocation; after allocation the
            // partly filled array is returned.
            ErrorDialogs.showError((Activity) this.context, 208, "Class = " + this.logPrefix + "\nException:\n" + Log.getStackTraceString(e));
            Log.d("EurikLogs", "Error = " + Log.getStackTraceString(e));
            Log.d("EurikLogs", "SQL = " + query);
        } finally
        {
            // The detach runs before the connection closes, whether or not the query succeeded.
            if (attachUserDB && db != null) db.execSQL("DETACH DATABASE MyCol");
            if (cursor != null) cursor.close();
            if (db != null) db.close();
        }
        // Returns null both for an empty result and for an early failure, so callers cannot tell
        // the two apart from the result alone.
        return values;
    }

    /**
     * Runs one statement that returns no rows against User.db alone, without the catalogue
     * attached, and reports failure through dialog 203 and a false result.
     */
    public Boolean execUserSql(String sql)
    {
        SQLiteDatabase dbMy = null;
        boolean success = false;
        try
        {
            dbMy = SQLiteDatabase.openOrCreateDatabase(dbDirectory + "User.db", null);
            dbMy.execSQL(sql);
            success = true;
        } catch (Exception e)
        {
            ErrorDialogs.showError((Activity) this.context, 203, "Class = " + this.logPrefix + "\nException:\n" + Log.getStackTraceString(e));
        } finally
        {
            if (dbMy != null) dbMy.close();
        }
        return success;
    }
}
