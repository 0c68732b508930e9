package com.welveza.interfaces;

public interface XDMDefInterface {
}
