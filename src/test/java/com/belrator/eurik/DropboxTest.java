/*
 * Drives the Dropbox screen the way a user reaches it, from the main menu through the settings,
 * and checks linking, upload, download and unlinking of the User.db database. setUp builds a fresh
 * main activity for every test and clears the static Dropbox client and the last sign-in result,
 * so a link made in one test never carries into the next. openDropbox keeps the settings and
 * Dropbox intents in fields, and link builds on openDropbox, so tests that pass results back up
 * the chain must go through these helpers. Background tasks run inline, and idle() then delivers
 * their results on the main thread.
 */
package com.belrator.eurik;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.dropbox.CollectionDbHelper;
import app.util.ImageLoader;

import com.dropbox.core.DbxException;
import com.dropbox.core.LocalStore;
import com.dropbox.core.android.AuthActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

/** DropboxMain, opened from the settings: link, save, restore and unlink against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DropboxTest {
	/**
	 * Coin id added to the collection to change User.db between saves and to give the main list a
	 * present count that a restore must bring back.
	 */
	static final String COIN = "DE2002001R-";

	/**
	 * A new folder for each test; its root is handed to the Dropbox layer through a system
	 * property, and uploads appear under its files/ directory.
	 */
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	MainActivity main;
	/**
	 * Both are set by openDropbox; the restore test passes results back against exactly these
	 * intents, so each receiver sees the request it really sent.
	 */
	Intent settingsIntent, dropboxIntent;
	UserSettingActivity settings;
	/**
	 * The app's own collection database, compared byte for byte with the uploaded copy.
	 */
	File userDb;

	@Before
	public void setUp() {
		// Set before any activity is built, so every client made during the test stores under this
		// test's own folder.
		System.setProperty("dropbox.stub.dir", tmp.getRoot().getPath());
		// The client is static and outlives a test; clearing it makes each test start unlinked
		// unless a stored token says otherwise.
		ImageLoader.dropboxClient = null;
		// The sign-in outcome is static too; left over, it could link a later test that never
		// signed in.
		AuthActivity.result = null;
		// Tasks run their background part at once; onPostExecute waits for the main looper
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// setup() runs create, start and resume, so the main list exists before openDropbox
		// selects a menu item.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		userDb = new File(main.getApplicationInfo().dataDir + "/databases/User.db");
	}

	@After
	public void tearDown() {
		// Cleared so later test classes never pick up this folder after TemporaryFolder has
		// deleted it.
		System.clearProperty("dropbox.stub.dir");
	}

	static void idle() {
		// Runs every task queued on the main looper, including the onPostExecute of tasks whose
		// background part has already run inline.
		shadowOf(Looper.getMainLooper()).idle();
	}

	// Main screen -> Settings -> "dropbox", with the intents the callers send
	DropboxMain openDropbox() {
		// Selecting the item only records the intent; the next lines build each screen from the
		// very intent its caller sent.
		main.onOptionsItemSelected(new RoboMenuItem(R.id.Settings));
		settingsIntent = shadowOf(main).getNextStartedActivity();
		settings = Robolectric.buildActivity(UserSettingActivity.class, settingsIntent).setup().get();
		// Same call the framework makes when the "dropbox" preference row is tapped.
		settings.onPreferenceTreeClick(settings.getPreferenceScreen(), settings.findPreference("dropbox"));
		dropboxIntent = shadowOf(settings).getNextStartedActivity();
		assertEquals(DropboxMain.class.getName(), dropboxIntent.getComponent().getClassName());
		return Robolectric.buildActivity(DropboxMain.class, dropboxIntent).setup().get();
	}

	// Link button -> DropboxAuthentication -> AuthActivity -> result back to DropboxMain
	DropboxMain link() {
		DropboxMain dm = openDropbox();
		// While unlinked, the button starts DropboxAuthentication for a result; the test plays
		// each step by hand.
		dm.authButton.performClick();
		Intent authIntent = shadowOf(dm).getNextStartedActivity();
		DropboxAuthentication auth = Robolectric.buildActivity(DropboxAuthentication.class, authIntent).setup().get();
		// DropboxAuthentication hands over to the sign-in and finishes during its own setup.
		assertTrue(auth.isFinishing());
		// The sign-in intent is read from the application's record of started activities, not from
		// DropboxAuthentication's.
		Intent signIn = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AuthActivity.class.getName(), signIn.getComponent().getClassName());
		// The sign-in takes over DropboxAuthentication's result, so DropboxMain hears only once it is done
		assertEquals(Intent.FLAG_ACTIVITY_FORWARD_RESULT,
				signIn.getFlags() & (Intent.FLAG_ACTIVITY_FORWARD_RESULT | Intent.FLAG_ACTIVITY_NEW_TASK));
		assertTrue(Robolectric.buildActivity(AuthActivity.class, signIn).setup().get().isFinishing());
		// The result code is RESULT_CANCELED, yet the screen ends linked, so linking must take the
		// token from the sign-in outcome rather than from this result.
		shadowOf(dm).receiveResult(authIntent, Activity.RESULT_CANCELED, null);
		return dm;
	}

	String token(Activity a) {
		// The stored token; null whenever the app is unlinked, which the cancel and unlink tests
		// rely on.
		return a.getSharedPreferences("prefs", Activity.MODE_PRIVATE).getString("access-token", null);
	}

	static void assertLinked(DropboxMain dm, boolean linked) {
		// Linked means the button offers to unlink and both save and restore are enabled; unlinked
		// means the reverse.
		assertEquals(dm.getString(linked ? R.string.dropboxUnlink : R.string.dropboxLink), dm.authButton.getText().toString());
		assertEquals(linked, dm.saveButton.isEnabled());
		assertEquals(linked, dm.restoreButton.isEnabled());
	}

	String present() {
		// Reads the present-coins count of the first row of the main list, built anew from the
		// adapter each time.
		ListView list = main.findViewById(R.id.mainList);
		View row = list.getAdapter().getView(0, null, list);
		return ((TextView) row.findViewById(R.id.ngPresentCoins)).getText().toString();
	}

	@Test
	public void linkStoresTokenAndLaterStartIsLinked() {
		DropboxMain dm = link();
		String token = token(dm);
		// The stored token is the ACCESS_SECRET extra of the sign-in outcome.
		assertEquals(AuthActivity.result.getStringExtra("ACCESS_SECRET"), token);
		assertLinked(dm, true);
		assertNotNull(ImageLoader.dropboxClient);

		// A later start, with no client left, is linked from the stored token alone
		ImageLoader.dropboxClient = null;
		// Built from the same intent with the client cleared, so only the stored token can make it
		// linked.
		DropboxMain again = Robolectric.buildActivity(DropboxMain.class, dropboxIntent).setup().get();
		assertLinked(again, true);
		assertNotNull(ImageLoader.dropboxClient);
	}

	@Test(expected = IllegalStateException.class)
	public void linkNeedsTheDbSchemeInTheManifest() {
		DropboxMain dm = openDropbox();
		// With no filter for the sign-in scheme left, building DropboxAuthentication throws the
		// expected IllegalStateException and the test ends there.
		shadowOf(dm.getPackageManager()).clearIntentFilterForActivity(new ComponentName(dm, AuthActivity.class));
		dm.authButton.performClick();
		Robolectric.buildActivity(DropboxAuthentication.class, shadowOf(dm).getNextStartedActivity()).setup();
	}

	@Test
	public void anotherAppOnTheSchemeShowsTheAlertAndStaysUnlinked() {
		DropboxMain dm = openDropbox();
		ComponentName other = new ComponentName("other.app", "other.app.Catcher");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		// The scheme is "db-" plus the app key; another app catching it could receive the sign-in
		// reply.
		filter.addDataScheme("db-" + DropboxMain.AUTH_KEY);
		shadowOf(dm.getPackageManager()).addActivityIfNotPresent(other);
		shadowOf(dm.getPackageManager()).addIntentFilterForActivity(other, filter);
		dm.authButton.performClick();
		Intent authIntent = shadowOf(dm).getNextStartedActivity();
		// Cleared so the checks below see only what DropboxAuthentication itself starts.
		shadowOf(dm).clearNextStartedActivities();
		DropboxAuthentication auth = Robolectric.buildActivity(DropboxAuthentication.class, authIntent).setup().get();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Security alert", shadowOf(alert).getTitle().toString());
		// While the alert is up, DropboxAuthentication stays open and has started nothing.
		assertFalse(auth.isFinishing());
		assertNull(shadowOf(auth).getNextStartedActivity());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The click's effect is posted, so the looper must run before auth finishes.
		idle();
		assertTrue(auth.isFinishing());
		shadowOf(dm).receiveResult(authIntent, Activity.RESULT_CANCELED, null);
		assertLinked(dm, false);
	}

	@Test
	public void cancelledSignInStaysUnlinked() {
		DropboxMain dm = openDropbox();
		assertLinked(dm, false);
		dm.authButton.performClick();
		Intent authIntent = shadowOf(dm).getNextStartedActivity();
		// Cancelled before any sign-in ran, so no token is stored and no client is made.
		shadowOf(dm).receiveResult(authIntent, Activity.RESULT_CANCELED, null);
		assertNull(token(dm));
		assertLinked(dm, false);
		assertNull(ImageLoader.dropboxClient);
	}

	@Test
	public void saveUploadsUserDbAndOverwrites() throws Exception {
		DropboxMain dm = link();
		File stored = new File(tmp.getRoot(), "files/User.db");
		dm.saveButton.performClick();
		idle();
		// The toast comes from onPostExecute, which only runs after idle().
		assertEquals(dm.getString(R.string.dropboxMsgUploadedOK), ShadowToast.getTextOfLatestToast());
		assertArrayEquals(Files.readAllBytes(userDb.toPath()), Files.readAllBytes(stored.toPath()));
		// A second save replaces the first
		new CollectionDbHelper(dm, "EN").addCoinToCollection(COIN, 0, 1, 0.01, Calendar.getInstance());
		// Reset so the check below cannot be met by the first save's toast.
		ShadowToast.reset();
		dm.saveButton.performClick();
		idle();
		assertEquals(dm.getString(R.string.dropboxMsgUploadedOK), ShadowToast.getTextOfLatestToast());
		assertArrayEquals(Files.readAllBytes(userDb.toPath()), Files.readAllBytes(stored.toPath()));
	}

	@Test
	public void saveWithRevokedTokenToastsError() throws Exception {
		DropboxMain dm = link();
		// Access withdrawn on the Dropbox side
		LocalStore.revoke(token(dm));
		dm.saveButton.performClick();
		idle();
		// Uploads that fail toast a message starting with "ERROR1: ", and no file reaches the
		// folder.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("ERROR1: "));
		assertFalse(new File(tmp.getRoot(), "files/User.db").exists());
	}

	@Test
	public void roundTripRestoresMarkAndReloadsSettingsAndMain() throws Exception {
		DropboxMain dm = link();
		new CollectionDbHelper(dm, "EN").addCoinToCollection(COIN, 0, 1, 0.01, Calendar.getInstance());
		dm.saveButton.performClick();
		idle();
		// After the save the coin is removed, so the present count drops from 1 to 0 before the
		// restore.
		new CollectionDbHelper(dm, "EN").deleteFromCollection(COIN, 1);
		main.showCounts();
		assertEquals("0", present());

		dm.restoreButton.performClick();
		idle();
		assertEquals(dm.getString(R.string.dropboxMsgDownloadedOK), ShadowToast.getTextOfLatestToast());
		// RESULT_OK tells the settings screen that the database was replaced.
		assertEquals(Activity.RESULT_OK, shadowOf(dm).getResultCode());
		// The chain: DropboxMain -> settings -> main screen, each passing RESULT_OK on
		dm.finish();
		// Each screen receives the result its child set, as the framework would deliver it after
		// finish().
		shadowOf(settings).receiveResult(dropboxIntent, shadowOf(dm).getResultCode(), shadowOf(dm).getResultIntent());
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
		settings.finish();
		shadowOf(main).receiveResult(settingsIntent, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
		// The main screen reloads on RESULT_OK and shows the restored coin again.
		assertEquals("1", present());
	}

	@Test
	public void restoreWithNothingUploadedLeavesUserDb() throws Exception {
		DropboxMain dm = link();
		byte[] before = Files.readAllBytes(userDb.toPath());
		dm.restoreButton.performClick();
		idle();
		// Nothing has been uploaded, so the download fails, User.db stays byte for byte the same
		// and the result stays RESULT_CANCELED.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("ERROR1: "));
		assertArrayEquals(before, Files.readAllBytes(userDb.toPath()));
		assertEquals(Activity.RESULT_CANCELED, shadowOf(dm).getResultCode());
	}

	@Test
	public void unlinkRevokesTokenAndDisablesSaveAndRestore() throws Exception {
		DropboxMain dm = link();
		String token = token(dm);
		// While linked, the same button unlinks; the revoke runs as a task, so idle() follows.
		dm.authButton.performClick();
		idle();
		assertNull(token(dm));
		assertLinked(dm, false);
		assertNull(ImageLoader.dropboxClient);
		try {
			// checkToken throws DbxException for a revoked token; reaching the next line means the
			// token was still valid.
			LocalStore.checkToken(token);
			throw new AssertionError("token not revoked");
		} catch (DbxException expected) { }
	}
}
