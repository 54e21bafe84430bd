/*
 * Shows an info screen built only from intent extras: an optional image from ImagePath and
 * optional text from TXT, as sent by AboutCoin2's image taps.
 */
package com.belrator.eurik;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.ImageLoader;

public class AboutIt extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // hide action bar
		setContentView(R.layout.about_it);
		Intent intent = getIntent();
		ImageView showImage = findViewById(R.id.aboutImage);

		String IMpath = intent.getStringExtra("ImagePath");

		// A null path removes the image view from the layout.
		if (IMpath != null){
			ImageLoader.displayImage(this, showImage, IMpath, true);
		} else {
			showImage.setVisibility(View.GONE);
		}

		String TXT = intent.getStringExtra("TXT");
		if (TXT != null) {
			// Alignment defaults to 0, centered; 1 aligns to the start edge, and any other value
			// keeps the layout's gravity. Without TXT the text view keeps its layout text.
			TextView commentText = findViewById(R.id.aboutTxt);

			// 0 - default, 1- left
			switch (intent.getIntExtra("Alignment", 0)) {
				case 0:
					commentText.setGravity(Gravity.CENTER);
					break;
				case 1:
					commentText.setGravity(Gravity.START);
					break;
			}
			commentText.setText(TXT);
		}
	}
}
