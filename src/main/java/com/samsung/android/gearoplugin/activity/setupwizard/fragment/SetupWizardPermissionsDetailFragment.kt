/*
 * Shows the permissions the app asks for during setup, split into a required list and an optional
 * list, each shown in its own RecyclerView. onViewCreated first runs init, which sets the
 * formatted title, reads the "tnc_mode" argument into mMode and wires the back button. It then
 * runs initPermissionItemList, which builds the item lists from that mode, the device check and
 * the Android version and binds them to PermissionDetailsAdapter instances. The order matters
 * because the list builder reads mMode, which init sets.
 */
package com.samsung.android.gearoplugin.activity.setupwizard.fragment

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.samsung.android.gearoplugin.HostManagerInterface
import com.samsung.android.gearoplugin.R
import com.samsung.android.gearoplugin.activity.setupwizard.OnSetupWizardBackKeyListener
import com.samsung.android.gearoplugin.activity.setupwizard.tnc.PermissionDetailsAdapter
import com.samsung.android.gearoplugin.util.HostManagerUtils
import com.samsung.android.gearoplugin.util.Log
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils

class SetupWizardPermissionsDetailFragment : Fragment(),
    OnSetupWizardBackKeyListener {
    private val TAG = "OOB:" + SetupWizardPermissionsDetailFragment::class.java.simpleName

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.permissions_detail_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        HostManagerUtils.adjustLogoMargin(requireView().findViewById<View>(R.id.permissions_detail_actionbar_layout) as LinearLayout?)
        // init must run first: initPermissionItemList checks mMode for "CHINA", and before init
        // runs mMode is still null.
        init()
        initPermissionItemList()
    }

    override fun onResume() {
        super.onResume()
        Log.i(TAG, "onResume() starts...")
    }

    /**
     * Holds the terms mode taken from the fragment arguments; only the value "CHINA" changes what
     * is listed.
     */
    private var mMode: String? = null
    private fun init() {
        val strPackageName = getString(R.string.gearmanager_app_name)
        val strPermissionTitle = getString(R.string.setupwizard_tnc_permissions_content_title)
        // Inserts the app name into the title template through its format placeholder, so the
        // heading names the app whose permissions follow.
        val strContentTitle = String.format(strPermissionTitle, strPackageName)
        val title =
            requireView().findViewById<View>(R.id.permissions_detail_title) as TextView?
        title?.text = strContentTitle
        val bundle = arguments
        // Falls back to "GDPR" when there are no arguments or the key is absent, so mMode is never
        // null after init.
        mMode = bundle?.getString("tnc_mode") ?: "GDPR"
        HostManagerInterface.getInstance().logging(TAG, "init() mMode : $mMode")
        val backButton = view?.findViewById<View>(R.id.back_button) as ImageView?
        backButton?.setOnClickListener {
            activity?.onBackPressed()
        }
    }

    private fun launchSettings() {
        Log.i(TAG, "launchSettings() starts..")
        val intent = Intent()
        // Opens the system app-details screen for this package through a "package" scheme URI;
        // ActivityNotFoundException is caught and only printed, so the fragment keeps running if
        // no settings activity answers.
        intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
        val packageActivity = activity
        val uri = Uri.fromParts("package", packageActivity?.packageName, null)
        intent.data = uri
        try {
            startActivity(intent)
        } catch (anf: ActivityNotFoundException) {
            anf.printStackTrace()
        }
    }

    /**
     * Both lists are fields filled by initPermissionItemList and handed directly to the adapters,
     * which display them in insertion order.
     */
    private val mRequiredItemModel =
        ArrayList<PermissionDetailsItem>()
    private val mOptionalItemModel =
        ArrayList<PermissionDetailsItem>()

    /**
     * The required list holds six fixed entries plus up to four conditional ones. For example,
     * Android 12 in "CHINA" mode with the device check false gives 6 + 1 + 1 + 2 = 10 rows. The
     * optional list always holds one row.
     */
    private fun initPermissionItemList() {
        mRequiredItemModel.add(
            PermissionDetailsItem(
                R.drawable.ic_perm_group_phone_calls,
                getString(R.string.oobe_permission_phone_title),
                getString(R.string.oobe_permission_phone_desc)
            )
        )
        mRequiredItemModel.add(
            PermissionDetailsItem(
                R.drawable.ic_perm_group_contacts,
                getString(R.string.oobe_permission_contacts_title),
                getString(R.string.oobe_permission_contacts_desc)
            )
        )
        mRequiredItemModel.add(
            PermissionDetailsItem(
                R.drawable.ic_perm_group_sms,
                getString(R.string.oobe_permission_sms_title),
                getString(R.string.oobe_permission_sms_desc)
            )
        )
        mRequiredItemModel.add(
            PermissionDetailsItem(
                R.drawable.ic_perm_group_calendar,
                getString(R.string.oobe_permission_calendar_title),
                getString(R.string.oobe_permission_calendar_desc)
            )
        )
        // The notification entry is added only when SharedCommonUtils.isSamsungDevice() returns
        // false.
        if (!SharedCommonUtils.isSamsungDevice()) {
            mRequiredItemModel.add(
                PermissionDetailsItem(
                    R.drawable.ic_perm_group_notification,
                    getString(R.string.title_manage_notification),
                    getString(R.string.setupwizard_permissions_detail_item_notification_desc)
                )
            )
        }
        mRequiredItemModel.add(
            PermissionDetailsItem(
                R.drawable.ic_perm_group_call_log,
                getString(R.string.oobe_permission_calllog_title),
                getString(R.string.oobe_permission_calllog_desc)
            )
        )
        mRequiredItemModel.add(
            PermissionDetailsItem(
                R.drawable.ic_perm_group_storage,
                getString(R.string.oobe_permission_storage_title),
                getString(R.string.oobe_permission_storage_desc)
            )
        )
        // The nearby devices entry appears only on API level 31 (Android 12, S) or newer. Its
        // description takes a second string resource as a format argument.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            mRequiredItemModel.add(
                PermissionDetailsItem(
                    R.drawable.ic_nearbydevices,
                    getString(R.string.oobe_permissions_nearby_title),
                    getString(
                        R.string.oobe_permissions_nearby_desc,
                        getString(R.string.oobe_permissions_nearby_watch)
                    )
                )
            )
        }

        // The two extra entries for "CHINA" mode pass -1 as the icon instead of a drawable
        // resource id.
        if (mMode == "CHINA") {
            mRequiredItemModel.add(
                PermissionDetailsItem(
                    -1,
                    getString(R.string.oobe_sensitive_system_alert_title),
                    getString(R.string.oobe_sensitive_system_alert_desc)
                )
            )
            mRequiredItemModel.add(
                PermissionDetailsItem(
                    -1,
                    getString(R.string.oobe_sensitive_notification_listner_title),
                    getString(R.string.oobe_sensitive_notification_listner_desc)
                )
            )
        }
        mOptionalItemModel.add(
            PermissionDetailsItem(
                R.drawable.ic_perm_group_camera,
                getString(R.string.oobe_permission_camera_title),
                getString(R.string.oobe_permission_camera_desc)
            )
        )
        // The recycler views are set up only when the fragment is attached to an activity, because
        // each adapter needs that context.
        val context: Context? = activity
        if (context != null) {
            val rView = requireView().findViewById<View>(R.id.required_permissions_recycler_view) as RecyclerView?
            val layoutManager = object : LinearLayoutManager(
                context,
                LinearLayoutManager.VERTICAL,
                false
            ) {
                override fun canScrollVertically(): Boolean {
                    return false
                }

                override fun canScrollHorizontally(): Boolean {
                    return false
                }
            }
            rView?.layoutManager = layoutManager
            rView?.adapter = PermissionDetailsAdapter(context, mRequiredItemModel)
            val oView = requireView().findViewById<View>(R.id.optional_permissions_recycler_view) as RecyclerView?
            val oLayoutManager: RecyclerView.LayoutManager =
                object : LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
                    override fun canScrollVertically(): Boolean {
                        return false
                    }

                    override fun canScrollHorizontally(): Boolean {
                        return false
                    }
                }
            oView?.layoutManager = oLayoutManager
            oView?.adapter = PermissionDetailsAdapter(context, mOptionalItemModel)
        }
    }

    /**
     * One row of either list: a drawable resource id, or -1, together with an already resolved
     * title and description.
     */
    data class PermissionDetailsItem(
        val mIconRes: Int, val mTitle: String,
        val mDesc: String
    )

    /**
     * Adds vertical space between rows, but not above the first row.
     */
    class SpaceDecoration // For Mainly height
        (// space size
        private val size: Int
    ) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            // getChildAdapterPosition returns 0 for the first row and -1 (NO_POSITION) for a view
            // no longer bound to the adapter, so neither gets extra space. With size 16, rows 1
            // and 2 each get 16 more pixels above them.
            if (parent.getChildAdapterPosition(view) > 0) {
                outRect.top = outRect.top + size
            }
        }
    }

    override fun onBackPressed(): Boolean {
        return false
        }

}
