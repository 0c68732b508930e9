/*
 * Collects what is needed to draw a watch face's complications: per-group image file names and
 * color filters keyed by screen id, a separate set of extracted image names, per-screen positions,
 * a bar image, and an overall location, left, top and extract flag. Every group-based getter and
 * setter walks a list and acts on the first ComplicationImage whose id equals the group id.
 * Because of this, the add methods merge into an existing group instead of creating a second one.
 * Scale, axis, type and postfix live only on the main image list, so a group must first be added
 * through addComplicationImage; until then their setters only log.
 */
package com.samsung.android.hostmanager.wearablesettings.datamodels;

import com.samsung.android.hostmanager.utils.ClockUtils;
import com.samsung.android.hostmanager.log.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class ComplicationImages {
    private static final String TAG = ComplicationImages.class.getSimpleName();

    /**
     * Screen ids used as keys in the per-group maps and as position ids; the combined values name
     * pairs of screens.
     */
    public static final String SCREEN_1 = "1";
    public static final String SCREEN_2 = "2";
    public static final String SCREEN_3 = "3";
    public static final String SCREEN_4 = "4";
    public static final String SCREEN_1_2 = "1_2";
    public static final String SCREEN_3_4 = "3_4";

    private String mLocation = null;
    private ArrayList<ComplicationImage> mComplicationImage = new ArrayList<ComplicationImage>();
    private ArrayList<ComplicationImage> mExtractComplicationImage = new ArrayList<ComplicationImage>();
    private ArrayList<ComplicationPos> mComplicationPos = new ArrayList<ComplicationPos>();
    private ComponentImage mComplicationBar = new ComponentImage();

    private int mLeft = 0;
    private int mTop = 0;

    /**
     * Set together with mExtractPostFix by setExtract; nothing in this class reads them apart from
     * their getters.
     */
    private boolean mExtractState = false;
    private String mExtractPostFix = "";

    public void setLocation(String location) {
        mLocation = location;
    }

    public String getLocation() { return mLocation; }

    /**
     * @param extractState : true - after extract, false - none extract
     * @param extractPostFix : postfix of the extracted image
     */
    public void setExtract(boolean extractState, String extractPostFix) {
        mExtractState = extractState;
        mExtractPostFix = extractPostFix;
    }

    public boolean getExtractState() {
        return mExtractState;
    }

    public String getExtractPostFix() {
        return mExtractPostFix;
    }

    public void setLeft(int left) {
        mLeft = left;
    }

    public void setTop(int top) {
        mTop = top;
    }

    public int getLeft() { return mLeft; }

    public int getTop() {
        return mTop;
    }

    /**
     * Merges by group. For example, adding ("a","1","x.png","red") and then
     * ("a","2","y.png","blue") leaves one group "a": its file map holds 1→x.png and 2→y.png, and
     * its color map holds 1→red and 2→blue. Adding the same group and screen again overwrites both
     * values for that screen.
     */
    public void addComplicationImage(String groupId, String screenId, String fileName, String colorFilter) {
        for(ComplicationImage item : mComplicationImage) {
            if(item.mImageFilesID.equals(groupId)) {
                item.mImageFileName.put(screenId, fileName);
                item.mColorFilter.put(screenId, colorFilter);
                return;
            }
        }
        mComplicationImage.add(new ComplicationImage(groupId, screenId, fileName, colorFilter));
    }

    /**
     * Returns null, with a log, when no group matches, and null without a log when the group has
     * no entry for the screen id, so the result alone cannot tell the two apart.
     */
    public String getComplicationImage(String groupId, String screenId) {
        for(ComplicationImage item : mComplicationImage) {
            if(item.mImageFilesID.equals(groupId)) {
                return item.getImageFileName(screenId);
            }
        }
        Log.e(TAG, "It is not found the matched complication image.");
        return null;
    }

    /**
     * The names come back in the order their screen ids were first added, since ImageFiles keeps
     * them in a LinkedHashMap; the result is null if the group is missing.
     */
    public ArrayList<String> getAllComplicationImage(String groupId) {
        for(ComplicationImage item : mComplicationImage) {
            if(item.mImageFilesID.equals(groupId)) {
                return item.getAllImageFileName();
            }
        }

        Log.e(TAG, "It is not found the matched all complication image.");
        return null;
    }

    /**
     * Kept apart from mComplicationImage and built with the constructor that takes no color.
     * Extracted groups therefore get an empty color map and the default scale, axis, type and
     * postfix, and no setter here changes them.
     */
    public void addExtractComplicationImage(String groupId, String screenId, String fileName) {
        for(ComplicationImage item : mExtractComplicationImage) {
            if(item.mImageFilesID.equals(groupId)) {
                item.mImageFileName.put(screenId, fileName);
                return;
            }
        }
        mExtractComplicationImage.add(new ComplicationImage(groupId, screenId, fileName));
    }

    public String getExtractComplicationImage(String groupId, String screenId) {
        for(ComplicationImage item : mExtractComplicationImage) {
            if(item.mImageFilesID.equals(groupId)) {
                return item.getImageFileName(screenId);
            }
        }
        Log.e(TAG, "It is not found the matched extract complication image.");
        return null;
    }

    /**
     * Only updates an existing group; for an unknown group id the value is dropped and just
     * logged. setAxis, setType and setAddPostFix follow the same rule.
     */
    public void setScale(String groupId, double scale) {
        for(ComplicationImage item : mComplicationImage) {
            if(item.mImageFilesID.equals(groupId)) {
                item.mScale = scale;
                return;
            }
        }

        Log.e(TAG, "setScale() - complicationId : " + groupId + ", scale : " + scale);
    }

    /**
     * Falls back to 1, the same value a new group starts with, so an unknown group reads as
     * unscaled.
     */
    public double getScale(String groupId) {
        for(ComplicationImage item : mComplicationImage) {
            if(item.mImageFilesID.equals(groupId)) {
                return item.mScale;
            }
        }

        Log.e(TAG, "It is not found scale.");
        return 1;
    }

    public void setAxis(String groupId, int axis) {
        for(ComplicationImage item : mComplicationImage) {
            if(item.mImageFilesID.equals(groupId)) {
                item.mAxis = axis;
                return;
            }
        }

        Log.e(TAG, "setAxis() - complicationId : " + groupId + ", axis : " + axis);
    }

    public int getAxis(String groupId) {
        for(ComplicationImage item : mComplicationImage) {
            if(item.mImageFilesID.equals(groupId)) {
                return item.mAxis;
            }
        }

        Log.e(TAG, "It is not found axis.");
        return 0;
    }

    public void setType(String groupId, String type) {
        for(ComplicationImage item : mComplicationImage) {
            if(item.mImageFilesID.equals(groupId)) {
                item.mType = type;
                return;
            }
        }

        Log.e(TAG, "setType() - complicationId : " + groupId + ", type : " + type);
    }

    /**
     * A known group whose type was never set returns the empty string, while an unknown group
     * returns null.
     */
    public String getType(String groupId) {
        for(ComplicationImage item : mComplicationImage) {
            if(item.mImageFilesID.equals(groupId)) {
                return item.mType;
            }
        }

        Log.e(TAG, "It is not found type.");
        return null;
    }

    public void setAddPostFix(String groupId, boolean addPostFixState, String addPostFix) {
        for(ComplicationImage item : mComplicationImage) {
            if(item.mImageFilesID.equals(groupId)) {
                item.mAddPostFixState = addPostFixState;
                item.mAddPostFix = addPostFix;
                return;
            }
        }

        Log.e(TAG, "setAdd() - complicationId : " + groupId + ", addPostFixState : " + addPostFixState + ", addPostFix : " + addPostFix);
    }

    public boolean getAddPostFixState(String groupId) {
        for(ComplicationImage item : mComplicationImage) {
            if(item.mImageFilesID.equals(groupId)) {
                return item.mAddPostFixState;
            }
        }

        Log.e(TAG, "It is not found addPostFixState.");
        return false;
    }

    /**
     * Produces a name only when the group's postfix flag is set, by passing the screen's file name
     * and the group's postfix to ClockUtils.addPostFix. Returns null when the flag is false or the
     * group is missing.
     */
    public synchronized String getAddComplicationImage(String groupId, String screenId) {
        for(ComplicationImage item : mComplicationImage) {
            if(item.mImageFilesID.equals(groupId)) {
                if (item.mAddPostFixState)
                    return ClockUtils.addPostFix(item.getImageFileName(screenId), item.mAddPostFix);
                else {
                    Log.e(TAG, "Is is not found add complication image.");
                    return null;
                }

            }
        }
        Log.e(TAG, "Is is not found add complication image.");
        return null;
    }

    /**
     * The first argument is stored as the position's screen id, which getComplicationPos matches.
     * Entries are appended without merging, so when ids repeat, the first one added is found.
     */
    public void addComplicationPos(String groupId, int left, int top) {
        mComplicationPos.add(new ComplicationPos(groupId, left, top));
    }

    /**
     * Returns a new ImageInfo built from the stored left and top, so changing the result leaves
     * the stored position as it was.
     */
    public ImageInfo getComplicationPos(String screenNum) {
        for(ComplicationPos pos : mComplicationPos) {
            if(pos.mScreenId.equals(screenNum))
                return new ImageInfo(pos.mLeft, pos.mTop);
        }

        Log.e(TAG, "getComplicationPos() - It is not found the matched complication pos.");
        return null;
    }

    /**
     * Returns the one ComponentImage created with this object, so callers fill and read it in
     * place.
     */
    public ComponentImage getComplicationBar() {
        return mComplicationBar;
    }

    public static class ComplicationPos extends ImageInfo{
        public String mScreenId;

        public ComplicationPos(String screenId, int left, int top) {
            super(left, top);
            mScreenId = screenId;
        }
    }

    /**
     * One complication group. ImageFiles holds the group id and the screen-id→file-name map; this
     * class adds a screen-id→color map and group-wide drawing settings.
     */
    public static class ComplicationImage extends ImageFiles{
        public static final String TYPE_IMAGE = "image";
        public static final String TYPE_MASK = "mask";

        // key - screen id, value - color
        public HashMap<String, String> mColorFilter;
        public double mScale;
        public int mAxis;
        public String mType;
        public boolean mAddPostFixState;
        public String mAddPostFix;

        public ComplicationImage(String groupId, String screenId, String fileName) {
            super(groupId, screenId, fileName);

            mColorFilter = new HashMap<String, String>();
            mScale = 1;
            mAxis = 0;
            mType = "";

            mAddPostFixState = false; // default - complication is not added.
            mAddPostFix = "";
        }

        /**
         * Same defaults as the three-argument constructor, plus the color for the first screen, so
         * both maps start with the same key.
         */
        public ComplicationImage(String groupId, String screenId, String fileName, String colorFilter) {
            super(groupId, screenId, fileName);

            mColorFilter = new HashMap<String, String>();
            mScale = 1;
            mAxis = 0;
            mType = "";

            mAddPostFixState = false; // default - complication is not added.
            mAddPostFix = "";

            mColorFilter.put(screenId, colorFilter);
        }
    }
}
