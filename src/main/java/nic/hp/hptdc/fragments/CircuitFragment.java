/*
 * Shows a list of circuits built from resource arrays, where tapping a row expands or collapses
 * its description and image in place. populateList fills three lists of titles, subtitles and
 * image resource ids, hands them to the adapter, wires the tap handler and fixes the ListView
 * height once. onCreateView opens the database for the last-update label and must look up the
 * ListView before calling populateList.
 */
package nic.hp.hptdc.fragments;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import nic.hp.hptdc.R;
import adapters.TribalCircuitAdapter;
import nic.hp.hptdc.helpers.DatabaseHelper;
import nic.hp.hptdc.helpers.NetworkChecker;

public class CircuitFragment extends BaseFragment {
    protected View rootView;
    ListView circuitList;
    TribalCircuitAdapter adapter;
    List<String> titles = new ArrayList<>();
    List<String> subtitles = new ArrayList<>();
    List<Integer> imageIds = new ArrayList<>();
    List<String> details = new ArrayList<>();
    boolean expanded = false;
    String previousTitle = "";
    String clickedTitle = "";

    TypedArray images;

    private void populateList() {
        // Clearing first keeps the lists from doubling when the view is recreated while the
        // fragment instance survives.
        titles.clear();
        subtitles.clear();
        imageIds.clear();
        details.clear();

        // Image ids come from a typed array, where an entry without a resource yields 0; the array
        // is recycled right after the loop, so it must not be read past that point.
        images = getResources().obtainTypedArray(R.array.circuitimages);
        for (int i = 0; i < getResources().getStringArray(R.array.importanttitle).length; i++) {
            titles.add(getResources().getStringArray(R.array.importanttitle)[i]);
        }
        for (int i = 0; i < getResources().getStringArray(R.array.importantsubtitle).length; i++) {
            subtitles.add(getResources().getStringArray(R.array.importantsubtitle)[i]);
        }
        for (int i = 0; i < images.length(); i++) {
            imageIds.add(images.getResourceId(i, 0));
        }
        images.recycle();

        // The three lists come from separate arrays, so a row's title, subtitle and image pair up
        // only by index.
        adapter = new TribalCircuitAdapter(getActivity(), titles, subtitles, imageIds);
        circuitList.setAdapter(adapter);
        circuitList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The views are looked up inside the tapped row, so the toggle affects that row
                // alone; the row layout must contain all three ids.
                TextView labelClicked = (TextView)view.findViewById(R.id.headinglabel);
                TextView desc = (TextView)view.findViewById(R.id.description);
                ImageView descImage = (ImageView)view.findViewById(R.id.labelImage);

                clickedTitle = labelClicked.getText().toString();
                // Each row keeps its own state in its views: a row whose description shows is
                // expanded, and the tap toggles that row alone.
                expanded = desc.getVisibility() == View.VISIBLE;
                if (expanded) {
                    expanded = false;
                    desc.setVisibility(View.GONE);
                    descImage.setVisibility(View.GONE);
                    labelClicked.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_white_maximise, 0);
                } else {
                    expanded = true;
                    desc.setVisibility(View.VISIBLE);
                    descImage.setVisibility(View.VISIBLE);
                    labelClicked.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_white_minimise, 0);
                }
                previousTitle = clickedTitle;
            }
        });

        ViewGroup.LayoutParams layoutParams = circuitList.getLayoutParams();
        // The height is computed once, adding one extra row of the last item's height; expanding
        // rows later does not re-measure the list.
        layoutParams.height = getListHeightWithExtra(circuitList,1);
        circuitList.setLayoutParams(layoutParams);
        circuitList.requestLayout();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        connectivityHelper = new NetworkChecker(getActivity());
        if (databaseHelper == null) databaseHelper = new DatabaseHelper(getActivity());
        // Both handles are fetched before getLastUpdate, which reads through readDatabase.
        readDatabase = databaseHelper.getReadableDatabase();
        writeDatabase = databaseHelper.getWritableDatabase();

        rootView = inflater.inflate(R.layout.fragment_circuit,container, false);
        TextView lastUpdate = (TextView)rootView.findViewById(R.id.lastUpdate);
        lastUpdate.setText(getLastUpdate());

        circuitList = (ListView)rootView.findViewById(R.id.showCircuitPlaces);
        populateList();

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Closes the handles first, then the helper that opened them.
        readDatabase.close();
        writeDatabase.close();
        databaseHelper.close();
        super.onDestroy();
    }
}
