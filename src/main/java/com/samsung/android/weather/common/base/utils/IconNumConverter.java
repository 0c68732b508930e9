/*
 * Translates a provider-specific weather icon code into one of the 24 shared icon indices declared
 * as WEATHER_* constants. The current CP, read through DeviceUtil, selects one of six private
 * lookup tables; row i of a table lists every provider code that should show icon i.
 * getConvertedIconNum scans the chosen table linearly and returns the index of the first row
 * containing the code. It returns -1 when no table applies or no row contains the code. A row left
 * empty marks an icon that the provider never produces through this path.
 */
package com.samsung.android.weather.common.base.utils;

import com.samsung.android.weather.common.utils.DeviceUtil;

/**
 * All members are static, and the method only reads the tables. Adding a code means appending it
 * to the right row of the right table. Adding an icon means a new constant plus a row at the same
 * index in every table.
 */
public class IconNumConverter {
    /**
     * Each value equals a row index in every table below, and getConvertedIconNum returns that row
     * index itself, so renumbering a constant without moving the matching rows changes every
     * conversion. SUNNY, PARTLY_SUNNY, CLOUDY, RAIN, PARTLY_SUNNY_W_SHOWER, THUNDER,
     * PARTLY_SUNNY_W_FLURRIES and RAIN_AND_SNOW have codes in all six tables.
     */
    public static final int WEATHER_SUNNY                   =  0;//NO-TRANSLATE//
    public static final int WEATHER_PARTLY_SUNNY            =  1;//NO-TRANSLATE//
    public static final int WEATHER_CLOUDY                  =  2;//NO-TRANSLATE//
    /**
     * Reachable from every table except WJP_icon_map, whose row for this index is empty.
     */
    public static final int WEATHER_FOG                     =  3;//NO-TRANSLATE//
    /**
     * WCN_icon_map adds 301 to this row, so code 301 yields 4 under WCN but -1 under CMA; the two
     * tables otherwise match row for row.
     */
    public static final int WEATHER_RAIN                    =  4;//NO-TRANSLATE//
    /**
     * Reachable from every table except WJP_icon_map.
     */
    public static final int WEATHER_SHOWER                  =  5;//NO-TRANSLATE//
    /**
     * Only Accu_icon_map, WNI_icon_map and WJP_icon_map fill this row; the TWC, CMA and WCN tables
     * leave it empty.
     */
    public static final int WEATHER_MOSTLY_CLOUDY_W_SHOWER  =  6;//NO-TRANSLATE//
    public static final int WEATHER_PARTLY_SUNNY_W_SHOWER   =  7;//NO-TRANSLATE//
    public static final int WEATHER_THUNDER                 =  8;//NO-TRANSLATE//
    /**
     * Only TWC_icon_map and Accu_icon_map can produce this index.
     */
    public static final int WEATHER_PARTLY_SUNNY_W_THUNDER  =  9;//NO-TRANSLATE//
    /**
     * Every table except WNI_icon_map fills this row; WCN_icon_map adds 302, which CMA_icon_map
     * lacks, so 302 yields 10 under WCN and -1 under CMA.
     */
    public static final int WEATHER_FLURRIES                = 10;//NO-TRANSLATE//
    /**
     * Only TWC_icon_map and Accu_icon_map can produce this index.
     */
    public static final int WEATHER_MOSTLY_CLOUDY_W_FLURRIES= 11;//NO-TRANSLATE//
    public static final int WEATHER_PARTLY_SUNNY_W_FLURRIES = 12;//NO-TRANSLATE//
    /**
     * Reachable from every table except WJP_icon_map.
     */
    public static final int WEATHER_SNOW                    = 13;//NO-TRANSLATE//
    /**
     * Only TWC_icon_map, Accu_icon_map and WNI_icon_map fill this row.
     */
    public static final int WEATHER_MOSTLY_CLOUDY_W_SNOW    = 14;//NO-TRANSLATE//
    public static final int WEATHER_RAIN_AND_SNOW           = 15;//NO-TRANSLATE//
    /**
     * Every table except WNI_icon_map fills this row.
     */
    public static final int WEATHER_ICE                     = 16;//NO-TRANSLATE//
    /**
     * Only TWC_icon_map, Accu_icon_map and WJP_icon_map can produce this index.
     */
    public static final int WEATHER_HOT                     = 17;//NO-TRANSLATE//
    /**
     * COLD and WINDY appear only in TWC_icon_map and Accu_icon_map.
     */
    public static final int WEATHER_COLD                    = 18;//NO-TRANSLATE//
    public static final int WEATHER_WINDY                   = 19;//NO-TRANSLATE//
    /**
     * RAIN_W_THUNDER, HEAVY_RAIN and DUST come only from TWC_icon_map, CMA_icon_map and
     * WCN_icon_map; Accu_icon_map leaves its rows 20 to 23 empty.
     */
    public static final int WEATHER_RAIN_W_THUNDER          = 20;//NO-TRANSLATE//
    public static final int WEATHER_HEAVY_RAIN              = 21;//NO-TRANSLATE//
    public static final int WEATHER_DUST                    = 22;//NO-TRANSLATE//
    /**
     * Only TWC_icon_map fills this row, so 23 is returned for TWC codes 0, 1 and 2 and never for
     * any other CP.
     */
    public static final int WEATHER_HURRICANE               = 23;//NO-TRANSLATE//

    /**
     * The result is a row index from 0 to 23, since every table has 24 rows, or -1. Example: under
     * TWC, code 44 is found in row 0 and yields WEATHER_SUNNY. Under WJP, 583 is the last entry of
     * row 7 and yields WEATHER_PARTLY_SUNNY_W_SHOWER.
     */
    public static int getConvertedIconNum(int iweatherIconNumber) {
        int[][] iweatherIconMap;
        // The CP checks run in this order, and the first true one picks the table, so a device
        // matching several checks uses the earliest.
        if (DeviceUtil.isTWC()) {
            iweatherIconMap = TWC_icon_map;
        } else if (DeviceUtil.isACC() || DeviceUtil.isHUA()) {
            iweatherIconMap = Accu_icon_map;
        } else if (DeviceUtil.isCMA()) {
            iweatherIconMap = CMA_icon_map;
        } else if (DeviceUtil.isWCN()) {
            iweatherIconMap = WCN_icon_map;
        } else if (DeviceUtil.isKOR()) {
            iweatherIconMap = WNI_icon_map;
        } else if (DeviceUtil.isJPN()) {
            iweatherIconMap = WJP_icon_map;
        } else {
            // No table exists for this CP, so every code maps to -1.
            return -1;
        }

        // Rows are scanned from index 0 and codes from left to right, so if a code ever sits in
        // two rows, the lower index wins. Empty rows never enter the inner loop and so are never
        // returned. There is no index, so the cost grows with the table size.
        for (int i = 0; i < iweatherIconMap.length; i++) {
            for (int j = 0; j < iweatherIconMap[i].length; j++) {
                if (iweatherIconMap[i][j] == iweatherIconNumber) {
                    return i;
                }
            }
        }
        // Reached for a negative, unknown or unlisted code, including codes that appear only in a
        // different provider's table.
        return -1;
    }

    /**
     * Row 6 is empty, so TWC never yields WEATHER_MOSTLY_CLOUDY_W_SHOWER. Example: code 12 yields
     * WEATHER_RAIN (4) and code 40 yields WEATHER_HEAVY_RAIN (21).
     */
    private static int[][] TWC_icon_map = {
            // Weather Icon Index : 0~23
            { 31, 32, 33, 34, 44 },     // WEATHER_SUNNY        : 0//NO-TRANSLATE//
            { 27, 28, 29, 30},          // WEATHER_PARTLY_SUNNY  : 1//NO-TRANSLATE//
            { 26 },                     // WEATHER_CLOUDY       : 2//NO-TRANSLATE//
            { 20, 21, 22 },             // WEATHER_FOG          : 3//NO-TRANSLATE//
            { 12 },                     // WEATHER_RAIN         : 4//NO-TRANSLATE//
            { 9, 11 },                  // WEATHER_SHOWER       : 5//NO-TRANSLATE//
            {},                         // WEATHER_MOSTLY_CLOUDY_W_SHOWER : 6//NO-TRANSLATE//
            { 39, 45 },                 // WEATHER_PARTLY_SUNNY_W_SHOWER : 7//NO-TRANSLATE//
            { 3 },                      // WEATHER_THUNDER            : 8//NO-TRANSLATE//
            { 37, 38, 47 },             // WEATHER_PARTLY_SUNNY_W_THUNDER : 9//NO-TRANSLATE//
            { 14 },                     // WEATHER_FLURRIES           : 10//NO-TRANSLATE//
            { 13 },                     // WEATHER_MOSTLY_CLOUDY_W_FLURRIES : 11//NO-TRANSLATE//
            { 41, 46 },                 // WEATHER_PARTLY_SUNNY_W_FLURRIES : 12//NO-TRANSLATE//
            { 42, 43 },                 // WEATHER_SNOW                    : 13//NO-TRANSLATE//
            { 16 },                     // WEATHER_MOSTLY_CLOUDY_W_SNOW    : 14//NO-TRANSLATE//
            { 5, 6, 7, 8, 10, 35 },     // WEATHER_RAIN_AND_SNOW        : 15//NO-TRANSLATE//
            { 15, 17, 18 },             // WEATHER_ICE                  : 16//NO-TRANSLATE//
            { 36 },                     // WEATHER_HOT                  : 17//NO-TRANSLATE//
            { 25 },                     // WEATHER_COLD                 : 18//NO-TRANSLATE//
            { 23, 24 },                 // WEATHER_WINDY                : 19//NO-TRANSLATE//
            { 4 },                      // WEATHER_RAIN_W_THUNDER       : 20//NO-TRANSLATE//
            { 40 },                     // WEATHER_HEAVY_RAIN           : 21//NO-TRANSLATE//
            { 19 },                     // WEATHER_DUST                 : 22//NO-TRANSLATE//
            { 0, 1, 2 }                 // WEATHER_HURRICANE            : 23//NO-TRANSLATE//
    };

    /**
     * Used for both ACC and HUA. Example: 18 yields WEATHER_RAIN (4) and 12 yields WEATHER_SHOWER
     * (5). The tables after this one keep the same row layout; in WJP_icon_map, whose codes run in
     * the hundreds, 800 yields WEATHER_THUNDER (8).
     */
    private static int[][] Accu_icon_map = {
            { 1, 2, 33, 34 },                   // WEATHER_SUNNY        : 0//NO-TRANSLATE//
            { 3, 4, 5, 6, 35, 36, 37, 38 },     // WEATHER_PARTLY_SUNNY : 1//NO-TRANSLATE//
            { 7, 8 },                           // WEATHER_CLOUDY       : 2//NO-TRANSLATE//
            { 11 },                             // WEATHER_FOG          : 3//NO-TRANSLATE//
            { 18 },                             // WEATHER_RAIN         : 4//NO-TRANSLATE//, Accu Case
            { 12 },                             // WEATHER_SHOWER       : 5//NO-TRANSLATE//
            { 13, 39, 40 },                     // WEATHER_MOSTLY_CLOUDY_W_SHOWER   : 6//NO-TRANSLATE//
            { 14, },                            // WEATHER_PARTLY_SUNNY_W_SHOWER    : 7//NO-TRANSLATE//
            { 15, 16, 41, 42 },                 // WEATHER_THUNDER                  : 8//NO-TRANSLATE//
            { 17 },                             // WEATHER_PARTLY_SUNNY_W_THUNDER   : 9//NO-TRANSLATE//
            { 19 },                             // WEATHER_FLURRIES             : 10//NO-TRANSLATE//
            { 20, 43 },                         // WEATHER_MOSTLY_CLOUDY_W_FLURRIES : 11//NO-TRANSLATE//
            { 21 },                             // WEATHER_PARTLY_SUNNY_W_FLURRIES  : 12//NO-TRANSLATE//
            { 22 },                             // WEATHER_SNOW                     : 13//NO-TRANSLATE//
            { 23, 44 },                         // WEATHER_MOSTLY_CLOUDY_W_SNOW     : 14//NO-TRANSLATE//
            { 29 },                                     // WEATHER_RAIN_AND_SNOW        : 15//NO-TRANSLATE//
            { 24, 25, 26 },                             // WEATHER_ICE                  : 16//NO-TRANSLATE//
            { 30 },                                     // WEATHER_HOT                  : 17//NO-TRANSLATE//
            { 31 },                                     // WEATHER_COLD                 : 18//NO-TRANSLATE//
            { 32 },                                     // WEATHER_WINDY                : 19//NO-TRANSLATE//
            {},                                         // WEATHER_RAIN_W_THUNDER       : 20//NO-TRANSLATE//
            {},                                         // WEATHER_HEAVY_RAIN           : 21//NO-TRANSLATE//
            {},                                         // WEATHER_DUST                 : 22//NO-TRANSLATE//
            {},                                         // WEATHER_HURRICANE            : 23//NO-TRANSLATE//
    };

    // From CMA

    private static int[][] CMA_icon_map={
            {0},//WEATHER_SUNNY//NO-TRANSLATE//
            {1},//WEATHER_PARTLY_SUNNY//NO-TRANSLATE//
            {2},//WEATHER_CLOUDY//NO-TRANSLATE//
            {18,32,49,53,54,55,56,57,58},//WEATHER_FOG//NO-TRANSLATE//
            {7,8,21},//WEATHER_RAIN//NO-TRANSLATE//
            {10,11,12,24,25},//WEATHER_SHOWER//NO-TRANSLATE//
            {},//WEATHER_MOSTLY_CLOUDY_W_SHOWER//NO-TRANSLATE//
            {3},//WEATHER_PARTLY_SUNNY_W_SHOWER//NO-TRANSLATE//
            {4},//WEATHER_THUNDER//NO-TRANSLATE//
            {},//WEATHER_PARTLY_SUNNY_W_THUNDER//NO-TRANSLATE//
            {14,15,26},//WEATHER_FLURRIES//NO-TRANSLATE//
            {},//WEATHER_MOSTLY_CLOUDY_W_FLURRIES//NO-TRANSLATE//
            {13},//WEATHER_PARTLY_SUNNY_W_FLURRIES//NO-TRANSLATE//
            {16,27,28,33},//WEATHER_SNOW//NO-TRANSLATE//
            {},//WEATHER_MOSTLY_CLOUDY_W_SNOW//NO-TRANSLATE//
            {6,19},//WEATHER_RAIN_AND_SNOW//NO-TRANSLATE//
            {17},//WEATHER_ICE//NO-TRANSLATE//
            {},//WEATHER_HOT//NO-TRANSLATE//
            {},//WEATHER_COLD//NO-TRANSLATE//
            {},//WEATHER_WINDY//NO-TRANSLATE//
            {5},//WEATHER_RAIN_W_THUNDER//NO-TRANSLATE//
            {9,22,23},//WEATHER_HEAVY_RAIN//NO-TRANSLATE//
            {20,29,30,31},//WEATHER_DUST//NO-TRANSLATE//
            {},//WEATHER_HURRICANE//NO-TRANSLATE//

    };

    // FROM WCN

    private static int[][] WCN_icon_map = {
            {0},//WEATHER_SUNNY//NO-TRANSLATE//
            {1},//WEATHER_PARTLY_SUNNY//NO-TRANSLATE//
            {2},//WEATHER_CLOUDY//NO-TRANSLATE//
            {18, 32, 49, 53, 54, 55, 56, 57, 58},//WEATHER_FOG//NO-TRANSLATE//
            {7, 8, 21, 301},//WEATHER_RAIN//NO-TRANSLATE//
            {10, 11, 12, 24, 25},//WEATHER_SHOWER//NO-TRANSLATE//
            {},//WEATHER_MOSTLY_CLOUDY_W_SHOWER//NO-TRANSLATE//
            {3},//WEATHER_PARTLY_SUNNY_W_SHOWER//NO-TRANSLATE//
            {4},//WEATHER_THUNDER//NO-TRANSLATE//
            {},//WEATHER_PARTLY_SUNNY_W_THUNDER//NO-TRANSLATE//
            {14, 15, 26, 302},//WEATHER_FLURRIES//NO-TRANSLATE//
            {},//WEATHER_MOSTLY_CLOUDY_W_FLURRIES//NO-TRANSLATE//
            {13},//WEATHER_PARTLY_SUNNY_W_FLURRIES//NO-TRANSLATE//
            {16, 27, 28, 33},//WEATHER_SNOW//NO-TRANSLATE//
            {},//WEATHER_MOSTLY_CLOUDY_W_SNOW//NO-TRANSLATE//
            {6, 19},//WEATHER_RAIN_AND_SNOW//NO-TRANSLATE//
            {17},//WEATHER_ICE//NO-TRANSLATE//
            {},//WEATHER_HOT//NO-TRANSLATE//
            {},//WEATHER_COLD//NO-TRANSLATE//
            {},//WEATHER_WINDY//NO-TRANSLATE//
            {5},//WEATHER_RAIN_W_THUNDER//NO-TRANSLATE//
            {9, 22, 23},//WEATHER_HEAVY_RAIN//NO-TRANSLATE//
            {20, 29, 30, 31},//WEATHER_DUST//NO-TRANSLATE//
            {},//WEATHER_HURRICANE//NO-TRANSLATE//

    };

    // From Samsung-KOR-WNI
    private static int[][] WNI_icon_map={
            {1},//WEATHER_SUNNY//NO-TRANSLATE//
            {2,3,5,6},//WEATHER_PARTLY_SUNNY//NO-TRANSLATE//
            {4},//WEATHER_CLOUDY//NO-TRANSLATE//
            {40},//WEATHER_FOG//NO-TRANSLATE//
            {10,11,12,13,14},//WEATHER_RAIN//NO-TRANSLATE//
            {7},//WEATHER_SHOWER//NO-TRANSLATE//
            {8,9},//WEATHER_MOSTLY_CLOUDY_W_SHOWER//NO-TRANSLATE//
            {15,16,17},//WEATHER_PARTLY_SUNNY_W_SHOWER//NO-TRANSLATE//
            {39},//WEATHER_THUNDER//NO-TRANSLATE//
            {},//WEATHER_PARTLY_SUNNY_W_THUNDER//NO-TRANSLATE//
            {},//WEATHER_FLURRIES//NO-TRANSLATE//
            {},//WEATHER_MOSTLY_CLOUDY_W_FLURRIES//NO-TRANSLATE//
            {23,24,25},//WEATHER_PARTLY_SUNNY_W_FLURRIES//NO-TRANSLATE//
            {18,19,20},//WEATHER_SNOW//NO-TRANSLATE//
            {21,22},//WEATHER_MOSTLY_CLOUDY_W_SNOW//NO-TRANSLATE//
            {26,27,28,29,30,31,32,33,34,35,36,37,38},//WEATHER_RAIN_AND_SNOW//NO-TRANSLATE//
            {},//WEATHER_ICE//NO-TRANSLATE//
            {},//WEATHER_HOT//NO-TRANSLATE//
            {},//WEATHER_COLD//NO-TRANSLATE//
            {},//WEATHER_WINDY//NO-TRANSLATE//
            {},//WEATHER_RAIN_W_THUNDER//NO-TRANSLATE//
            {},//WEATHER_HEAVY_RAIN//NO-TRANSLATE//
            {},//WEATHER_DUST//NO-TRANSLATE//
            {},//WEATHER_HURRICANE//NO-TRANSLATE//
    };

    // Convert Weather Icon Information from JPN to Samsung Index
    private static int[][] WJP_icon_map = {
            {100, 123, 124, 130, 131, 500, 600}, // WJP_SUNNY_D         : 0//NO-TRANSLATE//
            {101, 132, 110, 111, 201, 223, 210, 211, 572, 582, 552,562}, // WJP_PARTLY_SUNNY_D  : 1//NO-TRANSLATE//
            {200, 209, 231}, // WJP_CLOUDY_D        : 2//NO-TRANSLATE//
            {},//WEATHER_FOG//NO-TRANSLATE//
            {300, 304, 306, 328, 329, 350, 308, 873, 883, 850, 853, 863}, // Convert Weather Rain-Heavy to Samsung Rain : 4//NO-TRANSLATE//
            {},//WEATHER_SHOWER//NO-TRANSLATE//
            {852, 862, 872, 882},//WEATHER_MOSTLY_CLOUDY_W_SHOWER//NO-TRANSLATE//
            {
                    102, 103, 106, 107, 120, 121, 140, 108, 202, 203, 206, 207, 220, 240, 208,
                    212, 213, 214, 218, 222, 224, 225, 226, 227, 219, 301, 302, 313, 317, 321,
                    553, 558, 563, 568, 851, 855, 861, 865, 871, 112, 113, 114, 118, 122, 126,
                    127, 128, 129, 119, 125, 881, 573, 311, 316, 320, 323, 324, 325, 583
            },  // WEATHER_PARTLY_SUNNY_W_SHOWER : 7//NO-TRANSLATE//
            {800},//WEATHER_THUNDER//NO-TRANSLATE//
            {},//WEATHER_PARTLY_SUNNY_W_THUNDER//NO-TRANSLATE//
            {204, 205, 250, 260, 270, 215, 216, 217, 228, 229, 230, 281, 400, 405, 425, 426, 427, 450,
                    340, 406, 407, 402, 413, 421, 371},//WEATHER_FLURRIES//NO-TRANSLATE//
            {},//WEATHER_MOSTLY_CLOUDY_W_FLURRIES//NO-TRANSLATE//
            {104, 105, 160, 170, 115, 116, 117, 181, 401, 411, 420, 361},//WEATHER_PARTLY_SUNNY_W_FLURRIES//NO-TRANSLATE//
            {},//WEATHER_SNOW//NO-TRANSLATE//
            {},//WEATHER_MOSTLY_CLOUDY_W_SNOW//NO-TRANSLATE//
            {303, 309, 322, 314, 315, 326, 327, 403, 409, 874, 414, 422, 423, 424, 884, 854, 864},  // WEATHER_RAIN_AND_SNOW : 15//NO-TRANSLATE//
            {430},//WEATHER_ICE//NO-TRANSLATE//
            {550},//WEATHER_HOT//NO-TRANSLATE//
            {},//WEATHER_COLD//NO-TRANSLATE//
            {},//WEATHER_WINDY//NO-TRANSLATE//
            {},//WEATHER_RAIN_W_THUNDER//NO-TRANSLATE//
            {},//WEATHER_HEAVY_RAIN//NO-TRANSLATE//
            {},//WEATHER_DUST//NO-TRANSLATE//
            {},//WEATHER_HURRICANE//NO-TRANSLATE//
    };
}
