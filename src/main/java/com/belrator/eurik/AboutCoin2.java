/*
 * Shows the detail screen for one coin: onCreate reads the coin id and table name from the
 * launching intent, builds one joined SQL query, and fills images, titles, dates, mintages, specs,
 * prices and maker names from the single result row. Columns are read by position, so the order of
 * the SELECT list and the rows[0][n] indexes must change together. Tapping the avers, revers or
 * edge image runs a smaller query and opens AboutIt with its comment text and image path, while
 * the read-more and buy buttons open external links. The fields app, queries and rows are set in
 * onCreate and used later by those click handlers.
 */
package com.belrator.eurik;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.dropbox.CollectionDbHelper;
import app.util.ImageLoader;

import java.text.DecimalFormat;

public class AboutCoin2 extends Activity {
    public GlobalClass app;
    public CollectionDbHelper queries;

    /**
     * text is reused as scratch for each label in turn, so every display block sets it before
     * calling setText.
     */
    public String coinId, tableName, text;
    /**
     * Result of the main query; only rows[0] is read, and the read-more and buy listeners read it
     * after onCreate has returned.
     */
    public String[][] rows;
    public Float numberValue;
    public Integer faceValue;
    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getActionBar();
        // Shows the up arrow; its taps arrive in onOptionsItemSelected as android.R.id.home.
        actionBar.setDisplayHomeAsUpEnabled(true);
        Intent currentIntent = getIntent();
        // A missing idCoin extra becomes the text "null" through String.valueOf below, so the
        // query then matches idCoin against the literal 'null'.
        coinId    = currentIntent.getStringExtra("idCoin");
        tableName = currentIntent.getStringExtra("TableName");

        app = (GlobalClass) getApplication();
        // Settings are loaded before appLanguageUpper is read here and by the CollectionDbHelper
        // constructor below.
        app.loadSettings();
        GlobalClass.applyLocale(AboutCoin2.this, app.appLanguageUpper);

        setContentView(R.layout.about_coin2);
        // The id is escaped into a single-quoted SQL literal with embedded quotes doubled, because
        // it is concatenated into this query and all three click queries rather than bound as a
        // parameter.
        final String coinLiteral = DatabaseUtils.sqlEscapeString(String.valueOf(coinId));
        final String table = quoteIdentifier(tableName);
        String sqlCoin = " WHERE " + table + ".[idCoin]=" + coinLiteral;
        String mintField = table + ".[idMint]";

        queries = new CollectionDbHelper(this, app.appLanguageUpper);
        // SELECT positions fix the rows[0][n] indexes: 0 country name, 1 flag, 2 edge image, 3
        // avers image, 4 avers title, 5 avers variant, 6 revers image, 7 revers title, 8 value,
        // 9-11 diameter, weight, thickness, 12 edge text, 13 material, 14 comment, 15 date, 16-19
        // quantities, 20 mint, 21 null, 22 read-more reference, 23 designers, 24 engravers, 25
        // approximate price, 26 link, 27 current price, 28 price comment.
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT tbCountries.[NameXX], tbCountries.[FlagFile], tbEdges.[EdgeFile], ");
        sb.append(table).append(".[AversFile], tbTitles1.[TitleXX],tbVarAvers.[VarAversTitleXX], ");
        sb.append("tbRevers.[ReversFile], tbTitles2.[TitleXX],").append(table).append(".[Value], ");
        sb.append("tbFeatures.[Diametr], tbFeatures.[Weight], tbFeatures.[Thickness], ");
        sb.append("tbFeatures.[EdgeXX], tbFeatures.[MaterialXX], tbComments.[CommentXX],");
        // When IssueDate is set, strftime formats it as dd-mm-yyyy; otherwise the Year column is
        // returned, so index 15 holds either a full date or a bare year.
        sb.append("CASE WHEN ").append(table).append(".[IssueDate] is not null THEN strftime(").append("'%d-%m-%Y'")
                .append(", ").append(table).append(".[IssueDate]) ELSE Year END,");
        sb.append(table).append(".[qTotal], ").append(table).append(".[qUNC], ");
        sb.append(table).append(".[qBU], ").append(table).append(".[qProof],");
        // group_concat with no GROUP BY makes this an aggregate query, so all designer or engraver
        // names matched through tbMadeBy collapse into one row, joined by ', '.
        sb.append("tbMints.[NameXX], null, tbReadMore.[ReferenceXX], group_concat(Designers.[Name],', '), group_concat(Gravers.[Name], ', ')");
        sb.append(", apprPrice, Link, CurrentPrice, PriceCommentXX");
        sb.append(" FROM ");
        sb.append(table).append(" LEFT JOIN tbCountries ON ");
        sb.append(table).append(".[idCountry]=tbCountries.[idCountry] LEFT JOIN tbMints ON ");
        sb.append(mintField).append("=tbMints.[idMint] LEFT JOIN tbFeatures ON ");
        // tbFeatures is keyed by face value, so diameter, weight, thickness, edge and material
        // come from the coin's Value rather than its id.
        sb.append(table).append(".[Value]=tbFeatures.[Value] LEFT JOIN tbRevers ON ");
        // tbRevers keys are the string concatenation of the coin's idRevers and Value; for example
        // idRevers 3 with Value 200 matches the key '3200'.
        sb.append(table).append(".[idRevers]||").append(table).append(".[Value]=tbRevers.[idRevers] ");
        sb.append("LEFT JOIN tbTitles tbTitles1  ON ").append(table).append(".[idTitle]=tbTitles1.[idTitle] ");
        sb.append("LEFT JOIN tbTitles tbtitles2  ON tbRevers.[idTitle]=tbTitles2.[idTitle] ");
        // tbVarAvers is keyed the same way, by idCountry concatenated with VarAvers.
        sb.append("LEFT JOIN tbVarAvers ON tbVarAvers.[idVarAvers]=").append(table).append(".[idCountry]||");
        sb.append(table).append(".[VarAvers] LEFT JOIN tbEdges ON ").append(table).append(".[idEdge]=tbEdges.[idEdge] ");
        sb.append("LEFT JOIN tbReadMore ON ").append(table).append(".[idReadMore]=tbReadMore.[idReadMore] ");
        sb.append("LEFT JOIN tbMadeBy ON tbMadeBy.[idMadeBy]=").append(table).append(".[idMadeBy] ");
        // tbMasters is joined twice under two aliases; appending MasterType to one side and 'D' or
        // 'G' to the other splits the makers into designers and engravers.
        sb.append("LEFT JOIN tbMasters as Designers ON Designers.[idMaster]||Designers.[MasterType]=tbMadeBy.[idMaster]||'D' ");
        sb.append("LEFT JOIN tbMasters as Gravers ON Gravers.[idMaster]||Gravers.[MasterType]=tbMadeBy.[idMaster]||'G' ");
        sb.append("LEFT JOIN tbComments ON tbComments.[idComment]=").append(table).append(".[idComment] ");
        sb.append("LEFT JOIN tbPrices ON tbPrices.[idCoin]=").append(table).append(".[idCoin] ");
        sb.append("LEFT JOIN tbPriceComments ON tbPriceComments.[idPriceComment]=tbPrices.[idPriceComment]");
        sb.append(sqlCoin);
        rows = queries.queryRows(sb.toString(), false);

        // A null result skips all view filling and shows only the EmptyList toast.
        if (rows != null) {
            ImageView imageAvers = findViewById(R.id.Avers20);
            ImageLoader.displayImage(this, imageAvers, rows[0][3], true);
            imageAvers.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap re-queries the comment and avers file instead of reusing rows; a
                    // null comment gives the noData toast rather than opening an empty AboutIt
                    // screen.
                    String sqlAvers = "SELECT tbComments.[CommentXX], " + table + ".[AversFile] FROM " + table + " ";
                    sqlAvers += "LEFT JOIN tbComments ON tbComments.[idComment]=" + table + ".[idComment] ";
                    sqlAvers += "WHERE idCoin="+coinLiteral;
                    String[][] rows = queries.queryRows(sqlAvers, false);
                    if (rows != null && rows[0][0] != null) {
                        Intent intAbout = new Intent(AboutCoin2.this, AboutIt.class);
                        intAbout.putExtra("TXT", rows[0][0]);
                        intAbout.putExtra("ImagePath", rows[0][1]);
                        startActivity(intAbout);
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.noData, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // Add info-button to Avers Image:
            if (rows[0][14] != null) {
                // Column 14 comes from the same tbComments join the avers tap queries, so the info
                // background appears when that tap has text to show.
                imageAvers.setBackgroundResource(R.drawable.info);
            } else {
                imageAvers.setBackgroundResource(0);
            }

            ImageView imageRevers = findViewById(R.id.Revers20);
            ImageLoader.displayImage(this, imageRevers, rows[0][6], true);
            imageRevers.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String sqlRevers = "SELECT tbComments.[CommentXX], tbRevers.[ReversFile] FROM " + table + " ";
                    sqlRevers += "LEFT JOIN tbRevers ON " + table + ".[idRevers]||" + table + ".[Value]=tbRevers.[idRevers] ";
                    // The comment here is looked up by the revers title id, not the coin's
                    // idComment, so the revers tap can show different text from the avers tap.
                    sqlRevers += "LEFT JOIN tbComments ON tbComments.[idComment]=tbRevers.[idTitle] ";
                    sqlRevers += "WHERE idCoin="+coinLiteral;
                    String[][] rows = queries.queryRows(sqlRevers, false);
                    if (rows != null && rows[0][0] != null) {
                        Intent intAbout = new Intent(AboutCoin2.this, AboutIt.class);
                        intAbout.putExtra("TXT", rows[0][0]);
                        intAbout.putExtra("ImagePath", rows[0][1]);
                        startActivity(intAbout);
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.noData, Toast.LENGTH_SHORT).show();
                    }
                }
            });

            TextView aboutAvers = findViewById(R.id.CoinTitle20);
            // A missing avers title shows '< ? >' in RoyalBlue so it stands apart from real titles
            // drawn in Black.
            if (rows[0][4] != null) {
                aboutAvers.setText(rows[0][4]);
                aboutAvers.setTextColor(getResources().getColor(R.color.Black));
            } else {
                aboutAvers.setText("< ? >");
                aboutAvers.setTextColor(getResources().getColor(R.color.RoyalBlue));
            }

            TextView aboutAversSub = findViewById(R.id.AversType20);
            if (rows[0][5] != null) {
                text = rows[0][5];
            } else {
                // Without an avers variant the whole variant row is removed from the layout.
                LinearLayout rowAvers = findViewById(R.id.AversTypeRow);
                rowAvers.setVisibility(View.GONE);
            }
            aboutAversSub.setText(text);

            TextView aboutSeries = findViewById(R.id.SerieType20);
            if (rows[0][21] != null) {
                text = rows[0][21];
                aboutSeries.setText(text);
            } else {
                // Without series text the series row is GONE when the variant row is shown, and
                // INVISIBLE, still taking its space, when the variant row was removed.
                LinearLayout rowSeries = findViewById(R.id.SerieTypeRow);
                if (rows[0][5] != null) {
                    rowSeries.setVisibility(View.GONE);
                } else {
                    rowSeries.setVisibility(View.INVISIBLE);
                }
            }

            TextView aboutRevers = findViewById(R.id.ReversType20);
            if (rows[0][7] != null) {
                text = rows[0][7];
            } else {
                text = "< ? >";
            }
            aboutRevers.setText(text);
            
            ImageView imageFlag = findViewById(R.id.Flag20);
            ImageLoader.displayImage(this, imageFlag, rows[0][1], true);

            TextView aboutCountry = findViewById(R.id.CountryName20);
            aboutCountry.setText(rows[0][0]);

            TextView aboutCoinType = findViewById(R.id.coinType20);
            // The coin type label comes only from the collection2 string resource; nothing from
            // the row is used.
            aboutCoinType.setText(getResources().getString(R.string.collection2));

            TextView aboutIss = findViewById(R.id.IssueDate20);
            if (rows[0][15] != null) {
                // A 4-character value is the Year fallback, such as '2012', and is shown as is; a
                // strftime date such as '05-03-2012' is passed to app.convertDate.
                if (rows[0][15].length() == 4) {
                    text = rows[0][15];
                } else {
                    text = app.convertDate(rows[0][15]);
                }
            } else {
                text = " ? ";
            }
            aboutIss.setText(text);

            TextView aboutQTotal = findViewById(R.id.qTotal);
            TextView aboutQUnc   = findViewById(R.id.qUNC);
            TextView aboutQBu    = findViewById(R.id.qBU);
            TextView aboutQProof = findViewById(R.id.qProof);

            // Indexes 16-19 map to total, UNC, BU and proof; null shows '?', zero shows '-', and
            // other counts are grouped, e.g. 1500000 becomes 1,500,000 with the locale's
            // separator. Non-integer text makes parseInt throw NumberFormatException.
            String QuantityStr[] = new String[4];
            int QuantityInt;
            for (int i = 0; i<=3; i++) {
                if (rows[0][16 + i] != null) {
                    QuantityInt = Integer.parseInt(rows[0][16 + i]);
                    if (QuantityInt == 0) {
                        QuantityStr[i] = "-";
                    } else {
                        QuantityStr[i] = new DecimalFormat("##,###,###").format(QuantityInt);
                    }
                } else {
                    QuantityStr[i] = "?";
                }
            }
            aboutQTotal.setText(QuantityStr[0]);
            aboutQUnc.setText(QuantityStr[1]);
            aboutQBu.setText(QuantityStr[2]);
            aboutQProof.setText(QuantityStr[3]);

            TextView aboutMint = findViewById(R.id.Mint20);
            if (rows[0][20]!= null) {
                text = rows[0][20];
            } else {
                text = "";
            }
            aboutMint.setText(text);

            TextView aboutValue = findViewById(R.id.Value20);
            if (rows[0][8]!= null) {
                // Value is stored in cents: 200 divides to 2.0 and formats as '2.00 €', the euro
                // sign being a literal suffix of the pattern.
                faceValue = Integer.parseInt(rows[0][8]);
                text = new DecimalFormat("0.00 €").format((float) faceValue / 100);
            } else {
                text = "";
            }
            aboutValue.setText(text);

            TextView aboutDiametr = findViewById(R.id.Diametr20);
            TextView aboutWeight = findViewById(R.id.Weight20);
            TextView aboutThink = findViewById(R.id.Thinkness20);
            // Each dimension is rounded to two decimals and followed by its unit string, e.g.
            // 25.754 becomes '25.75' plus the mm unit, with the decimal mark of the default
            // locale; null leaves the label empty.
            if (rows[0][9] != null) {
                numberValue = Float.parseFloat(rows[0][9]);
                text = new DecimalFormat("0.00").format(numberValue);
                text = text +" "+ getResources().getString(R.string.mm);
            } else {
                text = "";
            }
            aboutDiametr.setText(text);

            if (rows[0][10] != null) {
                numberValue = Float.parseFloat(rows[0][10]);
                text = new DecimalFormat("0.00").format(numberValue);
                text = text +" "+ getResources().getString(R.string.gr);
            } else {
                text = "";
            }
            aboutWeight.setText(text);

            if (rows[0][11] != null) {
                numberValue = Float.parseFloat(rows[0][11]);
                text = new DecimalFormat("0.00").format(numberValue);
                text = text +" "+ getResources().getString(R.string.mm);
            } else {
                text = "";
            }
            aboutThink.setText(text);

            TextView aboutMaterial = findViewById(R.id.Material20);
            // Material and edge texts may carry HTML markup, rendered through Html.fromHtml; when
            // they are null the views keep their layout text.
            if (rows[0][13] != null) {
                aboutMaterial.setText(Html.fromHtml(rows[0][13]));
            }

            TextView aboutEdge = findViewById(R.id.edgeDescription20);
            if (rows[0][12] != null) {
                aboutEdge.setText(Html.fromHtml(rows[0][12]));
            }

            ImageView imageEdge = findViewById(R.id.edgeImage20);
            ImageLoader.displayImage(this, imageEdge, rows[0][2], false);
            imageEdge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The image column is a literal null, so AboutIt receives a null ImagePath and
                    // hides its image view.
                    String sqlEdge = "SELECT tbEdges.[DescriptionXX], null FROM " + table + " LEFT JOIN tbEdges ON ";
                    sqlEdge += "tbEdges.[idEdge]=" + table + ".[idEdge] WHERE idCoin="+coinLiteral;
                    String[][] rows = queries.queryRows(sqlEdge, false);
                    if (rows != null && rows[0][0] != null) {
                        Intent intAbout = new Intent(AboutCoin2.this, AboutIt.class);
                        intAbout.putExtra("TXT", rows[0][0]);
                        intAbout.putExtra("ImagePath", rows[0][1]);
                        startActivity(intAbout);
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.noData), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            Button btnReadMore = findViewById(R.id.btnReadMore20);
            // Without a reference the button stays visible but disabled; otherwise its URL is the
            // httpReadMore string followed by the reference.
            if (rows[0][22] == null) {
                btnReadMore.setEnabled(false);
            } else {
                btnReadMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(getResources().getString(R.string.httpReadMore) + rows[0][22]));
                        // resolveActivity guards startActivity, which would throw
                        // ActivityNotFoundException when no installed app handles the VIEW intent.
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            startActivity(intent);
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.errNoIntent), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }

            TextView aboutPriceTitle = findViewById(R.id.priceTitle20);
            TextView aboutPriceValue = findViewById(R.id.priceValue20);
            String priceTitle;
            String priceValue;
            String curPrice, curPriceComment;
            DecimalFormat df = new DecimalFormat("0.00 €");
            // The current web price (27) wins and gets a title with the converted priceOnDate
            // string; otherwise the approximate price (25) is shown under the approximate title,
            // or the unknown string if that is null too. E.g. CurrentPrice '3.5' displays as '
            // 3.50 €'.
            if (rows[0][27] != null) {
                curPrice = rows[0][27];
                priceValue = df.format(Double.parseDouble(curPrice));
                priceTitle = getResources().getString(R.string.itIsPriceFromWeb)+" ("+app.convertDate(getResources().getString(R.string.priceOnDate))+")";
            } else {
                if (rows[0][25] != null) {
                    curPrice = rows[0][25];
                    priceValue = df.format(Double.parseDouble(curPrice));
                } else {
                    priceValue = getResources().getString(R.string.unknown);
                }
                priceTitle = getResources().getString(R.string.itIsApproxPriceOnly);
            }
            aboutPriceTitle.setText(priceTitle);
            priceValue = " " + priceValue;
            aboutPriceValue.setText(priceValue);
            if (rows[0][28] != null) {
                // The price comment layout is made visible only when a comment exists; otherwise
                // it keeps the visibility set in the layout.
                findViewById(R.id.priceCommentLayout).setVisibility(View.VISIBLE);
                TextView aboutPriceCommentMessage = findViewById(R.id.priceCommentMessage);
                curPriceComment = rows[0][28];
                aboutPriceCommentMessage.setText(curPriceComment);
            }

            Button btnBuyCoin = findViewById(R.id.btnBuyCoin20);
            // Link (26) is used as the whole URI, with the same resolveActivity guard as the
            // read-more button.
            if (rows[0][26] == null) {
                btnBuyCoin.setEnabled(false);
            } else {
                btnBuyCoin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(rows[0][26]));
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            startActivity(intent);
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.errNoIntent), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }

            TextView masterName;
            if (rows[0][23] != null) {
                // Designer and engraver rows are revealed only when group_concat produced names
                // for them.
                findViewById(R.id.llDesigner).setVisibility(View.VISIBLE);
                masterName = findViewById(R.id.Designer20);
                masterName.setText(rows[0][23]);
            }

            if (rows[0][24] != null) {
                findViewById(R.id.llGraver).setVisibility(View.VISIBLE);
                masterName = findViewById(R.id.Graver20);
                masterName.setText(rows[0][24]);
            }
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.EmptyList), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Wraps an SQL identifier in double quotes and doubles any embedded double quote, e.g. my"tab
     * becomes "my""tab"; null returns null.
     */
    private static String quoteIdentifier(String name) {
        return name == null ? null : "\"" + name.replace("\"", "\"\"") + "\"";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) { // Handle item selection
        super.onOptionsItemSelected(item);
        // Home closes this screen; every other item also returns true and so counts as handled.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return true;
        }
    }
}
