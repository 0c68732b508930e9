/*
 * Shows the detail screen where each network operator in ChinaDeltaOperatorModel.mOperatorItems
 * appears as a row with a checkbox. onViewCreated inflates nothing more; it calls init(), which
 * builds a list that cannot scroll and hands the shared item list to
 * ChinaDeltaOperatorListAdapter. The adapter writes checkbox changes straight into those shared
 * items, so onResume reads the current choices from the model. ChinaDeltaOperatorModel.initModels
 * must have filled the list before this screen opens, or no rows appear.
 */
package com.samsung.android.gearoplugin.activity.setupwizard.tnc.chinadelta

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.samsung.android.gearoplugin.HostManagerInterface
import com.samsung.android.gearoplugin.R
import com.samsung.android.gearoplugin.activity.setupwizard.OnSetupWizardBackKeyListener
import com.samsung.android.gearoplugin.util.HostManagerUtils

class ChinaDeltaCollectionFragment : Fragment(), OnSetupWizardBackKeyListener {
    /**
     * Evaluates to "OOB:ChinaDeltaCollectionFragment" and is used as the log tag.
     */
    val TAG = "OOB:" + ChinaDeltaCollectionFragment::class.simpleName

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.setupwizard_china_delta_collection_detail_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        HostManagerUtils.adjustLogoMargin(requireView().findViewById<LinearLayout>(R.id.detail_actionbar_layout))

        HostManagerInterface.getInstance().logging(TAG, "onViewCreated() starts..")
        // init() calls requireView(), so it has to run here, after the view exists, and not in
        // onCreateView.
        init()
    }

    override fun onResume() {
        super.onResume()

        // Logs each operator's title and checked flag, which reflect any checkbox changes made on
        // this screen because the adapter updates the same objects.
        for (item in ChinaDeltaOperatorModel.mOperatorItems) {
            HostManagerInterface.getInstance().logging(TAG, "onResume() "
                    + item.mTitle + " ** checked : "+item.mIsChecked)
        }
    }

    private fun init() {

        // The safe call skips the listener if the layout has no back_button, and the arrow then
        // does nothing.
        requireView().findViewById<ImageView>(R.id.back_button)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                activity?.onBackPressed()
            }
        })

        // The list is shown in full, so scrolling is disabled in both directions
        val layoutManager = object: LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false) {
            override fun canScrollHorizontally(): Boolean {
                return false
            }
            override fun canScrollVertically(): Boolean {
                return false
            }
        }

        // This is the model's own mutable list, not a copy, so the adapter's edits change
        // ChinaDeltaOperatorModel directly.
        val items = ChinaDeltaOperatorModel.mOperatorItems
        mOptionalItemAdapter = ChinaDeltaOperatorListAdapter(items)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.operator_list_recyclerview)
        recyclerView?.let {
            it.layoutManager = layoutManager
            it.addItemDecoration(ListDividerItemDecoration(it.context))
            it.adapter = mOptionalItemAdapter
        }
    }

    /**
     * Assigned only in init(), and stays null until onViewCreated has run.
     */
    private var mOptionalItemAdapter: ChinaDeltaOperatorListAdapter? = null

    /**
     * Always returns false and does no other back-key work.
     */
    override fun onBackPressed(): Boolean {
        return false
    }
}
