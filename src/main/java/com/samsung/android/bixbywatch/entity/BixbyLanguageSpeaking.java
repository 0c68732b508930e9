/*
 * Holds a menu of languages and speaking styles together with the currently selected language
 * code, speaking-style name and a wake-up flag. Selections are checked against the menus:
 * isValidSpeakingStyle looks up a style by name, and getCurrentLanguageName maps the selected code
 * to a display name, falling back to the Java locale name. Codes are stored with '_' turned into
 * '-' both in Language and in setCurrentLanguageCode so the two compare alike. Only the two
 * selected strings travel through a Parcel; the menus and the wake-up flag come back at their
 * defaults on the receiving side.
 */
package com.samsung.android.bixbywatch.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.android.bixbywatch.util.PLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class BixbyLanguageSpeaking implements Parcelable {

    private static final String TAG = "BixbyLanguageSpeaking";

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only the two selected strings; the lists and isVoiceWokeUp are not written, and the
     * order here must stay matched with the reads in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        //NOTE check written field when adding a new one.
        dest.writeString(this.currentLanguageCode);
        dest.writeString(this.currentSpeakingStyle);

    }

    /**
     * Reads in the same order as writeToParcel. The field initializers have already run, so the
     * menus come back as empty lists and isVoiceWokeUp as false; readString may yield null, which
     * the getters turn into an empty string.
     */
    protected BixbyLanguageSpeaking(Parcel in) {

        this.currentLanguageCode = in.readString();
        this.currentSpeakingStyle = in.readString();
    }

    public static final Parcelable.Creator<BixbyLanguageSpeaking> CREATOR = new Parcelable.Creator<BixbyLanguageSpeaking>() {
        @Override
        public BixbyLanguageSpeaking createFromParcel(Parcel source) {
            return new BixbyLanguageSpeaking(source);
        }

        @Override
        public BixbyLanguageSpeaking[] newArray(int size) {
            return new BixbyLanguageSpeaking[size];
        }
    };

    //Language Class//
    public static class Language{
        private String mCode = "";
        private String mDisplay = "";

        /**
         * Normalizes the code to hyphen form, e.g. "en_US" becomes "en-US", so it matches codes
         * set through setCurrentLanguageCode; a null code throws NullPointerException.
         */
        public Language(String Code, String Display){

            mCode = Code.replace('_', '-');
            mDisplay = Display;

        }

        public String getCode(){
            return mCode;
        }

        public String getDisplayName(){
            return mDisplay;
        }

        public void printDebugInfo(){

            final String TAG ="Language";
            PLog.d(TAG, "printDebugInfo()", "mCode: " + mCode);
            PLog.d(TAG, "printDebugInfo()", "mDisplay: " + mDisplay);
        }

    }

    //SpeakingStyle Class//
    public static class SpeakingStyle {
        private String name = "";
        private String imageUrl = "";
        private String preview = "";
        private String tag = "";

        /**
         * Null image URL, preview and tag become empty strings, while name is kept as given and
         * may stay null.
         */
        public SpeakingStyle(String name, String imageUrl, String preview, String tag){
            this.name=name;

            this.imageUrl = imageUrl == null ? "" : imageUrl;

            this.preview = preview == null ? "" : preview;

            this.tag = tag == null ? "" : tag;

        }

        public String getImageUrl(){
            return imageUrl;
        }

        public String getName(){
            return name;
        }

        public String getPreview(){
            return preview;
        }

        public String getTag(){
            return tag;
        }

        public void printDebugInfo(){
            final String TAG = "SpeakingStyle";
            PLog.d(TAG, "printDebugInfo()", "name: " + name);
            PLog.d(TAG, "printDebugInfo()", "imageUrl: " + imageUrl);
            PLog.d(TAG, "printDebugInfo()", "preview: " + preview);
            PLog.d(TAG, "printDebugInfo()", "tag: " + tag);
        }
    }

    //BixbyLanguageSpeaking Class//
    private List<Language> languages = new ArrayList<>();
    private List<SpeakingStyle> speakingStyles = new ArrayList<>();
    private String currentLanguageCode = "";
    private String currentSpeakingStyle = "";
    private boolean isVoiceWokeUp = false;

    public BixbyLanguageSpeaking() {
    }

    /**
     * Copies the menus into fresh lists of new Language and SpeakingStyle objects, so later
     * changes to either instance's lists do not reach the other; re-running the Language
     * constructor leaves the codes as they are because they are already hyphenated.
     */
    public BixbyLanguageSpeaking(BixbyLanguageSpeaking bls) {
        for (Language lang : bls.languages) {
            this.languages.add(new Language(lang.mCode, lang.mDisplay));
        }
        for (SpeakingStyle speaking : bls.speakingStyles) {
            this.speakingStyles.add(new SpeakingStyle(speaking.name, speaking.imageUrl, speaking.preview, speaking.tag));
        }
        this.currentLanguageCode = bls.currentLanguageCode;
        this.currentSpeakingStyle = bls.currentSpeakingStyle;
        this.isVoiceWokeUp = bls.isVoiceWokeUp;
    }

    /**
     * Keeps the caller's list objects and strings as they are, without copying, null checks or
     * code normalization.
     */
    public BixbyLanguageSpeaking(List<Language> languages, List<SpeakingStyle> speakingStyles, String currentLanguageCode, String currentSpeakingStyle, boolean isVoiceWokeUp) {

        this.languages = languages;
        this.speakingStyles = speakingStyles;
        this.currentLanguageCode = currentLanguageCode;
        this.currentSpeakingStyle = currentSpeakingStyle;
        this.isVoiceWokeUp = isVoiceWokeUp;

    }

    /**
     * Resets only the selections; the menus and isVoiceWokeUp are left untouched.
     */
    public void clearValues() {
        this.currentLanguageCode = "";
        this.currentSpeakingStyle = "";

    }

    /**
     * Swaps in new empty lists rather than clearing the old ones, so lists handed out earlier by
     * the getters keep their contents.
     */
    public void clearMenus() {
        languages = new ArrayList<>();
        speakingStyles = new ArrayList<>();
    }

    /**
     * Stores the given list itself; null is rejected with a NullPointerException carrying the
     * given message.
     */
    public void setLanguages(List<Language> languages) {
        this.languages = Objects.requireNonNull(languages, "languages is null");
    }

    public void setSpeakingStyles(List<SpeakingStyle> speakingStyles) {
        this.speakingStyles = Objects.requireNonNull(speakingStyles, "styles is null");
    }

    /**
     * Returns the live list, so edits by the caller change this object's menu.
     */
    public List<Language> getLanguages() {
        return languages;
    }

    public List<SpeakingStyle> getSpeakingStyles() {
        return speakingStyles;
    }

    public boolean isVoiceWokeUp() {
        return isVoiceWokeUp;
    }


    /**
     * Case-sensitive linear search by name; an empty menu or no match logs an error and returns
     * false, and a null name throws NullPointerException.
     */
    public boolean isValidSpeakingStyle(String name) {
        for( SpeakingStyle s : speakingStyles) {
            if(name.equals(s.name)) {
                return true;
            }
        }
        PLog.e(TAG, "isValidSpeakingStyle", name + " is invalid");
        return false;
    }

    public void setCurrentLanguageCode(String code) {
        // Same normalization as Language, so "ko_KR" is stored as "ko-KR"; a null code throws
        // NullPointerException.
        this.currentLanguageCode = code.replace('_', '-');
    }

    public void setCurrentSpeakingStyle(String name) {
        this.currentSpeakingStyle = name;
    }

    public void setVoiceWokeUp(boolean wokeUp) {
        this.isVoiceWokeUp = wokeUp;

    }

    public String getCurrentLanguageCode() {
        // Guards against null, which can arrive through the Parcel or the five-argument
        // constructor.
        return this.currentLanguageCode == null ? "" : this.currentLanguageCode;
    }

    public String getCurrentLanguageName() {
        if (currentLanguageCode == null) return "";

        // Codes are compared ignoring case, so a selected "EN-us" matches a menu entry "en-US".
        for (Language l : languages) {
            if (l.getCode().equalsIgnoreCase(currentLanguageCode)) {
                return l.getDisplayName();
            }
        }
        // With no menu match, the miss and a full debug dump are logged, then the code is parsed
        // as a BCP 47 tag and named in its own language, e.g. "fr-FR" gives "français (France)".
        PLog.e(TAG, "getCurrentLanguageName", "Failed to get a name of " + currentLanguageCode);
        printDebugInfo();

        //get translated language name from locale //
        Locale locale = Locale.forLanguageTag(currentLanguageCode);
        return locale.getDisplayName(locale) ;

    }


    public String getCurrentSpeakingStyle() {
        return this.currentSpeakingStyle == null ? "" : this.currentSpeakingStyle;
    }

    /**
     * Logs every speaking style, then every language, then the two selections; isVoiceWokeUp is
     * not logged.
     */
    public void printDebugInfo() {

        for (SpeakingStyle s : speakingStyles) {
            s.printDebugInfo();
        }
        for (Language l : languages) {
            l.printDebugInfo();
        }
        PLog.d(TAG, "printDebugInfo()", "currentLanguageCode: " + currentLanguageCode);
        PLog.d(TAG, "printDebugInfo()", "currentSpeakingStyle: " + currentSpeakingStyle);

    }


}
