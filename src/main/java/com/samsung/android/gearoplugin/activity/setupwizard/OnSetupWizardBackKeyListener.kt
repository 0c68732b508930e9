package com.samsung.android.gearoplugin.activity.setupwizard

/**
 * A setup wizard page shown over a step (details of the terms, of the permissions, of a China
 * consent item) that handles the back key itself. onBackPressed() returns true when it handled
 * the key, false to leave it to the activity.
 */
interface OnSetupWizardBackKeyListener {
    fun onBackPressed(): Boolean
}
