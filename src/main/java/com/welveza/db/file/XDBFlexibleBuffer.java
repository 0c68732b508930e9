package com.welveza.db.file;

/**
 * A chunk of the package as the download passes it on.
 */
public class XDBFlexibleBuffer {
}
