/*
 * Adapts one list view on the uninstall screen that shows three blocks in order: watch apps, then
 * fonts, then input methods (IMEs), with a header row in front of the font block and of the IME
 * block when that block has items. The constructor stores the three lists and caches their sizes
 * and presence flags; getCount, getItemViewType and getView all derive row positions from those
 * cached values. A row click flips the row's checkbox, the model item's checked flag and the
 * running countCheck, then calls back into the owning fragment. uninstallApp builds a confirmation
 * dialog whose OK button collects every checked package and asks HostManagerInterface to uninstall
 * them. The removeUninstalled* methods shrink a list and its cached size so the position math
 * stays in step.
 */
package com.samsung.android.gearoplugin.activity.watchapps;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDividerTextItem;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.FontsSetup;
import com.samsung.android.hostmanager.aidl.IMESetup;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;

import java.util.ArrayList;

public class HMWatchAppsUninstallFragmentAdapter extends ArrayAdapter<MyAppsSetup> {
    private static String TAG = HMWatchAppsUninstallFragmentAdapter.class.getSimpleName();
    /**
     * View types returned by getItemViewType; getViewTypeCount reports exactly these two so
     * recycled rows are only handed back to rows of the same type.
     */
    private final static int TYPE_ITEM = 0;
    private final static int TYPE_SEPARATOR = 1;
    private LayoutInflater mInflater;
    private Context mContext;
    private ArrayList<MyAppsSetup> mAppList;
    private ArrayList<IMESetup> mIMElist;
    private ArrayList<FontsSetup> mFontList;
     private CommonDialog mCommonDialog = null;
    private String mDeviceId;
    private boolean isCheckBox = false;
    /**
     * Running number of checked rows across all three lists, kept by the row click handlers,
     * setCheck and clearCount, and read by the fragment through countCheckmAppList,
     * isHideUninstall and isCheckBoxAll.
     */
    private int countCheck = 0;
    private OnAppChangeListener onAppChangeListener;
    /**
     * Cached list sizes that every position calculation uses; they are static, so they belong to
     * the class rather than to one adapter, and setList and the removeUninstalled* methods must
     * keep them equal to the list sizes.
     */
    private static int mAppsSize = 0;
    private static int mFontSize = 0;
    private static int mIMESize = 0;
    /**
     * Each flag that is true adds one header row to getCount and shifts every later position by
     * one.
     */
    private boolean isFontPresent;
    private boolean isIMEPresent;
    private static final int ADD_TAG_DIALOG = 0xD32;
    private HMWatchAppsUninstallFragment mWatchAppsUninstallFragment;

    /**
     * Caches the lists, device id and inflater, then records each list's size and whether the font
     * and IME blocks need a header; a null font or IME list leaves its size and flag untouched.
     */
    public HMWatchAppsUninstallFragmentAdapter(HMWatchAppsUninstallFragment context, Context Fcontext, int textViewResourceId, ArrayList<MyAppsSetup> objects,ArrayList<IMESetup> ls, ArrayList<FontsSetup> f) {
        super(Fcontext, textViewResourceId, objects);
        Log.i(TAG, "HMWatchAppsUninstallFragmentAdapter() - Constructor");
        mContext = Fcontext;
        mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        mWatchAppsUninstallFragment = context;
        mInflater = LayoutInflater.from(mContext);
        mAppList = objects;
        mIMElist = ls;
        mFontList = f;
        Log.d(TAG, "*** mAppList ***");
        if (null != mAppList) {
            mAppsSize = mAppList.size();
            Log.d(TAG, "mAppsSize : " + mAppsSize);
            for (MyAppsSetup item : mAppList) {
                Log.d(TAG, "getName : " + item.getName());
            }
        } else {
            Log.e(TAG, "mAppList is null!!!");
        }
        if (null != mFontList) {
            mFontSize = mFontList.size();
            Log.d(TAG, "mFontSize : " + mFontSize);
            if (mFontSize >0)
                isFontPresent = true;
            else
                isFontPresent = false;
            for (FontsSetup item : mFontList) {
                Log.d(TAG, "Font getName : " + item.getName());
            }
        }
        if (null != mIMElist) {
            mIMESize = mIMElist.size();
            Log.d(TAG, "mIMESize : " + mIMESize);
            if (mIMESize >0)
                isIMEPresent = true;
            else
                isIMEPresent = false;
            for (IMESetup item : mIMElist) {
                Log.d(TAG, "IME getName : " + item.getName());
            }
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows keep the ViewHolder in their tag, so findViewById runs only when a new row
        // is inflated.
        View v = convertView;
        final ViewHolder mView;
        int type = getItemViewType(position);
        if(convertView ==null) {
            mView = new ViewHolder();
            switch (type) {
                case TYPE_ITEM:
                    v = mInflater.inflate(R.layout.item_watchappuninstalllist_fragment, null);
                    mView.appImage = (ImageView) v.findViewById(R.id.watchapp_icon);
                    mView.mCheckBox = (CheckBox) v.findViewById(R.id.cbuninstall);
                    mView.downloadAppImage = (ImageView) v.findViewById(R.id.watchapp_icon_downloaded);
                    mView.appName = (TextView)  v.findViewById(R.id.watchapp_name);
                    mView.btnUninstall = (RelativeLayout) v.findViewById(R.id.uninstall_app_list_item);
                    mView.itemDivider = v.findViewById(R.id.app_uninstall_item_divider);
                    // In right-to-left layouts the name is aligned right so it sits next to the
                    // icon side.
                    if(mContext.getApplicationContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL){
                        mView.appName.setGravity(Gravity.RIGHT);
                    }
                    break;
                case TYPE_SEPARATOR:
                    // Inflating with the parent but without attaching gives the separator the
                    // parent's layout params while leaving attachment to the list view.
                    v = mInflater.inflate(R.layout.separator, parent, false);
                    mView.headerText = (SettingDividerTextItem) v.findViewById(R.id.textSeparator);
                    break;
            }
            v.setTag(mView);
        }else{
            mView = (ViewHolder) convertView.getTag();
        }
        // Rows 0 to mAppsSize-1 are apps and map straight to mAppList indices.
        if(position < mAppsSize) {
            // Background follows block position: a lone item gets all corners rounded, the first
            // gets top corners, the last gets bottom corners and hides its divider, middle rows
            // get the plain ripple.
            if (1 == mAppsSize)
            {
                v.setBackgroundResource(R.drawable.rounded_corner_ripple_effect);
                mView.itemDivider.setVisibility(View.GONE);
            }
            else
            {
                if (0 == position) {
                    v.setBackgroundResource(R.drawable.top_round_corner_ripple_effect);
                    mView.itemDivider.setVisibility(View.VISIBLE);
                } else if (position == mAppsSize -1) {
                    v.setBackgroundResource(R.drawable.bottom_rounded_corner_ripple_effect);
                    mView.itemDivider.setVisibility(View.GONE);
                } else {
                    v.setBackgroundResource(R.drawable.list_ripple_effect);
                    mView.itemDivider.setVisibility(View.VISIBLE);
                }
            }
            setUpApplist(position, mView);
            // The listener is rebuilt on every bind so it captures the current position and
            // holder.
            mView.btnUninstall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checkbox is toggled from the whole row click, and its new state decides
                    // whether the counter and the model flag go up or down.
                    mView.mCheckBox.setChecked(!mView.mCheckBox.isChecked());
                    if (mView.mCheckBox.isChecked()) {
                        countCheck++;
                        mAppList.get(position).setChecked(true);
                    } else {
                        countCheck--;
                        mAppList.get(position).setChecked(false);
                    }
                    // Only app rows also ask the fragment to refresh the button and uninstall
                    // state; font and IME rows only refresh the count.
                    mWatchAppsUninstallFragment.updateCountCheck();
                    mWatchAppsUninstallFragment.updateButton(mAppList);
                    mWatchAppsUninstallFragment.checkmUninstall_app();
                }
            });
        } else if (position > mAppsSize && position < mAppsSize + mFontSize + 1 && isFontPresent) {
            if (1 == mFontSize) {
                v.setBackgroundResource(R.drawable.rounded_corner_ripple_effect);
                mView.itemDivider.setVisibility(View.GONE);
            }else{
                if (position == mAppsSize + 1) {
                    v.setBackgroundResource(R.drawable.top_round_corner_ripple_effect);
                    mView.itemDivider.setVisibility(View.VISIBLE);
                } else if (position == mAppsSize + mFontSize) {
                    v.setBackgroundResource(R.drawable.bottom_rounded_corner_ripple_effect);
                    mView.itemDivider.setVisibility(View.GONE);
                } else {
                    v.setBackgroundResource(R.drawable.list_ripple_effect);
                }
            }
            setUpFontlist(position, mView);
            mView.btnUninstall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mView.mCheckBox.setChecked(!mView.mCheckBox.isChecked());
                    if (mView.mCheckBox.isChecked()) {
                        countCheck++;
                        // Subtracting mAppsSize + 1 skips the app rows and the font header;
                        // position 5 with 3 apps gives font index 1.
                        mFontList.get(position - (mAppsSize + 1)).setChecked(true);
                    } else {
                        countCheck--;
                        mFontList.get(position - (mAppsSize + 1)).setChecked(false);
                    }
                    mWatchAppsUninstallFragment.updateCountCheck();
                }
            });

        } else if (position > mAppsSize + mFontSize + ( isFontPresent ? 1 : 0 ) && isIMEPresent) {
            if (1 == mIMESize) {
                v.setBackgroundResource(R.drawable.rounded_corner_ripple_effect);
                mView.itemDivider.setVisibility(View.GONE);
            }else{
                if (position == mAppsSize + mFontSize + ( isFontPresent ? 1 : 0) + 1) {
                    v.setBackgroundResource(R.drawable.top_round_corner_ripple_effect);
                    mView.itemDivider.setVisibility(View.VISIBLE);
                } else if (position == mAppsSize + mFontSize + ( isFontPresent ? 1 : 0) + mIMESize) {
                    v.setBackgroundResource(R.drawable.bottom_rounded_corner_ripple_effect);
                    mView.itemDivider.setVisibility(View.GONE);
                } else {
                    v.setBackgroundResource(R.drawable.list_ripple_effect);
                }
            }
            setUpIMElist(position, mView);
            mView.btnUninstall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mView.mCheckBox.setChecked(!mView.mCheckBox.isChecked());
                    if (mView.mCheckBox.isChecked()) {
                        countCheck++;
                        // Offset removes apps, fonts, the font header and the IME header; position
                        // 7 in the example above gives 7 - (3 + 2 + 1 + 1) = 0.
                        mIMElist.get(position - (mAppsSize + mFontSize + ( isFontPresent ? 1 : 0 ) + ( isIMEPresent ? 1 : 0))).setChecked(true);
                    } else {
                        countCheck--;
                        mIMElist.get(position - (mAppsSize + mFontSize + ( isFontPresent ? 1 : 0 ) + ( isIMEPresent ? 1 : 0))).setChecked(false);
                    }
                    mWatchAppsUninstallFragment.updateCountCheck();
                }
            });
        }else if (position == mAppsSize && isFontPresent) {
            mView.headerText.setText(R.string.font_heading);
        }else if (position == mAppsSize + mFontSize + ( isFontPresent ? 1 : 0) && isIMEPresent){
            mView.headerText.setText(R.string.setting_textinput_keyboard);
        }
        return v;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
       // Both header slots are computed the same way as in getView; when there are no fonts the
       // two expressions coincide at mAppsSize, so the single header there is the IME header.
       if (position == mAppsSize || position == mAppsSize + mFontSize + ( isFontPresent ? 1 : 0)){
            return TYPE_SEPARATOR;
        }else
            return TYPE_ITEM;
    }
    @Override
    public int getCount() {
        Log.d(TAG, "mAppsSize = " + mAppsSize +" mFontSize = " + mFontSize + "mIMESize = " + mIMESize );
        // Items plus one row per present header. Example: 3 apps, 2 fonts, 1 IME gives 6 + 2 = 8
        // rows; 3 apps and 2 IMEs with no fonts gives 5 + 1 = 6.
        int totalCount = mAppsSize + mFontSize + mIMESize;
        if(isFontPresent)
            totalCount++;
        if(isIMEPresent)
            totalCount++;
        Log.d(TAG, "getCount = "+totalCount);
        return totalCount;
    }

    /**
     * Sets every item in all three lists to the same checked state, then sets the counter to the
     * total item count or to zero to match.
     */
    public void setCheck(boolean isCheckBox) {
        this.isCheckBox = isCheckBox;
        Log.d(TAG, "isCheckBoxAll:" + this.isCheckBox);
        if (mAppList != null && mAppList.size() > 0) {
            for (int i = 0; i < mAppList.size(); i++) {
                mAppList.get(i).setChecked(this.isCheckBox);
            }
        }
        if (mIMElist != null && mIMElist.size() > 0) {
            for (int i = 0; i < mIMElist.size(); i++) {
                mIMElist.get(i).setChecked(this.isCheckBox);
            }
        }
        if (mFontList != null && mFontList.size() > 0) {
            for (int i = 0; i < mFontList.size(); i++) {
                mFontList.get(i).setChecked(this.isCheckBox);
            }
        }
        countCheck = isCheckBox ? mAppList.size() + mIMElist .size() + mFontList.size(): 0;
    }

    public void setList(ArrayList<MyAppsSetup> mlist) {
        this.mAppList = mlist;
        // Only the app list and its cached size are replaced; fonts and IMEs keep their current
        // values.
        mAppsSize = mAppList.size();
    }
    public int countCheckmAppList() {
        return countCheck;
    }


    /**
     * Returns true when at least one row is checked.
     */
    public boolean isHideUninstall() {
        if (countCheck != 0)
            return true;
        else
            return false;
    }

    public boolean isCheckBoxAll() {
        // Requiring totalSize > 0 keeps an empty screen from being reported as all checked.
        int totalSize = mAppsSize + mFontSize + mIMESize;
        if (countCheck == totalSize && totalSize > 0)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public void clearCount() {
        countCheck = 0;
    }

    public void uninstallApp() {
        String message;
        // countCheck is passed both as the plural quantity and as the format argument, so the text
        // picks the singular or plural form and shows the number.
        message = mContext.getResources().getQuantityString(R.plurals.uninstall_dialog_text, countCheck, countCheck);
        // A dialog is only built when none exists; the dismiss listener below resets the field to
        // null so the next call builds a fresh one.
        if (mCommonDialog == null) {
            mCommonDialog = new CommonDialog(mContext, 0, 0, 3);
            mCommonDialog.createDialog();
            mCommonDialog.setMessage(message);
            mCommonDialog.setCanceledOnTouchOutside(false);
            mCommonDialog.setTextToOkBtn(mContext.getResources().getString(
                    R.string.title_dialog_uninstall));
            mCommonDialog.setOkBtnListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Checked apps, fonts and IMEs are sent whenever the app list exists.
                    if (mAppList != null) {
                        onCreateDialogUninstall();
                    }
                    mCommonDialog.dismiss();
                }
            });
            mCommonDialog.setCancelBtnListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Cancel records analytics events before closing the dialog.
                    SALogUtil.insertSALog("650", 6500L, "Cancel");
                    new LoggerUtil.Builder(mContext, "P002").setExtra("CANCEL").buildAndSend();
                    mCommonDialog.cancel();
                }
            });
            mCommonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    Log.d(TAG, "call the onDismiss.");
                    // Clearing the reference here is what allows uninstallApp to create a new
                    // dialog later.
                    mCommonDialog = null;
                }
            });
        }
    }

    /**
     * Looks up the app by its raw position, fetches its icon bytes from the host manager by image
     * name for the current device, decodes them, and fills the holder's name, icon and checkbox
     * from the model.
     */
    public void setUpApplist(int position, ViewHolder container) {
        MyAppsSetup nextAppSetup = null;
        BitmapDrawable icon = null;
        nextAppSetup = mAppList.get(position);
        if (nextAppSetup != null) {
            String imgFileName = nextAppSetup.getImageName();
            if (imgFileName != null) {
                // Without an image name or returned bytes the icon stays null.
                byte[] imageArray = HostManagerInterface.getInstance().getImageByteArray(HostManagerUtils.getCurrentDeviceID(mContext), imgFileName);
                if (imageArray != null) {
                    Bitmap bitmapIcon = BitmapFactory.decodeByteArray(imageArray, 0, imageArray.length);
                    icon = new BitmapDrawable(getContext().getResources(), bitmapIcon);
                }
            }
            container.appName.setText(nextAppSetup.getName());
            container.downloadAppImage.setVisibility(View.GONE);
            // Setting a possibly null drawable also clears any icon left on a recycled row.
            container.appImage.setImageDrawable(icon);
            container.btnUninstall.setVisibility(View.VISIBLE);
            container.mCheckBox.setChecked(nextAppSetup.isChecked());
        }
    }

    public void setUpIMElist(int position, ViewHolder container) {
        BitmapDrawable icon = null;
        IMESetup nextIMESetup = null;
        if (mIMElist.size() > 0) {
            // Same offset as the IME click handler, so the bound item and the toggled item are the
            // same one.
            nextIMESetup = mIMElist.get(position - (mAppsSize + mFontSize + ( isFontPresent ? 1 : 0 ) + ( isIMEPresent ? 1 : 0)));
        }
        if(nextIMESetup != null) {
            Log.d(TAG,"WatchAppsUninstallAdapter ime ok");
            String imgFileName = nextIMESetup.getImageFileName();
            if (imgFileName != null) {
                byte[] imageArray = HostManagerInterface.getInstance()
                        .getImageByteArray(HostManagerUtils.getCurrentDeviceID(mContext), imgFileName);
                if (imageArray != null) {
                    Bitmap bitmapIcon = BitmapFactory.decodeByteArray(
                            imageArray, 0, imageArray.length);
                    icon = new BitmapDrawable(getContext().getResources(), bitmapIcon);
                }
            }
            container.appName.setText(nextIMESetup.getName());
            container.downloadAppImage.setVisibility(View.GONE);
            container.appImage.setImageDrawable(icon);
            container.mCheckBox.setChecked(nextIMESetup.isChecked());
        }
    }

    public void setUpFontlist(int position, ViewHolder container) {
        BitmapDrawable icon = null;
        FontsSetup nextfontSetup = null;
        if (mFontList.size() > 0) {
            // Same offset as the font click handler.
            nextfontSetup = mFontList.get(position - (mAppsSize + 1));
        }
        if (nextfontSetup != null) {
            Log.d(TAG,"WatchAppsUninstallAdapter font ok");
            String imgFileName = nextfontSetup.getImageName();
            if (imgFileName != null) {
                byte[] imageArray = HostManagerInterface.getInstance()
                        .getImageByteArray(HostManagerUtils.getCurrentDeviceID(mContext), imgFileName);
                if (imageArray != null) {
                    Bitmap bitmapIcon = BitmapFactory.decodeByteArray(imageArray,
                            0, imageArray.length);
                    icon = new BitmapDrawable(getContext().getResources(), bitmapIcon);
                }
            }
            container.appName.setText(nextfontSetup.getName());
            container.downloadAppImage.setVisibility(View.GONE);
            container.appImage.setImageDrawable(icon);
            container.mCheckBox.setChecked(nextfontSetup.isChecked());
        }
    }

    void removeUninstalledWapp(String bPackagename) {
            // The loop breaks right after the removal, so the for-each iterator is never advanced
            // over the changed list; only the first matching package is removed.
            for(MyAppsSetup tpm : mAppList){
                if(tpm.getPackageName().equals(bPackagename)) {
                    Log.d(TAG, "remove uninstalled wapp from list, bPackageName = "+ bPackagename);
                    mAppList.remove(tpm);
                    mAppsSize--;
                    break;
                }
            }
    }

    void removeUninstalledFont(String bPackagename) {
        for(FontsSetup tpm : mFontList){
            if(tpm.getPackageName().equals(bPackagename)) {
                Log.d(TAG, "remove uninstalled font from list, bPackageName = "+ bPackagename);
                mFontList.remove(tpm);
                mFontSize--;
                // Keeping the flag in step with the size removes the font header row once the last
                // font is gone.
                if(mFontSize >0)
                    isFontPresent = true;
                else
                    isFontPresent = false;
                break;
            }
        }
    }

    void removeUninstalledIME(String bPackagename) {
        for(IMESetup tpm : mIMElist){
            if(tpm.getPackageName().equals(bPackagename)) {
                Log.d(TAG, "remove uninstalled ime from list, bPackageName = "+ bPackagename);
                mIMElist.remove(tpm);
                mIMESize--;
                // As for fonts, the IME header disappears when the last IME is removed.
                if(mIMESize >0)
                    isIMEPresent = true;
                else
                    isIMEPresent = false;
                break;
            }
        }
    }

    protected void onCreateDialogUninstall() {

        // Package names are gathered in block order (apps, fonts, IMEs) from each item's checked
        // flag, not from countCheck.
        ArrayList<String> packageNames = new ArrayList<String>();
        for (MyAppsSetup item : mAppList) {
            if (item.isChecked()) {
                packageNames.add(item.getPackageName());
            }
        }
        for (FontsSetup fitem : mFontList) {
            if (fitem.isChecked()) {
                packageNames.add(fitem.getPackageName());
            }
        }
        for (IMESetup imeitem : mIMElist) {
            if (imeitem.isChecked()) {
                packageNames.add(imeitem.getPackageName());
            }
        }
        // All checked packages go to the current device in one request; the fragment then shows
        // its loading indicator and refreshes its count.
        HostManagerInterface.getInstance().uninstallApps(HostManagerUtils.getCurrentDeviceID(mContext), packageNames, 3);
        mWatchAppsUninstallFragment.showloadingIcon();
        mWatchAppsUninstallFragment.updateCountCheck();
    }

    void sendPowerKeyDoubleData(String newPkgName) {
        // Writes the chosen package name under the "powerkeydoublepressing" setting key for the
        // current device.
        HostManagerInterface.getInstance().setSettingsSetup(HostManagerUtils.getCurrentDeviceID(mContext)
                , "powerkeydoublepressing" , newPkgName);
        Log.d(TAG, "sendPowerKeyDoubleData() newPkgName = " + newPkgName + " sent");
    }

    /**
     * One holder per row: separator rows fill only headerText, item rows fill every other field,
     * so each branch of getView uses only the fields of its own row type.
     */
    public class ViewHolder {
        private SettingDividerTextItem headerText;    // for separator
        public TextView appName;   // for data
        public ImageView appImage;     // for data
        public ImageView downloadAppImage;     // for data
        public RelativeLayout btnUninstall;     // for data
        private View itemDivider;
        private CheckBox mCheckBox; // for check
    }
}
