/*
 * Builds one row per heading, with the description and image at the same index, hiding whichever
 * parts are empty.
 */
package adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import nic.hp.hptdc.R;

public class ImportantPlaceAdapter extends ArrayAdapter<String> {
	private final Activity activity;
	private List<String> headings;
	private List<String> descriptions;
	private List<Integer> images;

	public ImportantPlaceAdapter(Activity activity, List<String> headings,
			List<String> descriptions, List<Integer> images) {
		// The row count follows headings, so descriptions and images must be at least as long.
		super(activity, R.layout.important_place_detail, headings);
		this.activity = activity;
		this.headings = headings;
		this.descriptions = descriptions;
		this.images = images;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		LayoutInflater inflater = activity.getLayoutInflater();
		// A new row is inflated on each call, so visibility changes never carry over between rows.
		view = inflater.inflate(R.layout.important_place_detail, null, false);

		TextView txt = (TextView) view.findViewById(R.id.headinglabel);
		if (headings.get(position).length() > 0) {
			txt.setText(headings.get(position));
		} else {
			txt.setVisibility(View.GONE);
		}
		txt = (TextView) view.findViewById(R.id.description);
		if (descriptions.get(position).length() > 0) {
			txt.setText(descriptions.get(position));
		} else {
			txt.setVisibility(View.GONE);
		}
		ImageView img = (ImageView) view.findViewById(R.id.labelImage);
		// The image depends on the heading, not the description: a row with heading "Fort" and an
		// empty description still shows its picture, while an empty heading hides both the heading
		// and the image.
		if (headings.get(position).length() > 0) {
			img.setImageResource(images.get(position));
		} else {
			img.setVisibility(View.GONE);
		}
		return view;
	}
}
