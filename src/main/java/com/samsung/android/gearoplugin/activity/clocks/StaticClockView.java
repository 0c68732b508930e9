/*
 * Renders a static, non-animated preview of a watch face as a background drawable with up to three
 * stacked image layers on top. setSettingsClockPreviewInfo must run first: it resets the layers,
 * stores the preview info and clock type, reads the device locale, and then dispatches on the
 * clock type to one draw method. Each draw method picks image file names from the stored preview
 * info (background lists, complication images, color table, dial group) and loads them through
 * ClockUtils.getDrawableFromFile. Several methods add a locale suffix to a file name, and getColor
 * turns the current color table entry into an ARGB tint.
 */
package com.samsung.android.gearoplugin.activity.clocks;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsClockPreviewInfo;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ColorItem;
import com.samsung.android.hostmanager.wearablesettings.datamodels.Complication;
import com.samsung.android.hostmanager.wearablesettings.datamodels.ComplicationImages;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The three ImageViews come from the inflated layout and stack over the view's own background.
 * Draw methods show, fill and tint them as each face needs.
 */
public class StaticClockView extends FrameLayout {
    private static final String TAG = StaticClockView.class.getSimpleName();
    /**
     * Set by setSettingsClockPreviewInfo and read by every draw method and by getColor, so the
     * draw methods depend on it being set first.
     */
    private SettingsClockPreviewInfo mSettingsClockPreviewInfo;
    /**
     * Holds the clock type string that the switch in setSettingsClockPreviewInfo dispatches on.
     */
    private String mSelectedClockType;
    private View mClockView;
    private Context mContext;
    private ImageView mLayer1;
    private ImageView mLayer2;
    private ImageView mLayer3;
    /**
     * Language and country are captured once per setSettingsClockPreviewInfo call and reused by
     * the methods that add locale suffixes.
     */
    String mCurrentLocaleLanguage;
    String mCurrentLocaleCountry;

    public StaticClockView(Context context) {
        super(context);
        this.mContext = context;
        // With attachToRoot set to true, inflate returns this view itself, so the findViewById
        // calls below search this FrameLayout's children.
        mClockView = LayoutInflater.from(mContext).inflate(R.layout.fragment_static_watchfaces, this, true);
        mLayer1 = (ImageView) mClockView.findViewById(R.id.layer1);
        mLayer2 = (ImageView) mClockView.findViewById(R.id.layer2);
        mLayer3 = (ImageView) mClockView.findViewById(R.id.layer3);
    }

    /**
     * Entry point for each refresh, called with new preview info and a clock type. It resets
     * shared layer state, caches the locale, and runs at most one draw method.
     */
    public void setSettingsClockPreviewInfo(SettingsClockPreviewInfo settingsClockPreviewInfo, String selectedClockType) {
        WFLog.i(TAG, "setSettingsClockPreviewInfo");

        // Filters and visibility are reset before each draw because the same three layers are
        // reused for every clock type. Without this, a tint or layer left by the previous face
        // would still show. The background is not reset here, so a draw method that finds no
        // background image leaves the earlier one in place.
        mLayer1.clearColorFilter();
        mLayer2.clearColorFilter();
        mLayer3.clearColorFilter();

        mLayer1.setVisibility(View.GONE);
        mLayer2.setVisibility(View.GONE);
        mLayer3.setVisibility(View.GONE);

        mSettingsClockPreviewInfo = settingsClockPreviewInfo;
        mSelectedClockType = selectedClockType;

        // Any exception from the draw path is caught and printed, and layers set before the
        // failure stay as they are. This covers a short list, a null list, a null clock type in
        // the switch, or a non-numeric color component. The view then shows a partial or empty
        // preview instead of crashing.
        try {
            Configuration configuration = mContext.getResources().getConfiguration();
            mCurrentLocaleLanguage = configuration.locale.getLanguage();
            mCurrentLocaleCountry = configuration.locale.getCountry();
            WFLog.d(TAG, "mCurrentLocaleLanguage:" + mCurrentLocaleLanguage);

            // The full background list is read once and passed to the draw methods that take it. A
            // null BG info throws here, before any drawing happens.
            ArrayList<String> codeNames = mSettingsClockPreviewInfo.getBGInfo().getAllBGList();

            // Several clock type strings share one draw method. An unmatched type falls to the
            // default and draws nothing, which leaves all three layers hidden from the reset
            // above.
            switch (mSelectedClockType) {
                case "com.samsung.watchface-galileo-r1-3d":
                case "com.samsung.watchface-galileo-r1":
                    drawIncredible(codeNames);
                    break;
                case "ontime":
                    drawOnTime();
                    break;
                case "com.samsung.watchface-galileo-ontime":
                    drawGalileoOnTime();
                    break;
                case "com.samsung.watchface-galileo-r2":
                    drawUNIClassic();
                    break;
                case "com.samsung.watchface-galileo-r3":
                    drawSportyClassic(codeNames);
                    break;
                case "com.samsung.watchface-galileo-f2":
                    drawFitnessCenter(codeNames);
                    break;
                case "largeclock":
                case "com.samsung.watchface-galileo-u6":
                    drawLargeClock(codeNames);
                    break;
                case "com.samsung.watchface-galileo-e1":
                case "com.samsung.watchface-renaissance-e1":
                    drawFrontier(codeNames);
                    break;
                case "com.samsung.watchface-galileo-f3":
                    drawPop3D(codeNames);
                    break;
                case "dualclock":
                    drawDualClock(codeNames);
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the position of the selected background, together with the first selected complication,
     * to choose a combined background image. A localized date overlay goes on layer 1 unless that
     * complication is "none".
     */
    private void drawFrontier(ArrayList<String> allBGList) {
        ArrayList<String> currentSelectedBgTabList = mSettingsClockPreviewInfo.getBGInfo().getSelectedBGList();
        String orderNo = null;
        // Finds the 1-based position of the first selected background in the full list. For
        // example, a list [a, b, c] with b selected gives orderNo "2". With no match, orderNo
        // stays null and is passed on as null.
        for (int index = 0; index < allBGList.size(); index += 1) {
            if (allBGList.get(index).equals(currentSelectedBgTabList.get(0))) {
                orderNo = String.valueOf(index + 1);
                break;
            }
        }

        ComplicationImages complicationImages = mSettingsClockPreviewInfo.getComplicationImages();
        ArrayList<Complication> currentSelectedComplicationTabList = mSettingsClockPreviewInfo.getSelectedComplicationList();

        // The first selected complication is required, and an empty list throws an exception that
        // the caller catches. Its ID keys the background image together with orderNo.
        String timeID = currentSelectedComplicationTabList.get(0).getID();
        String imageName = complicationImages.getComplicationImage(timeID, orderNo);
        WFLog.d(TAG, "setSettingsClockPreviewInfo() - Background imageName: " + imageName);

        if(imageName != null) {
            setBackground(ClockUtils.getDrawableFromFile(mContext, imageName));
        }

        if(!timeID.equals("none")) {
            String tagDateImage = complicationImages.getComplicationImage("time_date", "1");
            if(tagDateImage != null) {
                // Removes the last four characters, taken to be the ".png" extension, and then
                // adds a language suffix and the extension back. For example, "d/date.png" under
                // Korean becomes "d/date_kr.png". Here every Chinese region shares one suffix.
                String imagePath = tagDateImage.substring(0, tagDateImage.length() - 4);
                if (mCurrentLocaleLanguage.equals(Locale.CHINESE.getLanguage())) {
                    imagePath = imagePath + "_ch_hk_tw";
                } else if (mCurrentLocaleLanguage.equals(Locale.JAPANESE.getLanguage())) {
                    imagePath = imagePath + "_jp";
                } else if (mCurrentLocaleLanguage.equals(Locale.KOREAN.getLanguage())) {
                    imagePath = imagePath + "_kr";
                } else {
                    imagePath = imagePath + "_en";
                }
                imagePath = imagePath + ".png";
                mLayer1.setVisibility(View.VISIBLE);
                mLayer1.setImageDrawable(ClockUtils.getDrawableFromFile(mContext, imagePath));
            }
        } else {
            mLayer1.setVisibility(View.GONE);
        }
    }

    /**
     * Takes the background from the first entry of the full background list rather than from the
     * selection. It puts the time image on layer 1 and the first two selected complications on
     * layers 2 and 3, all tinted by getColor when a color exists.
     */
    private void drawLargeClock(ArrayList<String> codeNames) {
        String imageName = codeNames.get(0);
        WFLog.d(TAG, "setSettingsClockPreviewInfo() - Background imageName: " + imageName);

        if(imageName != null) {
            setBackground(ClockUtils.getDrawableFromFile(mContext, imageName));
        }

        ComplicationImages complicationImages = mSettingsClockPreviewInfo.getComplicationImages();
        ArrayList<Complication> currentSelectedComplicationTabList = mSettingsClockPreviewInfo.getSelectedComplicationList();

        // getColor returns -1 when there is no usable color. In that case each layer's filter is
        // cleared rather than tinted.
        int color = getColor();

        String time = complicationImages.getComplicationImage("time", "1");
        WFLog.d(TAG, "setSettingsClockPreviewInfo() - Background imageName: " + time);

        if(time != null) {
            mLayer1.setVisibility(View.VISIBLE);
            mLayer1.setImageDrawable(ClockUtils.getDrawableFromFile(mContext, time));
        }
        
        if (color != -1) {
            mLayer1.setColorFilter(color);
        } else {
            mLayer1.clearColorFilter();
        }
        
        // Complication slot 0 is looked up with key "1" and slot 1 with key "2". At least two
        // selected complications are required, or get(1) throws an exception that the caller
        // catches. A layer is made visible before its path is checked, so a null image path still
        // leaves it shown with its earlier drawable.
        String layer2 = currentSelectedComplicationTabList.get(0).getID();

        if(!layer2.equals("none")) {
            String imagePath = complicationImages.getComplicationImage(layer2, "1");
            mLayer2.setVisibility(View.VISIBLE);
            WFLog.d(TAG, "setSettingsClockPreviewInfo() - Background imageName: " + imagePath);

            if(imagePath != null) {
                mLayer2.setImageDrawable(ClockUtils.getDrawableFromFile(mContext, imagePath));
            }
            
            if (color != -1) {
                mLayer2.setColorFilter(color);
            } else {
                mLayer2.clearColorFilter();
            }
        } else {
            mLayer2.setVisibility(View.GONE);
        }

        String layer3 = currentSelectedComplicationTabList.get(1).getID();

        if(!layer3.equals("none")) {
            String imagePath = complicationImages.getComplicationImage(layer3, "2");
            mLayer3.setVisibility(View.VISIBLE);
            WFLog.d(TAG, "setSettingsClockPreviewInfo() - Background imageName: " + imagePath);

            if(imagePath != null) {
                mLayer3.setImageDrawable(ClockUtils.getDrawableFromFile(mContext, imagePath));
            }
            
            if (color != -1) {
                mLayer3.setColorFilter(color);
            } else {
                mLayer3.clearColorFilter();
            }
        } else {
            mLayer3.setVisibility(View.GONE);
        }
    }

    /**
     * Draws the first selected background and a localized calendar overlay on layer 1. Unlike
     * drawOnTime, it builds the locale suffix inline.
     */
    private void drawGalileoOnTime() {
        String selectedBG = mSettingsClockPreviewInfo.getBGInfo().getSelectedBGList().get(0);
        WFLog.d(TAG, "setSettingsClockPreviewInfo() - Background imageName: " + selectedBG);
        if(selectedBG != null) {
            setBackground(ClockUtils.getDrawableFromFile(mContext, selectedBG));
        }
        ComplicationImages complicationImages = mSettingsClockPreviewInfo.getComplicationImages();
        String imagePath = complicationImages.getComplicationImage("cal","1");
        WFLog.d(TAG, "setSettingsClockPreviewInfo() - complication imageName: " + imagePath);
        if(imagePath != null) {
            String imageName = imagePath.substring(0, imagePath.length() - 4);
            // Chinese is split by country. Taiwan, the country of Locale.TRADITIONAL_CHINESE, gets
            // "_tw" and any other Chinese region gets "_ch_hk". For example, zh-TW gives
            // "cal_tw.png" from "cal.png", while zh-CN gives "cal_ch_hk.png".
            if (mCurrentLocaleLanguage.equals(Locale.CHINESE.getLanguage())) {
                // If locale is Traditional Chinese
                if(mCurrentLocaleCountry.equals(Locale.TRADITIONAL_CHINESE.getCountry())) {
                    imageName = imageName + "_tw";
                } else {
                    imageName = imageName + "_ch_hk";
                }
            } else if (mCurrentLocaleLanguage.equals(Locale.JAPANESE.getLanguage())) {
                imageName = imageName + "_jp";
            } else if (mCurrentLocaleLanguage.equals(Locale.KOREAN.getLanguage())) {
                imageName = imageName + "_kr";
            } else {
                imageName = imageName + "_en";
            }
            imageName = imageName + ".png";
            mLayer1.setVisibility(View.VISIBLE);
            mLayer1.setImageDrawable(ClockUtils.getDrawableFromFile(mContext, imageName));
        }
    }

    /**
     * Same layout as drawGalileoOnTime, but the locale-specific calendar path comes from
     * ClockUtils.getCountryImageFilepath. The null check applies to that method's result, not to
     * the raw lookup.
     */
    private void drawOnTime() {
        String selectedBG = mSettingsClockPreviewInfo.getBGInfo().getSelectedBGList().get(0);
        WFLog.d(TAG, "setSettingsClockPreviewInfo() - Background imageName: " + selectedBG);

        if(selectedBG != null) {
            setBackground(ClockUtils.getDrawableFromFile(mContext, selectedBG));
        }

        ComplicationImages complicationImages = mSettingsClockPreviewInfo.getComplicationImages();
        String imagePath = complicationImages.getComplicationImage("cal","1");
        imagePath = ClockUtils.getCountryImageFilepath(mContext, imagePath);
        WFLog.d(TAG, "setSettingsClockPreviewInfo() - complication imageName: " + imagePath);
        if(imagePath != null) {
            mLayer1.setVisibility(View.VISIBLE);
            mLayer1.setImageDrawable(ClockUtils.getDrawableFromFile(mContext, imagePath));
        }
    }

    /**
     * Reads the background lists itself rather than using the passed-in list. It draws the
     * selected background and puts the first complication's image, keyed by the background's
     * 1-based position, on layer 1.
     */
    private void drawUNIClassic() {
        ArrayList<String> allBGList = mSettingsClockPreviewInfo.getBGInfo().getAllBGList();
        ArrayList<String> currentSelectedBgTabList = mSettingsClockPreviewInfo.getBGInfo().getSelectedBGList();
        
        String orderNo = null;
        for (int index = 0; index < allBGList.size(); index += 1) {
            if (allBGList.get(index).equals(currentSelectedBgTabList.get(0))) {
                orderNo = String.valueOf(index + 1);
                break;
            }
        }
        
        String imageName = currentSelectedBgTabList.get(0);
        WFLog.d(TAG, "setSettingsClockPreviewInfo() - Background imageName: " + imageName);

        if(imageName != null) {
            setBackground(ClockUtils.getDrawableFromFile(mContext, imageName));
        }

        ArrayList<Complication> currentSelectedComplicationTabList = mSettingsClockPreviewInfo.getSelectedComplicationList();

        // This is the only draw method that guards against a null or empty complication list. The
        // background is still drawn when that list is empty.
        if(currentSelectedComplicationTabList != null && currentSelectedComplicationTabList.size() > 0) {
            String imageID = currentSelectedComplicationTabList.get(0).getID();
            ComplicationImages complicationImages = mSettingsClockPreviewInfo.getComplicationImages();

            // String.valueOf on a String variable uses the Object overload. With no background
            // match, the key passed is therefore the text "null" and not a null reference.
            imageName = complicationImages.getComplicationImage(imageID, String.valueOf(orderNo));

            WFLog.d(TAG, "setSettingsClockPreviewInfo() - complication imageName: " + imageName);
            if(imageName != null) {
                mLayer1.setVisibility(View.VISIBLE);
                mLayer1.setImageDrawable(ClockUtils.getDrawableFromFile(mContext, imageName));
            }
        }
    }

    /**
     * Only sets a background. The color table ID is treated as 1-based, so ID 3 selects codeNames
     * index 2. ID 0 or an ID past the list end throws an exception that the caller catches.
     */
    private void drawIncredible(ArrayList<String> codeNames) {
        String imageName = codeNames.get(mSettingsClockPreviewInfo.getColorTable().getSelectedColorTableId() - 1);
        WFLog.d(TAG, "setSettingsClockPreviewInfo() - Background imageName: " + imageName);
        if (imageName != null) {
            setBackground(ClockUtils.getDrawableFromFile(mContext, imageName));
        }
        
    }


    private void drawSportyClassic(ArrayList<String> codeNames) {
        // A single color ID keys both the complication background and the steps overlay, so both
        // images follow the same color choice.
        int colorID = mSettingsClockPreviewInfo.getColorTable().getSelectedColorTableId();
        WFLog.d(TAG, "setSettingsClockPreviewInfo() -colorID: " + colorID);

        ComplicationImages complicationImages = mSettingsClockPreviewInfo.getComplicationImages();
        ArrayList<Complication> currentSelectedComplicationTabList = mSettingsClockPreviewInfo.getSelectedComplicationList();
        String imageID = currentSelectedComplicationTabList.get(0).getID();
        String imageName = complicationImages.getComplicationImage(imageID, String.valueOf(colorID));

        WFLog.d(TAG, "setSettingsClockPreviewInfo() - Background imageName: " + imageName);

        if (imageName != null) {
            setBackground(ClockUtils.getDrawableFromFile(mContext, imageName));
        }
        // A first complication of "none" hides layer 1. Any other ID shows layer 1, even if the
        // steps image turns out to be missing.
        if (imageID.equals("none")) {
            mLayer1.setVisibility(View.GONE);
        } else {
            mLayer1.setVisibility(View.VISIBLE);
            String imagePath = complicationImages.getComplicationImage("steps", String.valueOf(colorID));
            if (imagePath != null) {
                imageName = imagePath.substring(0, imagePath.length() - 4);
                // Simplified Chinese, the country of Locale.SIMPLIFIED_CHINESE, shares the
                // "_jp_ch" suffix with Japanese. Other Chinese regions get "_hk_tw". For example,
                // zh-CN turns "s.png" into "s_jp_ch.png".
                if (mCurrentLocaleLanguage.equals(Locale.CHINESE.getLanguage())) {
                    // If locale is Simplified Chinese
                    if(mCurrentLocaleCountry.equals(Locale.SIMPLIFIED_CHINESE.getCountry())) {
                        imageName = imageName + "_jp_ch";
                    } else {
                        imageName = imageName + "_hk_tw";
                    }
                } else if (mCurrentLocaleLanguage.equals(Locale.JAPANESE.getLanguage())) {
                    imageName = imageName + "_jp_ch";
                } else if (mCurrentLocaleLanguage.equals(Locale.KOREAN.getLanguage())) {
                    imageName = imageName + "_kr";
                } else {
                    imageName = imageName + "_en";
                }
                imageName = imageName + ".png";
                mLayer1.setImageDrawable(ClockUtils.getDrawableFromFile(mContext, imageName));
            }
        }
    }

    /**
     * The background is keyed by the selected dial group and the color ID. A localized "shealth"
     * image for the same color ID then goes on layer 1.
     */
    private void drawPop3D(ArrayList<String> codeNames) {
        int colorID = mSettingsClockPreviewInfo.getColorTable().getSelectedColorTableId();
        WFLog.d(TAG, "setSettingsClockPreviewInfo() -colorID: " + colorID);

        String selectedDialCode = mSettingsClockPreviewInfo.getDialsInfo().getSelectedGroup();
        ComplicationImages complicationImages = mSettingsClockPreviewInfo.getComplicationImages();
        String imageName = complicationImages.getComplicationImage(selectedDialCode,
                String.valueOf(colorID));
        WFLog.d(TAG, "setSettingsClockPreviewInfo() - Background imageName: " + imageName);
        if (imageName != null) {
            setBackground(ClockUtils.getDrawableFromFile(mContext, imageName));
        }
        imageName = complicationImages.getComplicationImage("shealth", String.valueOf(colorID));
        if (imageName != null) {
            imageName = imageName.substring(0, imageName.length() - 4);
            // Chinese has three variants here: "_ch" for the simplified country, "_tw" for the
            // traditional country, and "_hk" for any other Chinese region. A zh-HK locale
            // therefore ends in "_hk.png".
            if (mCurrentLocaleLanguage.equals(Locale.CHINESE.getLanguage())) {
                // If locale is Simplified Chinese
                if(mCurrentLocaleCountry.equals(Locale.SIMPLIFIED_CHINESE.getCountry())) {
                    imageName = imageName + "_ch";
                } else if(mCurrentLocaleCountry.equals(Locale.TRADITIONAL_CHINESE.getCountry())) {
                    imageName = imageName + "_tw";
                } else {
                    imageName = imageName + "_hk";
                }
            } else if (mCurrentLocaleLanguage.equals(Locale.JAPANESE.getLanguage())) {
                imageName = imageName + "_jp";
            } else if (mCurrentLocaleLanguage.equals(Locale.KOREAN.getLanguage())) {
                imageName = imageName + "_kr";
            } else {
                imageName = imageName + "_en";
            }
            imageName = imageName + ".png";
            mLayer1.setVisibility(View.VISIBLE);
            mLayer1.setImageDrawable(ClockUtils.getDrawableFromFile(mContext, imageName));
        }
    }

    /**
     * The first complication's ID gives two images. Key "1" is the background and key "2" goes on
     * layer 1, tinted by getColor. A localized date image goes on layer 2.
     */
    private void drawFitnessCenter(ArrayList<String> codeNames) {
        ComplicationImages complicationImages = mSettingsClockPreviewInfo.getComplicationImages();
        ArrayList<Complication> currentSelectedComplicationTabList = mSettingsClockPreviewInfo.getSelectedComplicationList();
        String imageID = currentSelectedComplicationTabList.get(0).getID();
        String imageName = complicationImages.getComplicationImage(imageID, "1");
        WFLog.d(TAG, "setSettingsClockPreviewInfo() - Background imageName: " + imageName);
        if (imageName != null) {
            setBackground(ClockUtils.getDrawableFromFile(mContext, imageName));
        }
        String darkImagePath = complicationImages.getComplicationImage(imageID, "2");

        if(darkImagePath != null) {
            mLayer1.setVisibility(View.VISIBLE);
            mLayer1.setImageDrawable(ClockUtils.getDrawableFromFile(mContext, darkImagePath));
        }
        // With no color, nothing is cleared here. The reset in setSettingsClockPreviewInfo has
        // already removed any earlier filter.
        int color = getColor();
        if (color != -1) {
            mLayer1.setColorFilter(color);
        }
        String tagDateImage = complicationImages.getComplicationImage("time_date", "1");
        if (tagDateImage != null) {
            String imagePath = tagDateImage.substring(0, tagDateImage.length() - 4);
            // Simplified Chinese gets "_ch" and every other Chinese region gets "_hk_tw". This
            // grouping differs from the other draw methods, so each face's suffix sets are kept
            // separate.
            if (mCurrentLocaleLanguage.equals(Locale.CHINESE.getLanguage())) {
                // If locale is Chinese zh
                if(mCurrentLocaleCountry.equals(Locale.SIMPLIFIED_CHINESE.getCountry())) {
                    imagePath = imagePath + "_ch";
                } else {
                    imagePath = imagePath + "_hk_tw";
                }
            } else if (mCurrentLocaleLanguage.equals(Locale.JAPANESE.getLanguage())) {
                imagePath = imagePath + "_jp";
            } else if (mCurrentLocaleLanguage.equals(Locale.KOREAN.getLanguage())) {
                imagePath = imagePath + "_kr";
            } else {
                imagePath = imagePath + "_en";
            }
            imagePath = imagePath + ".png";
            mLayer2.setVisibility(View.VISIBLE);
            mLayer2.setImageDrawable(ClockUtils.getDrawableFromFile(mContext, imagePath));
        }
    }

    /**
     * Sets no background. Its two images come from the first two entries of the background list,
     * each passed through ClockUtils.getCountryImageFilepath. Layer 1 stays untinted and layer 2
     * takes the current color, so the list needs at least two entries.
     */
    private void drawDualClock(ArrayList<String> codeNames) {
        WFLog.d(TAG, "drawDualClock()");

        String imageName = ClockUtils.getCountryImageFilepath(mContext, codeNames.get(0));
        if(imageName != null) {
            mLayer1.setVisibility(View.VISIBLE);
            mLayer1.setImageDrawable(ClockUtils.getDrawableFromFile(mContext, imageName));
            mLayer1.clearColorFilter();
        }

        imageName = ClockUtils.getCountryImageFilepath(mContext, codeNames.get(1));
        if(imageName != null) {
            mLayer2.setVisibility(View.VISIBLE);
            mLayer2.setImageDrawable(ClockUtils.getDrawableFromFile(mContext, imageName));

            int color = getColor();
            if (color != -1) {
                mLayer2.setColorFilter(color);
            } else {
                mLayer2.clearColorFilter();
            }
        }
    }

      /**
       * Returns -1 when there is no preview info, no color table or no current color, and the
       * callers read -1 as "no tint". Components are parsed as decimal strings. A missing
       * component counts as 0, so a missing alpha gives a fully transparent color. For example, R
       * "255", G "0", B "0", A "255" gives Color.argb(255, 255, 0, 0). Non-numeric text throws
       * NumberFormatException, which the caller catches when getColor is reached through
       * setSettingsClockPreviewInfo.
       */
      public int getColor() {
        WFLog.d(TAG, "setColor()");
        int colorResult = -1; // Do NOT apply any color changes
        if (mSettingsClockPreviewInfo != null) {
            WFLog.d(TAG, "mSettingsClockPreviewInfo != null");

            if (mSettingsClockPreviewInfo.getColorTable() != null) {
                ColorItem curColor = mSettingsClockPreviewInfo.getColorTable().getCurColor();
                if (curColor != null) {
                    WFLog.d(TAG, "getCurColor() != null");
                    String R = curColor.getR();
                    String G = curColor.getG();
                    String B = curColor.getB();
                    String A = curColor.getA();

                    int r = R != null ? Integer.parseInt(R) : 0;
                    int g = G != null ? Integer.parseInt(G) : 0;
                    int b = B != null ? Integer.parseInt(B) : 0;
                    int a = A != null ? Integer.parseInt(A) : 0;
                    colorResult = Color.argb(a, r, g, b);
                }
            }
        }
        return colorResult;
    }
}
