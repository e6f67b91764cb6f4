/*
 * Shows a place as rows of heading, description and image, and turns each description into
 * tappable links whose kind is fixed by row position.
 */
package adapters;

import android.app.Activity;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import nic.hp.hptdc.R;

public class PlaceDetailAdapter extends ArrayAdapter<String> {
	private final Activity activity;
	private List<String> headings;
	private List<String> descriptions;
	private List<Integer> images;

	public PlaceDetailAdapter(Activity activity, List<String> headings,
			List<String> descriptions, List<Integer> images) {
		super(activity, R.layout.place_detail, headings);
		this.activity = activity;
		this.headings = headings;
		this.descriptions = descriptions;
		this.images = images;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		LayoutInflater inflater = activity.getLayoutInflater();
		view = inflater.inflate(R.layout.place_detail, null, false);

		TextView txt = (TextView) view.findViewById(R.id.headinglabel);
		// All three views depend on the description: an empty description hides the heading and
		// the image as well, even when a heading exists.
		if (descriptions.get(position).length() > 0) {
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
		if (descriptions.get(position).length() > 0) {
			img.setImageResource(images.get(position));
		} else {
			img.setVisibility(View.GONE);
		}

		// txt now refers to the description view, so links are added there; positions 1, 2, 4 and
		// 5 to 7 get web, map, email and phone links respectively, so row 4 makes the addresses in
		// its text open a mail app, while other rows stay plain.
		if (position == 1) {
			Linkify.addLinks(txt, Linkify.WEB_URLS);
		} else if (position == 2) {
			Linkify.addLinks(txt, Linkify.MAP_ADDRESSES);
		} else if (position == 4) {
			Linkify.addLinks(txt, Linkify.EMAIL_ADDRESSES);
		} else if (position == 5 || position == 6 || position == 7) {
			Linkify.addLinks(txt, Linkify.PHONE_NUMBERS);
		}

		return view;
	}
}
