/*
 * Supplies list rows that each show a name, an asset image and four counters, read from three
 * parallel collections by list position. names sets the row count, so assetNames and counts must
 * have at least as many entries. getView reuses a recycled row through the ViewHolder kept in its
 * tag, inflating and looking up views only for a new row.
 */
package app.dropbox;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrator.eurik.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

//Adapter processes the printing of the views in the list.
public class CoinCountAdapter extends BaseAdapter {
	public final ArrayList<String> names;
	public final ArrayList<String> assetNames;
	public final int[][] counts;
	public final Activity activity;

	public CoinCountAdapter(Activity act, ArrayList<String> names, ArrayList<String> assetNames, int[][] counts) {
		this.names = names;
		this.assetNames = assetNames;
		this.counts = counts;
		activity = act;
	}

	@Override
	public int getCount() {
        return names.size();
	}

	@Override
	public Object getItem(int position) {
		return names.get(position);
	}

	// Hold the views for faster processing
	public static class ViewHolder {
		public TextView nameView;
		public ImageView imageView;			
		public TextView totalView,presentView,absentView,repeatedView;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("SetTextI18n")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final LayoutInflater inflater = activity.getLayoutInflater();
		ViewHolder holder;
		View view;
		if (convertView == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.main_items, parent, false);
			holder.nameView = view.findViewById(R.id.textView1);
			holder.imageView = view.findViewById(R.id.imageView1);
			holder.totalView = view.findViewById(R.id.ngTotal);
			holder.presentView = view.findViewById(R.id.ngPresentCoins);
			holder.absentView = view.findViewById(R.id.ngAbsentCoins);
			holder.repeatedView = view.findViewById(R.id.ngRepeatedCoins);
			// Keeping the holder in the tag lets the else branch skip every findViewById lookup
			// when a row is recycled.
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder)view.getTag();
		}
		holder.nameView.setText(names.get(position));			

		// Get the path of image
		String name = assetNames.get(position);
		String url = "file:///android_asset/" + name;

		Picasso.with(activity).load(url).placeholder(R.drawable.no_image).into(holder.imageView);			

		// Counters get 90% of the label's text size (note it's in pix)
		float fontSize = (float) (holder.nameView.getTextSize()*0.9);
		// Set in pixel units so the pixel value is not scaled again; a 40 px name gives 36 px
		// counters, reapplied on every bind, reused rows included.
		holder.totalView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		holder.presentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		holder.absentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		holder.repeatedView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);

		// Absent is derived, not stored: with counts[position] = {5, 8, 2} the row shows total 8,
		// present 5, absent 3 and repeated 2.
		holder.totalView.setText(Integer.toString(counts[position][1]));
		holder.presentView.setText(Integer.toString(counts[position][0]));
		holder.absentView.setText(Integer.toString(counts[position][1] - counts[position][0]));
		holder.repeatedView.setText(Integer.toString(counts[position][2]));
		return view;
	}
}
