package com.welveza.interfaces;

public interface XNOTIInterface {
}
