/*
 * Shows a coin collection as a grid of groups (by country, face value or year), each with counts
 * of present, total and repeated coins, plus four tabs that filter the grid and show overall
 * totals. refreshQuery builds one SQL string from the app settings and runs it into rawRows.
 * showList then filters rawRows into visibleRows by app.coinFilterStatus and binds a RowAdapter,
 * and updateTotals sums rawRows into the tab labels. Tapping a cell opens CoinsList1 with request
 * code 0; the counts it returns are written back into the shared row arrays, so both the grid and
 * the totals update without a new query.
 */
package com.belrator.eurik;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.dropbox.Collection1SetupPromptListener;
import app.dropbox.CollectionDbHelper;
import app.dropbox.ErrorDialogs;
import app.dropbox.MainMenuActivity;

import app.util.ImageLoader;

import prompt.Prompt;
import prompt.options.PromptBuilder;
import prompt.options.backgrounds.BackgroundShape;
import prompt.options.focals.FocalShape;

@SuppressLint("SetTextI18n")
public class Collection1 extends MainMenuActivity {
	
	public GlobalClass app;
	public GridView gridView;
	/**
	 * Each row holds the group id (column 0), the display name (1), the icon or flag file (2, null
	 * for years), then the inner-group count with positive quantity (3), all inner groups (4), and
	 * inner groups with quantity above 1 (5).
	 */
	public String[][] visibleRows, rawRows;
	/**
	 * Index into visibleRows of the cell whose CoinsList1 result is pending; null means none,
	 * which onActivityResult reports as error 102.
	 */
	public Integer clickedPosition;
	public MenuItem byYearsItem;
	public MenuItem byValueItem;
	public MenuItem byCountriesItem;
	/**
	 * First visible grid position saved on a click and restored on return; 0 means there is
	 * nothing to restore.
	 */
	public int gridScrollPosition = 0;
	public CollectionDbHelper collectionAdapter;
	/**
	 * Code for the current grouping (11/12 without years, 21/22/23 with years), passed to
	 * CoinsList1 as ColType.
	 */
	public Integer collectionType;
	public String sqlQuery;
	
	public final String logPrefix = "(" + this.getClass().getSimpleName() + ") ";
	/**
	 * Set once any child activity returns RESULT_OK, and carried through saved state so the OK
	 * result survives recreation.
	 */
	public Boolean collectionChanged = false;
	public final Intent resultIntent = new Intent();
	public com.google.android.gms.ads.AdView adBanner;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	getActionBar().setDisplayHomeAsUpEnabled(true);
    	app = (GlobalClass) getApplication();
    	app.loadSettings ();
    	GlobalClass.applyLocale(this, app.appLanguageUpper);
		setTitle(R.string.nmCollection1Brief);
	       
        setContentView(R.layout.collection_por);
        findViewById(R.id.statusBar).setVisibility(View.VISIBLE);
        
	    // The tags hold the filter index that onStatusClick reads back; the indexes match
	    // matchesFilter: 0 all, 1 present, 2 repeated, 3 absent.
	    tabViews[0] = findViewById(R.id.ncTotal);
	    tabViews[0].setTag(0);
	    tabViews[1] = findViewById(R.id.ncPresentCoins);
	    tabViews[1].setTag(1);
	    tabViews[3] = findViewById(R.id.ncAbsentCoins);
	    tabViews[3].setTag(3);
	    tabViews[2] = findViewById(R.id.ncRepeatedCoins);
	    tabViews[2].setTag(2);
	    
        selectTab (app.coinFilterStatus);
       
		// The banner is requested only outside preview and stays hidden until a load succeeds; in
		// preview adBanner stays null, which is why the lifecycle methods check it.
		if (!app.isPreview()) {
			adBanner = findViewById(R.id.adBanner);
			adBanner.setAdListener(new com.google.android.gms.ads.AdListener() {
				
				@Override
				public void onAdLoaded() {
					adBanner.setVisibility(View.VISIBLE);
				}
			});
			com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
			adBanner.loadAd(adRequest);
		}

        // The helper and gridView must exist before refreshQuery, which queries through the helper
        // and has showList set the grid adapter.
        collectionAdapter = new CollectionDbHelper(this, app.appLanguageUpper);
        gridView = findViewById(R.id.gridView0);
        refreshQuery();
        
        SharedPreferences prefTmp = this.getSharedPreferences("eurik_pref_tmp", Context.MODE_PRIVATE);
		boolean isPromptPerformed = prefTmp.getBoolean("isCollectionPromptShown", false);
		// The coin-filter prompt runs only while isCollectionPromptShown is false in the
		// eurik_pref_tmp preferences.
		if (! isPromptPerformed) {
			PromptBuilder promptView = new Prompt.PromptView(this);
			
			promptView.setTarget(R.id.statusBar);
	        promptView.setPrimaryText(R.string.PromptCoinFilterPrimaryText);
	        promptView.primaryTextColor = getResources().getColor(R.color.Yellow);
	        promptView.setSecondaryText(R.string.PromptCoinFilterSecondaryText);
	        promptView.backgroundShape = new BackgroundShape();
	        promptView.focalShape = new FocalShape();
	        promptView.captureTouches = true;
	        promptView.autoDismiss = true;
	
	        promptView.stateListener = new Collection1SetupPromptListener(this); 
	        promptView.show();
		}	
	}
		
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		
		int id = item.getItemId();
		
		// Request code 1 is handled in onActivityResult by reloading settings and querying again.
		if (id == R.id.SetupMyCollection) {
			Intent i = new Intent(this, CollectionSetup.class);
			i.putExtra("ColType", 1);
			startActivityForResult(i, 1);
		}
		
		// Ids 0 to 2 are the mode items added in onPrepareOptionsMenu, and the switch maps each id
		// to the same state; the mode is saved, the menu is rebuilt so the next mode button
		// appears, and the grid is queried again.
		if ((id == 0) || (id == 1) || (id == 2)) {
			int state = 2;
			switch (id) {
				case 0: {state = 0; break;}
				case 1: {state = 1; break;}
				case 2: {state = 2; break;}
			}
			
			app.showCollection1As = state;
			
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = pref.edit(); 
			
			editor.putInt("ShowCollection1As_New", state);
			editor.apply();
			invalidateOptionsMenu();
			
			refreshQuery();
			
		}
		
 		// Id 10 is the resume-table item added at the end of onPrepareOptionsMenu.
 		if (id == 10) {
 			Intent i = new Intent(this, ResumeTable1.class);
		 	startActivity(i);		 		
		}
		if (id == android.R.id.home) {
			finish();
		}
		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		
		// Each group is shown only while a different display mode is active
		if (app.collectCollectionByYears) {
			// With years enabled the buttons cycle: mode 0 shows only byYears (sets 2), mode 2
			// shows only byCountries (sets 1), mode 1 shows only byValue (sets 0).
			menu.add(10, 0, 0, R.string.byValue);
			menu.setGroupVisible(10, (app.showCollection1As == 1));
			byValueItem = menu.findItem(0);
			byValueItem.setIcon(R.drawable.ic_values);
			byValueItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		
			menu.add(11, 1, 0, R.string.byCountries);
			menu.setGroupVisible(11, (app.showCollection1As == 2));
			byCountriesItem = menu.findItem(1);
			byCountriesItem.setIcon(R.drawable.ic_countries);
			byCountriesItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		
			menu.add(12, 2, 0, R.string.byYears);
			menu.setGroupVisible(12, (app.showCollection1As == 0));
			byYearsItem = menu.findItem(2);
			byYearsItem.setIcon(R.drawable.ic_years);
			byYearsItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		} else {
			// Without year collecting there is no year mode, so a saved mode 2 is reset to 0 and
			// stored; the two remaining buttons then toggle between value (0) and country (1).
			if (app.showCollection1As == 2) {
				app.showCollection1As = 0;
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
				SharedPreferences.Editor editor = pref.edit(); 
							
				editor.putInt("ShowCollection1As_New", 0);
				editor.apply();
			}
			menu.add(10, 0, 0, R.string.byValue);
			menu.setGroupVisible(10, (app.showCollection1As == 1));
			byValueItem = menu.findItem(0);
			byValueItem.setIcon(R.drawable.ic_values);
			byValueItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		
			menu.add(11, 1, 1, R.string.byCountries);
			menu.setGroupVisible(11, (app.showCollection1As == 0));
			byCountriesItem = menu.findItem(1);
			byCountriesItem.setIcon(R.drawable.ic_countries);
			byCountriesItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
			
		}		

		// R.id.SetupMyCollection must already be in the menu here, or findItem returns null and
		// this line throws.
		menu.findItem(R.id.SetupMyCollection).setVisible(true);
		
		menu.add(0, 10, 0, R.string.resumeTable);
		return true;
    
	}
	
	
	/**
	 * Filter 1 keeps groups with any present coin, 2 keeps groups with repeats, 3 keeps incomplete
	 * groups, and 0 or any other value keeps everything. For filter 3, marked "3" and total "5"
	 * pass, but "5" and "5" do not; a null count reads as 0.
	 */
	public Boolean matchesFilter (String strMarked, String strTotal, String strRepeated) {
		switch (app.coinFilterStatus) {
			case 1:
				return (strMarked != null) && (! strMarked.equals("0"));
			case 2:
				return (strRepeated != null) && (! strRepeated.equals("0"));
			case 3:
				return ((strMarked != null) ? Integer.parseInt(strMarked) : 0) != ((strTotal != null) ? Integer.parseInt(strTotal) : 0);
		}
				
		return true;
	}
	
    public void refreshQuery () {
		// postSelect and proofClause stay empty unless reverse variants are counted in the
		// non-year queries.
		String preSelect = "SELECT ", postSelect = "", proofClause = "";
		String strSQL;
		      
    	// The year-mode queries sum Quantity per coin in the inner select, then count per group. A
    	// coin with no MyCollection rows has a null SumQ, so SumQ>0 is null, sum() skips it, and
    	// the coin counts only in count(*), that is, as absent.
    	if (app.collectCollectionByYears) {
    		switch (app.showCollection1As) {
	    		// Any mode other than 1 or 2 groups by face value (type 22). Coins count only when
	    		// their type starts with R and a CollectionSetup row of type Y for their country
	    		// is Selected.
	    		default: {
	    			collectionType = 22;
	    			strSQL = preSelect + "currValue, tbValues.[NameXX], tbValues.[Icon], sum(SumQ>0), count(*), sum(CASE WHEN SumQ>1 THEN 1 ELSE 0 END) FROM ("
	    				   + " SELECT tbCoins.[Value] as currValue, tbCoins.[idCoin], sum(Quantity) as SumQ " 
	    			       + " FROM tbCoins LEFT JOIN MyCollection "
	    			       + "ON tbCoins.[idCoin]=MyCollection.[idCoin] "
	    			       + "LEFT JOIN CollectionSetup "  
	    			   	   + "ON tbCoins.[idCountry]||'Y'=CollectionSetup.[idCountry]||CollectionSetup.[idType] "
	    			   	   + "WHERE tbCoins.[idType] like 'R%' and Selected" + app.uncBuProofFilter1
	    			   	   + " GROUP BY tbCoins.[idCoin] ) LEFT JOIN tbValues ON currValue=tbValues.[Value] GROUP BY currValue ORDER BY currValue " + app.sortCoinValuesBy;
	    			break;
	    		}
	    		
	    		// Year mode puts the year in both the id and name columns and null for the icon,
	    		// matching the years-only cell layout, which has no image.
	    		case 2: {
	    			collectionType = 23;
	    			strSQL = preSelect + "currYear, currYear, null, sum(SumQ>0), count(*), sum(CASE WHEN SumQ>1 THEN 1 ELSE 0 END) FROM ("
	    				   + " SELECT tbCoins.[Year] as currYear, tbCoins.[idCoin], sum(Quantity) as SumQ " 
	    			       + " FROM tbCoins LEFT JOIN MyCollection "
	    			       + "ON tbCoins.[idCoin]=MyCollection.[idCoin] "
	    			       + "LEFT JOIN CollectionSetup "  
	    			   	   + "ON tbCoins.[idCountry]||'Y'=CollectionSetup.[idCountry]||CollectionSetup.[idType] "
	    			   	   + "WHERE tbCoins.[idType] like 'R%' and Selected" + app.uncBuProofFilter1
	    			   	   + " GROUP BY tbCoins.[idCoin] ) GROUP BY currYear ORDER BY currYear " + app.sortYearsBy;
	    			break;
	    		}
	        		
	        	// Country rows are ordered by name with UNICODE collation, followed by the user's
	        	// sort direction.
	        	case 1: {
		    		collectionType = 21;
	        		strSQL = preSelect + "idCountry, NameXX, FlagFile, sum(SumQ>0), count(*), sum(CASE WHEN SumQ>1 THEN 1 ELSE 0 END) FROM ("
	        		   + " SELECT tbCoins.[idCountry] as CoinCountry, tbCoins.[idCoin], sum(Quantity) as SumQ"
	        		   + " FROM tbCoins LEFT JOIN MyCollection "
	        		   + "ON tbCoins.[idCoin]=MyCollection.[idCoin] "
	        		   + "LEFT JOIN CollectionSetup "  
	        		   + "ON tbCoins.[idCountry]||'Y'=CollectionSetup.[idCountry]||CollectionSetup.[idType] " 
	        		   + "WHERE tbCoins.[idType] like 'R%' and Selected" + app.uncBuProofFilter1
	        		   + " GROUP BY tbCoins.[idCoin] ) LEFT JOIN tbCountries ON CoinCountry=tbCountries.[idCountry] WHERE 0=0 "
	        		   + " and wMints"
	        		   + " GROUP BY idCountry ORDER BY NameXX COLLATE UNICODE " + app.sortCountriesBy;
	        		break;
	        	}
        	} 	
    	} else {
        	// Adds idRevers to the inner grouping, so one country, type and value with two
        	// different reverses gives two inner groups, and count(*) grows by one. With
        	// hidden125NM, values 001, 002 and 005 with reverse N are grouped as O.
        	if (app.calculateRevers1) {
    				postSelect += ( (", " + 
    							 (app.hidden125NM ? "CASE WHEN VALUE in ('001','002','005') AND idRevers='N' THEN 'O' ELSE idRevers END" : "idRevers") 
    							 + " as myIdRevers" ) ) ;
    				proofClause += "||myIdRevers";
        	}

        	// Without years, mode 1 groups by country (11), and any other mode, including a 2 that
        	// has not been reset yet, groups by value (12). Setup rows match coins by LIKE prefix
        	// on country and type, and the inner grouping is per country, type and value, so the
        	// counts are of value slots, not single coins.
        	if (app.showCollection1As == 1) {
        		collectionType = 11;
        		strSQL = preSelect + "idCountry, NameXX, FlagFile, sum(SumQ>0), count(*), sum(CASE WHEN SumQ>1 THEN 1 ELSE 0 END) FROM ("
        		   + " SELECT CollectionSetup.[idCountry] as currIdCountry, sum(Quantity) as SumQ" + postSelect
        		   + " FROM CollectionSetup LEFT JOIN tbCoins ON tbCoins.[idCountry] like CollectionSetup.[idCountry]||'%' and tbCoins.[idType] like CollectionSetup.[idType]||'%' "
               	   + "LEFT JOIN MyCollection "
        		   + "ON tbCoins.[idCoin]=MyCollection.[idCoin] "
        		   + "LEFT JOIN tbCountries "  
        		   + "ON CollectionSetup.[idCountry]=tbCountries.[idCountry] " 
        		   + "WHERE CollectionSetup.[idType] like 'R%' and Selected " 
        		   + app.mintsClause1
        		   + app.uncBuProofFilter1
        		   + " GROUP BY CollectionSetup.[idCountry]||CollectionSetup.[idType]||tbCoins.[Value]" + proofClause
 	           	   + ") LEFT JOIN tbCountries ON currIdCountry=tbCountries.[idCountry] GROUP BY idCountry ORDER BY NameXX COLLATE UNICODE " + app.sortCountriesBy;
        	} else { 
        		collectionType = 12;
        		strSQL = preSelect + "currValue, tbValues.[NameXX], tbValues.[Icon], sum(SumQ>0), count(*), sum(CASE WHEN SumQ>1 THEN 1 ELSE 0 END) FROM ("
        			   + " SELECT tbCoins.[Value] as currValue, sum(Quantity) as SumQ " + postSelect
        			   + " FROM CollectionSetup LEFT JOIN tbCoins ON tbCoins.[idCountry] like CollectionSetup.[idCountry]||'%' and tbCoins.[idType] like CollectionSetup.[idType]||'%' "
        			   + "LEFT JOIN MyCollection "
        			   + "ON tbCoins.[idCoin]=MyCollection.[idCoin] "
        			   + "LEFT JOIN tbCountries "  
        			   + "ON CollectionSetup.[idCountry]=tbCountries.[idCountry] " 
        			   + "WHERE CollectionSetup.[idType] like 'R%' and Selected " 
        			   + app.mintsClause1
        			   + app.uncBuProofFilter1
        			   + " GROUP BY CollectionSetup.[idCountry]||CollectionSetup.[idType]||tbCoins.[Value]" + proofClause
        			   + ") LEFT JOIN tbValues ON currValue=tbValues.[Value] GROUP BY currValue ORDER BY currValue " + app.sortCoinValuesBy;
        	}
    	}
    	// The query is kept in sqlQuery and logged before it runs.
    	sqlQuery = strSQL;
		Log.d ("EurikLogs", "strSQL: " + sqlQuery);
    	
    	// Both showList and updateTotals read rawRows, so they must run after this assignment.
    	rawRows = collectionAdapter.queryRows (sqlQuery, true);
    	showList ();
    	updateTotals ();
	}
	
	public void showList () {
    	// Reset first, so a null result or a filter with no matches leaves visibleRows null and
    	// shows the empty-list toast.
    	visibleRows = null;
		if (rawRows != null) {
			if (app.coinFilterStatus == 0) {
				visibleRows = rawRows;
			} else {
		    	// Two passes: the first counts matches and the second fills an array of exactly
		    	// that size. The rows are the same array objects as in rawRows, so edits made
		    	// through visibleRows also reach rawRows.
		    	int anCounter = 0;
				for (String[] strRow: rawRows) {
					if (matchesFilter(strRow[3], strRow[4], strRow[5]))
						anCounter++;
				}
				if (anCounter != 0) {
					visibleRows = new String[anCounter][rawRows[0].length];
					anCounter = 0;
					for (String[] strRow: rawRows) {
						if (matchesFilter(strRow[3], strRow[4], strRow[5])) {
							visibleRows[anCounter] = strRow;
							anCounter++;
						}
					}
				}
			}
		}
		if (visibleRows != null) {
			RowAdapter adapter = new RowAdapter(this, visibleRows);
			gridView.setAdapter (adapter);
			// The listener reads the visibleRows field when clicked, so it always indexes the
			// latest filtered array; scroll and position are saved before leaving.
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, 
										int position, long id) {
					Intent gridIntent = new Intent(Collection1.this, CoinsList1.class);
					gridIntent.putExtra("ColType", collectionType);
				    gridIntent.putExtra("ID", visibleRows[position][0]);
				    gridIntent.putExtra("Name", visibleRows[position][1]);
				    gridIntent.putExtra("MarkedCoins", visibleRows[position][3]);
				    gridIntent.putExtra("TotalCoins", visibleRows[position][4]);
				    gridIntent.putExtra("RepeatedCoins", visibleRows[position][5]);
					gridScrollPosition = gridView.getFirstVisiblePosition();
					clickedPosition = position; 				   
				    startActivityForResult(gridIntent, 0);
				}

			});
		} else {
			gridView.setAdapter (null);
			Toast.makeText(getApplicationContext(), getResources().getString (R.string.EmptyList), Toast.LENGTH_LONG).show();
		}
		
	}
	
    /**
     * Sums over rawRows, not visibleRows, so the tab totals do not depend on the active filter.
     * Rows (3,5,1) and (0,4,0) give total 9, present 3, absent 6, repeated 1.
     */
    public void updateTotals () {
    	int total = 0;
    	int presentTotal = 0;
    	int repeatedTotal = 0;
    	if (rawRows != null) {
    		for (String[] strRow: rawRows) {
    			if (strRow[3] != null)
    				presentTotal += Integer.parseInt(strRow[3]);
    			if (strRow[4] != null)
    				total += Integer.parseInt(strRow[4]);
    			if (strRow[5] != null)
    				repeatedTotal += Integer.parseInt(strRow[5]);
    		}
    	}
    	
        tabViews[0].setText (getResources().getString (R.string.stTotal) + ":\n" + total);
        tabViews[1].setText(getResources().getString (R.string.stPresent) + ":\n" + presentTotal);
        tabViews[3].setText (getResources().getString (R.string.stAbsent) + ":\n" + (total - presentTotal));
        tabViews[2].setText (getResources().getString (R.string.stRepeated) + ":\n" + repeatedTotal);    
		
    }
    
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result code is ignored, and collectionChanged stays as it was.
		if (resultCode == RESULT_OK) {
			
			switch (requestCode) {
	        	case 0 : {
	        		// Only the marked and repeated columns are updated; the total column keeps its
	        		// queried value. Rebuilding the list may drop this row if it no longer passes
	        		// the filter.
	        		if (clickedPosition != null) {
	        			
	        			int marked = data.getIntExtra("MarkedCoins", 0);
	        			int repeated = data.getIntExtra("RepeatedCoins", 0);
	        			
	        			if (visibleRows != null) {
	        				visibleRows[clickedPosition][3] = String.valueOf(marked);
	        				visibleRows[clickedPosition][5] = String.valueOf(repeated);
	        			} else {
	        				ErrorDialogs.showError(this, 110, "Class = " + logPrefix 
	        						+ "\nRequest Code = " + requestCode);
	        			}
	        			clickedPosition = null;
	        			
	        			showList ();
	        			updateTotals ();
	        			
	        			// The saved scroll position is restored after the adapter is replaced,
	        			// because setting a new adapter resets the grid's scroll.
	        			if (gridScrollPosition != 0) {
	        				gridView.setSelection(gridScrollPosition);
	        				gridScrollPosition = 0;
	        			}
	        			
	        	        selectTab (app.coinFilterStatus);
	        		} else {
	    				ErrorDialogs.showError(this, 102, "Class = " + logPrefix 
	    						+ "\nCurrent position = " + clickedPosition);
	        		}
	        		
	        		break;
	        	}
	        	
	        	case 1: {
	        		app.loadSettings ();
	        		
	        		invalidateOptionsMenu ();
	        		refreshQuery ();
	        		
	        		break;
	        	}
	        	
	        	default:
	        		ErrorDialogs.showError(this, 104, 
	        				"Class = " + logPrefix + "\nRequest Code = " + requestCode);	
	        	}
			
		    // Reached for every OK result, including those that showed an error dialog, so the
		    // caller is told of a possible change.
		    setResult(RESULT_OK, resultIntent);
		    collectionChanged = true;
		}
		
	}
	
	@Override
	public void onDestroy() {
		if (adBanner != null) {
			adBanner.destroy();
		}
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		if (adBanner != null) {
			adBanner.pause();
		}
		super.onPause();
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// A missing key reads as 0, so clickedPosition becomes 0 rather than null when nothing was
		// saved.
		clickedPosition = savedInstanceState.getInt("currentListPosition");
		if (savedInstanceState.getBoolean("flagCollectionChanged", false)) {
			collectionChanged = true;
			setResult(RESULT_OK, resultIntent);
		}
		gridScrollPosition = savedInstanceState.getInt("gViewPosition");
		gridView.setSelection (gridScrollPosition);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adBanner != null) {
			adBanner.resume ();
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only non-default values are written; onRestoreInstanceState falls back to 0 or false for
		// absent keys.
		super.onSaveInstanceState(outState);
		if (clickedPosition != null)
			outState.putInt("currentListPosition", clickedPosition);
		if (gridScrollPosition != 0)
			outState.putInt("gViewPosition", gridScrollPosition);
		if (collectionChanged)
			outState.putBoolean("flagCollectionChanged", true);
	}

    public void onStatusClick(View v) {
    	int lastIndex = app.coinFilterStatus;
    	int tabIndex = (int) v.getTag ();     
    	
    	// Tapping the tab that is already active does nothing.
    	if (tabIndex != lastIndex) {
        	highlightTab (tabIndex);
        	resetTab (lastIndex );
        	
    		SharedPreferences sharedPref = this.getSharedPreferences("eurik_pref_tmp", Context.MODE_PRIVATE);
    		SharedPreferences.Editor editor = sharedPref.edit();
    		// showList and matchesFilter read app.coinFilterStatus, so the new tab is stored and
    		// the settings reloaded before the grid is rebuilt. The totals are not recomputed,
    		// because they ignore the filter.
    		editor.putInt ("coinFilterStatus", tabIndex);
    		editor.apply();
    		app.loadSettings();
    		
        	showList ();
    	}
    	
    }

    /**
     * Binds each row to a cell; getItem and getItemId both return the position, since the click
     * listener reads visibleRows directly.
     */
    public class RowAdapter extends BaseAdapter {
		public final Context context;
		public final String[][] rows;

		public RowAdapter(Context context, String[][] rows) {
			this.context = context;
			this.rows = rows;
		}
		
		@Override
		public int getCount() {
			return rows.length;
		}

		@Override
		public Object getItem(int pos) {
			return pos;
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService
			      (Context.LAYOUT_INFLATER_SERVICE);
			ViewHolder holder;
			View rowView = null;
			if (convertView == null) {
				holder = new ViewHolder();
				// Years mode uses a layout without an image, so iconView is looked up and filled
				// only in the other modes. A recycled view keeps the layout it was created with.
				rowView = inflater.inflate(((app.showCollection1As == 2) ? R.layout.collection_por_items_only_years : R.layout.collection_por_items), parent, false);
				holder.nameView = rowView.findViewById(R.id.textView0);
				if (app.showCollection1As != 2)
					holder.iconView = rowView.findViewById(R.id.imageView0);
				holder.resultView = rowView.findViewById(R.id.textResult0);

				rowView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				rowView = convertView;
			}

			holder.nameView.setText(rows[position][1]);
			if (app.showCollection1As != 2)
				ImageLoader.displayImage(context, holder.iconView, rows[position][2], true);
			
			int marked = (rows[position][3] != null) ? Integer.parseInt(rows[position][3]) : 0;
			int total = (rows[position][4] != null) ? Integer.parseInt(rows[position][4]) : 0;
			int repeated = (rows[position][5] != null) ? Integer.parseInt(rows[position][5]) : 0;
			Integer backRes = R.color.Red;
			Integer colorRes = R.color.Red;
			String resultText = "";
			// The cell text follows the filter: with marked 3 and total 5, filter 0 shows "3/5", 1
			// shows "3", and 3 shows "2". tabBackgrounds and tabColors are indexed by the same
			// filter numbers.
			switch (app.coinFilterStatus) {
				case 1: {
					resultText = "" + marked;
					backRes = tabBackgrounds[1];
					colorRes = tabColors[1];
					break;
				}
				case 2: {
					resultText = "" + repeated;
					backRes = tabBackgrounds[2];
					colorRes = tabColors[2];
					break;
				}
				case 3: {
					resultText = "" + (total - marked);
					backRes = tabBackgrounds[3];
					colorRes = tabColors[3];
					break;
				}
				case 0: {
					resultText = marked + "/" + total;
					// In filter 0 the colour depends on completeness: none present uses the absent
					// style, all present uses the present style, anything else uses the total
					// style. A group with total 0 takes the absent style, because marked == 0 is
					// tested first.
					if (marked == 0) {
						backRes = tabBackgrounds[3];
						colorRes = tabColors[3];
					} else if (marked == total) {
						backRes = tabBackgrounds[1];
						colorRes = tabColors[1];
					} else {
						backRes = tabBackgrounds[0];
						colorRes = tabColors[0];
					}
				}
			}
			
			holder.resultView.setText(resultText);
			holder.resultView.setTextColor(getResources().getColor(colorRes));
			holder.resultView.setBackgroundResource(backRes);
	        
			return rowView;
		}
		
		public class ViewHolder {
			public TextView nameView;
			public ImageView iconView;
			public TextView resultView;
		}
	}	


}
