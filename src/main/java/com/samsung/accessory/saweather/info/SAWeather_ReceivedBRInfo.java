package com.samsung.accessory.saweather.info;

/**
 * One entry of SAWeather_BackService's broadcast call stack. Nothing adds entries yet; the stack
 * is only cleared before the DB is read.
 */
public class SAWeather_ReceivedBRInfo {
}
