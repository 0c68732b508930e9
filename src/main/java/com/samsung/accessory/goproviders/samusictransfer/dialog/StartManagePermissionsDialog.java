/*
 * Shows a dialog that the user cannot cancel. It lists the permissions passed to newInstance by
 * their permission group label and icon, and offers to open this app's page in system Settings.
 * newInstance stores the permission names in the fragment arguments. onCreateDialog inflates the
 * layout, builds the AlertDialog and then has initView fill it from those arguments, adding one
 * row per permission that getPermissionItemView can resolve. Either button ends by finishing the
 * host activity.
 */
package com.samsung.accessory.goproviders.samusictransfer.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.accessory.goproviders.R;

public class StartManagePermissionsDialog extends DialogFragment {
    public static final String TAG = "start_manager_permissions_activity_dialog";

    public StartManagePermissionsDialog() {
    }

    /**
     * Use this rather than the bare constructor. initView reads the permission names back from the
     * arguments under this same key, and fails there if they were never set.
     */
    public static StartManagePermissionsDialog newInstance(String[] requiredPermissions) {
        StartManagePermissionsDialog dialog = new StartManagePermissionsDialog();
        Bundle data = new Bundle();
        data.putStringArray("required_permissions", requiredPermissions);
        dialog.setArguments(data);
        // Because the fragment is not cancelable, back presses and outside touches don't dismiss
        // it, so only the two buttons close it.
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity activity = getActivity();
        View rootView = LayoutInflater.from(activity).inflate(R.layout.music_transfer_dialog_permission_manage_common, null);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(rootView)
                .setPositiveButton(R.string.music_transfer_setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Settings is started while the activity is still running. If no app can
                        // handle the request, the failure is only logged and the activity still
                        // finishes.
                        launchApplicationDetailsSettings(activity);
                        activity.finish();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        activity.finish();
                    }
                }).create();
        // Rows are added after create() so each row can be inflated with the dialog's own context.
        initView(rootView, dialog);
        return dialog;
    }

    private void initView(View rootView, AlertDialog dialog) {
        // This is non-null only when the fragment was built by newInstance; a null array would
        // throw in the loop below.
        String[] requriedPermissions = getArguments().getStringArray("required_permissions");
        TextView mainText = rootView.findViewById(R.id.dialog_main_text);
        // The content string's format placeholder is filled with the music player label.
        mainText.setText(String.format(
                getString(R.string.music_transfer_request_permission_dialog_content), getString(R.string.music_player)));
        LinearLayout ll = rootView.findViewById(R.id.dialog_permission_manage);
        for (String permission : requriedPermissions) {
            View permissionItemView = getPermissionItemView(permission, dialog.getContext());
            // A permission whose info or group can't be resolved yields null and is left out, so
            // the list can be shorter than the input.
            if (permissionItemView != null) {
                ll.addView(permissionItemView);
            }
        }
    }

    /**
     * Suppresses lint's API-level check for Drawable.setTint and Context.getColor used below.
     */
    @SuppressLint("NewApi")
    private View getPermissionItemView(String permission, Context context) {
        // Passing a root without an attachToRoot flag attaches the item to a fresh LinearLayout
        // and returns that wrapper. The wrapper is what gets added to the dialog, and findViewById
        // below still reaches the item's children through it.
        View permissionItemView = LayoutInflater.from(context)
                .inflate(R.layout.music_transfer_list_item_dialog_permission_manage_common, new LinearLayout(context));
        TextView nameView = permissionItemView.findViewById(R.id.permission_name);
        ImageView iconView = permissionItemView.findViewById(R.id.permission_icon);
        Drawable icon = null;
        String label;
        try {
            PackageManager pm = context.getPackageManager();
            if (pm == null) {
                return null;
            }
            PermissionInfo pi = pm.getPermissionInfo(permission, PackageManager.GET_PERMISSIONS);
            // The row shows the permission's group rather than the permission itself, so two
            // permissions in one group produce two identical rows.
            PermissionGroupInfo pgi = pm.getPermissionGroupInfo(pi.group, PackageManager.GET_PERMISSIONS);
            label = context.getResources().getString(pgi.labelRes);
            // A zero icon means the group has none; the image view is then given a null drawable
            // and shows no image.
            if (pgi.icon != 0) {
                icon = pgi.loadIcon(pm);
                icon.setTint(context.getColor(R.color.winset_dialog_permission_item_icon));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        nameView.setText(label);
        iconView.setImageDrawable(icon);
        return permissionItemView;
    }

    /**
     * Opens this package's details page in system Settings by way of a package: URI.
     */
    private void launchApplicationDetailsSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        // NEW_TASK starts Settings in its own task, apart from the activity that finishes right
        // after this call.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("SAMT - ", "No app can handle ACTION_APPLICATION_DETAILS_SETTINGS");
        }
    }
}
