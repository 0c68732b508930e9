/*
 * Shows the auto-switch database rows in a list. After the activity exists, init runs either
 * directly or from a connection callback queued on HostManagerInterface. It reads every row
 * through AutoSwitchDbManager into mDataList and binds that list to a SimpleAdapter. Owner and
 * source ids are turned into device names for display, while the time column is shown as stored.
 * The layout must be inflated in onCreateView before init runs, because init looks up the ListView
 * inside mRootView.
 */
package com.samsung.android.gearoplugin.activity.setting.hidden;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.hostmanager.sharedlib.database.AutoSwitchDbManager;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class AutoSwitchDbTestFragment extends BaseFragment {

    public static final String TAG = AutoSwitchDbTestFragment.class.getSimpleName();

    private View mRootView;
    private Context mContext;
    private ArrayList<HashMap<String, String>> mDataList;
    private AutoSwitchDbManager mDbManager;

    /**
     * FROM and TO are matched by position: the map key at index i fills the view id at index i of
     * each item row, so both arrays must keep the same length and order.
     */
    final String[] FROM = new String[] {
                                "owner_id",
                                "time",
                                "from_id"};
    final int[] TO = new int[] {
                                R.id.auto_switch_db_device_name,
                                R.id.auto_switch_db_time,
                                R.id.auto_switch_db_change_device_name};

    public AutoSwitchDbTestFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mRootView = inflater.inflate(R.layout.fragment_auto_switch_db_test, container, false);

        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Log.d(TAG, "onActivityCreated()");

        mContext = getActivity();

        // When the interface is not yet available, init is queued as a connection callback and the
        // interface is started; otherwise init runs at once, so the list is built on both paths.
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
        ListView listview = (ListView)mRootView.findViewById(R.id.auto_switch_db_listview);
        // The list is created before reading so getDataFromDb can append to it, and the adapter is
        // then given this same list object.
        mDataList = new ArrayList<>();

        getDataFromDb();

        SimpleAdapter adapter = new SimpleAdapter(mContext, mDataList, R.layout.item_auto_switch_db, FROM, TO);
        listview.setAdapter(adapter);
    }

    private void getDataFromDb() {
        mDbManager = new AutoSwitchDbManager(mContext);
        mDbManager.open();

        String owner;
        String time;
        String from;
        Cursor cursor = mDbManager.fetch();
        // A null cursor or an empty result skips the loop, leaving mDataList empty and the list
        // blank.
        if(cursor != null && cursor.moveToFirst()) {
            do {
                // Column indexes are looked up by name on every row, and rows are appended in
                // cursor order, starting from the first.
                owner = cursor.getString(cursor.getColumnIndex("owner_id"));
                time = cursor.getString(cursor.getColumnIndex("time"));
                from = cursor.getString(cursor.getColumnIndex("from_id"));

                HashMap<String, String> map = new HashMap<>();
                map.put("owner_id", SharedCommonUtils.getDeviceName(owner));
                map.put("time", time);
                map.put("from_id", SharedCommonUtils.getDeviceName(from));

                mDataList.add(map);
            } while(cursor.moveToNext());
        }
        // The manager is closed right after reading; onDestroy calls close on it again and clears
        // the field.
        mDbManager.close();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDbManager != null) {
            mDbManager.close();
            mDbManager = null;
        }
    }
}
