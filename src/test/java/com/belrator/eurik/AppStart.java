/*
 * One Robolectric run of a normal start: it builds MainActivity, idles the main looper, renders
 * each row of the collection list through its adapter and prints it as a name with its counts. It
 * then checks that both rows exist and that startup left Eurik.db and User.db in the app's
 * databases folder.
 */
package com.belrator.eurik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The start: opens MainActivity as a user opens the app and prints what the screen shows. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void startShowsBothCollections() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = main.findViewById(R.id.mainList);
		StringBuilder screen = new StringBuilder("== " + main.getTitle() + " ==\n");
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// getView with a null convertView inflates a fresh row, so the texts are the ones the
			// adapter binds.
			View row = list.getAdapter().getView(i, null, list);
			screen.append(text(row, R.id.textView1)).append(": total ").append(text(row, R.id.ngTotal))
					.append(", present ").append(text(row, R.id.ngPresentCoins))
					.append(", absent ").append(text(row, R.id.ngAbsentCoins))
					.append(", repeated ").append(text(row, R.id.ngRepeatedCoins)).append('\n');
		}
		System.out.print(screen);
		assertEquals(2, list.getAdapter().getCount());
		// dataDir comes from the Robolectric application, where prepareDatabase writes both files.
		String databases = main.getApplicationInfo().dataDir + "/databases/";
		assertTrue(new File(databases + "Eurik.db").exists());
		assertTrue(new File(databases + "User.db").exists());
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
