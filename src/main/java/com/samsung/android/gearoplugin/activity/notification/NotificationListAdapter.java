/*
 * Feeds a list of NotificationApp rows, each with an icon, a label and a switch that marks the app
 * as selected. getView inflates or reuses a row through a ViewHolder and maps logical names such
 * as "email", "messages", "calendar" and "alarm" to real package names. It then loads icons either
 * directly for the first rows or through BitmapWorkerTask on a bounded thread pool. Row clicks go
 * to selectAppClickListener, which flips the mark, tells the IMarkedNotificationApp listener,
 * saves the mark through ICHostManager and broadcasts for apps whose max byte is
 * Integer.MAX_VALUE, while greyed-out rows open a dialog instead. destroyAdapter ends the
 * adapter's life: it drops the activity, clears the holders and shuts the pool down, after which
 * getView can no longer run.
 */
package com.samsung.android.gearoplugin.activity.notification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.app.watchmanager.plugin.libfactory.floatingfeature.CscFeatureFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.floatingfeature.FloatingFeatureFactory;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CustomSwitch;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.RecycleUtils;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.utils.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Implements INotificationListAdapter so callers can read and replace the list, count marks and
 * toggle items by position, besides using it as a plain BaseAdapter.
 */
public class NotificationListAdapter extends BaseAdapter implements INotificationListAdapter{
    static final String TAG = "NotificationListAdapter";
    protected Activity mActivity;
    protected LayoutInflater mInflator;
    protected ArrayList<NotificationApp> mAppList;
    /**
     * Weak references to each ViewHolder created in getView, so destroyAdapter can detach
     * listeners and images without this list keeping rows alive; destroyAdapter sets it to null.
     */
    protected List<WeakReference<ViewHolder>> mRecycleHolderList = new ArrayList<WeakReference<ViewHolder>>();
    /**
     * May be null; every call on it is guarded by a null check, and destroyAdapter clears it.
     */
    INotificationListAdapter.IMarkedNotificationApp selectListener;
    private Context mContext;
    /**
     * Position boundary from the constructor: the row at defaultAppCount - 1 hides its list
     * divider and the row at defaultAppCount shows the whitelist divider, e.g. with 5 default apps
     * row 4 loses its divider and row 5 shows the separator.
     */
    private int defaultAppCount;
    /**
     * Counted once in the constructor from the initial list; setList does not recount it.
     */
    private int mGreyOutAppCnt = 0;

    /**
     * Singleton used by saveState to store each mark on the host side.
     */
    final ICHostManager mICHostManagerInterface = ICHostManager.getInstance();

    /**
     * When false, getView adds extra dp margins to the dividers and the switch.
     */
    private boolean mIsOOBE = false;

    public NotificationListAdapter(Context context, ArrayList<NotificationApp> iAppList,
            INotificationListAdapter.IMarkedNotificationApp listener, int defaultCount, boolean isOOBE){
        mActivity = (Activity)context;
        mAppList = iAppList;
        selectListener = listener;
        // Puts the same three entries into the static map on each construction, so repeated
        // adapters only overwrite them; countGreyOutApp must come after the mAppList assignment
        // because it iterates that list.
        initializePreloadIconMap();
        countGreyOutApp();
        mContext = context;
        defaultAppCount = defaultCount;
        mIsOOBE = isOOBE;
    }

    /**
     * Rows below this position load icons on the UI thread so the first screen shows icons at
     * once; rows at 11 or later go through BitmapWorkerTask.
     */
    static final int FIRST_PAGE_COUNT = 11;

    // preload cache : System App
    private static final Map<String, Integer> preloadIconMap = new HashMap<String, Integer>();
    /**
     * Maps the logical names call, missedcall and voicemail to bundled drawables; getView checks
     * it after package mapping and uses the drawable directly, skipping package icon loading.
     */
    private static void initializePreloadIconMap() {
        preloadIconMap.put("call", R.drawable.call);
        preloadIconMap.put("missedcall", R.drawable.missedcall);
        preloadIconMap.put("voicemail", R.drawable.voicemail);
    }
    /**
     * Counts rows whose getGreyOut is true; getGreyOutMarkCount uses a zero count to skip its
     * scan.
     */
    private void countGreyOutApp() {
        for(NotificationApp app : mAppList) {
            if (app.getGreyOut()) {
                ++mGreyOutAppCnt;
            }
        }
    }

    @Override
    public ArrayList<NotificationApp> getList() {
        return mAppList;
    }

    @Override
    public void setList(ArrayList<NotificationApp> iAppList) {
        mAppList = iAppList;
    }

    /**
     * Resolves the package behind the logical "messages" entry. When the CommonUtils device check
     * fails, the result is com.android.mms. Otherwise the floating-feature value is used only if
     * it differs from that default and is installed, and a missing package or any other exception
     * falls back to com.android.mms.
     */
    public String getMessagePackageName(){
        if (CommonUtils.isSamsungDevice()) {
            try {
                Log.d(TAG, "getMessagePackageName");

                // Feature API call
                String packagemsg = "com.android.mms";
                String MessagePackageName = FloatingFeatureFactory.get().getString("SEC_FLOATING_FEATURE_MESSAGE_CONFIG_PACKAGE_NAME", packagemsg);

                // A value equal to the default means no override is configured, so no install
                // check is needed.
                if (packagemsg.equals(MessagePackageName)) {
                    Log.d(TAG, "getMessagePackageName M OS ");
                    return packagemsg;
                }

                try {
                    Log.d(TAG, "getMessagePackageName N OS ");
                    // getPackageInfo throws NameNotFoundException when the configured package is
                    // not installed, which the inner catch turns into the default.
                    mContext.getPackageManager().getPackageInfo(MessagePackageName, 0);
                    return MessagePackageName;
                } catch (PackageManager.NameNotFoundException ex) {
                    return packagemsg;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return "com.android.mms";
        } else {
            return "com.android.mms";
        }
    }

    /**
     * Same resolution as getMessagePackageName, for the logical "calendar" entry with
     * com.android.calendar as the default.
     */
    public String getCalendarPackageName() {
        if (CommonUtils.isSamsungDevice()) {
            try {
                Log.d(TAG, "getCalendarPackageName");

                String packageCalendar = "com.android.calendar";
                String CalendarPackageName = FloatingFeatureFactory.get().getString("SEC_FLOATING_FEATURE_CALENDAR_CONFIG_PACKAGE_NAME", packageCalendar);

                if (packageCalendar.equals(CalendarPackageName)) {
                    Log.d(TAG, "getCalendarPackageName 'M OS ");
                    return packageCalendar;
                } else {
                    try {
                        Log.d(TAG, "getCalendarPackageName N OS ");
                        mContext.getPackageManager().getPackageInfo(CalendarPackageName, 0);
                        return CalendarPackageName;
                    }  catch (PackageManager.NameNotFoundException ex){
                        return packageCalendar;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return "com.android.calendar";

        } else {
            return  "com.android.calendar";
        }
    }

    /**
     * Resolves the "alarm" entry for ICONS_MAP: a non-empty CSC replacement package wins over the
     * floating-feature clock package. Neither value is checked for installation, and when the
     * device check fails or an exception occurs, the built-in clock package name is returned.
     */
    public String getClockPackageName() {
        if (CommonUtils.isSamsungDevice()) {
            try {
                String clockPackageName = FloatingFeatureFactory.get().getString("SEC_FLOATING_FEATURE_CLOCK_CONFIG_PACKAGE_NAME", "com.sec.android.app.clockpackage");

                // The empty-string default marks an unset CSC value.
                String clockSecPackageName = CscFeatureFactory.get().getString("CscFeature_Clock_ConfigReplacePackage", "");
                if (!"".equals(clockSecPackageName)) {
                    return clockSecPackageName;
                } else {
                    return clockPackageName;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return "com.sec.android.app.clockpackage";
    }

    @Override
    public void setEnabled(boolean enabled){
        Log.e(TAG, "Method is empty. setEnabled : " + enabled);
    }

    @Override
    public int getCount() {
        return mAppList.size();

    }

    @Override
    public Object getItem(int position) {
        return mAppList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // Fetched from the activity on every call, so getView must not run after destroyAdapter
        // has set mActivity to null.
        mInflator = mActivity.getLayoutInflater();

        boolean isGreyOut = false;

        // A new row caches its child views in a ViewHolder stored as the view tag; a recycled row
        // reads the holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflator.inflate(R.layout.notification_item_list, null);

            holder.layout = convertView;
            holder.appName = (TextView) convertView.findViewById(R.id.firstLine);
            holder.appName.setSelected(true);
            holder.selectApp = (CustomSwitch)convertView.findViewById(R.id.appSwitch);
            holder.appImage = (ImageView) convertView.findViewById(R.id.icon);
            holder.whitelist_divider = convertView.findViewById(R.id.whitelist_divider);
            if (!mIsOOBE) {
                View view1 = convertView.findViewById(R.id.list_divider);
                // Margins are given in dp and converted by setMargins, e.g. 72 dp of left margin
                // becomes 216 px at density 3.
                setMargins(view1, 72, 0, 10, 0);
                setMargins(holder.selectApp, 0, 0, 16, 0);
            }

            int listMaxWidth = calcMaxWidthForAppName();
            holder.appName.setMaxWidth(listMaxWidth);

            convertView.setTag(holder);
            // Only newly created holders are registered, so the list grows with the number of
            // distinct row views, not with the number of getView calls.
            mRecycleHolderList.add(new WeakReference(holder));

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Hides the divider under the row just before the whitelist divider, which appears at
        // defaultAppCount.
        if (position == defaultAppCount - 1) {
            if (convertView != null) {
                View view2 = (View) convertView.findViewById(R.id.list_divider);
                view2.setVisibility(View.GONE);
            }
        }
        // The separator is tinted with a multiply filter; every other position hides it, which
        // resets recycled rows that showed it earlier.
        if (position == defaultAppCount) {
            PorterDuffColorFilter filter = new PorterDuffColorFilter(
                    Color.parseColor("#252525"), PorterDuff.Mode.MULTIPLY);
            holder.whitelist_divider.getBackground().setColorFilter(filter);
            holder.whitelist_divider.setVisibility(View.VISIBLE);
            if (!mIsOOBE) {
                setMargins(holder.whitelist_divider, 72, 0, 10, 0);
            }
        } else {
            holder.whitelist_divider.setVisibility(View.GONE);
        }

        final NotificationApp notificationApp = (NotificationApp) mAppList.get(position);
        if (notificationApp != null) {


            String packagename = notificationApp.getPackageName();
            // Clearing the tag detaches any pending BitmapWorkerTask from this ImageView, so its
            // onPostExecute sees a different tag and does not overwrite the icon chosen below.
            holder.appImage.setTag(null);
            // A getMaxByte equal to Integer.MAX_VALUE selects the other branch below, which loads
            // the icon with the NotificationApp itself and shows the subtext line.
            if (notificationApp.getMaxByte() != Integer.MAX_VALUE) {
                isGreyOut = notificationApp.getGreyOut();
                String mappingPackage=null;
                 // Logical names are mapped to real package names for icon lookup; for "email" the
                 // choice depends on Utilities.isEmailPackageNameChanged and, when it has changed,
                 // on whether the API level is 23 or higher.
                 if("email".equals(packagename)){
                    if(Utilities.isEmailPackageNameChanged(mActivity)){
                        if (Build.VERSION.SDK_INT >= 23) {
                            mappingPackage = "com.samsung.android.email.provider";
                        } else {
                            mappingPackage = "com.samsung.android.email.ui";
                        }
                    } else {
                        mappingPackage = "com.android.email";
                    }
                }else if("messages".equals(packagename)){
                    mappingPackage = getMessagePackageName();
                }else if("calendar".equals(packagename)){
                    mappingPackage = getCalendarPackageName();
                }else{
                    // Other names go through ICONS_MAP, which holds only "alarm"; a null result
                    // keeps the original name.
                    mappingPackage = ICONS_MAP.get(packagename);
                }

                if(mappingPackage!=null){
                    packagename = mappingPackage;
                }
                Integer cachedIconRes = preloadIconMap.get(packagename);
                // A cached entry needs a positive resource id; otherwise the icon is loaded by
                // package name.
                if( cachedIconRes != null && 0 < cachedIconRes.intValue() ) {
                    Drawable cachedIcon = mActivity.getResources().getDrawable(cachedIconRes.intValue());
                    holder.appImage.setImageDrawable(cachedIcon);
                } else {
                    if (position < FIRST_PAGE_COUNT) {
                        Bitmap bitmap = NotiUtils.getBitmapByPackageName(mActivity, packagename, notificationApp.getUserId());
                        holder.appImage.setImageBitmap(bitmap);
                    } else {
                        // The task is stored as the view tag so that onPostExecute can check this
                        // view still wants its result; the image is cleared meanwhile so a
                        // recycled row does not show the previous app's icon.
                        BitmapWorkerTask task = new BitmapWorkerTask(mActivity, holder.appImage, packagename, notificationApp.getUserId());
                        holder.appImage.setImageDrawable(null);
                        holder.appImage.setTag(task);
                        // Uses the bounded pool on API 11 and later; older levels fall back to
                        // AsyncTask's default execute.
                        if (Build.VERSION.SDK_INT >= 11) {
                            task.executeOnExecutor(blockingThreadPoolExecutor);
                        } else {
                            task.execute();
                        }
                    }
                }
            } else {
                //Gear App
                Log.d(TAG,"[wapps] *** set icon for GearApp " + notificationApp.getLabel() + " with " + notificationApp.getGearIconImageFileName());

                if (position < FIRST_PAGE_COUNT) {
                    Bitmap bitmap = NotiUtils.getBitmapByPackageName(mActivity, packagename, notificationApp.getUserId(), notificationApp);
                    holder.appImage.setImageBitmap(bitmap);
                } else {
                    // This constructor sets the Gear flag, so the worker uses the NotificationApp
                    // overload of NotiUtils.getBitmapByPackageName.
                    BitmapWorkerTask task = new BitmapWorkerTask(mActivity, holder.appImage, notificationApp, true);
                    holder.appImage.setImageDrawable(null);
                    holder.appImage.setTag(task);
                    if (Build.VERSION.SDK_INT >= 11) {
                        task.executeOnExecutor(blockingThreadPoolExecutor);
                    } else {
                        task.execute();
                    }
                }
            }

            holder.appName.setText(notificationApp.getLabel());
            holder.selectApp.setChecked(notificationApp.getMark());
            // The listener captures this position and this row's switch; it is created again on
            // every bind, so a recycled row acts on its current position.
            holder.layout.setOnClickListener(new selectAppClickListener(position, holder.selectApp));

            // Saturation 0 turns the icon greyscale and the switch is disabled. The click listener
            // set just above is replaced by one that asks the listener for the "numbersync"
            // dialog.
            if (isGreyOut) {
                ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation(0); //Remove colour
                ColorMatrixColorFilter cf = new ColorMatrixColorFilter(matrix);
                holder.appImage.setColorFilter(cf);
                holder.appName.setAlpha(0.5f);
                holder.selectApp.setEnabled(false);
                holder.layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (selectListener != null) {
                                selectListener.showDailog(mActivity, "numbersync");
                            }
                        }
                  });
            } else {
                // Undoes each grey-out change so that a recycled greyed row returns to normal.
                holder.appImage.clearColorFilter();
                holder.appName.setAlpha(1.0f);
                holder.selectApp.setEnabled(true);
            }

            // The subtext line is shown only for MAX_VALUE apps and hidden on all other rows,
            // which also resets recycled views.
            if (notificationApp.getMaxByte() == Integer.MAX_VALUE) {
                View view = (View) convertView.findViewById(R.id.subtext);
                view.setVisibility(View.VISIBLE);
            } else {
                convertView.findViewById(R.id.subtext).setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Scales dp values by density and truncates, unlike convertDipToPixels, which rounds; views
     * whose params are not MarginLayoutParams are left unchanged, and the params object is changed
     * in place.
     */
    private void setMargins(View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            Resources resources = mContext.getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            float DENSITY = metrics.density;
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins((int)(l * DENSITY), (int)(t * DENSITY), (int)(r * DENSITY), (int)(b * DENSITY));
        }
    }

    @Override
    public int getMarkCount() {
        int markCount = 0;
        for (int i = 0; i < getCount(); i++)
            if (mAppList.get(i).getMark())
                markCount++;

        return markCount;
    }

    /**
     * Counts rows that are both greyed out and marked; a zero grey-out count from construction
     * returns 0 without scanning.
     */
    public int getGreyOutMarkCount(){
        int markCount = 0;
        if (mGreyOutAppCnt == 0)  {

            markCount = 0;
        } else {
            for (int i = 0; i < getCount(); i++)
                if (mAppList.get(i).getGreyOut() && mAppList.get(i).getMark())
                    markCount++;
        }

        return markCount;
    }

    public Set<String> getMarkedPackages(){
        // TreeSet gives a sorted, duplicate-free result, so two marked entries with the same
        // package name appear once.
        Set<String> ret = new TreeSet<String>();
        for (int i = 0; i < getCount(); i++)
            if (mAppList.get(i).getMark())
                ret.add(mAppList.get(i).getPackageName());
        return ret;
    }

    @Override
    public void destroyAdapter() {
        mActivity = null;
        mInflator = null;
        selectListener = null;
        // Holders that have already been collected are skipped by the null check on ref.get().
        for (WeakReference<ViewHolder> ref : mRecycleHolderList) {
            ViewHolder holder = ref.get();
            if(holder != null) {
                holder.layout.setOnClickListener(null);
                holder.layout = null;
                Drawable drawable = holder.appImage.getDrawable();
                if(drawable != null && drawable instanceof BitmapDrawable) {
                    BitmapDrawable bitmapDrawable = ((BitmapDrawable) drawable);
                    Bitmap bitmap = bitmapDrawable.getBitmap();
                    if (bitmap != null && !bitmap.isRecycled()) {
                    }
                }
                // The image is detached before RecycleUtils.recursiveRecycle runs on the view.
                holder.appImage.setImageBitmap(null);
                RecycleUtils.recursiveRecycle(holder.appImage);
                holder.appImage = null;
                holder.appName = null;
                holder.selectApp.setOnClickListener(null);
                holder.selectApp = null;

            }
        }
        mRecycleHolderList = null;
        // shutdown lets already queued icon tasks finish but refuses new ones, which the rejection
        // handler then drops because it checks isShutdown.
        blockingThreadPoolExecutor.shutdown();

    }


    /**
     * Loads one app icon off the UI thread. It holds the ImageView and Activity weakly so a
     * pending task does not keep them alive, and it is static so it holds no reference to the
     * adapter.
     */
    private static class BitmapWorkerTask extends AsyncTask<String, Void, Bitmap> {
        private NotificationApp mNotificationApp;
        private boolean mIsGearApp = false;
        private final WeakReference<ImageView> imageViewReference;
        final String mPackageName;
        private final WeakReference<Activity> mActivity;

        private int mUserId;

        public BitmapWorkerTask(Activity activity, ImageView imageView, String packageName, int userId) {
            // Use a WeakReference to ensure the ImageView can be garbage collected
            imageViewReference = new WeakReference<ImageView>(imageView);
            mActivity = new WeakReference<Activity>(activity);
            this.mPackageName = packageName;
            this.mUserId = userId;
        }


        public BitmapWorkerTask(Activity activity, ImageView imageView, NotificationApp notificationApp, boolean isGearApp) {
            this(activity, imageView, notificationApp.getPackageName(), notificationApp.getUserId());
            mNotificationApp = notificationApp;
            this.mIsGearApp = isGearApp;
        }

        // Decode image in background.
        @Override
        protected Bitmap doInBackground(String... params) {
            // Names the pool thread for logging; the name stays on the reused thread after the
            // task ends.
            Thread.currentThread().setName("AST:BitmapWorkerTask");

            Bitmap icon = null;
            Log.d(TAG, "doInBackground for Application " + mPackageName);

            // If the activity has been collected, the task returns null and onPostExecute does
            // nothing.
            Activity activity= mActivity.get();
            if (activity != null) {
                if (this.mIsGearApp) {
                    icon = NotiUtils.getBitmapByPackageName(activity, this.mPackageName, this.mUserId, mNotificationApp);
                } else {
                    icon = NotiUtils.getBitmapByPackageName(activity, this.mPackageName, this.mUserId);
                }
                if(null == icon){
                    Log.e(TAG, "Getting app icon failed. PackageName : " + mPackageName + "  UserId : " + mUserId);
                }
            }
            return icon;
        }

        // Once complete, see if ImageView is still around and set bitmap.
        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null) {
                final ImageView imageView = imageViewReference.get();
                Log.d(TAG, "onPostExecute BitmapWorker");
                if (imageView != null) {
                    // Identity check on the tag: getView gives a recycled row a new task or a null
                    // tag, so results from older tasks are discarded.
                    if (imageView.getTag() == this) {
                        imageView.setImageBitmap(bitmap);
                    }
                } else {
                    Log.e(TAG,"onPostExecute BitmapWorker. imageView is null" );
                }
            }
        }

    }
    @Override
    public void checkItem(int mMsgPosition){
        try {
            Log.d(TAG, "selectAppClickListener position ="+mMsgPosition);
            mAppList.get(mMsgPosition).setMark(!isChecked(mMsgPosition));
            if (selectListener != null) {
                selectListener.setMarkedApp(mMsgPosition);
            }

        } catch (IndexOutOfBoundsException ex) {
            ex.printStackTrace();
        }
       notifyDataSetChanged();
    }
    @Override
    public boolean isChecked(int mMsgPosition){
        boolean marked = false;

        try{
            marked = mAppList.get(mMsgPosition).getMark();
        }catch(ArrayIndexOutOfBoundsException e){
            Log.d(TAG,"Array out of index");
        }

        return marked;
    }
    /**
     * Handles a tap on a normal row. For unmarked "messages" or "email" entries it may first raise
     * a dialog. It then flips the mark, syncs the switch, tells the listener, saves through
     * ICHostManager and broadcasts for MAX_VALUE apps.
     */
    private class selectAppClickListener implements View.OnClickListener {
        private final int mItemPosition;
        private final CustomSwitch appSwitch;

        public selectAppClickListener(int position, CustomSwitch switchView) {
            super();
            mItemPosition = position;
            appSwitch = switchView;
        }

        @Override
        public void onClick(View v) {
            try {
                Log.d(TAG, "selectAppClickListener position ="+mItemPosition);
                Log.d(TAG, "selectAppClickListener package ="+mAppList.get(mItemPosition).getPackageName());
                final NotificationApp selectednotiApp = mAppList.get(mItemPosition);
                // Only turning "messages" on is gated: if NotificationUtil.doNeedMsgDialog is true
                // and a listener exists, the switch is forced off, the dialog is shown and the
                // method returns with the mark unchanged; without a listener it goes on to mark
                // the app.
                if (selectednotiApp.getPackageName().equals("messages") && !selectednotiApp.getMark()) {
                    Log.d(TAG, "check message item");
                    if (NotificationUtil.doNeedMsgDialog(mActivity)) {
                        // Looked up from the clicked view, which is the row layout, so it is this
                        // row's switch; it shadows the field of the same name.
                        CustomSwitch appSwitch = (CustomSwitch) v.findViewById(R.id.appSwitch);
                        if (appSwitch != null && appSwitch.isChecked()) {
                            appSwitch.setChecked(false);
                        }
                        if (selectListener != null) {
                            selectListener.showDailog(mActivity, "messages");
                            return;
                        }
                    }
                  }else if(selectednotiApp.getPackageName().equals("email") && !selectednotiApp.getMark()){
                      Log.d(TAG, "check email item");
                      // For email the dialog does not stop the change: the mark is still flipped
                      // below.
                      if (!Utilities.isAllEmailAcoountNotificationSet(mActivity) && (null != selectListener)) {
                                  selectListener.showDailog(mActivity, "email");
                       }
                   }
                selectednotiApp.setMark(!mAppList.get(mItemPosition).getMark());
                appSwitch.setChecked(selectednotiApp.getMark());
                if (selectListener != null) {
                    selectListener.setMarkedApp(mItemPosition);
                }
                // Persists by app id, not by position, for the device id returned by
                // HostManagerUtils.
                saveState(selectednotiApp.getAppId(), selectednotiApp.getMark());
                Log.d(TAG,"[NOTI_GEAR] selectedapp maxbyte : "+selectednotiApp.getMaxByte());
                // Marked means unblocked: turning a MAX_VALUE app on sends
                // GEAR_APP_UNBLOCKED_FROM_GM and turning it off sends GEAR_APP_BLOCKED_FROM_GM,
                // both with package and label extras, through the application context.
                if (selectednotiApp.getMaxByte() == Integer.MAX_VALUE){
                    Intent notiIntent;
                    if (selectednotiApp.getMark()) {

                        notiIntent = new Intent("android.intent.action.GEAR_APP_UNBLOCKED_FROM_GM");
                    } else {

                        notiIntent =new Intent("android.intent.action.GEAR_APP_BLOCKED_FROM_GM");
                    }
                    Log.d(TAG,"[NOTI_GEAR] send intent....");
                    notiIntent.putExtra("package_name", selectednotiApp.getPackageName());
                    notiIntent.putExtra("application_name",selectednotiApp.getLabel());
                    mActivity.getApplicationContext().sendBroadcast(notiIntent);
                }

            } catch (IndexOutOfBoundsException ex) {
                ex.printStackTrace();
            }

        }

        private void saveState(final int index, final boolean mMarked) {
           mICHostManagerInterface.setNotificationAppMarked(HostManagerUtils.getCurrentDeviceID(mContext), index, mMarked);
       }

    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating, e.g. 114 dp at density 2.625
     * gives 299.25 + 0.5 = 299.75, so 299 px.
     */
    private int convertDipToPixels(float dips) {
        Resources resources = this.mActivity.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float DENSITY = metrics.density;
        return (int) (dips * DENSITY + 0.5f);
    }

    /**
     * The label width is the screen width minus 114 dp, e.g. a 1080 px screen at density 3 gives
     * 1080 - 342 = 738 px.
     */
    protected int calcMaxWidthForAppName(){
        int nWidth = this.mActivity.getApplicationContext().getResources().getDisplayMetrics().widthPixels;

        return nWidth - convertDipToPixels(114.0f);
    }

    /**
     * Filled by an instance initializer when the adapter is created, so the clock package is
     * resolved once per adapter; getClockPackageName does not read mContext, which is still null
     * at that point.
     */
    private final Map<String, String> ICONS_MAP = new HashMap<String, String>() {{

        put("alarm", getClockPackageName());
    }};



    /**
     * Core and maximum sizes both equal the processor count and keep-alive is 0 seconds, so the
     * pool has a fixed size, with up to 60 tasks waiting in its queue.
     */
    int NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors();
    int corePoolSize = NUMBER_OF_CORES;
    int maximumPoolSize = NUMBER_OF_CORES;
    int keepAliveTime = 0;
    int maxWaitingTasks = 60;

    ThreadPoolExecutor blockingThreadPoolExecutor = new ThreadPoolExecutor
            (corePoolSize, maximumPoolSize, keepAliveTime, TimeUnit.SECONDS, new ArrayBlockingQueue(maxWaitingTasks), new RejectedExecutionHandler() {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            try {
                // THIS BLOCKS THE SUBMITTING THREAD UNTIL A QUEUE SPACE AVAILABLE
                if(!executor.isShutdown()) {
                    executor.getQueue().put(r);
                }
            } catch (InterruptedException e) {
                throw new RuntimeException("Interrupted while submitting task", e);
            }
        }
    });

    /**
     * Returns the grey-out count taken at construction, not a count of the current list.
     */
    public int getGreyOutAppCnt() {
        return mGreyOutAppCnt;
    }

    private final String [] numberSyncAppArray = {
        "call",
        "missedcall",
        "messages",
        "voicemail",
        "com.android.mms",
        "com.htc.sense.mms",
        "com.pantech.app.mms",
        "com.lge.acms",
        "com.sonyericsson.conversations",
        "com.google.android.apps.messaging"
    };
}
