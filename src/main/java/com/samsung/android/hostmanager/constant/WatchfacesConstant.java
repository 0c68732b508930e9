/*
 * Holds the shared string vocabulary for watch-face settings, grouped by name prefix: TAG_ and
 * ATTRIBUTE_NAME_ names, some allowed attribute values, file-name parts, folder names, clock type
 * markers and clock package identifiers. The interface declares no methods and keeps no state.
 * Because these are interface fields, each one is implicitly public, static and final, and can be
 * read as WatchfacesConstant.NAME or used unqualified inside an implementing class. Every field is
 * set from a string literal, so the compiler copies its text into each class that reads it, and a
 * changed value only reaches classes that are recompiled.
 */
package com.samsung.android.hostmanager.constant;

public interface WatchfacesConstant {

    // Common
    public static final String KEY_PATTERN = "pattern";
    /**
     * KEY_ values are lowercase, and comparisons with String.equals are case-sensitive, so a
     * stored "Selections" would not match KEY_SELECTIONS.
     */
    public static final String KEY_SELECTIONS = "selections";

    /**
     * KEY_COLOR holds the same text as ATTRIBUTE_NAME_COLOR further down, so a string read back as
     * "color" cannot show which constant produced it. Java also rejects two case labels with equal
     * constant values in one switch, so only one of these two can label a case there.
     */
    public static final String KEY_COLOR = "color";

    /**
     * CommonAttribute is a prefix of CommonAttributes, so a startsWith(TAG_COMMON_ATTRIBUTE) test
     * is also true for the plural tag. Compare whole strings when the two must be told apart.
     */
    public static final String TAG_COMMON_COLOR_ATTRIBUTE = "CommonColorAttribute";
    public static final String TAG_COMMON_ATTRIBUTE = "CommonAttribute";
    public static final String TAG_COMMON_ATTRIBUTES = "CommonAttributes";
    public static final String TAG_SELECTION = "Selection";

    /**
     * ID_ values use lowercase with underscores, unlike the upper camel case of TAG_ values. For
     * example, ID_SHOW_DATE "show_date" and TAG_SHOW_DATE "ShowDate" differ in text, so one cannot
     * stand in for the other.
     */
    public static final String ID_SHOW_DATE = "show_date";
    public static final String ID_TICKING_SOUND = "ticking_sound";

    /**
     * ATTRIBUTE_NAME_ values are mostly lowercase snake_case; the few camelCase exceptions below,
     * such as isShown, handType and startHour, must be matched with their exact capitals.
     */
    public static final String ATTRIBUTE_NAME_ID = "id";
    public static final String ATTRIBUTE_NAME_TYPE = "type";
    public static final String ATTRIBUTE_NAME_NUMBER = "number";
    public static final String ATTRIBUTE_NAME_REVERSE = "reverse";
    public static final String ATTRIBUTE_NAME_INTERVAL = "interval";
    public static final String ATTRIBUTE_NAME_START_ANGLE = "start_angle";
    public static final String ATTRIBUTE_NAME_SWITCH_CHECKED = "switch_checked";

    /**
     * The five names after this one all begin with selected_, as do ATTRIBUTE_NAME_SELECTED_BG and
     * others further down. A startsWith("selected") test matches all of them and
     * ATTRIBUTE_NAME_SELECTED itself, but not "selection_id".
     */
    public static final String ATTRIBUTE_NAME_SELECTION_ID = "selection_id";
    public static final String ATTRIBUTE_NAME_SELECTED_COLOR_TABLE = "selected_color_table";
    public static final String ATTRIBUTE_NAME_SELECTED_TIME_ZONE_INFO = "selected_time_zone_info";
    public static final String ATTRIBUTE_NAME_SELECTED_DIAL = "selected_dial";
    public static final String ATTRIBUTE_NAME_SELECTED_FONT = "selected_font";
    public static final String ATTRIBUTE_NAME_SELECTED_CLOCK_HANDS = "selected_clock_hands";

    public static final String ATTRIBUTE_NAME_ICON_IMG = "icon_img";
    public static final String ATTRIBUTE_NAME_LIST_TYPE = "list_type";

    /**
     * TYPE_LISTVIEW and TYPE_GRIDVIEW are declared right after this name and are the only two view
     * values in the interface.
     */
    public static final String ATTRIBUTE_NAME_VIEW_TYPE = "view_type";
    public static final String TYPE_LISTVIEW = "listview";
    public static final String TYPE_GRIDVIEW = "gridview";

    /**
     * Unlike the short names around them, both action strings are full dotted names. A match needs
     * the whole text, including the part before the last dot.
     */
    public static final String ACTION_CROP = "com.android.gearmanager.action.CROP";
    public static final String ACTION_COLOR_CENTRIC_CROP = "com.android.gearmanager.action.COLORCENTRICCROP";

    /**
     * "width" is also the value of ATTRIBUTE_NAME_IMG_WIDTH and ATTRIBUTE_NAME_ARC_WIDTH, and
     * "height" that of ATTRIBUTE_NAME_IMG_HEIGHT. At run time these constants are the same string,
     * so code cannot tell which one was used.
     */
    public static final String ATTRIBUTE_NAME_WIDTH = "width";
    public static final String ATTRIBUTE_NAME_HEIGHT = "height";
    public static final String ATTRIBUTE_NAME_ATTRIBUTE = "attribute";
    public static final String ATTRIBUTE_NAME_ICON_COLOR = "icon_color";
    /**
     * isShown is camelCase, so a lookup with "isshown" or "is_shown" finds nothing.
     */
    public static final String ATTRIBUTE_NAME_ISSHOWN = "isShown";

    /**
     * SHOW_TYPE_ATTRIBUTE_LIST is the only value declared for show_type.
     */
    public static final String SHOW_TYPE_ATTRIBUTE = "show_type";
    public static final String SHOW_TYPE_ATTRIBUTE_LIST = "list";

    /**
     * The stored text is "setting_type", with no s, even though the constant name says SETTINGS.
     */
    public static final String SETTINGS_TYPE_ATTRIBUTE = "setting_type";
    /**
     * Seventeen values for setting_type follow, down to SETTINGS_TYPE_ATTRIBUTE_CHECKBOX. Each
     * must match exactly, since some contain others. For example, "switch" is the tail of
     * "layer_single_switch", so an endsWith("switch") test is true for both.
     */
    public static final String SETTINGS_TYPE_ATTRIBUTE_CATEGORY = "category";
    public static final String SETTINGS_TYPE_ATTRIBUTE_LISTBOX = "listbox";
    public static final String SETTINGS_TYPE_ATTRIBUTE_INPUTBOX = "inputbox";
    public static final String SETTINGS_TYPE_ATTRIBUTE_SWITCH = "switch";
    /**
     * These six values share the prefix layer_, so startsWith("layer_") picks out exactly this
     * group from the setting_type values.
     */
    public static final String SETTINGS_TYPE_ATTRIBUTE_LAYER_BIGICON = "layer_bigicon";
    public static final String SETTINGS_TYPE_ATTRIBUTE_LAYER_SMALLICON_TEXT = "layer_smallicon_text";
    public static final String SETTINGS_TYPE_ATTRIBUTE_LAYER_TEXTLIST = "layer_textlist";
    public static final String SETTINGS_TYPE_ATTRIBUTE_LAYER_COLORICON = "layer_coloricon";
    public static final String SETTINGS_TYPE_ATTRIBUTE_LAYER_COLOR_PICKING_BACKGROUND = "layer_colorpickingbackground";
    public static final String SETTINGS_TYPE_ATTRIBUTE_LAYER_SINGLE_SWITCH = "layer_single_switch";
    public static final String SETTINGS_TYPE_ATTRIBUTE_CLOCK_TABLE_COLOR = "clock_table_color";
    public static final String SETTINGS_TYPE_ATTRIBUTE_CLOCK_DIAL = "clock_dial";
    public static final String SETTINGS_TYPE_ATTRIBUTE_CLOCK_FONT = "clock_font";
    /**
     * The sampler value has no clock_ prefix, unlike the clock dial, font, hand and table color
     * values beside it.
     */
    public static final String SETTINGS_TYPE_ATTRIBUTE_CLOCK_SAMPLER = "sampler";
    public static final String SETTINGS_TYPE_ATTRIBUTE_CLOCK_HAND = "clock_hand";
    public static final String SETTINGS_TYPE_ATTRIBUTE_BACKGROUND = "background";
    public static final String SETTINGS_TYPE_ATTRIBUTE_CHECKBOX = "checkbox";

    /**
     * TITLE_TYPE_ATTRIBUTE_TITLE is the only value declared for title_type.
     */
    public static final String TITLE_TYPE_ATTRIBUTE = "title_type";
    public static final String TITLE_TYPE_ATTRIBUTE_TITLE = "title";

    /**
     * TAG_ values are upper camel case and case-sensitive, so "screen" does not equal TAG_SCREEN.
     */
    public static final String TAG_SCREEN = "Screen";
    public static final String TAG_TITLE = "Title";
    public static final String TAG_COLOR = "Color";
    public static final String TAG_FRAGMENT = "Fragment";
    public static final String TAG_SCREEN_NAME = "ScreenName";
    public static final String TAG_STYLE = "Style";
    public static final String TAG_VIEW = "View";
    public static final String TAG_VIEW_ITEM = "ViewItem";
    /**
     * TAG_SHOW_DATE differs in text from ID_SHOW_DATE, and TAG_TICK_SOUND "TickSound" from
     * ID_TICKING_SOUND "ticking_sound".
     */
    public static final String TAG_SHOW_DATE = "ShowDate";
    public static final String TAG_SWITCH_BUTTON = "SwitchButton";
    public static final String TAG_SHORTCUT = "Shortcut";
    public static final String TAG_IMAGE_SELECTION = "ImageSelection";
    public static final String TAG_IMAGE_FILE_NAME = "ImageFileName";
    public static final String TAG_COLOR_TABLE = "ColorTable";
    /**
     * "TimeZone" is a prefix of TAG_TIME_ZONE_SET "TimeZoneSet" and of TAG_TIME_ZONE_INFO
     * "TimeZoneInfo", so a prefix test on it matches all three.
     */
    public static final String TAG_TIME_ZONE = "TimeZone";
    public static final String TAG_DIAL = "Dial";
    public static final String TAG_FONT = "Font";
    public static final String TAG_FONT_COLOR = "FontColor";
    public static final String TAG_CLOCK_HAND_POS = "ClockHandPos";
    public static final String TAG_TIME_NOTATION_POS = "TimeNotationPos";
    public static final String TAG_COMPLICATION = "Complication";
    public static final String TAG_COMPLICATION_POS = "ComplicationPos";
    public static final String TAG_TICK_SOUND = "TickSound";
    public static final String TAG_SUBTITLE = "SubTitle";
    public static final String TAG_ITEM = "Item";
    public static final String TAG_ATTRIBUTE = "Attribute";

    /**
     * The plural "Backgrounds" differs from TAG_BACKGROUND "Background" only by a trailing s.
     */
    public static final String TAG_BACKGROUNDS = "Backgrounds";
    public static final String TAG_CLOCK_HAND_ORDER = "ClockHandOrder";
    public static final String TAG_TIME_ZONE_SET = "TimeZoneSet";
    public static final String TAG_SAMPLER = "Sampler";
    public static final String TAG_CLOCK_TYPE = "ClockType";
    public static final String TAG_BACKGROUND_INFO = "BackgroundInfo";
    public static final String TAG_COMPLICATION_INFO = "ComplicationInfo";
    public static final String TAG_COMPLICATION_BAR_INFO = "ComplicationBarInfo";
    public static final String TAG_COMPLICATION_BAR_IMAGES = "ComplicationBarImages";
    public static final String TAG_DIGIT_INFO = "DigitInfo";
    public static final String TAG_TIME_NOTATION_IMAGES = "TimeNotationImages";
    public static final String TAG_TIME_MARK_INFO = "TimeMarkInfo";
    public static final String TAG_TIME_MARK_IMAGES = "TimeMarkImages";
    /**
     * This tag, and the FixedPattern, Selections, Selection and Color tags further down, all begin
     * with "ColorPickingBackground". The setting_type value layer_colorpickingbackground uses a
     * different spelling: lowercase and without the capitals.
     */
    public static final String TAG_COLOR_PICKING_BACKGROUND_IMAGE = "ColorPickingBackgroundImage";

    public static final String TAG_RESULT = "Result";
    public static final String TAG_ALL_LIST = "AllList";
    public static final String TAG_SELECTED_LIST = "SelectedList";
    public static final String TAG_APPLICATION = "Application";
    public static final String TAG_PKG_ID = "PkgId";
    public static final String TAG_TARGET = "Target";
    public static final String TAG_BACKGROUND = "Background";
    public static final String TAG_ARC = "Arc";
    public static final String TAG_TIME_IMAGE_INFO = "TimeImageInfo";
    public static final String TAG_DATE_INFO = "DateInfo";
    public static final String TAG_COMPLICATION_IMAGES = "ComplicationImages";
    public static final String TAG_TIME_IMAGES = "TimeImages";
    public static final String TAG_COMPLICATION_IMAGE = "ComplicationImage";
    public static final String TAG_DATE_BUTTON = "DateButton";
    public static final String TAG_DATE_BUTTON_IMG_INFO = "DateButtonImgInfo";
    public static final String TAG_COLOR_PICKING_BACKGROUND_FIXED_PATTERN = "ColorPickingBackgroundFixedPattern";
    public static final String TAG_COLOR_PICKING_BACKGROUND_SELECTIONS = "ColorPickingBackgroundSelections";
    public static final String TAG_COLOR_PICKING_BACKGROUND_SELECTION = "ColorPickingBackgroundSelection";
    public static final String TAG_COLOR_PICKING_BACKGROUND_COLOR = "ColorPickingBackgroundColor";
    public static final String TAG_CLOCK_HAND_INFO = "ClockHandInfo";
    public static final String TAG_CLOCK_SEC_HAND_COLOR = "ClockSecHandColor";
    /**
     * Unlike the other TAG_ values, this one contains a hyphen. Splitting "D-Day" on '-' gives the
     * two pieces "D" and "Day".
     */
    public static final String TAG_D_DAY = "D-Day";
    public static final String TAG_DATE = "Date";
    /**
     * The minute and second tags are abbreviated as "Min" and "Sec". "Minute" or "Second" would
     * not match them.
     */
    public static final String TAG_HOUR = "Hour";
    public static final String TAG_MIN = "Min";
    public static final String TAG_SEC = "Sec";
    public static final String TAG_TIME_ZONE_INFO = "TimeZoneInfo";
    public static final String TAG_COMPLICATION_BG = "ComplicationBG";
    public static final String TAG_DUALCLOCK = "DualClock";
    public static final String TAG_CLOCK_PREVIEW_TYPE = "ClockPreviewType";
    public static final String TAG_IMAGE_LAYER = "ImageLayer";
    public static final String TAG_DAY_INFO = "DayInfo";
    public static final String TAG_MONTH_IMG = "MonthImage";
    public static final String TAG_DAY_IMG = "DayImage";
    public static final String TAG_NUMBER_IMG = "NumberImage";
    public static final String TAG_EXTRA = "Extra";
    public static final String TAG_MAIN_TEXTURE = "MainTexture";
    public static final String TAG_SHADOW_TEXTURE = "ShadowTexture";
    public static final String TAG_BAR_TEXTURE = "BarTexture";
    public static final String TAG_DESCRIPTION = "Description";
    /**
     * "ClockHand" is a prefix of TAG_CLOCKHANDS "ClockHands", so compare whole strings to tell the
     * singular tag from the plural one.
     */
    public static final String TAG_CLOCKHAND = "ClockHand";
    public static final String TAG_EXTRA_HAND_IMAGE = "ExtraHandImage";
    /**
     * TAG_GALLERYIMAGE and TAG_GALLERYIMAGES hold the same texts as TAG_GALLERY_IMAGE and
     * TAG_GALLERY_IMAGES below. Each pair is one string at run time.
     */
    public static final String TAG_GALLERYIMAGE = "GalleryImage";
    public static final String TAG_GALLERYIMAGES = "GalleryImages";
    public static final String TAG_HIDE_LOCATION = "HideLocation";
    public static final String TAG_HIDE_LOCATIONS = "HideLocations";
    public static final String TAG_PREVIEW = "Preview";

    /**
     * "Settings" is capitalised, unlike the "_settings.xml" text in TOKEN_SETTINGS_XML, so a
     * case-sensitive search for one will not find the other.
     */
    public static final String TAG_SETTINGS = "Settings";
    public static final String TAG_CLOCKHANDS = "ClockHands";

    public static final String TAG_PACKAGE_NAME = "PackageName";
    /**
     * Same values as TAG_GALLERYIMAGES and TAG_GALLERYIMAGE declared earlier. Either name can be
     * used, and both compare equal.
     */
    public static final String TAG_GALLERY_IMAGES = "GalleryImages";
    public static final String TAG_GALLERY_IMAGE = "GalleryImage";
    public static final String TAG_GALLERY_INFOS = "GalleryInfos";
    public static final String TAG_GALLERY_INFO = "GalleryInfo";
    public static final String TAG_DISPLAY_NAME = "DisplayName";
    public static final String TAG_DISPLAY_CONTENT = "DisplayContent";
    public static final String TAG_DISPLAY_INFORMATION = "DisplayInformation";


    public static final String ATTRIBUTE_NAME_TARGET_LOCATION = "target_location";
    public static final String ATTRIBUTE_NAME_TARGET_BG = "target_bg";
    public static final String ATTRIBUTE_NAME_HAND_TYPE = "handType";
    public static final String ATTRIBUTE_NAME_NAME = "name";
    public static final String ATTRIBUTE_NAME_LANGUAGE = "language";
    public static final String ATTRIBUTE_NAME_VERSION = "version";
    public static final String ATTRIBUTE_NAME_COLOR = "color";
    /**
     * These four attribute names are one lowercase letter each, declared in the order a, r, g, b.
     * A lookup must use exactly that letter.
     */
    public static final String ATTRIBUTE_NAME_COLOR_A = "a";
    public static final String ATTRIBUTE_NAME_COLOR_R = "r";
    public static final String ATTRIBUTE_NAME_COLOR_G = "g";
    public static final String ATTRIBUTE_NAME_COLOR_B = "b";
    public static final String ATTRIBUTE_NAME_COLOR_NAME = "color_name";
    public static final String ATTRIBUTE_NAME_SELECTED = "selected";
    public static final String ATTRIBUTE_NAME_GROUP = "group";
    public static final String ATTRIBUTE_NAME_BG_COLOR = "bg_color";
    public static final String ATTRIBUTE_NAME_SELECTED_BG = "selected_bg";
    public static final String ATTRIBUTE_NAME_CHANGEABLE_BG_COMPLICATION = "changeable_bg_complication";
    public static final String ATTRIBUTE_NAME_CHANGEABLE_FILENAME = "changeable_filename";
    public static final String ATTRIBUTE_NAME_SELECTED_COMPLICATION_BG_ID = "selected_complication_bg_id";
    public static final String ATTRIBUTE_NAME_ORDER = "order";
    public static final String ATTRIBUTE_NAME_LOCATION = "location";
    public static final String ATTRIBUTE_NAME_COORD_X = "x";
    public static final String ATTRIBUTE_NAME_COORD_Y = "y";
    /**
     * ATTRIBUTE_NAME_IMG_TOP equals ATTRIBUTE_NAME_TOP ("top"), and ATTRIBUTE_NAME_IMG_LEFT equals
     * ATTRIBUTE_NAME_LEFT ("left"). Each pair is interchangeable at run time.
     */
    public static final String ATTRIBUTE_NAME_IMG_TOP = "top";
    public static final String ATTRIBUTE_NAME_IMG_LEFT = "left";
    public static final String ATTRIBUTE_NAME_IMG_WIDTH = "width";
    public static final String ATTRIBUTE_NAME_IMG_HEIGHT = "height";
    public static final String ATTRIBUTE_NAME_TOP = "top";
    public static final String ATTRIBUTE_NAME_LEFT = "left";
    public static final String ATTRIBUTE_NAME_IMG = "img";
    public static final String ATTRIBUTE_NAME_EXTRACT = "extract";
    public static final String ATTRIBUTE_NAME_CHANGEABLE_DATE_BUTTON = "changeable_date_button";
    public static final String ATTRIBUTE_NAME_SELECTED_DATE_BUTTON_ID = "selected_date_button_id";
    public static final String ATTRIBUTE_NAME_SCALE = "scale";
    public static final String ATTRIBUTE_NAME_AXIS = "axis";
    public static final String ATTRIBUTE_NAME_D_PARAM = "d_param";
    public static final String ATTRIBUTE_NAME_OPACITY = "opacity";
    public static final String ATTRIBUTE_NAME_ADD = "add";
    public static final String ATTRIBUTE_NAME_CHANGEABLE_CLOCK_HAND = "changeable_clock_hand";
    public static final String ATTRIBUTE_NAME_SELECTED_HAND_ID = "selected_hand_id";
    public static final String ATTRIBUTE_NAME_RADIUS = "radius";
    /**
     * startHour and endHour are camelCase, unlike most attribute names here.
     */
    public static final String ATTRIBUTE_NAME_START_HOUR = "startHour";
    public static final String ATTRIBUTE_NAME_IMAGE_ID = "imageId";
    public static final String ATTRIBUTE_NAME_SCREEN_ID = "screenId";
    public static final String ATTRIBUTE_NAME_PREVIEW = "preview";

    public static final String ATTRIBUTE_NAME_CHANGEABLE_COMPLICATION_BG = "changeable_complication_bg";
    public static final String ATTRIBUTE_NAME_DEFAULT = "default";
    public static final String ATTRIBUTE_NAME_MODE = "mode";
    public static final String ATTRIBUTE_NAME_OVERLAP = "overlap";
    /**
     * A third constant with the value "width", after ATTRIBUTE_NAME_WIDTH and
     * ATTRIBUTE_NAME_IMG_WIDTH.
     */
    public static final String ATTRIBUTE_NAME_ARC_WIDTH = "width";
    public static final String ATTRIBUTE_NAME_END_HOUR = "endHour";
    public static final String ATTRIBUTE_NAME_FORMAT = "format";
    public static final String ATTRIBUTE_NAME_GALLERY_MENU = "gallery_menu";


   /**
    * Each two-letter code puts the side first (l or r) and the edge second (t or b). For example,
    * RIGHT_BOTTOM is r followed by b, "rb".
    */
   public static final String LEFT_TOP = "lt";
   public static final String RIGHT_TOP = "rt";
   public static final String LEFT_BOTTOM = "lb";
   public static final String RIGHT_BOTTOM = "rb";

    /**
     * COMPLICATION_SHORTCUT is a full dotted name, while the values after it are short words. ON
     * and OFF are lowercase and form a separate pair from YES and NO further down, so "on" never
     * equals YES.
     */
    public static final String COMPLICATION_SHORTCUT = "com.samsung.shortcut";
    public static final String ON = "on";
    public static final String OFF = "off";
    /**
     * noComplication is camelCase, and GALLERY is capitalised, so both must be matched with their
     * exact capitals.
     */
    public static final String NO_COMPLICATION = "noComplication";
    public static final String DUMMY = "dummy";
    public static final String GALLERY = "Gallery";

    public static final String CLOCK_APPS_ICONS_FOLDER_NAME = "app_icons";


    // XML_FILE
    public static final String XML_CREATE_CLOCKLIST = "create_clocklist.xml";

    // XML_FILE
    public static final String TOKEN_SETTINGS_XML = "_settings.xml";
    /**
     * Together with TOKEN_SETTINGS_XML just above, these four values begin with an underscore and
     * end in .xml, so none of them is a whole file name like XML_CREATE_CLOCKLIST. "_temp.xml" is
     * also the tail of "_gear_temp.xml", so endsWith(TOKEN_TEMP_XML) is true for a name that ends
     * in TOKEN_GEAR_TEMP_XML. Test the longer suffix first when the two must be told apart.
     */
    public static final String TOKEN_GEAR_TEMP_XML = "_gear_temp.xml";
    public static final String TOKEN_RESULT_XML = "_result.xml";
    public static final String TOKEN_TEMP_XML = "_temp.xml";

    // CLOCK_TYPE
    public static final String CLOCK_TYPE_2ND = "2nd";
    /**
     * Clock type markers are plain lowercase words or ordinals. Only CLOCK_TYPE_U3 starts with a
     * hyphen.
     */
    public static final String CLOCK_TYPE_3RD = "3rd";
    public static final String CLOCK_TYPE_DUAL = "dualclock";
    public static final String CLOCK_TYPE_ONTIME = "ontime";
    public static final String CLOCK_TYPE_LARGE = "largeclock";
    /**
     * "pre-watchface" is a prefix of "pre-watchface-single", so a startsWith or contains test on
     * CLOCK_TYPE_PRE_WATCHFACE also matches the single variant.
     */
    public static final String CLOCK_TYPE_PRE_WATCHFACE = "pre-watchface";
    public static final String CLOCK_TYPE_PRE_WATCHFACE_SINGLE = "pre-watchface-single";
    public static final String CLOCK_TYPE_PRE_UNIQUE = "pre-unique";
    /**
     * Because of the leading hyphen, endsWith(CLOCK_TYPE_U3) is true for
     * CLOCK_PACKAGE_NAME_SOLIS_U3, POP_U3 and GALILEO_U3. It is false for the u6 names, which end
     * in "-u6".
     */
    public static final String CLOCK_TYPE_U3 = "-u3";

    // CLOCK_PACKAGE NAME
    public static final String CLOCK_PACKAGE_NAME_ONTIME = "com.samsung.watchface-galileo-ontime";
    /**
     * Each package value is a full dotted identifier and must match as a whole string. The
     * constant names do not always mirror the text. For example, CLOCK_PACKAGE_NAME_U7 ends in
     * clock-fitsummary, and CLOCK_PACKAGE_NAME_LARGE ends in galileo-u6.
     */
    public static final String CLOCK_PACKAGE_NAME_ANALOG_LUXURY = "com.samsung.watch-face-editor-analog-luxury";
    public static final String CLOCK_PACKAGE_NAME_ANALOG_UTILITY = "com.samsung.watchface-galileo-n1";
    public static final String CLOCK_PACKAGE_NAME_ACTIVITY_RACER = "com.samsung.clock-activityracer";
    public static final String CLOCK_PACKAGE_NAME_SPECIAL_EDITION = "com.samsung.watch-face-editor-special";
    public static final String CLOCK_PACKAGE_NAME_DIGITAL_LARGE = "com.samsung.watch-face-editor-digital-large";
    public static final String CLOCK_PACKAGE_NAME_DIGITAL_PHOTO = "com.samsung.watch-face-editor-digital-photo";
    public static final String CLOCK_PACKAGE_NAME_DIGITAL_MYPHOTO = "com.samsung.watch-face-editor-digital-my-photo";
    public static final String CLOCK_PACKAGE_NAME_U7 = "com.samsung.clock-fitsummary";
    public static final String CLOCK_PACKAGE_NAME_LARGE = "com.samsung.watchface-galileo-u6";
    public static final String CLOCK_PACKAGE_NAME_INCREDIBLE = "com.samsung.watchface-galileo-r1";
    public static final String CLOCK_PACKAGE_NAME_FITNESS_CENTER = "com.samsung.watchface-galileo-f2";
    public static final String CLOCK_PACKAGE_NAME_UNI_CLASSIC = "com.samsung.watchface-galileo-r2";
    public static final String CLOCK_PACKAGE_NAME_SPORTY_CLASSIC = "com.samsung.watchface-galileo-r3";
    public static final String CLOCK_PACKAGE_NAME_POP3D = "com.samsung.watchface-galileo-f3";
    public static final String CLOCK_PACKAGE_NAME_WORLDTIME = "com.samsung.w-watch-world";
    public static final String CLOCK_PACKAGE_NAME_NEO = "com.samsung.watch-face-editor-neo";

    /**
     * The r1 identifier of CLOCK_PACKAGE_NAME_INCREDIBLE is a prefix of this one, which adds
     * "-3d". A startsWith test on the shorter name therefore matches both.
     */
    public static final String CLOCK_PACKAGE_NAME_INCREDIBLE_3D = "com.samsung.watchface-galileo-r1-3d";
    public static final String CLOCK_PACKAGE_NAME_SIMPLE_A = "com.samsung.watch-face-editor-simple-a";
    public static final String CLOCK_PACKAGE_NAME_SIMPLE_B = "com.samsung.watch-face-editor-simple-b";

    /**
     * Both of these identifiers end in "-e1" and differ only in the middle segment, galileo or
     * renaissance.
     */
    public static final String CLOCK_PACKAGE_NAME_FRONTIER_GALILEO = "com.samsung.watchface-galileo-e1";
    public static final String CLOCK_PACKAGE_NAME_FRONTIER_RENAISSANCE = "com.samsung.watchface-renaissance-e1";

    public static final String CLOCK_PACKAGE_NAME_SOLIS_U3 = "com.samsung.watchface-solis-u3";
    public static final String CLOCK_PACKAGE_NAME_POP_U3 = "com.samsung.watchface-pop-u3";
    public static final String CLOCK_PACKAGE_NAME_B2 = "com.samsung.watchface-pop-b2";
    public static final String CLOCK_PACKAGE_NAME_B3 = "com.samsung.watchface-pop-b3";
    public static final String CLOCK_PACKAGE_NAME_GALILEO_U3 = "com.samsung.watchface-galileo-u3";
    public static final String CLOCK_PACKAGE_NAME_F1 = "com.samsung.watchface-pop-f1";
    public static final String CLOCK_PACKAGE_NAME_POP_U6 = "com.samsung.watchface-pop-u6";
    public static final String CLOCK_PACKAGE_NAME_SOLIS_U6 = "com.samsung.watchface-solis-u6";

    /**
     * This field and the next lack the final keyword, but interface fields are implicitly final
     * anyway, so neither can be reassigned. This value ends with a query parameter name followed
     * by "=" and nothing after it, so an id has to be appended to make a complete address.
     */
    public static String SAMSUNG_APPS_STORE_URL = "https://apps.samsung.com/gear/appDetail.as?appId=";
    public static String SAMSUNG_HEALTH_CLASS_NAME = "com.samsung.shealth";

    public static final String YES = "yes";
    public static final String NO = "no";

    /**
     * These three are single folder names with no path separators.
     */
    public static final String CLOCK_PREVIEW_RESOURCE_FOLDER_NAME = "clock_preview";
    public static final String CLOCK_PREVIEW_CACHE_FOLDER_NAME = "cache";
    public static final String CLOCK_THUMBNAIL_FOLDER_NAME = "thumbnail";

    public static final String CREATE_CLOCK_SETTINGS_XML_FOLDER_NAME = "create_clock_settings_xml";

    /**
     * These values start with an underscore. "_isFileLoaded" is a prefix of "_isFileLoadedStatus",
     * so a prefix test on the version key also matches the status key.
     */
    public static final String WF_FILE_LOADED_VERSION_PREF = "_isFileLoaded";
    public static final String WF_FILE_LOADED_STATUS_PREF = "_isFileLoadedStatus";

    public static final String USER_SAMPLER = "_sampler";
    /**
     * "_result_user_sampler.xml" does not end with TOKEN_RESULT_XML ("_result.xml"), so an
     * endsWith test for that suffix does not pick this file up.
     */
    public static final String USER_SAMPLER_RESULTFILE = "_result_user_sampler.xml";

}
