/*
 * Holds setup wizard request codes and an enum of China secondary function types, each paired with
 * a numeric id, with a lookup from id back to type.
 */
package com.samsung.android.gearoplugin.activity.setupwizard

object SetupWizardConst {
    const val REQUEST_CODE_VERIFY_AGE = 999
    const val REQUEST_CODE_CDM_BEFORE_CONTINUE = 99

    // China secondary function types, each with a numeric id
    enum class ChinaSecondaryFunctionType(val id: Int) {
        /**
         * NONE uses -1, outside the 100–109 range of the other types, so it never clashes with
         * them.
         */
        NONE(-1),
        BASIC_COLLECTION_PERSONAL_INFORMATION(100),
        BASIC_CROSS_BORDER_TRANSFER_PERSONAL_INFORMATION(101),
        BNR_COLLECTION_PERSONAL_INFORMATION(102),
        DIAGNOSTIC_COLLECTION_PERSONAL_INFORMATION(103),
        DIAGNOSTIC_CROSS_BORDER_TRANSFER_PERSONAL_INFORMATION(104),
        SOS_COLLECTION_SENSITIVE_INFORMATION(105),
        SOS_SHARING_PERSONAL_INFORMATION(106),
        SOS_CROSS_BORDER_TRANSFER_PERSONAL_INFORMATION(107),
        SCS_COLLECTION_PERSONAL_INFORMATION(108),
        SCS_CROSS_BORDER_TRANSFER_PERSONAL_INFORMATION(109);

        companion object {
            /**
             * Ids are mapped case by case rather than by searching values, so a new constant needs
             * its own branch here; any unknown id, for example 110 or -1, gives NONE.
             */
            fun enumFromId(id: Int): ChinaSecondaryFunctionType = when (id) {
                100 -> BASIC_COLLECTION_PERSONAL_INFORMATION
                101 -> BASIC_CROSS_BORDER_TRANSFER_PERSONAL_INFORMATION
                102 -> BNR_COLLECTION_PERSONAL_INFORMATION
                103 -> DIAGNOSTIC_COLLECTION_PERSONAL_INFORMATION
                104 -> DIAGNOSTIC_CROSS_BORDER_TRANSFER_PERSONAL_INFORMATION
                105 -> SOS_COLLECTION_SENSITIVE_INFORMATION
                106 -> SOS_SHARING_PERSONAL_INFORMATION
                107 -> SOS_CROSS_BORDER_TRANSFER_PERSONAL_INFORMATION
                108 -> SCS_COLLECTION_PERSONAL_INFORMATION
                109 -> SCS_CROSS_BORDER_TRANSFER_PERSONAL_INFORMATION
                else -> NONE
            }
        }
    }
}
