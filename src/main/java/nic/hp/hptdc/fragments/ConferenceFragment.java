/*
 * Shows conference information: a list parsed from a string array, a formatted facilities text and
 * a link to an external page. Each array entry splits on "~~" into a heading, which becomes bold
 * HTML ending in a colon, and a detail text; the two lists go to the adapter and the list is sized
 * to its rows plus one. The link opens its URL only when the network checker reports a connection.
 */
package nic.hp.hptdc.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import nic.hp.hptdc.R;
import adapters.ConferenceDetailAdapter;
import nic.hp.hptdc.helpers.DatabaseHelper;
import nic.hp.hptdc.helpers.NetworkChecker;

public class ConferenceFragment extends BaseFragment {
    protected View rootView;
    protected ListView conferenceList;
    protected ConferenceDetailAdapter adapter;
    protected TextView moreLink;
    protected List<String> titles = new ArrayList<>();
    protected List<String> subtitles = new ArrayList<>();

    private void populateList() {
        titles.clear();
        subtitles.clear();

        String[] conferences = getResources().getStringArray(R.array.conferences);
        for (int i = 0; i < conferences.length; i++) {
            // Empty entries are skipped; a non-empty entry needs a non-empty second column, since
            // split drops trailing empty strings and index 1 would otherwise be missing.
            if (conferences[i].length() > 0) {
                String[] conferenceCols = conferences[i].split("~~");
                if (conferenceCols[0].length() > 0) {
                    // Example: "Hall~~Seats 100" adds "<b>Hall:</b> " to titles and "Seats 100" to
                    // subtitles.
                    String heading = "<b>"+conferenceCols[0]+":</b> ";
                    titles.add(heading);
                }
                if (conferenceCols[1].length() > 0) {
                    subtitles.add(conferenceCols[1]);
                }
            }
        }

        adapter = new ConferenceDetailAdapter(getActivity(),titles,subtitles);
        conferenceList.setAdapter(adapter);

        ViewGroup.LayoutParams layoutParams = conferenceList.getLayoutParams();
        // The adapter must be set before this call, which measures its rows.
        layoutParams.height = getListHeightWithExtra(conferenceList,1);
        conferenceList.setLayoutParams(layoutParams);
        conferenceList.requestLayout();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        connectivityHelper = new NetworkChecker(getActivity());
        if (databaseHelper == null) databaseHelper = new DatabaseHelper(getActivity());
        readDatabase = databaseHelper.getReadableDatabase();
        writeDatabase = databaseHelper.getWritableDatabase();

        rootView = inflater.inflate(R.layout.fragment_conference,container, false);
        TextView lastUpdate = (TextView)rootView.findViewById(R.id.lastUpdate);
        lastUpdate.setText(getLastUpdate());

        conferenceList = (ListView)rootView.findViewById(R.id.listConference);
        // The ListView is looked up first because populateList sets its adapter and height.
        populateList();
        moreLink = (TextView) rootView.findViewById(R.id.conference_more);
        moreLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (connectivityHelper.isConnected()) {
                    Intent gotoExternalUrl = new Intent(Intent.ACTION_VIEW);
                    gotoExternalUrl.setData(Uri.parse(getResources().getString(R.string.conferenceExternalUrl)));
                    startActivity(gotoExternalUrl);
                } else {
                    Toast.makeText(getActivity(), "Internet not enabled,please check the setting", Toast.LENGTH_SHORT).show();
                }
            }
        });

        TextView conference_facilities = (TextView) rootView.findViewById(R.id.conference);
        // Title and subtitle are joined as HTML with a line break, so tags inside either string
        // resource are rendered rather than shown as text.
        conference_facilities.setText(Html.fromHtml(getResources().getString(R.string.conference_facilities)+"<br/><small>"+getResources().getString(R.string.conference_facilities_sub_title) + "<small>"));

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Closes the handles opened in onCreateView, then their helper.
        readDatabase.close();
        writeDatabase.close();
        databaseHelper.close();
        super.onDestroy();
    }
}
