package com.welveza.interfaces;

public interface XTPInterface {
}
