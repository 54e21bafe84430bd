/*
 * Shows a contact screen with four buttons: one for mail and one each for the Viber, WhatsApp and
 * Telegram apps. onCreate checks once whether each target is present, keeps the answer in the
 * button's activated state and dims an unavailable button to 20% opacity. Each click handler reads
 * that state back and either starts the target or shows a toast saying what is missing. A failed
 * launch of a messenger app shows a sending error toast instead of ending the screen. Availability
 * is not checked again while the screen stays open.
 */
package com.belrator.eurik;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import java.util.List;

public class DialogSupportAgent extends Activity
{
  @SuppressLint("SetTextI18n")
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setTitle(getString(R.string.msgChooseWayToContactUs));
    setContentView(R.layout.support_agent);

    // START - Mail button
    final ImageButton sendMailButton = findViewById(R.id.btnSendMail);
    // The application context serves only to reach the package manager.
    final Context btnContext = getApplicationContext();
    // Probe used only to test for a mail client; the click sends a separate mailto intent.
    final Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setType("message/rfc822");

    final PackageManager packageManager = btnContext.getPackageManager();
    List<ResolveInfo> listApps = packageManager.queryIntentActivities(intent, 0);
    // Any activity that accepts a message/rfc822 send counts as a mail client.
    boolean isIntentSafe = listApps.size() != 0;

    if(isIntentSafe) // allow action
    {
      sendMailButton.setActivated(true);
    }
    else
    {
      sendMailButton.setActivated(false);
      sendMailButton.setAlpha(0.2f);
    }

    sendMailButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // The activated state doubles as the availability flag set above, because the button stays
        // clickable either way.
        if (sendMailButton.isActivated()) {
          // Addresses the support mail from resources and wraps it in a chooser titled
          // btnSendEmail, so the user picks the app on each send.
          Intent i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
              "mailto", getResources().getString(R.string.myEmail), null));
          i.putExtra(Intent.EXTRA_SUBJECT, "EURik app");
          i.putExtra(Intent.EXTRA_TEXT, "");
          startActivity(Intent.createChooser(i, getResources().getString(R.string.btnSendEmail)));
        } else
          Toast.makeText(DialogSupportAgent.this,
                  getResources().getString(R.string.msgNoMailClient),
                  Toast.LENGTH_SHORT).show();
      }
    });
    // END - Mail button

    // START - Viber button
    final ImageButton viberButton = findViewById(R.id.btnViber);

    // getPackageInfo throws NameNotFoundException for a package that isn't installed, which is the
    // only signal used here.
    final PackageManager vpm = getPackageManager();
    boolean appInstalled;
    try {
      vpm.getPackageInfo("com.viber.voip", PackageManager.GET_ACTIVITIES);
      appInstalled = true;
    }
    catch (PackageManager.NameNotFoundException e) {
      appInstalled = false;
    }

    if(appInstalled) // allow action
    {
      viberButton.setActivated(true);
    }
    else
    {
      viberButton.setActivated(false);
      viberButton.setAlpha(0.2f);
    }

    viberButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        if (viberButton.isActivated()) {
          String phone = getResources().getString(R.string.myPhoneVW);
          // The plus is added here, so myPhoneVW holds the number without it; Uri.encode escapes
          // characters such as spaces.
          Uri uri = Uri.parse("tel:" + "+" + Uri.encode(phone));
          Intent viberIntent = new Intent(Intent.ACTION_VIEW);
          // Names a component inside the other app; if it can't be started, the exception is
          // caught below and a toast shown.
          viberIntent.setClassName("com.viber.voip", "com.viber.voip.WelcomeActivity");
          viberIntent.setData(uri);
          try {
            startActivity(viberIntent);
          } catch (Exception e){
            Toast.makeText(DialogSupportAgent.this, getResources().getString(R.string.msgErrOnSending), Toast.LENGTH_SHORT).show();
          }
        } else
          Toast.makeText(DialogSupportAgent.this,
                  getResources().getString(R.string.msgNoViber),
                  Toast.LENGTH_SHORT).show();
      }
    });
    // END - Viber button

    // START - Whatsapp button
    final ImageButton msgWhatsAppButton = findViewById(R.id.btnWhatsapp);

    // Same installed check as above, for the WhatsApp package.
    final PackageManager wapm = getPackageManager();
    boolean hasWhatsapp;
    try {
      wapm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
      hasWhatsapp = true;
    }
    catch (PackageManager.NameNotFoundException e) {
      hasWhatsapp = false;
    }
    if(hasWhatsapp) // allow action
    {
      msgWhatsAppButton.setActivated(true);
    }
    else
    {
      msgWhatsAppButton.setActivated(false);
      msgWhatsAppButton.setAlpha(0.2f);
    }
    msgWhatsAppButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        if (msgWhatsAppButton.isActivated()) {
          String phone = getResources().getString(R.string.myPhoneVW);
          try {
            Intent sendIntent = new Intent(Intent.ACTION_MAIN);
            sendIntent.setComponent(new ComponentName("com.whatsapp", "com.whatsapp.Conversation"));
            sendIntent.putExtra("jid", PhoneNumberUtils.stripSeparators(phone)+"@s.whatsapp.net");
            startActivity(sendIntent);
          } catch (Exception e){
            Toast.makeText(DialogSupportAgent.this, getResources().getString(R.string.msgErrOnSending), Toast.LENGTH_SHORT).show();
          }
        } else
          Toast.makeText(DialogSupportAgent.this,
                  getResources().getString(R.string.msgNoWhatsapp),
                  Toast.LENGTH_SHORT).show();
      }
    });
    // END - Whatsapp button

    // START - Telegram button
    final ImageButton msgTelegramButton = findViewById(R.id.btnTelegram);

    final PackageManager ttpm = getPackageManager();
    boolean hasTelegram;
    try {
      ttpm.getPackageInfo("org.telegram.messenger", PackageManager.GET_ACTIVITIES);
      hasTelegram = true;
    }
    catch (PackageManager.NameNotFoundException e) {
      hasTelegram = false;
    }

    if(hasTelegram) // allow action
    {
      msgTelegramButton.setActivated(true);
    }
    else
    {
      msgTelegramButton.setActivated(false);
      msgTelegramButton.setAlpha(0.2f);
    }

    msgTelegramButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        if (msgTelegramButton.isActivated()) {
          Intent sendIntent = new Intent();
          sendIntent.setAction(Intent.ACTION_VIEW);
          // Limiting the intent to the Telegram package keeps the web link from being opened by a
          // browser.
          sendIntent.setPackage("org.telegram.messenger");
          sendIntent.setData(Uri.parse("https://telegram.me/example_support"));
          try {
            startActivity(sendIntent);
          } catch (Exception e){
            Toast.makeText(DialogSupportAgent.this, getResources().getString(R.string.msgErrOnSending), Toast.LENGTH_SHORT).show();
          }
        } else
          Toast.makeText(DialogSupportAgent.this,
                  getResources().getString(R.string.msgNoTelegram),
                  Toast.LENGTH_SHORT).show();
      }
    });
    // END - Telegram button
  }
}
