/*
 * Renders one row per title, pairing it with the subtitle at the same index and showing both as
 * HTML; an empty string hides its view.
 */
package adapters;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import nic.hp.hptdc.R;

public class ConferenceDetailAdapter  extends ArrayAdapter<String> {
	private final Activity activity;
	private List<String> titles;
	private List<String> subtitles;


	public ConferenceDetailAdapter(Activity activity, List<String> titles, List<String> subtitles) {
		// The row count comes from titles, so subtitles needs at least as many entries.
		super(activity, R.layout.conference_deatil, titles);
		this.activity = activity;
		this.titles = titles;
		this.subtitles = subtitles;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		LayoutInflater inflater = activity.getLayoutInflater();
		view = inflater.inflate(R.layout.conference_deatil, null, false);

		TextView txt = (TextView) view.findViewById(R.id.title);
		if (titles.get(position).length() > 0) {
			txt.setText(Html.fromHtml(titles.get(position)));
		} else {
			txt.setVisibility(View.GONE);
		}

		txt = (TextView) view.findViewById(R.id.subtitle);

		if (subtitles.get(position).length() > 0) {
			// Newlines become <br> because HTML rendering treats them as spaces, and strong tags
			// are rewritten to b, so "<strong>Hall</strong>\nA" shows a bold "Hall" above "A".
			txt.setText(Html.fromHtml(subtitles.get(position).replace("\n", "<br>").replace("strong>", "b>")));
		} else {
			txt.setVisibility(View.GONE);
		}
		return view;
	}
}
