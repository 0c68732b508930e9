package com.welveza.interfaces;

public interface XDMInterface {
}
