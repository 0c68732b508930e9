package com.welveza.interfaces;

public interface XFOTAInterface {
}
