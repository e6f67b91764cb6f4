/*
 * Shows three collapsible contact sections, corporate, marketing and general, each backed by a
 * string array and its own ListView and adapter. Each populate method splits every non-empty entry
 * on "~~" into five columns, name, subtitle, phone, fax and e-mail, adds each non-empty column to
 * its own list with a label prefix on the last three, and sizes the ListView to its rows. Tapping
 * a section label shows or hides its list and swaps the end icon. onCreateView looks up all views
 * before populating, and opens the database only for the last-update label.
 */
package nic.hp.hptdc.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nic.hp.hptdc.R;
import adapters.ContactDetailAdapter;
import nic.hp.hptdc.helpers.DatabaseHelper;

public class ContactFragment extends BaseFragment {
    protected View rootView;
    protected ListView corporateList;
    protected ListView marketingList;
    protected ListView generalList;
    protected ContactDetailAdapter corporateAdapter;
    protected ContactDetailAdapter marketingAdapter;
    protected ContactDetailAdapter generalAdapter;
    /**
     * Five lists per section, filled by the matching populate method and passed to that section's
     * adapter.
     */
    protected List<String> generalNames = new ArrayList<>();
    protected List<String> generalSubtitles = new ArrayList<>();
    protected List<String> generalPhones = new ArrayList<>();
    protected List<String> generalFaxes = new ArrayList<>();
    protected List<String> generalEmails = new ArrayList<>();

    protected List<String> marketingNames = new ArrayList<>();
    protected List<String> marketingSubtitles = new ArrayList<>();
    protected List<String> marketingPhones = new ArrayList<>();
    protected List<String> marketingFaxes = new ArrayList<>();
    protected List<String> marketingEmails = new ArrayList<>();

    protected List<String> corporateNames = new ArrayList<>();
    protected List<String> corporateSubtitles = new ArrayList<>();
    protected List<String> corporatePhones = new ArrayList<>();
    protected List<String> corporateFaxes = new ArrayList<>();
    protected List<String> corporateEmails = new ArrayList<>();

    TextView corporateLabel;
    TextView marketingLabel;
    TextView generalLabel;

    /**
     * Each flag starts false and flips on every label tap; false means the list is showing, so the
     * first tap hides it.
     */
    boolean corporateExpanded = false;
    boolean generalExpanded = false;
    boolean marketingExpanded = false;

    private void populateGeneral() {
        // Clearing first stops entries doubling if the view is rebuilt while the fragment instance
        // survives.
        generalNames.clear();
        generalSubtitles.clear();
        generalPhones.clear();
        generalFaxes.clear();
        generalEmails.clear();

        String[] generalcontact = getResources().getStringArray(R.array.generalsalecontacts);
        for (int i = 0; i < generalcontact.length; i++) {
            // Each non-empty entry needs five columns with a non-empty last one, because split
            // drops trailing empty strings and index 4 would otherwise be missing.
            if (generalcontact[i].length() > 0) {
                String[] generalcontactcol = generalcontact[i].split("~~");
                if (generalcontactcol[0].length() > 0) {
                    generalNames.add(generalcontactcol[0]);
                }
                if (generalcontactcol[1].length() > 0) {
                    generalSubtitles.add(generalcontactcol[1]);
                }
                if (generalcontactcol[2].length() > 0) {
                    // Example: "Desk~~Bookings~~123~~456~~desk-mail" yields "Desk", "Bookings",
                    // "Tel:123", "Fax:456" and "E-mail:desk-mail".
                    generalPhones.add("Tel:" + generalcontactcol[2]);
                }
                if (generalcontactcol[3].length() > 0) {
                    generalFaxes.add("Fax:" + generalcontactcol[3]);
                }
                if (generalcontactcol[4].length() > 0) {
                    generalEmails.add("E-mail:" + generalcontactcol[4]);
                }
            }
        }

        generalAdapter = new ContactDetailAdapter(getActivity(), generalNames,generalSubtitles,generalPhones,generalFaxes,generalEmails);
        generalList.setAdapter(generalAdapter);

        ViewGroup.LayoutParams layoutParams = generalList.getLayoutParams();
        // The general list gets room for two extra rows of its last row's height, marketing for
        // one and corporate for none.
        layoutParams.height = getListHeightWithExtra(generalList,2);
        generalList.setLayoutParams(layoutParams);
        generalList.requestLayout();
    }

    private void populateCorporate() {
        corporateNames.clear();
        corporateSubtitles.clear();
        corporatePhones.clear();
        corporateFaxes.clear();
        corporateEmails.clear();

        String[] corporatecontact = getResources().getStringArray(R.array.corporatecontacts);
        for (int i = 0; i < corporatecontact.length; i++) {
            if (corporatecontact[i].length() > 0) {
                // Same five-column layout and prefixes as the general section, read from the
                // corporate array.
                String[] corporatecontactcol = corporatecontact[i].split("~~");
                if (corporatecontactcol[0].length() > 0) {
                    corporateNames.add(corporatecontactcol[0]);
                }
                if (corporatecontactcol[1].length() > 0) {
                    corporateSubtitles.add(corporatecontactcol[1]);
                }
                if (corporatecontactcol[2].length() > 0) {
                    corporatePhones.add("Tel:" + corporatecontactcol[2]);
                }
                if (corporatecontactcol[3].length() > 0) {
                    corporateFaxes.add("Fax:" + corporatecontactcol[3]);
                }
                if (corporatecontactcol[4].length() > 0) {
                    corporateEmails.add("E-mail:" + corporatecontactcol[4]);
                }
            }
        }

        // Each section gets its own adapter over its own lists, so refilling one section leaves
        // the others alone.
        corporateAdapter = new ContactDetailAdapter(getActivity(), corporateNames,corporateSubtitles,corporatePhones,corporateFaxes,corporateEmails);
        corporateList.setAdapter(corporateAdapter);

        ViewGroup.LayoutParams layoutParams = corporateList.getLayoutParams();
        // Extra 0 sizes this list to exactly its rows and dividers.
        layoutParams.height = getListHeightWithExtra(corporateList,0);
        corporateList.setLayoutParams(layoutParams);
        corporateList.requestLayout();
    }

    private void populateMarketing() {
        marketingNames.clear();
        marketingSubtitles.clear();
        marketingPhones.clear();
        marketingFaxes.clear();
        marketingEmails.clear();

        String[] marketingcontact = getResources().getStringArray(R.array.marketingcontacts);
        for (int i = 0; i < marketingcontact.length; i++) {
            if (marketingcontact[i].length() > 0) {
                // Same five-column layout and prefixes as the other sections.
                String[] marketingcontactcol = marketingcontact[i].split("~~");
                if (marketingcontactcol[0].length() > 0) {
                    marketingNames.add(marketingcontactcol[0]);
                }
                if (marketingcontactcol[1].length() > 0) {
                    marketingSubtitles.add(marketingcontactcol[1]);
                }
                if (marketingcontactcol[2].length() > 0) {
                    marketingPhones.add("Tel:" + marketingcontactcol[2]);
                }
                if (marketingcontactcol[3].length() > 0) {
                    marketingFaxes.add("Fax:" + marketingcontactcol[3]);
                }
                if (marketingcontactcol[4].length() > 0) {
                    marketingEmails.add("E-mail:" + marketingcontactcol[4]);
                }
            }
        }

        marketingAdapter = new ContactDetailAdapter(getActivity(), marketingNames,marketingSubtitles,marketingPhones,marketingFaxes,marketingEmails);
        marketingList.setAdapter(marketingAdapter);

        ViewGroup.LayoutParams layoutParams = marketingList.getLayoutParams();
        // With extra 1, one more last-row height is added: rows of 40 and 50px with divider 2 give
        // 90 + 50 + 2 = 142.
        layoutParams.height = getListHeightWithExtra(marketingList,1);
        marketingList.setLayoutParams(layoutParams);
        marketingList.requestLayout();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Unlike the other content fragments, no network checker is made here; nothing in this
        // fragment reads it.
        if (databaseHelper == null) databaseHelper = new DatabaseHelper(getActivity());
        readDatabase = databaseHelper.getReadableDatabase();
        writeDatabase = databaseHelper.getWritableDatabase();

        rootView = inflater.inflate(R.layout.fragment_contact,container, false);
        TextView lastUpdate = (TextView)rootView.findViewById(R.id.lastUpdate);
        lastUpdate.setText(getLastUpdate());

        // All three lists are looked up before the populate calls below, which set adapters and
        // heights on them.
        corporateList = (ListView) rootView.findViewById(R.id.listCorporateContacts);
        marketingList = (ListView) rootView.findViewById(R.id.listMarketingContacts);
        generalList = (ListView) rootView.findViewById(R.id.listGeneralContacts);

        corporateLabel = (TextView)rootView.findViewById(R.id.corporateLabel);
        corporateLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // True means the previous tap hid the list, so this tap shows it again with the
                // minimise icon; the ic_c icon stays at the start either way.
                if (corporateExpanded) {
                    corporateExpanded = false;
                    corporateList.setVisibility(View.VISIBLE);
                    corporateLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_c, 0, R.drawable.ic_white_minimise, 0);
                } else {
                    corporateExpanded = true;
                    // GONE removes the list from the layout, so it takes no space while hidden.
                    corporateList.setVisibility(View.GONE);
                    corporateLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_c, 0, R.drawable.ic_white_maximise, 0);
                }
            }
        });

        marketingLabel = (TextView)rootView.findViewById(R.id.marketingLabel);
        marketingLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as the corporate label, with ic_m at the start.
                if (marketingExpanded) {
                    marketingExpanded = false;
                    marketingList.setVisibility(View.VISIBLE);
                    marketingLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_m, 0, R.drawable.ic_white_minimise, 0);
                } else {
                    marketingExpanded = true;
                    marketingList.setVisibility(View.GONE);
                    marketingLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_m, 0, R.drawable.ic_white_maximise, 0);
                }
            }
        });

        generalLabel = (TextView)rootView.findViewById(R.id.generalLabel);
        generalLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle, with ic_g at the start.
                if (generalExpanded) {
                    generalExpanded = false;
                    generalList.setVisibility(View.VISIBLE);
                    generalLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_g, 0, R.drawable.ic_white_minimise, 0);
                } else {
                    generalExpanded = true;
                    generalList.setVisibility(View.GONE);
                    generalLabel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_g, 0, R.drawable.ic_white_maximise, 0);
                }
            }
        });

        // Population runs after the listeners are wired; visibility is untouched here, so all
        // three lists start showing.
        populateCorporate();
        populateMarketing();
        populateGeneral();

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Handles are closed before their helper, pairing with the opens at the top of
        // onCreateView.
        readDatabase.close();
        writeDatabase.close();
        databaseHelper.close();
        super.onDestroy();
    }
}
