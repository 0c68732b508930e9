package com.samsung.android.gearoplugin.pm.peppermint;

/** One marketing content shown on a card or a top banner. */
public interface IPpmtContents {
    String getId();

    /** "card" or "top banner". */
    String getType();

    String getTitle();

    String getImageUrl();

    /** The address opened when the content is tapped. */
    String getLink();
}
