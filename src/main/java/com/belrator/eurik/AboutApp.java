/*
 * Shows the about screen. It applies the app's stored locale before inflating the layout, then
 * fills in the name and version text and wires buttons to a support dialog and two external
 * discussion links. Each external button is checked once, at creation, for whether something can
 * open its link. The result is stored in the view's activated state, which the click listener
 * later reads to choose between launching and showing a toast. The action bar's up button closes
 * the screen.
 */
package com.belrator.eurik;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

public class AboutApp extends Activity {
	public GlobalClass globalApp;

	@SuppressLint("SetTextI18n")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		globalApp = (GlobalClass) getApplication();
		// Runs before setContentView so that any locale change it makes is already in place when
		// the layout and its strings are loaded.
		GlobalClass.applyLocale(this, globalApp.appLanguageUpper);

		setContentView(R.layout.about_app);

		final ImageButton btnSupportAgent = findViewById(R.id.btnSupportAgent);
		btnSupportAgent.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(AboutApp.this, DialogSupportAgent.class);
						startActivity(intent);
					}
				}
		);

		getActionBar().setDisplayHomeAsUpEnabled(true);

		final GlobalClass globalVariable = (GlobalClass) getApplicationContext();
		globalVariable.syncLanguage();

		final TextView txtAbout = findViewById(R.id.txtAbout);
		txtAbout.setText(getResources().getString(R.string.app_name) + " - " + getResources().getString(R.string.txtAbout));

		final TextView txtVersion = findViewById(R.id.txtVersion);
		// The preview flag only changes the label by adding a suffix; the version number itself is
		// fixed text.
		txtVersion.setText(globalApp.isPreview() ? "1.9.8.5 (Premium)" : "1.9.8.5");

		final ImageButton btnDiscussOnTelegram = findViewById(R.id.btnDiscussOnTelegram);
		boolean isTelegramInstalled;
		try {
			// This throws NameNotFoundException when the messenger package is absent, and that
			// exception is the only way installation is detected here.
			getPackageManager().getPackageInfo("org.telegram.messenger", PackageManager.GET_ACTIVITIES);
			isTelegramInstalled = true;
		} catch (PackageManager.NameNotFoundException e) {
			isTelegramInstalled = false;
		}
		if (isTelegramInstalled) {
			btnDiscussOnTelegram.setActivated(true);
		} else {
			btnDiscussOnTelegram.setActivated(false);
			// The button is dimmed but stays clickable, so a tap can still explain through a toast
			// why nothing opens.
			btnDiscussOnTelegram.setAlpha(0.2f);
		}
		btnDiscussOnTelegram.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btnDiscussOnTelegram.isActivated()) {
					Activity activity = AboutApp.this;
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setPackage("org.telegram.messenger");
					intent.setData(Uri.parse("https://t.me/joinchat/EXAMPLE_INVITE"));
					// Even with the package installed, launching can fail, so any exception is
					// turned into a short error toast instead of a crash.
					try {
						activity.startActivity(intent);
					} catch (Exception e) {
						Toast.makeText(activity, activity.getResources().getString(R.string.msgErrOnSending), Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(AboutApp.this, getResources().getString(R.string.msgNoTelegram), Toast.LENGTH_SHORT).show();
				}
			}
		});

		final ImageButton btnDiscussOnFB = findViewById(R.id.btnDiscussOnFB);
		final Intent fbIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/example-page/"));
		// resolveActivity returns null when no installed activity can view the link, for example
		// with no browser.
		if (fbIntent.resolveActivity(getPackageManager()) != null) {
			btnDiscussOnFB.setActivated(true);
		} else {
			btnDiscussOnFB.setActivated(false);
			btnDiscussOnFB.setAlpha(0.2f);
		}
		btnDiscussOnFB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (btnDiscussOnFB.isActivated()) {
					startActivity(fbIntent);
				} else {
					Activity activity = AboutApp.this;
					Toast.makeText(activity, activity.getResources().getString(R.string.errNoIntent), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == android.R.id.home) {
			finish();
		}
		// Returns true for every item, not only home, so no menu selection is passed on as
		// unhandled.
		return true;
	}
}
