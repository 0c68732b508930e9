/*
 * Shows the ChinaDeltaItemModel items in a RecyclerView that does not scroll by itself, and keeps
 * the next button dimmed and disabled until the adapter reports that every item is selected.
 * Pressing next reads the checked flag of the last operator item, stores it through TncEndManager
 * and ends the terms process. TncEndManager is released when the fragment is destroyed. Two public
 * methods push the registration or collection fragment onto the host activity.
 */
package com.samsung.android.gearoplugin.activity.setupwizard.tnc.chinadelta

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.samsung.android.gearoplugin.HostManagerInterface
import com.samsung.android.gearoplugin.R
import com.samsung.android.gearoplugin.activity.HMLaunchActivity
import com.samsung.android.gearoplugin.activity.setupwizard.tnc.TncEndManager
import com.samsung.android.gearoplugin.activity.setupwizard.tnc.TncOptionalItemAdapter
import com.samsung.android.gearoplugin.commonui.SetupwizardBottomLayout

class SetupWizardChinaDeltaFragment : Fragment() {
    private var mBottomButtonLayout: SetupwizardBottomLayout? = null
    private var mOptionalItemAdapter: TncOptionalItemAdapter? = null

    private val TAG = "OOB:" + SetupWizardChinaDeltaFragment::class.simpleName

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val view: View =
            inflater.inflate(R.layout.setupwizard_china_delta_fragment, container, false)

        // Kept in a field because init, which runs later, wires the next button and the select-all
        // callback through it.
        mBottomButtonLayout = view.findViewById(R.id.layout_bottom_button)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // init calls requireView, so it can only run once the view exists.
        init()
    }

    override fun onDestroy() {
        super.onDestroy()
        TncEndManager.release()
    }

    private fun init() {
        // The layout manager reports no scrolling in either direction, so the list never scrolls
        // on its own.
        val layoutManager: LinearLayoutManager = object : LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false) {
            override fun canScrollHorizontally(): Boolean = false

            override fun canScrollVertically(): Boolean = false
        }

        // The model is filled before the adapter is created, so the adapter receives populated
        // items.
        ChinaDeltaItemModel.initModel(activity, this)
        mOptionalItemAdapter = TncOptionalItemAdapter(activity, ChinaDeltaItemModel.items)
        requireView().findViewById<RecyclerView>(R.id.china_delta_optional_recyclerview)?.let {
            it.layoutManager = layoutManager
            it.adapter = mOptionalItemAdapter
        }
        mOptionalItemAdapter?.registerSelectAllCallbackListener {
            // A full selection gives alpha 1.0 and enables the button; anything less gives alpha
            // 0.4 and disables it.
            val alpha = if (it) 1.0f else 0.4f

            mBottomButtonLayout!!.setNextButtonAlpha(alpha)
            mBottomButtonLayout!!.setNextButtonEnable(it)
        }
        mBottomButtonLayout?.setOnClickButtonListener(
            1,
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    // last() throws on an empty list; mOperatorItems is filled by initModels at
                    // the end of init, before any click can arrive.
                    val lastItem: ChinaDeltaOperatorModel.OperatorItem = ChinaDeltaOperatorModel.mOperatorItems.last()

                    HostManagerInterface.getInstance().logging(TAG, "next button is pressed .. CU operator is checked ? ${lastItem.mIsChecked}")
                    TncEndManager.setEULACheckedValToPrefForChina(lastItem.mIsChecked)
                    TncEndManager.finishTncProcess()
                }
            }
        )

        ChinaDeltaOperatorModel.initModels(activity)
    }

    fun showRegistrationWithNetworkOperators() {
        (activity as? HMLaunchActivity)?.run {
            // Passes on this fragment's own arguments, or an empty Bundle when there are none.
            addFragment(ChinaDeltaRegistrationFragment(), arguments ?: Bundle())
        }
    }

    fun showCollectionWatchInformation() {
        (activity as? HMLaunchActivity)?.run {
            addFragment(ChinaDeltaCollectionFragment(), arguments ?: Bundle())
        }
    }
}
