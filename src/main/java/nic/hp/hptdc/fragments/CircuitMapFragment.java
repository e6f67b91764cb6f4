/*
 * Displays one of four tourist circuits, each as an image, a title and a route description, or
 * else the whole tourist map, chosen by an integer passed in the fragment arguments under ImageId.
 * onCreateView opens the database handles from BaseFragment, inflates the map layout and looks up
 * the three views before calling showCircuit, which writes to them. onDestroy closes the handles.
 */
package nic.hp.hptdc.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import nic.hp.hptdc.R;
import nic.hp.hptdc.helpers.DatabaseHelper;
import nic.hp.hptdc.helpers.NetworkChecker;

public class CircuitMapFragment extends BaseFragment {
    protected View rootView;

    /**
     * Holds the value read from the ImageId argument and passed to showCircuit.
     */
    private Integer imageId;
    private ImageView mapImage;
    private TextView mapLabel, mapText;

    /**
     * Maps imageId to content: values 0 to 3 pick a circuit's image, label and text, and 100 shows
     * the overall map and hides the text view. Any other value leaves the views as the layout
     * inflated them.
     */
    private void showCircuit(int imageId) {
        switch (imageId) {
            case 0:
                mapImage.setImageResource(R.drawable.beancircuit);
                mapLabel.setText("Beas Circuit");
                mapText.setText("The Beas Circuit derives its name from the ancient river Beas. It passes through the highly picturesque Kullu - Mandi regions. The main attractions are the flower filled meadows, terraced fields of paddy, maize, apple orchards and the sparkling Beas river.\n This circuit covers Delhi - Swarghat - Bilaspur - Mandi - Rewalsar - Kullu - Manali - Rohtang - Naggar - Manikaran - Delhi (1335 km) (5 nights 6 days). ");
                break;
            case 1:
                mapImage.setImageResource(R.drawable.dhauladharcircuit);
                mapLabel.setText("Dhauladhar Circuit");
                mapText.setText("The Dhauladhar Circuit derives its name from the Dhauladhar peaks of Western Himalaya. It passes in the shadow of the mighty and majestic snow clad Dhauldhar ranges, which dominates the beautiful Kangra valley, dotted by flower filled meadows, temples, tea gardens and flocks of sheep. " +
                        "\nThis circuit covers Delhi - Chintpurni - Jwalamukhi - Kangra - Dalhousie - Khajjiar - Chamba - Dharamsala - Chamunda - Palampur - Jogindernagar - Delhi. ");
                break;
            case 2:
                mapImage.setImageResource(R.drawable.satlujcircuit);
                mapLabel.setText("Satluj Circuit");
                mapText.setText("The Sutlej Circuit derives its name from the ancient river Sutlej. It passes through snow covered majestic Himalayas, forests of pine, oak and deodar, across stone fruit and apple orchards and through the Shiwalik foot hills.\n This circuit covers Delhi - Parwanoo - Kasaul i- Barog - Solan - Chail - Hatkoti - Rampur - Sarahan - Narkanda - Naldehra - Tattapani - Shimla - Kiarighat - Delhi. This circuit also includes Renuka, Paonta Sahib and Nahan. ");
                break;
            case 3:
                mapImage.setImageResource(R.drawable.tribalcircuit);
                mapLabel.setText("Tribal Circuit");
                mapText.setText("Passing through a spectacular terrain of River Valleys, Cold Desert Mountains, High Passes, Snow Capped Peaks, Icy Lakes, Mighty Glaciers, an exotic tribal country dotted by monasteries, yaks and lamas.\n This circuit covers Delhi - Shimla - Sarahan - Sangla - Kalpa - Nako - Tabo - Dhankar - Pin Vally - Kaza - Losar - Kunzum - Koksar - Sissu - Tandi - Udaipur - Trilokpur - Rohtang Pass - Manali - Delhi.");
                break;
            case 100:
                mapImage.setImageResource(R.drawable.map);
                mapLabel.setText("Tourist Map of Himachal");
                // The whole-map view has no description, so the text view is removed from layout
                // rather than left empty.
                mapText.setVisibility(View.GONE);
            default:
                // do nothing
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        connectivityHelper = new NetworkChecker(getActivity());
        if (databaseHelper == null) databaseHelper = new DatabaseHelper(getActivity());
        readDatabase = databaseHelper.getReadableDatabase();
        writeDatabase = databaseHelper.getWritableDatabase();
        // Inflated without attaching to the container; the fragment framework adds the returned
        // view itself.
        rootView = inflater.inflate(R.layout.fragment_hotel_map, container, false);
        //get the id of the map to show from the arguments
        Bundle args = getArguments();
        // Bundle.getInt returns 0 when the key is absent, so a missing ImageId shows the first
        // circuit. getArguments must not be null here.
        imageId = args.getInt("ImageId");
        mapImage = (ImageView) rootView.findViewById(R.id.showMapImageView);
        mapLabel = (TextView) rootView.findViewById(R.id.showMapImageLabel);
        mapText = (TextView) rootView.findViewById(R.id.showMapImageText);
        // This call must come after the three findViewById calls above, because showCircuit writes
        // to those fields.
        showCircuit(imageId);
        TextView lastUpdate = (TextView) rootView.findViewById(R.id.lastUpdate);
        lastUpdate.setText(getLastUpdate());

        return rootView;
    }

    @Override
    public void onDestroy(){
        // The handles opened in onCreateView are closed before the helper, and then the superclass
        // teardown runs.
        readDatabase.close();
        writeDatabase.close();
        databaseHelper.close();
        super.onDestroy();
    }

}
