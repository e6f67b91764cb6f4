/*
 * Shows a list of adventure entries taken from the string-array resource R.array.adventures, plus
 * a "more" control that opens an external link. onCreateView opens the shared database handles,
 * fills the last-update label, builds the list through loadAdventures and wires the click handler.
 * onDestroy closes the handles that onCreateView opened. Titles and details are added to separate
 * lists, so the adapter only gets pairs that line up when every entry has both a non-empty title
 * and a non-empty detail.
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

public class AdventureFragment extends BaseFragment
{

    protected View rootView;
    protected ListView adventureList;
    protected ConferenceDetailAdapter adventureAdapter;
    protected List<String> titles = new ArrayList<String>();
    protected List<String> details = new ArrayList<String>();
    protected TextView moreButton;

    /**
     * Each non-empty entry must be "title~~detail". An entry without "~~" throws on parts[1].
     * Example: "Title~~Text" gives the title "<b>Title:</b> " and the detail "Text".
     */
    private void loadAdventures()
    {
        // Both lists are cleared first, so a second call rebuilds the entries instead of appending
        // a duplicate set.
        titles.clear();
        details.clear();
        String events[] = getResources().getStringArray(R.array.adventures);
        for (int i = 0; i < events.length; i++) {
            String eventData = events[i];
            // Blank array items are skipped. Splitting an empty string would still give one empty
            // part, and reading parts[1] would then fail.
            if (eventData.length() > 0)
            {
                String []parts = eventData.split("~~");
                if (parts[0].length() > 0)
                {
                    String data = "<b>" + parts[0] + ":</b> ";
                    titles.add(data);
                }
                if (parts[1].length() > 0)
                {
                    details.add(parts[1]);
                }
            }
        }
        // The adapter receives the same list objects that this method fills, not copies.
        adventureAdapter = new ConferenceDetailAdapter(getActivity(), titles, details);
        adventureList.setAdapter(adventureAdapter);
        // The height from getListHeightWithExtra is written into the list's layout params.
        // requestLayout then asks for a layout pass that uses it.
        ViewGroup.LayoutParams params = adventureList.getLayoutParams();
        params.height = getListHeightWithExtra(adventureList, 1);
        adventureList.setLayoutParams(params);
        adventureList.requestLayout();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
        {
            // A new NetworkChecker is made on every view creation. The database helper is reused
            // if one is already set.
            connectivityHelper  = new NetworkChecker(getActivity());
            if (databaseHelper == null) databaseHelper  = new DatabaseHelper(getActivity());
            // Readable and writable handles are both opened here and are closed again in
            // onDestroy.
            readDatabase = databaseHelper.getReadableDatabase();
            writeDatabase = databaseHelper.getWritableDatabase();
            rootView = inflater.inflate(R.layout.fragment_adventure, container, false);
            TextView lastUpdateLabel = (TextView)rootView.findViewById(R.id.lastUpdate);
            lastUpdateLabel.setText(getLastUpdate());
            adventureList = (ListView)rootView.findViewById(R.id.listAdventure);
            // This must run after adventureList is looked up, because loadAdventures sets the
            // adapter and layout params on it.
            loadAdventures();
            moreButton = (TextView)rootView.findViewById(R.id.adventure_more);
            moreButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {

                    // Connectivity is checked at click time, not when the view is built.
                    if(connectivityHelper.isConnected())
                    {
                        // ACTION_VIEW with the URL from R.string.adventureExternalUrl lets the
                        // system choose an app to open it.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(getResources().getString(R.string.adventureExternalUrl)));
                        startActivity(intent);
                    }
                    else
                    {
                        Toast.makeText(getActivity(),"Internet not enabled,please check the setting", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            return rootView;
        }

        @Override
        public void onDestroy()
        {
            // Closes the two handles from onCreateView, then the helper, before the superclass
            // teardown.
            readDatabase.close();
            writeDatabase.close();
            databaseHelper.close();
            super.onDestroy();
        }

}
