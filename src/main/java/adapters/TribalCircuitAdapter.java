/*
 * Builds tribal circuit rows from parallel heading, description and image lists, and each row
 * hides the parts that have no text.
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

public class TribalCircuitAdapter extends ArrayAdapter<String> {
	private final Activity activity;
	private List<String> headings;
	private List<String> descriptions;
	private List<Integer> images;
	/**
	 * These fields hold only the views of the last row built; each getView call overwrites them.
	 */
	private TextView headingView, descriptionView;
	private ImageView imageView;

	public TribalCircuitAdapter(Activity activity, List<String> headings,
			List<String> descriptions, List<Integer> images) {
		// The row count follows headings, so descriptions and images must be at least that long.
		super(activity, R.layout.tribal_circuit_detail, headings);
		this.activity = activity;
		this.headings = headings;
		this.descriptions = descriptions;
		this.images = images;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		LayoutInflater inflater = activity.getLayoutInflater();
		view = inflater.inflate(R.layout.tribal_circuit_detail, null, false);

		headingView = (TextView) view.findViewById(R.id.headinglabel);
		// The heading shows whenever it is non-empty, but the image depends on the description, so
		// a heading with no description gets text and no picture.
		if (headings.get(position).length() > 0) {
			headingView.setText(headings.get(position));
		} else {
			headingView.setVisibility(View.GONE);
		}
		descriptionView = (TextView) view.findViewById(R.id.description);
		if (descriptions.get(position).length() > 0) {
			descriptionView.setText(descriptions.get(position));
		} else {
			descriptionView.setVisibility(View.GONE);
		}
		imageView = (ImageView) view.findViewById(R.id.labelImage);
		if (descriptions.get(position).length() > 0) {
			imageView.setImageResource(images.get(position));
		} else {
			imageView.setVisibility(View.GONE);
		}
		return view;
	}
}
