package com.samsung.accessory.saproviders.samessage.domparser.w3c.dom.smil;

import org.w3c.dom.Document;

/** A SMIL presentation. */
public interface SMILDocument extends Document {
    /** The "body" element, whose children are the slides; null when there is none. */
    SMILElement getBody();
}
