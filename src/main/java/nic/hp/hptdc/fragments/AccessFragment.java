/*
 * Shows travel-access details from a string-array resource as a list of bold titles with their
 * details, plus a link that opens an external page when the device is online. onCreateView opens
 * the database handles held by BaseFragment, inflates the layout, fills the last-update label and
 * calls loadAccessList, which rebuilds the title and detail lists and sizes the ListView.
 * onDestroy closes those handles.
 */
package nic.hp.hptdc.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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

public class AccessFragment extends BaseFragment {
    protected View rootView;
    protected ListView accessList;
    protected TextView moreLink;
    /**
     * Parallel lists handed to ConferenceDetailAdapter; an entry's title and its detail are
     * expected at the same index.
     */
    protected List<String> titles = new ArrayList<>(), details = new ArrayList<>();
    protected ConferenceDetailAdapter accessAdapter;

    private void loadAccessList() {
        // Both lists are cleared first so that a repeat call does not append to the previous
        // contents.
        titles.clear();
        details.clear();

        String[] resources = getResources().getStringArray(R.array.access);
        for(int i=0;i<resources.length;i++) {
            String item = resources[i];
            if(item.length() > 0) {
                // Each non-empty resource entry has the form title~~detail, and the title gets
                // bold tags and a trailing colon, so "Road~~text" yields "<b>Road:</b> " and
                // "text".
                String[] parts = item.split("~~");
                if (parts[0].length() > 0) {
                    String title = "<b>" + parts[0] + ":</b> ";
                    titles.add(title);
                }
                if (parts[1].length() > 0) {
                    details.add(parts[1]);
                }
            }
        }

        accessAdapter = new ConferenceDetailAdapter(this.getActivity(), titles, details);
        accessList.setAdapter(accessAdapter);

        // The ListView's height is set explicitly from getListHeightWithExtra, and a layout pass
        // is requested so the new height is applied.
        ViewGroup.LayoutParams layoutParams = accessList.getLayoutParams();
        layoutParams.height = getListHeightWithExtra(accessList, 1);
        accessList.setLayoutParams(layoutParams);
        accessList.requestLayout();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        connectivityHelper = new NetworkChecker(getActivity());
        if (databaseHelper == null) databaseHelper = new DatabaseHelper(getActivity());
        readDatabase = databaseHelper.getReadableDatabase();
        writeDatabase = databaseHelper.getWritableDatabase();

        rootView = inflater.inflate(R.layout.fragment_how_to_reach, container, false);

        TextView lastUpdate = (TextView) rootView.findViewById(R.id.lastUpdate);
        lastUpdate.setText(getLastUpdate());

        accessList = (ListView)rootView.findViewById(R.id.listAccess);
        loadAccessList();

        moreLink = (TextView)rootView.findViewById(R.id.access_more);
        moreLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked on each click; when offline, a toast is shown instead of
                // starting the view intent.
                if(connectivityHelper.isConnected()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(getResources().getString(R.string.accessExternalUrl)));
                    startActivity(intent);
                }
                else
                    Toast.makeText(getActivity(),"Internet not enabled,please check the setting",Toast.LENGTH_SHORT).show();
            }
        });

        return rootView;
    }

    @Override
    public void onDestroy(){
        readDatabase.close();
        writeDatabase.close();
        databaseHelper.close();
        super.onDestroy();
    }

}
