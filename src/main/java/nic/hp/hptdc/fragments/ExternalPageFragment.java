package nic.hp.hptdc.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import nic.hp.hptdc.R;

/**
 * Shows an outside page inside the app: the "Heading" argument above a WebView that loads the
 * "ExternalUrl" argument.
 */
public class ExternalPageFragment extends BaseFragment {
    protected View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        rootView = inflater.inflate(R.layout.fragment_external_page, container, false);
        TextView heading = (TextView) rootView.findViewById(R.id.externalHeading);
        heading.setText(args.getString("Heading"));
        WebView page = (WebView) rootView.findViewById(R.id.externalWebView);
        page.loadUrl(args.getString("ExternalUrl"));
        return rootView;
    }
}
