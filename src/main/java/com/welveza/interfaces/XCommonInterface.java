package com.welveza.interfaces;

public interface XCommonInterface {
}
