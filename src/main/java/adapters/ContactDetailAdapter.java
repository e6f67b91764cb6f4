/*
 * Shows one contact card per index across five parallel lists, filling place, address, telephone,
 * fax and email lines and hiding any line whose string is empty.
 */
package adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import nic.hp.hptdc.R;

public class ContactDetailAdapter  extends ArrayAdapter<String> {
	private final Activity activity;
	private List<String> places, addresses, telephones, faxes, emails;

	public ContactDetailAdapter(Activity activity, List<String> places,
								List<String> addresses, List<String> telephones, List<String> faxes, List<String> emails) {
		// The count comes from addresses, so places, telephones, faxes and emails must each have
		// at least that many entries, or getView throws IndexOutOfBoundsException for the extra
		// rows.
		super(activity, R.layout.contact_detail, addresses);
		this.activity = activity;
		this.places = places;
		this.addresses = addresses;
		this.telephones = telephones;
		this.faxes = faxes;
		this.emails = emails;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		LayoutInflater inflater = activity.getLayoutInflater();
		// Each call inflates a new row instead of reusing the passed-in view, so a line hidden
		// with GONE never carries over to another card.
		view = inflater.inflate(R.layout.contact_detail, null, false);
		
		// GONE removes the line from the layout, so a card with no fax closes up instead of
		// leaving a blank gap.
		TextView txt = (TextView) view.findViewById(R.id.placesText);
		if(places.get(position).length()>0) {
			txt.setText(places.get(position));
		} else {
			txt.setVisibility(View.GONE);
		}
		
		txt = (TextView) view.findViewById(R.id.addressText);
		if(addresses.get(position).length()>0) {
			txt.setText(addresses.get(position));
		} else {
			txt.setVisibility(View.GONE);
		}
		txt = (TextView) view.findViewById(R.id.telephoneText);
		if(telephones.get(position).length()>0) {
			txt.setText(telephones.get(position));
		} else {
			txt.setVisibility(View.GONE);
		}
		txt = (TextView) view.findViewById(R.id.faxText);
		if(faxes.get(position).length()>0) {
			txt.setText(faxes.get(position));
		} else {
			txt.setVisibility(View.GONE);
		}
		txt = (TextView) view.findViewById(R.id.emailText);
		if(emails.get(position).length()>0) {
			txt.setText(emails.get(position));
		} else {
			txt.setVisibility(View.GONE);
		}

		return view;
	}
}
