/*
 * Renders rows from a list of string maps, colouring each row by whether its title value contains
 * the letter h and writing its label value into the label view.
 */
package adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import nic.hp.hptdc.R;

public class LabelAdapter extends SimpleAdapter
{

	private int layoutId;
	private ArrayList<HashMap<String, String>> rows;
	private Context context;
	public LabelAdapter(Context context, ArrayList<HashMap<String, String>> rows,
			int resource, String[] from, int[] to)
	{
		// The layout id and rows are kept because getView is overridden and binds rows itself; it
		// sets only the label text, not the from and to mapping passed to super.
		super(context, rows, resource, from, to);
		this.layoutId = resource;
		this.rows = rows;
		this.context = context;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(layoutId, null);
		}
		
		TextView label;
		final TextView title;
		label = (TextView) convertView.findViewById(R.id.label);
		title = (TextView) convertView.findViewById(R.id.title);
		
		HashMap<String, String> map = rows.get(position);

		// Any title containing a lowercase h, such as "h" or "ch", gets white text on the label
		// background colour in both views; other rows get black text, with the odd colour behind
		// the label only. Each map needs a title key, or this throws NullPointerException.
		if(map.get("title").contains("h"))
		{
			title.setTextColor(Color.WHITE);
			label.setTextColor(Color.WHITE);
			label.setBackgroundResource(R.color.label_bg_color);
			title.setBackgroundResource(R.color.label_bg_color);
		}
		else
		{
			title.setTextColor(Color.BLACK);
			label.setTextColor(Color.BLACK);
			label.setBackgroundResource(R.color.label_bg_color_odd);
			title.setBackgroundResource(R.color.label_bg_color);
		}
		label.setText(map.get("label"));
		return convertView;
	}

}
