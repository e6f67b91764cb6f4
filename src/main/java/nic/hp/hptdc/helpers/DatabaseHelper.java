package nic.hp.hptdc.helpers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local database: places, hotels, cached tariff and availability rows, and the time of
 * the last refresh. A fresh install gets the empty tables here; StartActivity then copies the
 * bundled database of the same name from the assets over the file.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "hptdc.db";
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE tbl_places (PlaceID TEXT, PlaceName TEXT, PlaceLog TEXT, PlaceLat TEXT,"
                + " PlacesPhoto TEXT, PlacesIntroduction TEXT, PlacesDescription TEXT, PlaceNear TEXT,"
                + " PlaceClimate TEXT, HowtoReach TEXT, Extra1 TEXT, Extra2 TEXT, Extra3 TEXT, Extra4 TEXT,"
                + " Extra5 TEXT)");
        db.execSQL("CREATE TABLE tbl_hotels (PlaceID TEXT, PlacePriority INTEGER, DestinationCode TEXT,"
                + " DestinationName TEXT, DestinationPhone TEXT, DestinationEmail TEXT, DestinationAddress TEXT,"
                + " DestinationAmenities TEXT, DestinationLat TEXT, DestinationLog TEXT, DestinationPhoto TEXT,"
                + " MobileNumber TEXT, FaxNumber TEXT, Extra1 TEXT, Extra2 TEXT)");
        db.execSQL("CREATE TABLE tbl_recent_hotel_search (PlaceID TEXT, PlaceName TEXT, PlaceLog TEXT,"
                + " PlaceLat TEXT, PlacesPhoto TEXT, PlacesDescription TEXT, PlacesIntroduction TEXT,"
                + " DestinationCode TEXT, DestinationName TEXT, DestinationPhone TEXT, DestinationEmail TEXT,"
                + " DestinationAddress TEXT, DestinationAmenities TEXT, DestinationLog TEXT, DestinationLat TEXT,"
                + " DestinationPhoto TEXT, MobileNumber TEXT, FaxNumber TEXT, UnitNumber TEXT, UnitType TEXT,"
                + " DayOne TEXT, DayTwo TEXT, DayThree TEXT, Rate TEXT, Extra1 TEXT, Extra2 TEXT)");
        db.execSQL("CREATE TABLE last_update (id INTEGER, last_update TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists, so there is nothing to migrate.
    }
}
