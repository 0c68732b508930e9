/*
 * Screen with no title that runs one of two permission flows once the weather data service
 * connects. The "mode" extra picks the flow. In check mode it verifies the permissions passed in
 * the "permission" extra and either asks for them or offers a dialog to open app settings. In
 * OEM-grant mode it shows, once, a notice listing the location and phone groups already granted.
 * Each outcome is reported twice, through setResult and through mFP.notify. System permission
 * results come back with request code 27000 and returns from app settings with 27001.
 */
package com.samsung.android.weather.common.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.weather.common.R;
import com.samsung.android.weather.common.preferences.WeatherSharedPreferences;
import com.samsung.android.weather.common.service.WeatherDataServiceConstant.TYPE;
import com.samsung.android.weather.common.slog.SLog;
import com.samsung.android.weather.common.utils.PermissionUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class PermissionActivity extends WeatherActivity {

    private static final String LOG_TAG = PermissionActivity.class.getSimpleName();
    /**
     * Values of the "mode" intent extra. An absent extra means LAUNCH_CHECKPERMISSION.
     */
    public static final int LAUNCH_CHECKPERMISSION = 0;
    public static final int LAUNCH_OEMGRANTNOTICE = 1;

    public static final String ACTION_MANAGE_APP_PERMISSIONS = "android.intent.action.MANAGE_APP_PERMISSIONS";
    public static final String EXTRA_PACKAGE_NAME = "android.intent.extra.PACKAGE_NAME";
    public static final String EXTRA_PERMISSION = "permission";

    /**
     * Stays null until onServiceConnected reads the extra. The null test there is what keeps the
     * flow from starting a second time if the service connects again.
     */
    private String[] mRequestPermission = null;
    /**
     * Built before any check. In check mode it is handed to PermissionUtil.requestPermissions; in
     * OEM mode it is shown directly.
     */
    private AlertDialog mDialog;

    private int mLaunchMode = LAUNCH_CHECKPERMISSION; // default

    /**
     * Returns true only when every requested permission is already held. Otherwise it starts a
     * request and returns false, and the outcome arrives later in onRequestPermissionsResult.
     */
    private boolean checkSelfPermission() {

        boolean result = false;

        if (!PermissionUtil.hasSelfPermission(this, mRequestPermission)) {
            PermissionUtil.requestPermissions(this, mRequestPermission, mDialog);
        } else {
            result = true;
        }

        return result;
    }

    @Override
    protected void onServiceConnected(boolean init) {
        // Runs the flow only on the first connection for this instance, as explained at
        // mRequestPermission.
        if (getIntent() != null && mRequestPermission == null) {

            mLaunchMode = getIntent().getIntExtra("mode", LAUNCH_CHECKPERMISSION);

            if (mLaunchMode == LAUNCH_CHECKPERMISSION) {
                mRequestPermission = getIntent().getStringArrayExtra(EXTRA_PERMISSION);

                // The dialog must exist before checkSelfPermission, because that method passes
                // mDialog on.
                mDialog = createReqeustPermissionPopup();

                boolean result = checkSelfPermission();

                // All permissions are already granted, so the activity reports OK and closes
                // without showing anything.
                if (result) {
                    notify(TYPE.PERMISSION, Activity.RESULT_OK);
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            } else if (LAUNCH_OEMGRANTNOTICE == mLaunchMode) {
                // createOEMGrantPopup may finish the activity and return null, which is why the
                // result is null-checked before show.
                mDialog = createOEMGrantPopup();
                if (mDialog != null) {
                    mDialog.show();
                }
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.permission_a);
    }

    /**
     * Wraps the result code in a Bundle under the key "permission" and sends it with the type's
     * ordinal. mFP is set in WeatherActivity.onCreate and cleared in onDestroy, so this must run
     * between those two.
     */
    private void notify(TYPE type, int result) {
        SLog.d(LOG_TAG, "notify request code : " + result);
        Bundle extra = new Bundle();
        extra.putInt("permission", result);

        mFP.notify(type.ordinal(), extra);
    }

    /**
     * Opens this package's app-details settings screen. Request code 27001 is what
     * onActivityResult waits for.
     */
    private void startApplicationInfoActivity() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, 27001);
    }

    /**
     * Same request code as the app-details screen. If no activity handles the manage-permissions
     * action, the call is logged and nothing else happens.
     */
    private void startApplciationPermissionsInfoActivity() {
        Intent intent = new Intent(ACTION_MANAGE_APP_PERMISSIONS);
        intent.putExtra(EXTRA_PACKAGE_NAME, getPackageName());
        intent.putExtra("hideInfoButton", true);

        try {
            startActivityForResult(intent, 27001);
        } catch (ActivityNotFoundException e) {
            SLog.w(LOG_TAG, "No app can handle android.intent.action.MANAGE_APP_PERMISSIONS");
        }
    }

    private Spanned getPermissionString() {
        String update = getResources().getString(R.string.update);
        // The localized "update" word is wrapped in <b> tags and placed in the description format.
        // Html.fromHtml then turns it into a bold span.
        String permission_desc = String.format(getResources().getString(R.string.runtime_location_permission_desc), "<b>" + update + "</b>");

        Spanned spanned = Html.fromHtml(permission_desc);
        return spanned;
    }

    private String getOEMGrantString() {
        String application_name = getResources().getString(R.string.action_bar_title);
        String grant_desc = String.format(getResources().getString(R.string.runtime_oem_grant_permission_desc), application_name);

        return grant_desc;
    }

    /**
     * Maps fine and coarse location to the LOCATION group and READ_PHONE_STATE to the PHONE group.
     * Any other permission, or API below 23, gives null.
     */
    @TargetApi(23)
    private String getPermissionGroup(String permission) {

        if (Build.VERSION.SDK_INT >= 23) {
            if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission) ||
                    Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)) {
                return Manifest.permission_group.LOCATION;
            } else if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
                return Manifest.permission_group.PHONE;
            }
        }

        return null;
    }

    /**
     * Builds one group entry per requested permission, in request order. Asking for both location
     * permissions therefore lists LOCATION twice. A NameNotFoundException ends the loop but keeps
     * the entries collected so far.
     */
    private ArrayList<PermissionGroupInfo> getPermissionInfo() {

        ArrayList<PermissionGroupInfo> permList = new ArrayList<PermissionGroupInfo>();

        try {
            PackageManager pm = getPackageManager();
            for (String permission : mRequestPermission) {
                PermissionGroupInfo gInfo = pm.getPermissionGroupInfo(getPermissionGroup(permission), PackageManager.GET_META_DATA);
                permList.add(gInfo);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return permList;
    }

    /**
     * Lists the groups that are already granted: LOCATION if fine location is held, then PHONE if
     * phone state is held. Below API 23 the list is empty.
     */
    @TargetApi(23)
    private ArrayList<PermissionGroupInfo> getOEMGrantPermissionInfo() {

        ArrayList<PermissionGroupInfo> permList = new ArrayList<PermissionGroupInfo>();

        try {
            PackageManager pm = getPackageManager();
            if (Build.VERSION.SDK_INT >= 23) {
                if (PermissionUtil.hasSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                    PermissionGroupInfo gInfo = pm.getPermissionGroupInfo(Manifest.permission_group.LOCATION, PackageManager.GET_META_DATA);
                    permList.add(gInfo);
                }

                if (PermissionUtil.hasSelfPermission(getApplicationContext(), android.Manifest.permission.READ_PHONE_STATE)) {
                    PermissionGroupInfo gInfo = pm.getPermissionGroupInfo(Manifest.permission_group.PHONE, PackageManager.GET_META_DATA);
                    permList.add(gInfo);
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return permList;
    }

    /**
     * There are three outcomes. If the notice was requested before, or nothing is granted, the
     * activity reports cancelled, marks the notice requested, finishes and returns null. Otherwise
     * it builds the dialog and marks the notice requested, so it can appear only once per stored
     * preference.
     */
    private AlertDialog createOEMGrantPopup() {
        AlertDialog.Builder alertDialogBuilder;
        AlertDialog permissionDialog = null;

        if (WeatherSharedPreferences.isOEMGrantPermissionRequested(getApplicationContext()) == true) {
            notify(TYPE.OEMGRANT, Activity.RESULT_CANCELED);
            setResult(Activity.RESULT_CANCELED);

            WeatherSharedPreferences.setOEMGrantPermissionRequested(getApplicationContext());
            finish();


        } else {
            ArrayList<PermissionGroupInfo> permission_info = getOEMGrantPermissionInfo();

            // Nothing is granted, so there is nothing to list and the notice is skipped.
            if (permission_info.size() <= 0) {
                SLog.d(LOG_TAG, "createOEMGrantPopup :: there is no granted permissions");

                notify(TYPE.OEMGRANT, Activity.RESULT_CANCELED);
                setResult(Activity.RESULT_CANCELED);

                WeatherSharedPreferences.setOEMGrantPermissionRequested(getApplicationContext());
                finish();
            } else {
                PermissionPopupAdapter mPermissionPopupAdapter = new PermissionPopupAdapter();

                mPermissionPopupAdapter.setData(permission_info);

                LayoutInflater inflater = getLayoutInflater();
                View linearLayout = inflater.inflate(R.layout.permission_popup_list, null);

                ListView permission_lists = (ListView) linearLayout.findViewById(R.id.permission_popup_listview);
                permission_lists.setAdapter(mPermissionPopupAdapter);
                permission_lists.setSelector(android.R.color.transparent);
                permission_lists.setClickable(false);

                alertDialogBuilder = new AlertDialog.Builder(this);

                alertDialogBuilder.setMessage(getOEMGrantString());
                alertDialogBuilder.setView(linearLayout);

                // later button
                alertDialogBuilder.setNegativeButton(R.string.dialog_later_button,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                PermissionActivity.this.notify(TYPE.OEMGRANT, Activity.RESULT_CANCELED);
                                setResult(Activity.RESULT_CANCELED);
                                finish();
                            }
                        });

                // setting button
                alertDialogBuilder.setPositiveButton(R.string.widget_setting,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startApplicationInfoActivity();
                            }
                        });


                permissionDialog = alertDialogBuilder.create();

                // Touching outside does not dismiss the dialog. Back still cancels it, and
                // onCancel reports that as cancelled.
                permissionDialog.setCanceledOnTouchOutside(false);

                permissionDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        PermissionActivity.this.notify(TYPE.OEMGRANT, Activity.RESULT_CANCELED);
                        setResult(Activity.RESULT_CANCELED);
                        finish();
                    }

                });

                // The notice is marked at build time, before it is shown. Leaving during display
                // still counts as requested.
                WeatherSharedPreferences.setOEMGrantPermissionRequested(getApplicationContext());
            }

        }

        return permissionDialog;
    }

    /**
     * Dialog for check mode. It lists the groups from getPermissionInfo and offers cancel, which
     * reports cancelled, or settings, which leads to onActivityResult.
     */
    private AlertDialog createReqeustPermissionPopup() {
        AlertDialog permissionDialog;
        AlertDialog.Builder alertDialogBuilder;

        PermissionPopupAdapter mPermissionPopupAdapter = new PermissionPopupAdapter();
        mPermissionPopupAdapter.setData(getPermissionInfo());

        LayoutInflater inflater = getLayoutInflater();
        View linearLayout = inflater.inflate(R.layout.permission_popup_list, null);

        ListView permission_lists = (ListView) linearLayout.findViewById(R.id.permission_popup_listview);
        permission_lists.setAdapter(mPermissionPopupAdapter);
        permission_lists.setSelector(android.R.color.transparent);
        permission_lists.setClickable(false);

        alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setMessage(getPermissionString());
        alertDialogBuilder.setView(linearLayout);

        // cancel button
        alertDialogBuilder.setNegativeButton(R.string.dialog_cancel_button,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        PermissionActivity.this.notify(TYPE.PERMISSION, Activity.RESULT_CANCELED);
                        setResult(Activity.RESULT_CANCELED);
                        finish();
                    }
                });

        // setting button
        alertDialogBuilder.setPositiveButton(R.string.widget_setting,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startApplicationInfoActivity();
                    }
                });

        permissionDialog = alertDialogBuilder.create();

        permissionDialog.setCanceledOnTouchOutside(false);

        permissionDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                PermissionActivity.this.notify(TYPE.PERMISSION, Activity.RESULT_CANCELED);
                setResult(Activity.RESULT_CANCELED);
                finish();
            }

        });

        return permissionDialog;
    }

    /**
     * On return from settings (27001), check mode re-tests the permissions to decide between OK
     * and cancelled. OEM mode reports OK whatever the user changed. Both modes then finish.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // returning from the application settings screen
        if (27001 == requestCode) {
            if (mLaunchMode == LAUNCH_CHECKPERMISSION) {
                if (PermissionUtil.hasSelfPermission(getApplicationContext(), mRequestPermission)) {
                    notify(TYPE.PERMISSION, Activity.RESULT_OK);
                    setResult(Activity.RESULT_OK);
                } else {
                    notify(TYPE.PERMISSION, Activity.RESULT_CANCELED);
                    setResult(Activity.RESULT_CANCELED);
                }
            } else if (LAUNCH_OEMGRANTNOTICE == mLaunchMode) {
                notify(TYPE.OEMGRANT, Activity.RESULT_OK);
                setResult(Activity.RESULT_OK);
            }

            finish();
        }
    }

    /**
     * Only request code 27000 is handled here. An empty grantResults, as from an interrupted
     * request, counts as cancelled. Every permission in the returned array is marked requested,
     * whether or not it was granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        SLog.d(LOG_TAG, "onRequestPermissionsResult request code : " + requestCode);
        SLog.d(LOG_TAG, "onRequestPermissionsResult permissions : " + Arrays.toString(permissions));
        SLog.d(LOG_TAG, "onRequestPermissionsResult grant results : " + Arrays.toString(grantResults));

        if (27000 == requestCode) {

            if (grantResults.length > 0 && PermissionUtil.verifyPermissions(grantResults)) {
                notify(TYPE.PERMISSION, Activity.RESULT_OK);
                setResult(Activity.RESULT_OK);
            } else {
                notify(TYPE.PERMISSION, Activity.RESULT_CANCELED);
                setResult(Activity.RESULT_CANCELED);
            }

            for (String permission : permissions) {
                WeatherSharedPreferences.setPermissionRequested(getApplicationContext(), permission);
            }

            finish();
        }
    }

    /**
     * List adapter for the permission groups shown in both dialogs. setData replaces the list
     * reference and does not notify observers, so it is called before setAdapter.
     */
    class PermissionPopupAdapter extends BaseAdapter {

        ArrayList<PermissionGroupInfo> mData = new ArrayList<PermissionGroupInfo>();

        private class ViewHolder {
            ImageView permission_icon;
            TextView permission_name;
        }

        public void setData(ArrayList<PermissionGroupInfo> data) {
            mData = data;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a row only when no view is recycled. modifyView then binds data on every call,
         * so recycled rows are refreshed too.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = convertView;
            if (view == null) {
                view = createView(position, convertView);
            }

            view = modifyView(position, view);

            return view;
        }

        /**
         * Context.getColor(int) needs API 23, hence the annotation. The icon gets a MULTIPLY color
         * filter, then the group's icon and label resources are loaded through this app's
         * resources.
         */
        @TargetApi(23)
        public View modifyView(int position, View convertView) {
            ViewHolder holder = (ViewHolder) convertView.getTag();

            PermissionGroupInfo gInfo = mData.get(position);

            holder.permission_icon.setColorFilter(getColor(R.color.col_permission_icon), PorterDuff.Mode.MULTIPLY);
            holder.permission_icon.setImageResource(gInfo.icon);

            String permission_name = getResources().getString(gInfo.labelRes);
            holder.permission_name.setText(permission_name);

            return convertView;
        }

        /**
         * Keeps the child views in a ViewHolder set as the row's tag. modifyView reads them back
         * from the tag instead of searching the layout again.
         */
        public View createView(int position, View convertView) {
            ViewHolder holder = new ViewHolder();

            convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.permission_popup_list_item, null);

            holder.permission_icon = (ImageView) convertView.findViewById(R.id.permission_icon);
            holder.permission_name = (TextView) convertView.findViewById(R.id.permission_name);

            convertView.setTag(holder);

            return convertView;
        }

    }
}
