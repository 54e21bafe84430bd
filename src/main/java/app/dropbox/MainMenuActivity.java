/*
 * Base activity that gives subclasses a shared options menu and a four-tab header. Subclasses fill
 * tabViews before calling selectTab, which highlights the chosen index with its own color and
 * background and resets the other three to grey. The menu is inflated again each time it is
 * prepared, and the item handlers open the export, settings, statistics or about screens.
 */
package app.dropbox;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;

import com.belrator.eurik.AboutApp;
import com.belrator.eurik.R;
import com.belrator.eurik.StatisticTabsActivity;
import com.belrator.eurik.UserSettingActivity;
import com.belrator.eurik.XLSexportActivity;

public class MainMenuActivity extends Activity {

	// Some activities can have 4-tab menu at the top
	protected static final int MAX_TABS = 4;
	public final TextView[] tabViews = new TextView[MAX_TABS];
	/**
	 * Indexed by tab id alongside tabBackgrounds, so tab 0 gets White text on border_azul_small
	 * and tab 2 gets Black text on border_orange_small.
	 */
	public final Integer[] tabColors  = {R.color.White, R.color.White, R.color.Black, R.color.Black};
	public final Integer[] tabBackgrounds = {R.drawable.border_azul_small, R.drawable.border_green_small, R.drawable.border_orange_small, R.drawable.border_white_small}; 	

	// Highlight the selected tab
	public void highlightTab(int tabId) {
		// getColor receives the resource id stored in tabColors, not a color value.
		tabViews[tabId].setTextColor(getResources().getColor(tabColors[tabId]));
		tabViews[tabId].setBackgroundResource(tabBackgrounds[tabId]);
		tabViews[tabId].setTypeface(null, Typeface.BOLD);
	}

	// Mark the selected tab, reset remaining
	public void selectTab(int tabId) {
		// Valid tab ids are 0 to 3; any other id highlights nothing and resets all four tabs,
		// while highlightTab alone would throw for it.
		for(int j = 0; j< MAX_TABS; j++)
			if (j == tabId)
				highlightTab(j);
			else
				resetTab(j);	
	}

	// Reset the tab
	public void resetTab(int tabId) {
		tabViews[tabId].setTextColor(getResources().getColor(R.color.DarkSlateGray));
		tabViews[tabId].setBackgroundResource(R.drawable.border_grey_small);
		tabViews[tabId].setTypeface(null,Typeface.NORMAL);
	}

	@SuppressLint("NonConstantResourceId")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
		switch (item.getItemId())  {
			case R.id.xlsExport:
				// Runtime permission checks exist only from Android M on; older versions grant
				// storage at install, so the export starts directly.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					// Without storage access, ask for it instead of starting the export
				    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				    	String message = getResources().getString(R.string.xlsAskIOPermissionText);
				    	message = message + " " + getResources().getString(R.string.grantStoragePermissionSummary);
						ErrorDialogs.showError(this, 1, message);
				    } else {
						intent = new Intent(this, XLSexportActivity.class);
						startActivity(intent);						
				    }
				} else {
					intent = new Intent(this, XLSexportActivity.class);
					startActivity(intent);
				}
				return true;				

			case R.id.Settings:
				intent = new Intent(this, UserSettingActivity.class);
				// Started for a result with request code 1, unlike the other screens.
				startActivityForResult(intent, 1);
				return true;

			case R.id.Statistic:
				intent = new Intent(this, StatisticTabsActivity.class);
				startActivity(intent);
				return true;			

			case R.id.About:
				intent = new Intent(this, AboutApp.class);
				startActivity(intent);
				return true;			
			
	  		default:
	  			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Rebuild the options menu from scratch
		menu.clear();
	 	MenuInflater inflater = getMenuInflater();
	 	inflater.inflate(R.menu.main, menu);
	 	return true;
	}	
}
