package com.samsung.accessory.saproviders.samessage.domparser.w3c.dom.smil;

/** A "par" element: one slide, whose media play together. */
public interface SMILParElement extends SMILElement {
}
