package com.welveza.interfaces;

public interface XUICInterface {
}
