/*
 * Robolectric tests that drive the about screen, the support-contact screen, the error-report
 * dialog and the introduction as a user would, starting from MainActivity's menu or its first
 * launch. Helpers build each screen from the intent the previous one started. They fake installed
 * apps and intent handlers in the shadow package manager, and they click contact buttons, checking
 * the dimmed or active look before reading the toast or the started intent. Robolectric resets
 * preferences for each test, and the intro helper depends on that fresh first launch.
 */
package com.belrator.eurik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.dropbox.ErrorDialogs;

/** About, support contacts, error reports and the introduction, as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class AboutSupportTest {

	static void idle() {
		// Runs everything queued on the main looper, such as posted dialogs and toasts, so
		// assertions see their effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The start screen, with the introduction it opens on the first launch left aside. */
	static MainActivity main() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		// Fresh preferences make this a first launch, so MainActivity has queued the introduction;
		// dropping it leaves the next started activity to the test.
		shadowOf(main).clearNextStartedActivities();
		return main;
	}

	/** The introduction as the first launch of the start screen opens it. */
	static IntroductionActivity intro() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		// Request code 2 is the one MainActivity uses to start the introduction.
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(2, started.requestCode);
		return open(IntroductionActivity.class, started.intent);
	}

	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		// Fails early when the previous screen started a different activity than expected.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return activity;
	}

	static AboutApp about() {
		MainActivity main = main();
		main.onOptionsItemSelected(new RoboMenuItem(R.id.About));
		return open(AboutApp.class, shadowOf(main).getNextStartedActivity());
	}

	static DialogSupportAgent support() {
		AboutApp about = about();
		about.findViewById(R.id.btnSupportAgent).performClick();
		return open(DialogSupportAgent.class, shadowOf(about).getNextStartedActivity());
	}

	static void install(String pkg) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		// Registering the package lets the screens' installed-app checks find it.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	static void canHandle(Intent intent) {
		ResolveInfo resolve = new ResolveInfo();
		resolve.activityInfo = new ActivityInfo();
		// Any resolvable activity will do; its presence alone makes the intent count as
		// handleable.
		resolve.activityInfo.packageName = "some.app";
		resolve.activityInfo.name = "some.app.Main";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, resolve);
	}

	static String clickForToast(Activity activity, int id) {
		ImageButton button = activity.findViewById(id);
		// A channel the device can't serve is shown inactive at 0.2 alpha and only shows a toast
		// when tapped.
		assertFalse(button.isActivated());
		assertEquals(0.2f, button.getAlpha(), 0.001f);
		button.performClick();
		idle();
		// null proves the tap started nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());
		return ShadowToast.getTextOfLatestToast();
	}

	static Intent clickForIntent(Activity activity, int id) {
		ImageButton button = activity.findViewById(id);
		// A channel the device can serve is activated at full alpha and starts an intent.
		assertTrue(button.isActivated());
		assertEquals(1f, button.getAlpha(), 0.001f);
		button.performClick();
		idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void aboutShowsNameAndVersionAndOpensSupport() {
		AboutApp about = about();
		assertEquals(about.getString(R.string.app_name) + " - " + about.getString(R.string.txtAbout),
				((TextView) about.findViewById(R.id.txtAbout)).getText().toString());
		assertEquals("1.9.8.5", ((TextView) about.findViewById(R.id.txtVersion)).getText().toString());
		about.findViewById(R.id.btnSupportAgent).performClick();
		open(DialogSupportAgent.class, shadowOf(about).getNextStartedActivity());
	}

	@Test
	public void aboutDimsTelegramAndFacebookWithoutApps() {
		// With nothing installed or registered, both discussion buttons show their own
		// not-available toasts.
		AboutApp about = about();
		assertEquals(about.getString(R.string.msgNoTelegram), clickForToast(about, R.id.btnDiscussOnTelegram));
		assertEquals(about.getString(R.string.errNoIntent), clickForToast(about, R.id.btnDiscussOnFB));
	}

	@Test
	public void aboutOpensTelegramAndFacebookWhenAppsCanHandleThem() {
		// The messenger is found by its package name, and the social page by a resolvable VIEW
		// intent for the same URL that the screen opens.
		install("org.telegram.messenger");
		Intent fb = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/example-page/"));
		canHandle(fb);
		AboutApp about = about();
		Intent telegram = clickForIntent(about, R.id.btnDiscussOnTelegram);
		assertEquals("org.telegram.messenger", telegram.getPackage());
		assertEquals("t.me", telegram.getData().getHost());
		assertEquals(fb.getData(), clickForIntent(about, R.id.btnDiscussOnFB).getData());
	}

	@Test
	public void supportDimsEveryChannelTheDeviceCannotHandle() {
		// Without a mail handler or messenger packages, every contact button stays dimmed.
		DialogSupportAgent support = support();
		assertEquals(support.getString(R.string.msgChooseWayToContactUs), support.getTitle().toString());
		assertEquals(support.getString(R.string.msgNoMailClient), clickForToast(support, R.id.btnSendMail));
		assertEquals(support.getString(R.string.msgNoViber), clickForToast(support, R.id.btnViber));
		assertEquals(support.getString(R.string.msgNoWhatsapp), clickForToast(support, R.id.btnWhatsapp));
		assertEquals(support.getString(R.string.msgNoTelegram), clickForToast(support, R.id.btnTelegram));
	}

	@Test
	public void supportOpensEveryChannelTheDeviceCanHandle() {
		// A SEND intent of type message/rfc822 has to resolve for the mail button to be active;
		// the started intent is a chooser around a SENDTO mailto.
		canHandle(new Intent(Intent.ACTION_SEND).setType("message/rfc822"));
		install("com.viber.voip");
		install("com.whatsapp");
		install("org.telegram.messenger");
		DialogSupportAgent support = support();

		Intent chooser = clickForIntent(support, R.id.btnSendMail);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		assertEquals(support.getString(R.string.myEmail), mail.getData().getSchemeSpecificPart());

		Intent viber = clickForIntent(support, R.id.btnViber);
		assertEquals("com.viber.voip", viber.getComponent().getPackageName());
		assertEquals("tel:+" + support.getString(R.string.myPhoneVW), viber.getData().toString());

		Intent whatsapp = clickForIntent(support, R.id.btnWhatsapp);
		assertEquals("com.whatsapp", whatsapp.getComponent().getPackageName());
		// The chat id is built from the same phone resource plus the messenger's domain suffix.
		assertEquals(support.getString(R.string.myPhoneVW) + "@s.whatsapp.net", whatsapp.getStringExtra("jid"));

		Intent telegram = clickForIntent(support, R.id.btnTelegram);
		assertEquals("org.telegram.messenger", telegram.getPackage());
		assertEquals("telegram.me", telegram.getData().getHost());
	}

	@Test
	public void supportToastsWhenAnInstalledMessengerCannotTakeTheLink() {
		install("com.viber.voip");
		install("com.whatsapp");
		install("org.telegram.messenger");
		DialogSupportAgent support = support();
		// checkActivities(true) makes startActivity throw when nothing resolves the intent, so an
		// installed messenger whose link fails ends in an error toast and no started activity.
		shadowOf(support.getApplication()).checkActivities(true);
		for (int id : new int[] {R.id.btnViber, R.id.btnWhatsapp, R.id.btnTelegram}) {
			// Reset so that each button's toast is checked on its own.
			ShadowToast.reset();
			assertNull(clickForIntent(support, id));
			assertEquals(support.getString(R.string.msgErrOnSending), ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void exportWithoutStoragePermissionShowsThePermissionDialog() {
		MainActivity main = main();
		// The test environment grants no storage permission, so export asks for it with a dialog
		// instead of starting anything.
		main.onOptionsItemSelected(new RoboMenuItem(R.id.xlsExport));
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertEquals(main.getString(R.string.grantStoragePermission), shadowOf(dialog).getTitle().toString());
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith(main.getString(R.string.xlsAskIOPermissionText)));
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void errorAbove100OffersAMailReportWithCodeAndDetails() {
		MainActivity main = main();
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// Code 100 is not above the threshold, so no new dialog appears.
		ErrorDialogs.showError(main, 100, "not an error code");
		idle();
		assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());

		ErrorDialogs.showError(main, 209, "Class = Test\nException: boom");
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.error), shadowOf(dialog).getTitle().toString());
		assertEquals(main.getString(R.string.strErrorStart) + 209 + main.getString(R.string.strErrorEnd),
				shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		// The mailto URI is split at ?subject= and &body=, which gives the address, the subject
		// and the body.
		String[] parts = mail.getData().toString().split("\\?subject=|&body=");
		assertEquals("mailto:" + main.getString(R.string.myEmail), parts[0]);
		assertEquals("Eurik: Error message 209", Uri.decode(parts[1]));
		// The body ends with the details string that was passed to showError.
		assertTrue(Uri.decode(parts[2]).endsWith("Error details:\nClass = Test\nException: boom"));

		ErrorDialogs.showError(main, 211, "declined");
		// The negative button only dismisses the dialog; no mail is started.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void introductionLinksAndClosesWithTheSettingsResult() {
		IntroductionActivity intro = intro();
		TextView link = intro.findViewById(R.id.introDownloadUserGuide);
		assertTrue(link.getMovementMethod() instanceof LinkMovementMethod);
		assertEquals(1, ((Spanned) link.getText()).getSpans(0, link.length(), URLSpan.class).length);

		// Back does not finish the introduction; it first opens the settings for a result.
		intro.onBackPressed();
		assertFalse(intro.isFinishing());
		Intent settings = shadowOf(intro).getNextStartedActivityForResult().intent;
		assertEquals(UserSettingActivity.class.getName(), settings.getComponent().getClassName());
		// The settings' OK is passed on as the introduction's own result.
		shadowOf(intro).receiveResult(settings, Activity.RESULT_OK, new Intent());
		assertTrue(intro.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(intro).getResultCode());
	}

	@Test
	public void introductionButtonClosesUnchangedWhenSettingsAreCancelled() {
		IntroductionActivity intro = intro();
		// The close button is found as the third child of the link's parent layout.
		View button = ((ViewGroup) intro.findViewById(R.id.introDownloadUserGuide).getParent()).getChildAt(2);
		button.performClick();
		Intent settings = shadowOf(intro).getNextStartedActivityForResult().intent;
		assertEquals(UserSettingActivity.class.getName(), settings.getComponent().getClassName());
		// A cancelled settings screen still finishes the introduction, and RESULT_CANCELED is
		// passed back.
		shadowOf(intro).receiveResult(settings, Activity.RESULT_CANCELED, null);
		assertTrue(intro.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(intro).getResultCode());
	}
}
