package com.welveza.interfaces;

public interface XDMAccessoryInterface {
}
