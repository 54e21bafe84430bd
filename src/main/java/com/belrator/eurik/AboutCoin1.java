/*
 * Shows one coin's detail screen from the coin id and collection type passed in the launching
 * Intent. onCreate runs one joined query for the coin and fills images, titles, physical data,
 * designers and engravers from row 0 of the result, indexed by column position. Clicks on the
 * obverse, reverse and edge images run small follow-up queries and open AboutIt with the text
 * found, or show a toast. The mintage area depends on collectionType: type 10 builds a table of
 * all matching years from a second query, and any other type fills four fixed quantity fields.
 */
package com.belrator.eurik;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import app.dropbox.CollectionDbHelper;
import app.util.ImageLoader;

import java.text.DecimalFormat;

public class AboutCoin1 extends Activity {
	
	/**
	 * Created in onCreate and reused by the click listeners for their follow-up queries.
	 */
	public CollectionDbHelper database;
	
	public Integer faceValue;
	public Float numericValue;
	/**
	 * Scratch value reused for several labels in turn; it holds no state between steps.
	 */
	public String text;
	public String coinId;
	public Integer collectionType;
	/**
	 * Result of the main query; only row 0 is read, by column position in the SELECT list, so
	 * adding or reordering selected columns shifts every index used below.
	 */
	public String[][] rows;
	public GlobalClass globalApp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setDisplayHomeAsUpEnabled(true);


		// Settings are loaded before applyLocale reads appLanguageUpper and before setContentView
		// inflates the layout.
		globalApp = (GlobalClass)getApplication();
		globalApp.loadSettings();
	    GlobalClass.applyLocale(this, globalApp.appLanguageUpper);
			
		Intent intent = getIntent();

		// A missing extra gives null, which sqlString turns into the quoted text 'null' rather
		// than SQL NULL.
		coinId = intent.getStringExtra("idCoin");
		collectionType = intent.getIntExtra("CollectionType",0);

		setTitle(intent.getStringExtra("Title"));

		setContentView(R.layout.about_coin1);
		
		
		

		database = new CollectionDbHelper(this,globalApp.appLanguageUpper);

		// The two group_concat columns join all matching designer or engraver names with ", ". The
		// CollectionSetup join matches by prefix, and the final condition keeps only rows whose
		// CollectionSetup entry has Selected set.
		String sqlRequest =  "SELECT tbCountries.[NameXX], "+
				"tbCountries.[FlagFile], "+
				"tbEdges.[EdgeFile], "+
				"tbCoins.[AversFile],"+
				"tbValues.[NameXX]," +
				"tbVarAvers.[VarAversTitleXX], "+
				"tbRevers.[ReversFile], "+
				"tbTitles2.[TitleXX],"+
				"tbCoins.[Value], "+
				"tbFeatures.[Diametr], "+
				"tbFeatures.[Weight], "+
				"tbFeatures.[Thickness], "+
				"tbFeatures.[EdgeXX], "+
				"tbFeatures.[MaterialXX], "+
				"tbComments.[CommentXX],"+
				"Year,"+
				"tbCoins.[qTotal], "+
				"tbCoins.[qUNC], "+
				"tbCoins.[qBU], "+
				"tbCoins.[qProof],"+
				"tbMints.[NameXX], "+
				"tbSerieTypes.[TitleXX], "+
				"tbReadMore.[ReferenceXX], "+
				"group_concat(Designers.[Name],', '), "+
				"group_concat(Gravers.[Name], ', ')," +
				"tbCoins.[idCountry]||tbCoins.[idType], "+
				"tbSerieTypes.[idCountry]||tbSerieTypes.[idType] "+
				"FROM tbCoins " +
				"LEFT JOIN tbCountries ON tbCoins.[idCountry]=tbCountries.[idCountry] " + 
				"LEFT JOIN tbMints ON tbCoins.[idMint]=tbMints.[idMint] " + 
				"LEFT JOIN tbFeatures ON tbCoins.[Value]=tbFeatures.[Value] " + 
				"LEFT JOIN tbRevers ON tbCoins.[idRevers]||tbCoins.[Value]=tbRevers.[idRevers] " +
				"LEFT JOIN tbTitles tbtitles1  ON tbCoins.[idTitle]=tbTitles1.[idTitle] " +
				"LEFT JOIN tbtitles tbTitles2  ON tbRevers.[idTitle]=tbTitles2.[idTitle] " +
				"LEFT JOIN tbVarAvers ON tbVarAvers.[idVarAvers]=tbCoins.[idCountry]||tbCoins.[VarAvers] " +
				"LEFT JOIN tbValues ON tbCoins.[Value]=tbValues.[Value] " + 

				"LEFT JOIN CollectionSetup ON tbCoins.[idCountry]||tbCoins.[idType] like CollectionSetup.[idCountry]||CollectionSetup.[idType]||'%' " +
				"LEFT JOIN tbSerieTypes ON tbSerieTypes.[idCountry]||tbSerieTypes.[idType] = CollectionSetup.[idCountry]||CollectionSetup.[idType] " +

				"LEFT JOIN tbEdges ON tbCoins.[idEdge]=tbEdges.[idEdge] " +

				"LEFT JOIN tbReadMore ON tbCoins.[idReadMore]=tbReadMore.[idReadMore] " +
				"LEFT JOIN tbMadeBy ON tbMadeBy.[idMadeBy]=tbCoins.[idMadeBy] " +
				"LEFT JOIN tbMasters as Designers ON Designers.[idMaster]||Designers.[MasterType]=tbMadeBy.[idMaster]||'D' " +
				"LEFT JOIN tbMasters as Gravers ON Gravers.[idMaster]||Gravers.[MasterType]=tbMadeBy.[idMaster]||'G' " +

				"LEFT JOIN tbComments ON tbComments.[idComment]=tbCoins.[idComment] " +
				"WHERE tbCoins.[idCoin]=" + sqlString(coinId) + " " + 
				" AND CollectionSetup.[Selected]";
		
		
		rows=database.queryRows(sqlRequest,true);


		// A null result is treated as no coin found and only the EmptyList toast is shown.
		if (rows!= null){
			final ImageView imageAvers = findViewById(R.id.Avers20);
			ImageLoader.displayImage(this, imageAvers, rows[0][3], true);
			imageAvers.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View view) {


					// Looked up again on each click instead of reusing rows, so column 0 is the
					// comment and column 1 the obverse image passed to AboutIt.
					String sqlRequest = "SELECT tbComments.[CommentXX], "+
							"tbCoins.[AversFile] "+
							"FROM tbCoins " +
							"LEFT JOIN tbComments ON tbComments.[idComment]=tbCoins.[idComment] " +
							"WHERE idCoin="+ sqlString(coinId);
					String[][] rows1 = database.queryRows(sqlRequest,false);

					// A row whose comment is null counts the same as no row and shows noData.
					if (rows1!=null && rows1[0][0]!=null) {
						Intent intent = new Intent(AboutCoin1.this, AboutIt.class);
						intent.putExtra("TXT", rows1[0][0]);
						intent.putExtra("ImagePath", rows1[0][1]);
						startActivity(intent);
					}else {
						Toast.makeText(getApplicationContext(),
								getResources().getString(R.string.noData),
								Toast.LENGTH_SHORT).show();
					}
				}
			});
				// Column 14 is the comment from the main query; when it is present, the info
				// background marks the obverse as clickable for details.
				if (rows[0][14]!=null) {
				imageAvers.setBackgroundResource (R.drawable.info);
			}else {
				imageAvers.setBackgroundResource (0);
			}



			
			final ImageView revers = findViewById(R.id.Revers20);
			ImageLoader.displayImage(this, revers, rows[0][6], true);
			revers.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View view) {

					
					// Unlike the obverse query, the comment is joined through the reverse's
					// idTitle, and the image is the reverse file.
					String sqlRequest = "SELECT tbComments.[CommentXX], "+
							"tbRevers.[ReversFile] "+
							"FROM tbCoins " +
							"LEFT JOIN tbRevers ON tbCoins.[idRevers]||tbCoins.[Value]=tbRevers.[idRevers] "+
							"LEFT JOIN tbComments ON tbComments.[idComment]=tbRevers.[idTitle] "+
							"WHERE idCoin="+ sqlString(coinId);
					String[][] rows1 = database.queryRows(sqlRequest,false);

					if (rows1!=null && rows1[0][0]!=null) {
						Intent intent = new Intent(AboutCoin1.this, AboutIt.class);
						intent.putExtra("TXT", rows1[0][0]);
						intent.putExtra("ImagePath", rows1[0][1]);
						startActivity(intent);
					}else {
						Toast.makeText(getApplicationContext(),
								R.string.noData,
								Toast.LENGTH_SHORT).show();
					}
				}
			});

			TextView coinTitle = findViewById(R.id.CoinTitle20);
			// A null face value name is shown as a blue "< ? >" placeholder.
			if (rows[0][4]!=null) {
				coinTitle.setText(rows[0][4]);
				coinTitle.setTextColor(getResources().getColor(R.color.Black));
			} else {
				coinTitle.setText("< ? >");
				coinTitle.setTextColor(getResources().getColor(R.color.RoyalBlue));
			}

			TextView serieType = findViewById(R.id.SerieType20);
			// Column 21 is the series type title; when it is absent the whole row is hidden rather
			// than left empty.
			text = rows[0][21];
			if (text!=null){
				serieType.setText(text);
			}else {
				LinearLayout serieTypeRow = findViewById(R.id.SerieTypeRow);
				serieTypeRow.setVisibility(View.GONE);
			}
			
			TextView reversType = findViewById(R.id.ReversType20);
			// The null checks on optional views let this code run with layouts that leave those
			// views out.
			if (reversType!=null) {
				text = rows[0][7]!=null?rows[0][7]:"< ? >";
				reversType.setText(text);
			}
			
			ImageView imageView = findViewById(R.id.Flag20);
			ImageLoader.displayImage(this, imageView, rows[0][1], true);
			
			TextView country = findViewById(R.id.CountryName20);
			country.setText(rows[0][0]);
			
			TextView coinType = findViewById(R.id.coinType20);
			coinType.setText(getResources().getString(R.string.collection1));
			
			TextView issueDate = findViewById(R.id.IssueDate20);
			if (issueDate!=null)
			{
				// convertDate is applied only to a non-null year string; null shows " ? ".
				issueDate.setText(rows[0][15]!=null?globalApp.convertDate(rows[0][15]):" ? ");
			}

			// Collection type 10 shows the mintages of all years of this coin type
			if (collectionType == 10) {
				// These extras are read only for type 10 and are not part of the main query.
				String idCountry=intent.getStringExtra("idCountry");
				String idType=intent.getStringExtra("idType");
				String sqlValue=intent.getStringExtra("Value");
				String idRevers=intent.getStringExtra("idRevers");

				String selectEdgeType="";
				// The Value extra is parsed only when hidden125NM is true, because of the
				// short-circuit; in that case a null or non-numeric Value throws
				// NumberFormatException. For example, with both flags true, Value "5" adds no
				// idRevers condition and Value "6" adds one.
				if (globalApp.calculateRevers1 &&
						(!globalApp.hidden125NM || Integer.parseInt(sqlValue) >= 6)) {
					selectEdgeType = "and idRevers = " + sqlString(idRevers) + " ";
				}

				// Inserted as-is between the last condition and ORDER BY, so its text must be
				// empty or a complete SQL condition fragment.
				String uncBuProofFilter=globalApp.uncBuProofFilter1;

				// Column 0 is the year with the obverse variant appended after a space when
				// present, and results are ordered by that text. Country and type match by prefix.
				String sqlRequest1 = "SELECT Year|| CASE WHEN VarAvers is not null THEN ' '||VarAvers ELSE '' END as yt, " +
						"qTotal, "+
						"qUNC, "+
						"qBU, "+
						"qProof, "+
						"tbCoins.[idMint], "+
						"tbMints.[NameXX] "+
						"FROM tbCoins " +
						"LEFT JOIN tbMints ON tbCoins.[idMint] = tbMints.[idMint] "+
						"WHERE tbCoins.[idCountry] like " + sqlString(idCountry + "%") + " " +
						"and idType like " + sqlString(idType) + "||'%' " +
						"and Value=" + sqlString(sqlValue) + " " +
						selectEdgeType +
						uncBuProofFilter +
						" ORDER BY yt";

				// mintRows columns are 0 year text, 1 to 4 the four quantities, 5 mint id and 6
				// mint name; column 6 only becomes a tag and is never shown as a cell.
				String[][] mintRows=database.queryRows(sqlRequest1,false);

				if (mintRows!= null){
					final TableLayout tableLayout = findViewById(R.id.TableMintages_allYears);
					tableLayout.setVisibility(View.VISIBLE);
					for(String[] row: mintRows){
						final TableRow tableRow = new TableRow(this);
						tableRow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,TableRow.LayoutParams.WRAP_CONTENT));

						// Builds exactly six cells per row, from columns 0 to 5.
						for (int i=0;i<=5;i++){

							String str="?";
							// Cells 0 and 5 are shown as text; cells 1 to 4 are parsed as
							// integers.
							if (i==0 || i==5) {
								if (row[i] != null) {
									str = row[i];
								}
							} else {
								if (row[i] != null) {
									int f = Integer.parseInt(row[i]);

									// A zero quantity shows "-", and a null stays "?". In an
									// English locale, 1500000 shows as "1,500,000"; the separator
									// follows the default locale.
									if (f == 0) {
										str = "-";
									} else {
										DecimalFormat formatter = new DecimalFormat("##,###,###");
										str = formatter.format(f);
									}
								}
							}

							TextView tv = new TextView(this);
							tv.setText(str);

							TableRow.LayoutParams params = new TableRow.LayoutParams(
									TableRow.LayoutParams.MATCH_PARENT,
									TableRow.LayoutParams.WRAP_CONTENT);
							// Converts a 2 dp margin into pixels for this screen's density.
							int margins=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
							params.setMargins(margins, margins, margins, margins);

							tv.setLayoutParams(params);
							tv.setGravity(Gravity.CENTER);
							tv.setBackgroundColor(getResources().getColor(R.color.White));
							// getTextSize returns pixels, so setting it with COMPLEX_UNIT_PX
							// shrinks the size by 10%. Applying it a second time would compound to
							// 81%.
							tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(tv.getTextSize()*0.9));
							if (i==5){
								// The mint cell stores the mint name, or noData, as its tag, so a
								// tap shows the full name in a toast.
								tv.setTag(row[6]!=null?row[6]:getResources().getString(R.string.noData));
								tv.setOnClickListener(new OnClickListener(){
									@Override
									public void onClick(View v) {
										Toast.makeText(getApplicationContext(),
												v.getTag().toString(),
												Toast.LENGTH_SHORT).show();
									}
								});
							}
							tableRow.addView(tv);
						}

						tableLayout.addView(tableRow,new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,TableLayout.LayoutParams.WRAP_CONTENT));
					}
				}
				else {
					// Shown when the year query returns null for type 10.
					Toast.makeText(getApplicationContext(), R.string.errContactDeveloper, Toast.LENGTH_LONG).show();
				}

			} else {
				final TableLayout tableLayout = findViewById(R.id.TableMintages_1coin);
				tableLayout.setVisibility(View.VISIBLE);
				final TextView qTotal = findViewById(R.id.qTotal);
				final TextView qUNC = findViewById(R.id.qUNC);
				final TextView qBU = findViewById(R.id.qBU);
				final TextView qProof = findViewById(R.id.qProof);
				// The fields are filled only when all four quantity views exist in the layout.
				if ((qTotal != null) && (qUNC != null) && (qBU != null) && (qProof != null)) {

					int k0;
					String[] qV = new String[4];
					for (int k=0; k<=3; k++){
						// k from 0 to 3 reads columns 16 to 19 (qTotal, qUNC, qBU, qProof) into qV
						// in the same order, using the same "-" and "?" rules as the year table.
						if (rows[0][k+16] != null) {
							k0 = Integer.parseInt(rows[0][k+16]);
							if (k0 == 0) qV[k] = "-";
							else {
								qV[k] = new DecimalFormat("##,###,###").format(k0);
							}
						}
						else
							qV[k] = "?";
					}
					qTotal.setText(qV[0]);
					qTotal.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(qTotal.getTextSize()*0.9));

					qUNC.setText(qV[1]);
					qUNC.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(qUNC.getTextSize()*0.9));

					qBU.setText(qV[2]);
					qBU.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(qBU.getTextSize()*0.9));

					qProof.setText(qV[3]);
					qProof.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(qProof.getTextSize()*0.9));

					// The mint name is shown only in the single-coin branch; type 10 shows mints
					// per year in its table.
					LinearLayout llMintBy = findViewById(R.id.llMintBy);
					llMintBy.setVisibility(View.VISIBLE);
					TextView mintBy = findViewById(R.id.mintBy);
					text = rows[0][20] != null ? rows[0][20] : getResources().getString(R.string.noData);
					mintBy.setText(text);
				}
			}

			TextView value = findViewById(R.id.Value20);
			text = "";
			// The stored value is in hundredths: for example, 200 becomes 2.00 and is shown as
			// "2.00 €". A null value leaves the label empty and faceValue unset.
			if (rows[0][8] != null) {
				faceValue = Integer.parseInt(rows[0][8]);
				text = new DecimalFormat("0.00 €").format((float) faceValue / 100);
			}
			value.setText(text);
			
			TextView diametr = findViewById(R.id.Diametr20);  
			TextView weight = findViewById(R.id.Weight20);  
			TextView thinkness = findViewById(R.id.Thinkness20);

			// Diameter, weight and thickness each use two decimals plus a unit string, and are
			// left empty when their column is null.
			text = "";
			if (rows[0][9] != null) {
				numericValue = Float.parseFloat(rows[0][9]);
				text = new DecimalFormat("0.00").format(numericValue);
				text += " "+ getResources().getString(R.string.mm);
			}
			diametr.setText(text);

			text = "";
			if (rows[0][10] != null) {
				numericValue = Float.parseFloat(rows[0][10]);
				text = new DecimalFormat("0.00").format(numericValue);
				text += " "+ getResources().getString(R.string.gr);
			}
			weight.setText(text);

			text = "";
			if (rows[0][11] != null) {
				numericValue = Float.parseFloat(rows[0][11]);
				text = new DecimalFormat("0.00").format(numericValue);
				text += " "+ getResources().getString(R.string.mm);
			}
			thinkness.setText(text);
			
			TextView material= findViewById(R.id.Material20);
			// Material and edge text are rendered as HTML, so markup stored in those columns
			// appears formatted.
			if (rows[0][13] != null)
				material.setText(Html.fromHtml(rows[0][13]));

			TextView edge= findViewById(R.id.Edge20);
			if (rows[0][12] != null)
				edge.setText(Html.fromHtml(rows[0][12]));
			
			ImageView edgeImage = findViewById(R.id.edgeImage20);
			ImageLoader.displayImage(this, edgeImage, rows[0][2], false);
			edgeImage.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View view) {

					// The second selected column is a literal null, so AboutIt receives a null
					// ImagePath and only the edge description.
					String sqlRequest = "SELECT tbEdges.[DescriptionXX], "+
							"null "+
							"FROM tbCoins " +
							"LEFT JOIN tbEdges ON tbEdges.[idEdge]=tbCoins.[idEdge] " +
							"WHERE idCoin="+ sqlString(coinId);
					String[][] rows1 = database.queryRows(sqlRequest,false);

					if (rows1!=null && rows1[0][0]!=null) {
						Intent intent = new Intent(AboutCoin1.this, AboutIt.class);
						intent.putExtra("TXT", rows1[0][0]);
						intent.putExtra("ImagePath", rows1[0][1]);
						startActivity(intent);
					}else {
						Toast.makeText(getApplicationContext(),
								getResources().getString(R.string.noData),
								Toast.LENGTH_SHORT).show();
					}
				}
			});

			
			Button more = findViewById(R.id.btnReadMore20);
			// Column 22 is the read-more reference; without it, the button stays disabled and no
			// listener is attached.
			if (rows[0][22] == null)
				more.setEnabled(false);
			else{
				more.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						// The URL is the httpReadMore string resource followed by the reference.
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(getResources().getString(R.string.httpReadMore) + rows[0][22]));
						// Checking resolveActivity first avoids ActivityNotFoundException on
						// devices with no app for the link, and shows errNoIntent instead.
						if (intent.resolveActivity(getPackageManager()) != null) {
							startActivity(intent);
						}else{
							Toast.makeText(getApplicationContext(),
									getResources().getString(R.string.errNoIntent),
									Toast.LENGTH_LONG).show();
						}

					}});
			}
			
			// The designer and engraver rows are shown only when group_concat produced a value;
			// otherwise they keep their layout visibility.
			if (rows[0][23] != null) {
				LinearLayout llDesigner = findViewById(R.id.llDesigner);
				llDesigner.setVisibility(View.VISIBLE);
				TextView Designer = findViewById(R.id.Designer20);
				Designer.setText(rows[0][23]);
			}

			if (rows[0][24] != null) {
				LinearLayout llGraver = findViewById(R.id.llGraver);
				llGraver.setVisibility(View.VISIBLE);
				TextView Graver = findViewById(R.id.Graver20);
				Graver.setText(rows[0][24]);
			}

		}
        else {
        	Toast.makeText(getApplicationContext(), getResources().getString(R.string.EmptyList), Toast.LENGTH_LONG).show();
        }
    }

	/**
	 * Quotes the value with SQLite escaping so it can be placed in the query text as a literal.
	 * String.valueOf turns null into the text "null".
	 */
	private static String sqlString(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		// The Up arrow closes this activity and returns to the previous screen.
		switch (item.getItemId()) {
			case android.R.id.home:
				this.finish();
				break;
		}
		// Returns true for every item, including ones this switch does not handle.
		return true;
	}
}
