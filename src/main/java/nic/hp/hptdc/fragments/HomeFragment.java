/*
 * Builds the home screen: it fills a list of featured places and two spinners from a local SQLite
 * database and a string-array resource, and wires banners and links to other fragments, activities
 * and external pages. onCreateView opens the databases, finds the views, then calls
 * loadTopDestinations, loadHotels, loadTripAdvisor and setupHotelSpinner in that order. Each of
 * those fills parallel lists that the adapters and click handlers index by the same position.
 * Tapping the top-destinations header once swaps the list to every place via loadAllPlaces and
 * sets showingAll, and tapping it again calls openMainActivity. Network-dependent actions check
 * connectivityHelper first and show a toast when offline, and onDestroy closes the databases
 * opened in onCreateView.
 */
package nic.hp.hptdc.fragments;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import nic.hp.hptdc.PlaceActivity;
import nic.hp.hptdc.R;
import adapters.ImportantPlaceAdapter;
import nic.hp.hptdc.helpers.DatabaseHelper;
import nic.hp.hptdc.helpers.NetworkChecker;

/**
 * The lint "Range" check flags getColumnIndex because it can return -1; suppressing it lets every
 * cursor read here pass getColumnIndex results straight into getString.
 */
@SuppressLint("Range")
public class HomeFragment extends BaseFragment {
    ListView placesList;
    TextView topDestinations;
    ImportantPlaceAdapter placesAdapter;
    private TextView showGallery;
    /**
     * placeNames, placeIntros and placeImages are index-aligned with each other and with placeIds
     * in top-destination mode or placeCodes in all-places mode; a click position reads the same
     * index from each list.
     */
    List<String> placeNames = new ArrayList<String>();
    List<String> placeIntros = new ArrayList<String>();
    List<Integer> placeImages = new ArrayList<Integer>();
    TextView mapLink;
    List<String> placeCodes = new ArrayList<String>();
    protected View rootView;
    List<String> placeIds = new ArrayList<String>();
    /**
     * Kept as one comma-joined string, which is split into cityNames for the SQL bind arguments
     * and also searched with contains in the top-destination click handler.
     */
    final String cities = "Shimla,Manali,Dharamshala,Dalhousie,Rampur";
    final String[] cityNames = cities.split(",");
    private Spinner tripAdvisorSpinner,hotelSpinner;
    ArrayAdapter<String> spinnerAdapter;
    /**
     * tripAdvisorNames and tripAdvisorLinks are parallel lists with a prompt at index 0, filled by
     * loadTripAdvisor.
     */
    List<String> tripAdvisorNames = new ArrayList<String>();
    List<String> tripAdvisorLinks = new ArrayList<String>();
    /**
     * The three hotel lists are parallel: index 0 holds the prompt and empty strings, and hotel
     * row k of the query sits at index k+1 in each list.
     */
    List<String> hotelPlaceCodes = new ArrayList<String>();
    List<String> hotelSpotNames=new ArrayList<String>();
    List<String> hotelNames=new ArrayList<String>();
    TextView planYourTrip;
    /**
     * Stays false until the header is tapped once; it decides whether the next tap loads all
     * places or calls openMainActivity.
     */
    private boolean showingAll=false;

    public HomeFragment() {
        super();
    }

    /**
     * Selects full rows of tbl_places whose PlaceName equals one of cityNames, sorted by name.
     * makePlaceholders is given the city count because rawQuery binds cityNames positionally, so
     * the IN list needs one placeholder per argument; with the five cities, that is five
     * placeholders.
     */
    private Cursor queryCityPlaces(){
        String query="SELECT * FROM tbl_places WHERE " +
                "PlaceName IN (" + makePlaceholders(cityNames.length)+") ORDER BY PlaceName ASC";
        return this.readDatabase.rawQuery(query, cityNames);
    }

    private void loadHotels(){
        // Groups by DestinationName, so each distinct destination appears once, leaves out rows
        // whose PlaceID is the string "60", and sorts the result by name.
        Cursor tblHotels=this.readDatabase.query("tbl_hotels",
          new String[]{"PlaceID","DestinationName","DestinationCode"},
          "PlaceID <> ?",
              new String[]{"60"},"DestinationName",null,"DestinationName ASC");
        if(tblHotels!=null){
            hotelNames.clear();
            hotelPlaceCodes.clear();
            hotelSpotNames.clear();
            // The prompt entry keeps the lists aligned with spinner positions, so selecting
            // position p reads index p of every hotel list.
            hotelNames.add("--Select Hotel--");
            hotelPlaceCodes.add("");
            hotelSpotNames.add("");
            if(tblHotels.moveToFirst()){
                do{
                    hotelPlaceCodes.add(tblHotels.getString(tblHotels.getColumnIndex("PlaceID")));
                    hotelNames.add(tblHotels.getString(tblHotels.getColumnIndex("DestinationName")));
                    // Resolves each hotel's PlaceID to a place name through getPlaceName, with one
                    // call per row.
                    hotelSpotNames.add(getPlaceName(tblHotels.getString(tblHotels.getColumnIndex("PlaceID"))));
                }while (tblHotels.moveToNext());
            }
        }
        tblHotels.close();
    }


    private void setupHotelSpinner(){
        // The ArrayAdapter wraps hotelNames, so loadHotels must fill that list before this method
        // runs.
        spinnerAdapter=new ArrayAdapter<String>(getActivity(),R.layout.listhotels,hotelNames);
        hotelSpinner.setAdapter(spinnerAdapter);
        hotelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A Spinner reports position 0 when its adapter is first attached; skipping
                // position 0 means only a real choice starts PlaceActivity.
                if(position>0){
                    Intent placeIntent = new Intent(getActivity(), PlaceActivity.class);
                    placeIntent.putExtra("PlaceCode", hotelPlaceCodes.get(position));
                    placeIntent.putExtra("PlaceSpotName", hotelSpotNames.get(position));
                    startActivity(placeIntent);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Reloads the featured places: it clears the shared lists, refills them from queryCityPlaces,
     * binds a new ImportantPlaceAdapter, sets the list height and installs a click handler that
     * reads placeIds.
     */
    private void loadTopDestinations(){
        this.placeNames.clear();
        this.placeIntros.clear();
        this.placeImages.clear();
        this.placeIds.clear();
        Cursor tblCityPlaces = queryCityPlaces();
        if(tblCityPlaces!=null){
            if(tblCityPlaces.moveToFirst()){
                do{
                    this.placeNames.add(tblCityPlaces.getString(tblCityPlaces.getColumnIndex("PlaceName")));
                    this.placeIntros.add(tblCityPlaces.getString(tblCityPlaces.getColumnIndex("PlacesIntroduction")));
                    // Every row gets the same drawable; no per-place image is loaded.
                    this.placeImages.add(R.drawable.ic_place);
                    this.placeIds.add(tblCityPlaces.getString(tblCityPlaces.getColumnIndex("PlaceID")));
                }while (tblCityPlaces.moveToNext());
            }
        }
        tblCityPlaces.close();
        placesAdapter = new ImportantPlaceAdapter(getActivity(),
          placeNames, placeIntros, placeImages);
        placesList.setAdapter(placesAdapter);
        // The height comes from getListHeight, which is applied to the list after its new adapter
        // is attached; requestLayout then asks for a new layout pass with that height.
        ViewGroup.LayoutParams layoutParams=placesList.getLayoutParams();
        layoutParams.height=getListHeight(placesList);
        placesList.setLayoutParams(layoutParams);
        placesList.requestLayout();
        placesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // contains does a substring match on the comma-joined cities string, so a name
                // such as "Manali" passes. Only names found in that string open PlaceActivity,
                // with the ID and name from the same index.
                if(cities.contains(placeNames.get(position))){
                    Intent placeIntent = new Intent(getActivity(), PlaceActivity.class);
                    placeIntent.putExtra("PlaceCode",placeIds.get(position));
                    placeIntent.putExtra("PlaceSpotName",placeNames.get(position));
                    startActivity(placeIntent);
                }
            }
        });
    }

    /**
     * Works like loadTopDestinations but for every row of tbl_places. It stores IDs in placeCodes
     * instead of placeIds, sizes the list with getListHeightWithExtra instead of getListHeight,
     * and opens PlaceActivity for any row without a name check.
     */
    private void loadAllPlaces(){
        Cursor allPlaces=this.readDatabase.query("tbl_places",new String[]{"PlaceID","PlaceName","PlacesIntroduction"},
                null,null, null,null,"PlaceName ASC");
        if(allPlaces!=null){
            this.placeNames.clear();
            this.placeIntros.clear();
            this.placeImages.clear();
            this.placeCodes.clear();
            if(allPlaces.moveToFirst()){
                do{
                    this.placeNames.add(allPlaces.getString(allPlaces.getColumnIndex("PlaceName")));
                    this.placeIntros.add(allPlaces.getString(allPlaces.getColumnIndex("PlacesIntroduction")));
                    this.placeImages.add(R.drawable.ic_place);
                    this.placeCodes.add(allPlaces.getString(allPlaces.getColumnIndex("PlaceID")));
                }while (allPlaces.moveToNext());
            }

            this.placesAdapter = new ImportantPlaceAdapter(getActivity(),
                    this.placeNames, this.placeIntros, this.placeImages);
            this.placesList.setAdapter(this.placesAdapter);
            ViewGroup.LayoutParams layoutParams=this.placesList.getLayoutParams();
            layoutParams.height=getListHeightWithExtra(this.placesList,1);
            this.placesList.setLayoutParams(layoutParams);
            this.placesList.requestLayout();
            this.placesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent placeIntent = new Intent(getActivity(), PlaceActivity.class);
                    // Reads placeCodes, which loadAllPlaces fills in the same row order as
                    // placeNames.
                    placeIntent.putExtra("PlaceCode", placeCodes.get(position));
                    placeIntent.putExtra("PlaceSpotName", placeNames.get(position));
                    startActivity(placeIntent);
                }
            });
        }
        allPlaces.close();
    }


    /**
     * Builds the second spinner from the tripadvisor string array, placing a prompt at index 0 and
     * adding one name and one link for each non-empty entry.
     */
    private void loadTripAdvisor(){
        tripAdvisorNames.clear();
        tripAdvisorLinks.clear();
        // As with the hotels, index 0 is a prompt so positions line up with tripAdvisorNames and
        // tripAdvisorLinks.
        tripAdvisorNames.add("--Select Hotel--");
        tripAdvisorLinks.add("");
        String[] tripAdvisorArray=getResources().getStringArray(R.array.tripadvisor);
        for(int i=0;i<tripAdvisorArray.length;i++){
            // Empty array items are skipped entirely.
            if(tripAdvisorArray[i].length()>0){
                // each entry has the form "link~~title"
                String[] tripAdvisorParts=tripAdvisorArray[i].split("~~");
                // For example, an entry "L~~T" splits into parts[0]="L" and parts[1]="T", which
                // adds "T" to the names and "L" to the links at the same index.
                if(tripAdvisorParts[1].length()>0){
                    tripAdvisorNames.add(tripAdvisorParts[1]);
                }
                if(tripAdvisorParts[0].length()>0){
                    tripAdvisorLinks.add(tripAdvisorParts[0]);
                }
            }
        }
        spinnerAdapter=new ArrayAdapter<String>(getActivity(),R.layout.tripadvisorspinner,tripAdvisorNames);
        tripAdvisorSpinner.setAdapter(spinnerAdapter);
        tripAdvisorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // Position 0 is the prompt. For higher positions, it opens the link at
                            // the chosen index through openExternalPage when connected, and shows
                            // a toast otherwise.
                            if(position>0){
                                if(connectivityHelper.isConnected()){
                                    openExternalPage("HomeActivity",tripAdvisorNames.get(position),tripAdvisorLinks.get(position));
                                }else{
                                    Toast.makeText(getActivity(),"Internet not enabled,please check the setting",Toast.LENGTH_SHORT).show();
                                }

                            }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });



    }

   
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A new NetworkChecker is made on each view creation, but the database helper is created
        // only once per fragment instance and reused when the view is recreated.
        this.connectivityHelper=new NetworkChecker(getActivity());
        if (this.databaseHelper == null) this.databaseHelper = new DatabaseHelper(getActivity());
        // Both handles come from the same helper, and onDestroy closes them.
        this.readDatabase = this.databaseHelper.getReadableDatabase();
        this.writeDatabase = this.databaseHelper.getWritableDatabase();
        // The views must be found before loadTopDestinations and the spinner setup, because those
        // methods use placesList, tripAdvisorSpinner and hotelSpinner directly.
        this.rootView = inflater.inflate(R.layout.fragment_about, container, false);
        this.mapLink = (TextView) this.rootView.findViewById(R.id.showHPTDCMap);
        this.topDestinations=(TextView) this.rootView.findViewById(R.id.topDestinations);
        this.placesList=(ListView) this.rootView.findViewById(R.id.showImportantPlaces);
        tripAdvisorSpinner=(Spinner) this.rootView.findViewById(R.id.tripAdviser);
        hotelSpinner=(Spinner) this.rootView.findViewById(R.id.listHotels);
        loadTopDestinations();


        this.mapLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces the content of frame_container with a CircuitMapFragment that carries
                // an "ImageId" int argument of 100.
                Fragment fragment = new CircuitMapFragment();
                FragmentManager fragmentManager = getFragmentManager();
                Bundle bundle = new Bundle();
                bundle.putInt("ImageId", 100);
                fragment.setArguments(bundle);
                fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).commit();
            }
        });
        TextView tvLastUpdate = (TextView) this.rootView.findViewById(R.id.lastUpdate);
        tvLastUpdate.setText(this.getLastUpdate());
        loadHotels();
        // loadTripAdvisor needs tripAdvisorSpinner, which is found earlier in this method.
        loadTripAdvisor();
        // Runs after loadHotels so the spinner's adapter sees the filled hotel lists.
        setupHotelSpinner();

        //holidayiq link
        ImageView holidayIqBanner=(ImageView) this.rootView.findViewById(R.id.bannner1);
        holidayIqBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(connectivityHelper.isConnected()){
                    openExternalPage("HomeActivity","HolidayIQ.com","http://www.holidayiq.com/hotels/himachal-pradesh-tourism-c43.html?SRC=HBAGE");
                }else{
                    Toast.makeText(getActivity(),"Internet not enabled,please check the setting",Toast.LENGTH_SHORT).show();
                }

            }
        });

        ImageView ayurvedaBanner=(ImageView) this.rootView.findViewById(R.id.bannner2);
        ayurvedaBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The transaction replaces frame_container and makes no addToBackStack call.
                Fragment fragment = new AyurvedaFragment();
                getFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();
            }
        });
        ImageView tripAdvisorBanner=(ImageView) this.rootView.findViewById(R.id.bannner3);
        tripAdvisorBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(connectivityHelper.isConnected()){
                    openExternalPage("HomeActivity","Travellers Top Rated places in Himachal Pradesh",
                            "http://www.tripadvisor.in/Tourism-g297617-Himachal_Pradesh-Vacations.html");
                }else{
                    Toast.makeText(getActivity(),"Internet not enabled,please check the setting",Toast.LENGTH_SHORT).show();
                }

            }
        });

        this.planYourTrip=(TextView)this.rootView.findViewById(R.id.planyourtrip);
        planYourTrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(connectivityHelper.isConnected()){
                    openExternalPage("HomeActivity","Plan Your Visit with HPTDC",getResources().getString(R.string.abouturl));
                }else{
                    Toast.makeText(getActivity(),"Internet not enabled,please check the setting",Toast.LENGTH_SHORT).show();
                }

            }
        });
        ImageView hotelBooking=(ImageView) this.rootView.findViewById(R.id.hotelBooking);
        hotelBooking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(connectivityHelper.isConnected()){
                    // Hands the URI from the bookHotel string resource to an ACTION_VIEW intent,
                    // so any app that handles that URI can open it; the bus booking handler below
                    // does the same with bookBus.
                    final Intent hotelBookingIntent = new Intent(Intent.ACTION_VIEW);
                    hotelBookingIntent.setData(Uri.parse(getResources().getString(R.string.bookHotel)));
                    startActivity(hotelBookingIntent);
                }else{
                    Toast.makeText(getActivity(),"Internet not enabled,please check the setting",Toast.LENGTH_SHORT).show();
                }

            }
        });
        ImageView busBooking=(ImageView)this.rootView.findViewById(R.id.busBooking);
        busBooking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(connectivityHelper.isConnected()){
                    final Intent busBookingIntent = new Intent(Intent.ACTION_VIEW);
                    busBookingIntent.setData(Uri.parse(getResources().getString(R.string.bookBus)));
                    startActivity(busBookingIntent);
                }else{
                    Toast.makeText(getActivity(),"Internet not enabled,please check the setting",Toast.LENGTH_SHORT).show();
                }

            }
        });
        // Two-step header: the first tap switches to all places and changes the header text and
        // its right-hand icon, and the second tap calls openMainActivity.
        this.topDestinations.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(showingAll){
                    openMainActivity();
                }else{
                    showingAll=true;
                    loadAllPlaces();
                    topDestinations.setText(R.string.all_places);
                    topDestinations.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_places, 0,
                            R.drawable.ic_white_minimise, 0);
                    // Binds another adapter over the lists that loadAllPlaces just filled; the
                    // height and click handler set by loadAllPlaces stay in place.
                    placesAdapter = new ImportantPlaceAdapter(getActivity(),
                            placeNames, placeIntros, placeImages);
                    placesList.setAdapter(placesAdapter);
                }
            }
        });


        this.showGallery = (TextView) this.rootView.findViewById(R.id.showgallery);
       this.showGallery.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              // Replaces the content of frame_container with a new GalleryFragment, as the banner
              // handlers do.
              Fragment fragment = new GalleryFragment();
              getFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();
          }
       });
        return this.rootView;
    }

    @Override
    public void onDestroy() {
        // Closes both database handles, then the helper that produced them, before the superclass
        // cleanup runs.
        this.readDatabase.close();
        this.writeDatabase.close();
        this.databaseHelper.close();
        super.onDestroy();
    }
}
