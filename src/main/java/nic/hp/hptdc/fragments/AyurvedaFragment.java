/*
 * Shows a static page with a last-update stamp read from the local database and three tappable
 * text links, each opening a URL held in a string resource in whatever app handles ACTION_VIEW.
 * onCreateView opens the database handles that the inherited getLastUpdate reads, so they must
 * exist before that call, and onDestroy closes them. Every link first asks the network checker for
 * a connection and shows a short toast instead of launching when there is none.
 */
package nic.hp.hptdc.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import nic.hp.hptdc.R;
import nic.hp.hptdc.helpers.DatabaseHelper;
import nic.hp.hptdc.helpers.NetworkChecker;

public class AyurvedaFragment extends BaseFragment {
    protected View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        connectivityHelper = new NetworkChecker(getActivity());
        // The helper is created only once per fragment instance, but fresh read and write handles
        // are fetched each time the view is created.
        if (databaseHelper == null) databaseHelper = new DatabaseHelper(getActivity());
        readDatabase = databaseHelper.getReadableDatabase();
        writeDatabase = databaseHelper.getWritableDatabase();

        rootView = inflater.inflate(R.layout.fragment_ayurveda,container, false);
        TextView lastUpdate = (TextView)rootView.findViewById(R.id.lastUpdate);
        // getLastUpdate returns an empty string when the table has no row or the query fails, so
        // this label can be blank.
        lastUpdate.setText(getLastUpdate());

        TextView panchkarmaHLink = (TextView) rootView.findViewById(R.id.panchkarma_h_link);
        panchkarmaHLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check runs at tap time, so a connection lost after the view was built is
                // still caught here.
                if (connectivityHelper.isConnected()) {
                    Intent gotoExternalUrl = new Intent(Intent.ACTION_VIEW);
                    // The target comes from a string resource, so changing where a link points
                    // needs no change to this code.
                    gotoExternalUrl.setData(Uri.parse(getResources().getString(R.string.panchkarma_h_link_url)));
                    startActivity(gotoExternalUrl);
                } else {
                    Toast.makeText(getActivity(), "Internet not enabled,please check the setting", Toast.LENGTH_SHORT).show();
                }
            }
        });

        TextView panchkarmaPLink = (TextView) rootView.findViewById(R.id.panchkarma_p_link);
        panchkarmaPLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (connectivityHelper.isConnected()) {
                    Intent gotoExternalUrl = new Intent(Intent.ACTION_VIEW);
                    gotoExternalUrl.setData(Uri.parse(getResources().getString(R.string.panchkarma_p_link_url)));
                    startActivity(gotoExternalUrl);
                } else {
                    Toast.makeText(getActivity(), "Internet not enabled,please check the setting", Toast.LENGTH_SHORT).show();
                }
            }
        });

        TextView panchkarmaCLink = (TextView) rootView.findViewById(R.id.panchkarma_c_link);
        panchkarmaCLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (connectivityHelper.isConnected()) {
                    Intent gotoExternalUrl = new Intent(Intent.ACTION_VIEW);
                    gotoExternalUrl.setData(Uri.parse(getResources().getString(R.string.panchkarma_c_link_url)));
                    startActivity(gotoExternalUrl);
                } else {
                    Toast.makeText(getActivity(), "Internet not enabled,please check the setting", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Both handles come from the same helper and are closed before the helper itself.
        readDatabase.close();
        writeDatabase.close();
        databaseHelper.close();
        super.onDestroy();
    }
}
