/*
 * Shows the legal text for registering with network operators on its own detail screen. Once the
 * view exists, init() wires the back arrow to the activity's back handling and fills the
 * description from two string resources.
 */
package com.samsung.android.gearoplugin.activity.setupwizard.tnc.chinadelta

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
import com.samsung.android.gearoplugin.util.HostManagerUtils

class ChinaDeltaRegistrationFragment : Fragment() , OnSetupWizardBackKeyListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false; the fragment manager attaches the view.
        return inflater.inflate(R.layout.setupwizard_china_delta_registration_detail_fragment, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        HostManagerUtils.adjustLogoMargin(requireView().findViewById<LinearLayout>(R.id.detail_actionbar_layout))

        init()
    }

    /**
     * Always returns false and does nothing else on the back key.
     */
    override fun onBackPressed(): Boolean {
        return false
    }

    private fun init() {

        requireView().findViewById<ImageView>(R.id.back_button)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                activity?.onBackPressed()
            }
        })

        // The "\n\n" puts a blank line between the two paragraphs.
        val description = getString(R.string.china_delta_registration_phrase1)+"\n\n"+
                getString(R.string.china_delta_registration_phrase2)
        // If the layout has no registration_legal_description view, the text is not set.
        requireView().findViewById<TextView>(R.id.registration_legal_description)?.text = description
    }
}
