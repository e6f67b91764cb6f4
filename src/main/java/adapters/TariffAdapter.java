/*
 * Lists tariff rows, pairing each heading with the description and image at the same index.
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

public class TariffAdapter extends ArrayAdapter<String> {
	private final Activity activity;
	private List<String> headings;
	private List<String> descriptions;
	private List<Integer> images;

	public TariffAdapter(Activity activity, List<String> headings,
			List<String> descriptions, List<Integer> images , String destinationCode) {
		// The row count follows headings, so descriptions and images must have at least that many
		// entries.
		super(activity, R.layout.tariff_listing, headings);
		this.activity = activity;
		this.headings = headings;
		this.descriptions = descriptions;
		this.images = images;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		LayoutInflater inflater = activity.getLayoutInflater();
		// A new row is inflated on each call and the passed-in view is ignored.
		view = inflater.inflate(R.layout.tariff_listing, null, false);
		
		TextView txt = (TextView) view.findViewById(R.id.headinglabel);
		// The description decides all three views: when it is empty, the heading and image are
		// hidden too, so a row with only a heading shows no content.
		if(descriptions.get(position).length()>0) {
			txt.setText(headings.get(position));
		} else {
			txt.setVisibility(View.GONE);
		}
		txt = (TextView) view.findViewById(R.id.description);
		if(descriptions.get(position).length()>0) {
			txt.setText(descriptions.get(position));
		} else {
			txt.setVisibility(View.GONE);
		}
		ImageView img = (ImageView) view.findViewById(R.id.labelImage);
		if(descriptions.get(position).length()>0) {
			img.setImageResource(images.get(position));
		} else {
			img.setVisibility(View.GONE);
		}
			return view;
	}
}
