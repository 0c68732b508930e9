package com.samsung.accessory.saproviders.samessage.domparser.w3c.dom.smil;

/** A media element of a slide (img, video, audio, text, ref). */
public interface SMILMediaElement extends SMILElement {
    /** The part it shows, as its "src" attribute names it. */
    String getSrc();
}
