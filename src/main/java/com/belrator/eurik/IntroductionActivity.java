/*
 * Shows the introduction screen in the app's chosen language and hands off to the settings screen,
 * which Back or runSettings starts for a result; any result then closes this screen.
 */
package com.belrator.eurik;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

public class IntroductionActivity extends Activity {
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// Only RESULT_OK is passed on; with any other code this activity finishes with its default
		// result.
		if(resultCode==RESULT_OK) setResult(RESULT_OK, new Intent());
		finish();
	}

	// Back opens the Settings Activity
	@Override
	public void onBackPressed() {
		runSettings(null);
	}


	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		((GlobalClass) getApplication()).syncLanguage();
		setContentView(R.layout.introduction);
		TextView userGuideLink = findViewById(R.id.introDownloadUserGuide);
		if(userGuideLink!=null) userGuideLink.setMovementMethod(LinkMovementMethod.getInstance());
	}

	// Called when an options item has been selected
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item); // Call the superclass implementation first
		int itemId = item.getItemId();
        if(itemId == android.R.id.home)
			finish();
		return true;
	}

	// Runs the Setting Activity
	public void runSettings(View v) {
		// onActivityResult ignores request code 1, so any returning activity closes this screen.
		startActivityForResult(new Intent(this, UserSettingActivity.class),1);
	}

}
