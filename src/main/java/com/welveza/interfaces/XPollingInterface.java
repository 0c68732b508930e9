package com.welveza.interfaces;

public interface XPollingInterface {
}
