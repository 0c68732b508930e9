/*
 * Lists the connection history stored by BasicConnectionDbManager, with the cursor's last row
 * shown first, and lets the user open a disconnection's location in a map app. getDataFromDb fills
 * two parallel lists, mDataList for display and mLocationDataOnly for coordinates, with the same
 * index for each row. The adapter's getView uses that index both to set up the location link and
 * to look up the Location when the link is clicked. Reason codes are turned into short names and
 * device addresses into device names before display, and init runs once HostManagerInterface is
 * available.
 */
package com.samsung.android.gearoplugin.activity.setting.hidden;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.connectionmanager.eventhandler.Event;
import com.samsung.android.hostmanager.provider.Settings;
import com.samsung.android.hostmanager.sharedlib.database.BasicConnectionDbManager;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class ConnectionDbTestFragment extends BaseFragment {

    public static final String TAG = ConnectionDbTestFragment.class.getSimpleName();

    /**
     * Codes as stored in the reason column; getReason maps the two remote codes to the same name,
     * and any other code is shown unchanged.
     */
    public static final String REASON_REMOTE = "19";
    public static final String REASON_LOCAL = "22";
    public static final String REASON_WATCH = "21";
    public static final String REASON_LINKLOSS = "8";
    public static final String REASON_NAME_REMOTE = "remote";
    public static final String REASON_NAME_LOCAL = "local";
    public static final String REASON_NAME_LINKLOSS = "link loss";

    /**
     * Values stored under the "location_view" key: the first is the link text for a disconnection
     * with coordinates, IGNORE hides the link, and GPS off disables it; LOCATION_NOT_REGISTER is
     * the stored coordinate text that marks a missing fix.
     */
    public static final String LOCATION_VIEW = "Show on map";
    public static final String LOCATION_IGNORE = "IGNORE";
    public static final String LOCATION_GPS_OFF = "GPS off";
    public static final String LOCATION_NOT_REGISTER = "0.0";

    private View mRootView;
    private Context mContext;
    private ArrayList<HashMap<String, String>> mDataList;
    private ArrayList<Location> mLocationDataOnly;
    private BasicConnectionDbManager mDbManager;

    /**
     * Keys map by position to the view ids in TO; the "location_view" text fills the location
     * TextView that getView later hides or disables.
     */
    final String[] FROM = new String[] {
                                "device_address",
                                "location_view",
                                "time",
                                "state",
                                "reason"};
    final int[] TO = new int[] {
                                R.id.connection_db_device_name,
                                R.id.connection_db_location,
                                R.id.connection_db_time,
                                R.id.connection_db_state,
                                R.id.connection_db_reason};

    public ConnectionDbTestFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mRootView = inflater.inflate(R.layout.fragment_connection_db_test, container, false);

        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Log.d(TAG, "onActivityCreated()");

        mContext = getActivity();

        // init runs either now or from the queued callback after the interface has been started.
        if(!HostManagerInterface.getInstance().IsAvailable()) {
            HostManagerInterface.getInstance().addConnCallbackToQ(new BaseHostManagerInterface.OnConnectedCb() {
                @Override
                public void onConnected() {
                    Log.d(TAG, "onConnected");
                    init();
                }

            }, 0);
            HostManagerInterface.getInstance().init(HostManagerApplication.getAppContext());
        } else {
            init();
        }
    }

    private void init() {
        Log.d(TAG, "init()");
        ListView listview = (ListView)mRootView.findViewById(R.id.connection_db_listview);
        mDataList = new ArrayList<>();
        // Both lists are recreated together, so their indexes stay paired with adapter positions.
        mLocationDataOnly = new ArrayList<>();

        getDataFromDb();

        SimpleAdapter adapter = new SimpleAdapter(mContext, mDataList, R.layout.item_connection_db, FROM, TO) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View view;

                Log.d(TAG, "getView - position: " + position);

                // Row views are recycled, so visibility, enabled state and the listener are reset
                // on every call before the rule for this row is applied; otherwise a hidden or
                // disabled view could carry over to a row that should show a link.
                view = super.getView(position, convertView, parent);
                TextView locationView = (TextView)view.findViewById(R.id.connection_db_location);
                locationView.setVisibility(View.VISIBLE);
                locationView.setEnabled(true);
                // The listener captures this row's position, so a recycled view opens the location
                // of the row it currently shows.
                locationView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "getView - onClick");
                        handleLocationData(position);
                    }
                });

                String locationType = mDataList.get(position).get("location_view");
                Log.d(TAG, "getView - locationType : " + locationType);

                // Rows that are not disconnections lose the link entirely; rows with a missing
                // coordinate keep the text visible, but as a disabled view it does not deliver
                // clicks.
                if(LOCATION_IGNORE.equals(locationType)) {
                    locationView.setVisibility(View.GONE);
                } else if(LOCATION_GPS_OFF.equals(locationType)) {
                    locationView.setEnabled(false);
                }
                return view;
            }
        };
        listview.setAdapter(adapter);
    }

    private void handleLocationData(int position) {
        // position indexes mLocationDataOnly directly, relying on it matching mDataList row for
        // row.
        Location location = mLocationDataOnly.get(position);

        // A longitude of 0.0 is taken to mean no location, and nothing is opened.
        if(location.getLongitude() == 0.0 && location.getLongitude() == 0.0) {
            Log.d(TAG, "It is ignore case. Nothing to do.");
        } else {
            startGoogleMap(location);
        }
    }
    private void getDataFromDb() {
        mDbManager = new BasicConnectionDbManager(mContext);
        mDbManager.open();

        String address;
        String time;
        String state;
        String reason;
        String location_latitude;
        String location_longitude;
        Cursor cursor = mDbManager.fetch();
        // Walking from the last row to the first reverses the cursor order; a null or empty cursor
        // leaves both lists empty.
        if(cursor != null && cursor.moveToLast()) {
            do {
                address = cursor.getString(cursor.getColumnIndex("device_address"));
                time = cursor.getString(cursor.getColumnIndex("time"));
                state = cursor.getString(cursor.getColumnIndex("state"));
                reason = cursor.getString(cursor.getColumnIndex("reason"));
                location_longitude = cursor.getString(cursor.getColumnIndex("location_longitude"));
                location_latitude = cursor.getString(cursor.getColumnIndex("location_latitude"));

                Location location = new Location("");
                String viewPointType;
                // Only rows whose state equals the DISCONNECTED enum name carry a location:
                // latitude "37.5" with longitude "127.0" gives Show on map with those values,
                // while either coordinate equal to "0.0" gives GPS off. The text is still parsed
                // in both cases, so a value that is not a number makes Double.valueOf throw
                // NumberFormatException.
                if(state.equals(Event.ServiceState.DISCONNECTED.name())) {
                    if(location_longitude.equals(LOCATION_NOT_REGISTER) || location_latitude.equals(LOCATION_NOT_REGISTER)) {
                        viewPointType = LOCATION_GPS_OFF;
                    } else {
                        viewPointType = LOCATION_VIEW;
                    }

                    location.setLongitude(Double.valueOf(location_longitude));
                    location.setLatitude(Double.valueOf(location_latitude));
                } else {
                    // Other states get a 0.0, 0.0 placeholder so mLocationDataOnly still holds one
                    // entry per row.
                    viewPointType = LOCATION_IGNORE;

                    location.setLatitude(0.0);
                    location.setLongitude(0.0);
                }
                mLocationDataOnly.add(location);

                HashMap<String, String> map = new HashMap<>();
                map.put("device_address", SharedCommonUtils.getDeviceName(address));
                map.put("time", time);
                map.put("state", state);
                map.put("reason", getReason(reason));
                map.put("location_view", viewPointType);

                mDataList.add(map);
            } while(cursor.moveToPrevious());
        }
        mDbManager.close();
    }

    private void startGoogleMap(Location location) {
        Uri gmmIntentUri;
        String uriString;

        if(location != null) {
            // Latitude 37.5, longitude 127.0 and the name W produce geo:0,0?q=37.5,127.0(W), which
            // asks a map app to show that point labelled with the name.
            uriString = "geo:0,0?q="
                    + location.getLatitude()
                    + ","
                    + location.getLongitude()
                    + "("
                    + getBTName()
                    + ")";

            gmmIntentUri = Uri.parse(uriString);
            Log.d(TAG, "uriString::" + gmmIntentUri);

            // startActivity throws when no installed app handles the intent; the exception is
            // logged and the click has no other effect.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(gmmIntentUri);
                mContext.startActivity(intent);
            } catch(Exception e) {
                Log.d(TAG, "Exception occurred " + e);
            }
        }
    }

    private String getBTName() {
        String btName;

        btName = HostManagerUtils.getBTName(mContext);
        Log.d(TAG, "btName=" +btName);

        // A null or empty Bluetooth name falls back to the stored "last_connnected_device_type"
        // setting, which defaults to "".
        if(btName == null || btName.isEmpty()) {
            btName = Settings.System.getString(mContext, "last_connnected_device_type", "");
        }

        return btName;
    }

    private String getReason(String code) {
        String reasonStr = code;

        // A null code makes this switch throw NullPointerException. Otherwise "8" becomes "link
        // loss", "19" or "21" becomes "remote", "22" becomes "local", and a code such as "5" is
        // returned unchanged.
        switch (code) {
            case REASON_LINKLOSS:
                reasonStr = REASON_NAME_LINKLOSS;
                break;
            case REASON_REMOTE:
            case REASON_WATCH:
                reasonStr = REASON_NAME_REMOTE;
                break;
            case REASON_LOCAL:
                reasonStr = REASON_NAME_LOCAL;
                break;
        }

        Log.d(TAG, "getReason() - " + reasonStr);
        return reasonStr;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // getDataFromDb already closed this manager after reading; this calls close on it again
        // and drops the reference.
        if(mDbManager != null) {
            mDbManager.close();
            mDbManager = null;
        }
    }
}
