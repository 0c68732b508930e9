package com.samsung.accessory.goproviders.sagallery.utils;

/**
 * The answers of a gallery transfer alert.
 */
public class SAGalleryTransferAlertDialog {

    public interface OnDialogButtonClickListener {
        void onPositiveButtonClick();

        void onNegativeButtonClick();
    }
}
