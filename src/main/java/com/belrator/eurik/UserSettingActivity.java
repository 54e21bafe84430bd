/*
 * Preference screen whose changes reach the caller as RESULT_OK: every preference change and
 * DropboxMain's OK result call setChanged. The change listener is registered only between onResume
 * and onPause. The changed flag is saved in the instance state, so a recreate, such as the one
 * after a language switch, still returns OK. Backup, restore, Dropbox and permission rows are
 * handled in onPreferenceTreeClick, which builds dialogs whose listeners do the file work through
 * copyFile.
 */
package com.belrator.eurik;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import app.dropbox.DbFileFilter;
import app.dropbox.DismissDialogListener;
import app.dropbox.IgnoreClickListener;
import app.dropbox.IgnoreDialogListener;
import app.dropbox.RestoreChoiceListener;
import app.dropbox.SaveBackupListener;

/**
 * Settings read by GlobalClass.loadSettings, plus backup and restore of User.db. The caller gets
 * RESULT_OK after a changed setting or a restore, so it reloads.
 */
public class UserSettingActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	public final String logPrefix = "(" + UserSettingActivity.class.getSimpleName() + ") ";
	public String userDbPath;
	public AlertDialog.Builder dialogBuilder;
	// A setting has changed; kept across recreate()
	private boolean changed;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called before the preferences are inflated so they show in the chosen language.
		((GlobalClass) getApplication()).syncLanguage();
		addPreferencesFromResource(R.xml.preferences);
		userDbPath = getApplicationInfo().dataDir + "/databases/User.db";
		// setResult belongs to each activity instance, so after a recreate it has to be called
		// again when the saved flag records a change.
		if (savedInstanceState != null && savedInstanceState.getBoolean("changed")) setChanged();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("changed", changed);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onPause() {
		// Unregistered before super.onPause, so changes made while the screen is paused do not
		// call back.
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onPause();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		setChanged();
		// A new language is applied at once and the settings redrawn in it
		if ("appLanguage".equals(key) && ((GlobalClass) getApplication()).syncLanguage()) recreate();
	}

	// The caller reloads on RESULT_OK
	private void setChanged() {
		changed = true;
		// The empty intent only carries the OK result; MainActivity ignores the data.
		setResult(RESULT_OK, new Intent());
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		String key = preference.getKey();
		// The backups live here; externalPath ends with "/"
		String folder = MainActivity.StorageDirs.externalPath + "Eurik/";
		if ("backupToSD".equals(key)) {
			dialogBuilder = new AlertDialog.Builder(this);
			dialogBuilder.setTitle(R.string.backupToSD);
			dialogBuilder.setIcon(android.R.drawable.ic_menu_help);
			dialogBuilder.setMessage(R.string.msgConfirmSaving);
			// The time stamp tells the backups apart
			String fileName = "User_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".db";
			dialogBuilder.setPositiveButton(R.string.btnConfirm, new SaveBackupListener(this, folder, fileName));
			dialogBuilder.setNegativeButton(R.string.btnCancel, new IgnoreClickListener(this));
			dialogBuilder.show();
		} else if ("restoreFromSD".equals(key)) {
			// null when the folder does not exist
			String[] fileNames = new File(folder).list(new DbFileFilter(this));
			dialogBuilder = new AlertDialog.Builder(this);
			dialogBuilder.setTitle(R.string.restoreFromSD);
			if (fileNames == null || fileNames.length == 0) {
				dialogBuilder.setMessage(R.string.msgNoBackups);
				dialogBuilder.setPositiveButton(android.R.string.ok, new IgnoreDialogListener(this));
			} else {
				Arrays.sort(fileNames);
				// The choice is confirmed, then RestoreBackupListener copies it back
				dialogBuilder.setItems(fileNames, new RestoreChoiceListener(this, fileNames, folder));
			}
			// show returns the dialog, which is needed to reach its message view below.
			AlertDialog dialog = dialogBuilder.show();
			// The message of "no backups" also closes on a tap
			if (fileNames == null || fileNames.length == 0)
				dialog.findViewById(android.R.id.message).setOnClickListener(new DismissDialogListener(this, dialog));
		} else if ("dropbox".equals(key)) {
			// onActivityResult does not check request code 2; only the result code matters.
			startActivityForResult(new Intent(this, DropboxMain.class), 2);
		} else if ("grantStoragePermission".equals(key)) {
			// The XLS export needs it; before API 23 it is granted at install time
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
				requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
		} else {
			// Other rows fall through to the default handling, and its return value is passed on.
			return super.onPreferenceTreeClick(preferenceScreen, preference);
		}
		// true marks the click as handled.
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// DropboxMain returns RESULT_OK after a restore; pass it on
		if (resultCode == RESULT_OK) setChanged();
	}

	/** Plain stream copy; used by SaveBackupListener and RestoreBackupListener. */
	public void copyFile(File src, File dst) throws IOException {
		// try-with-resources closes both streams even when a read or write throws;
		// FileOutputStream truncates dst before writing.
		try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
			// read returns -1 at the end of src, which ends the loop; after a short read only len
			// bytes are written.
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) > 0) out.write(buf, 0, len);
		}
	}
}
