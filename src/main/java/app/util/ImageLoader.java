/*
 * Loads bundled asset images into ImageViews through Picasso, with a placeholder while loading,
 * and keeps one static Dropbox client for other classes to share.
 */
package app.util;

import android.content.Context;
import android.widget.ImageView;

import com.belrator.eurik.R;
import com.dropbox.core.v2.DbxClientV2;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Puts asset images into views, and holds the Dropbox client that DropboxMain creates.
 */
public class ImageLoader {
	public static DbxClientV2 dropboxClient;

	/**
	 * Loads the asset at path into the view; no_image shows while it is loading or missing.
	 * fitView scales the image into the view's bounds; the wide edge images pass false and keep
	 * their own size.
	 */
	public static void displayImage(Context context, ImageView view, String path, Boolean fitView) {
		// The path is appended to the android_asset file URI, so it is relative to the assets
		// folder, as in "Images/collection1.png".
		RequestCreator request = Picasso.with(context).load("file:///android_asset/" + path).placeholder(R.drawable.no_image);
		if (fitView) request.fit().centerInside();
		request.into(view);
	}
}
