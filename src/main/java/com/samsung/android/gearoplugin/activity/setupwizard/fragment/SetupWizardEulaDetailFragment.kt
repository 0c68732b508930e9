/*
 * Shows the end user license text as one setup wizard step. onCreateView inflates the layout, then
 * onViewCreated adjusts the action bar logo margin, fills the content TextView from
 * SetupWizardUtils.getEulaDetailText and points the back button at the hosting activity's back
 * handling.
 */
package com.samsung.android.gearoplugin.activity.setupwizard.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.samsung.android.gearoplugin.R
import com.samsung.android.gearoplugin.activity.setupwizard.OnSetupWizardBackKeyListener
import com.samsung.android.gearoplugin.activity.setupwizard.util.SetupWizardUtils
import com.samsung.android.gearoplugin.util.HostManagerUtils

class SetupWizardEulaDetailFragment : Fragment(),
    OnSetupWizardBackKeyListener {

    private val TAG = "OOB:" + SetupWizardEulaDetailFragment::class.java.simpleName

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.setupwizard_eula_detail_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        HostManagerUtils.adjustLogoMargin(requireView().findViewById<View>(R.id.eula_detail_actionbar_layout) as LinearLayout?)
        // Each lookup is cast to a nullable type, so if the layout has no content_desc or
        // back_button view, that step is skipped rather than failing.
        val content =
            requireView().findViewById<View>(R.id.content_desc) as TextView?
        if (content != null) {
            content.text = SetupWizardUtils.getEulaDetailText(activity)
        }

        val backButton = requireView().findViewById<View>(R.id.back_button) as ImageView?
        backButton?.setOnClickListener {
            // Delegates to the activity instead of popping the fragment, so the activity's back
            // logic decides what happens next; when the fragment is detached, activity is null and
            // the click does nothing.
            activity?.onBackPressed() }
    }

    override fun onBackPressed(): Boolean {
        return false
        }

}
