/*
 * Shows a list of review page titles read from a string array and opens the tapped one inside the
 * app. onCreateView first sets up the network checker and the two database handles, which
 * onDestroy later closes. It then inflates the layout, fills the last-update label and assigns
 * reviewsList, and only after that calls loadReviews, which sets the adapter and click listener on
 * that list. Each tap checks the network at that moment, so going offline after the list is shown
 * still gives the toast.
 */
package nic.hp.hptdc.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import nic.hp.hptdc.R;
import nic.hp.hptdc.helpers.DatabaseHelper;
import nic.hp.hptdc.helpers.NetworkChecker;

/**
 * Lists the hotels' review pages from the string array R.array.tripadvisor, whose entries have the
 * form "link~~title". A tap opens that page inside the app.
 */
public class ReviewsFragment extends BaseFragment {
    protected View rootView;
    protected ListView reviewsList;
    /**
     * Two parallel lists: the click handler reads the same position from each, so a title and its
     * link only match when each earlier entry added to both.
     */
    protected List<String> titles = new ArrayList<>(), links = new ArrayList<>();

    private void loadReviews() {
        // Emptied first so a repeated call rebuilds the lists instead of appending a second copy.
        titles.clear();
        links.clear();
        String[] reviews = getResources().getStringArray(R.array.tripadvisor);
        for (int i = 0; i < reviews.length; i++) {
            if (reviews[i].length() > 0) {
                // An entry "a~~b" gives parts[0] = "a" (the link) and parts[1] = "b" (the title).
                String[] parts = reviews[i].split("~~");
                if (parts[1].length() > 0) {
                    titles.add(parts[1]);
                }
                if (parts[0].length() > 0) {
                    links.add(parts[0]);
                }
            }
        }
        reviewsList.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.listhotels, titles));
        reviewsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The network is checked when the row is tapped, not when the list is built.
                if (connectivityHelper.isConnected()) {
                    openExternalPage("ReviewsActivity", titles.get(position), links.get(position));
                } else {
                    Toast.makeText(getActivity(), "Internet not enabled,please check the setting", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        connectivityHelper = new NetworkChecker(getActivity());
        // The database helper is kept when it already exists; the network checker is replaced on
        // each call.
        if (databaseHelper == null) databaseHelper = new DatabaseHelper(getActivity());
        readDatabase = databaseHelper.getReadableDatabase();
        writeDatabase = databaseHelper.getWritableDatabase();

        rootView = inflater.inflate(R.layout.fragment_reviews, container, false);
        TextView lastUpdate = (TextView) rootView.findViewById(R.id.lastUpdate);
        lastUpdate.setText(getLastUpdate());

        // Must be assigned before loadReviews, which sets the adapter and listener on it.
        reviewsList = (ListView) rootView.findViewById(R.id.listReviews);
        loadReviews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Closes both handles opened in onCreateView, then the helper that produced them.
        readDatabase.close();
        writeDatabase.close();
        databaseHelper.close();
        super.onDestroy();
    }
}
