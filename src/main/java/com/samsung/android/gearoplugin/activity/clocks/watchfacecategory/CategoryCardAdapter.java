/*
 * Shows watch-face categories as cards in a RecyclerView, each card holding a grid of faces served
 * by a CategoryContentsAdapter. Binding picks the column count from the screen width in dp, swaps
 * in a refresh button for an empty "c9" card, dims or disables cards, and sets the title and
 * banner. A grid tap either opens GalaxyApps for the package, broadcasts a show message through
 * HandlerManager, shows the update dialog, or installs the face through HostManagerInterface and
 * adds its package to WatchfaceCategoryQueue. Install callbacks come back to mInstallHandler on
 * the main looper; each one removes a queue entry and rebinds every card. The refresh button
 * builds a FeaturedPresenter, syncs watch-face info, and runs the presenter's retry on a worker
 * thread.
 */
package com.samsung.android.gearoplugin.activity.clocks.watchfacecategory;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.clocks.ClockUtils;
import com.samsung.android.gearoplugin.activity.clocks.WFLog;
import com.samsung.android.gearoplugin.activity.featured.FeaturedInterface;
import com.samsung.android.gearoplugin.activity.featured.FeaturedPresenter;
import com.samsung.android.gearoplugin.commonui.CustomDialog;
import com.samsung.android.gearoplugin.commonui.UIUtils;
import com.samsung.android.gearoplugin.pm.GalaxyApps;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements FeaturedInterface.View so that getLoadData can pass this adapter to FeaturedPresenter
 * as its view.
 */
public class CategoryCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements FeaturedInterface.View {
    public static final String TAG = CategoryCardAdapter.class.getSimpleName();
    /**
     * The card at this index follows separate rules: a tap opens GalaxyApps, appName is not
     * updated, and the card is always enabled. Cards at lower indexes are gated by
     * canWFTabBeEnabled and isClickable.
     */
    public static final int CATEGORY_OTHERS_POSITION = 8;
    public Context mContext;
    public CategoryContentsAdapter mGridViewAdapter;
    /**
     * Both fields are written by a grid tap and read later by the dialog OK handlers, so a dialog
     * acts on the most recent tap.
     */
    public String appName;
    public String packageName;

    private CustomDialog mStubDownloadConfirmDlg = null;
    private CustomDialog mWatchfaceUpdateDlg = null;
    private FeaturedInterface.Presenter mFeaturedPresenter;
    /**
     * Rebuilt and registered again in each onCreateViewHolder; the field keeps only the newest
     * one.
     */
    private Handler mInstallHandler;
    public CategoryRecyclerViewHolder mViewHolder;
    private CategoryRecyclerViewHolder mRefreshViewHolder;
    /**
     * Screen width in dp from getDisPlaySize; it stays 0 until the first view holder is created.
     */
    public float mWidth;
    /**
     * Threshold in dp: when mWidth is at least this value, the grid uses 4 columns instead of auto
     * fit.
     */
    public static final int DEVICE_LAYOUT_SW585 = 530;
    /**
     * Only applied to cards below CATEGORY_OTHERS_POSITION, and only when those cards are next
     * bound.
     */
    private boolean isClickable = true;
    public CategoryCardItem mItem;
    /**
     * Held by reference: the constructor and setData store the caller's list, and positions index
     * straight into it.
     */
    public ArrayList<CategoryCardItem> mCategoryDataSet;

    class PresenterStartTask implements Runnable {

        @Override
        public void run() {
            mFeaturedPresenter.start();
        }
    }

    //Threads start with this task
    class PresenterRetryTask implements Runnable {

        @Override
        public void run() {
            // The thread reads mFeaturedPresenter when it runs; getLoadData assigns that field
            // before it starts the thread, so the thread sees the new presenter.
            mFeaturedPresenter.retry();
        }
    }

    /**
     * The context is used for toasts, dialogs, display metrics and the ClockUtils and
     * CategoryUtils calls.
     */
    public CategoryCardAdapter(Context context, ArrayList<CategoryCardItem> myDataset) {
        mContext = context;
        mCategoryDataSet = myDataset;
    }

    // Create new views. Invoked by the layout manager
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        WFLog.i(TAG, "onCreateViewHolder()::" + viewType);
        // create a new view
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_cardview, parent, false);

        // Runs once per new view holder, so a fresh install handler is registered each time
        // RecyclerView creates a card.
        installCallback();

        // Sets mWidth before any bind reads it. Without it the width check in onBindViewHolder
        // would compare against 0 and always use auto fit.
        getDisPlaySize();

        return new CategoryRecyclerViewHolder(view);
    }

    /**
     * Only this payload overload does the binding; the two-argument overload below just logs, so
     * binding logic added there never runs when RecyclerView calls this one. Every bind overwrites
     * mViewHolder and mItem, so init and enableCategoryCardLayout always act on the most recently
     * bound card. The refresh listener acts on the holder last bound as the empty c9 card.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position, List<Object> payloads) {
        WFLog.i(TAG, "onBindViewHolder() payloads:: " + position);
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        mViewHolder = (CategoryRecyclerViewHolder) holder;
        mItem = mCategoryDataSet.get(position);

        // "dummy" rows keep their slot but are hidden with INVISIBLE, so they still take up layout
        // space. The early return skips the adapter, listeners and enable state, so the recycled
        // holder keeps them from an earlier bind.
        if (mItem.getCategoryName().equalsIgnoreCase("dummy")) {
            mViewHolder.setVisibility(View.INVISIBLE);

            return;
        } else {
            // Holders are recycled, so a holder hidden for a dummy row has to be made visible
            // again here.
            mViewHolder.setVisibility(View.VISIBLE);
        }
        boolean canWFTabBeEnabled = ClockUtils.canWFTabBeEnabled(mContext);

        WFLog.d(TAG, "mItem.mCategoryContentList.size()::" + mItem.mCategoryContentList.size());
        // -1 is GridView.AUTO_FIT. A 411 dp wide phone keeps auto fit; an 800 dp wide tablet
        // passes the check below and gets 4 columns.
        int numColumns = -1;   // auto fit

        if (mWidth >= DEVICE_LAYOUT_SW585) {
            numColumns = 4;  // number of columns
        }
        mViewHolder.mCategoryGridView.setNumColumns(numColumns);

        // Only an empty "c9" list hides the grid and shows the refresh button. The else branch
        // sets the button back to GONE because a recycled holder may have shown it.
        if ((mItem.getCategoryName().equals("c9")) && (mItem.mCategoryContentList.size() == 0)) {
            mViewHolder.mCategoryGridView.setVisibility(View.INVISIBLE);
            mViewHolder.mCategoryRefreshBtn.setVisibility(View.VISIBLE);
            mRefreshViewHolder = mViewHolder;

        } else {
            WFLog.d(TAG, "mItem.getCategoryName()::" + mItem.getCategoryName());
            mViewHolder.mCategoryGridView.setVisibility(View.VISIBLE);
            mViewHolder.mCategoryRefreshBtn.setVisibility(View.GONE);
        }

        // A new grid adapter is built on every bind; mGridViewAdapter ends up pointing at the
        // adapter of the last card bound.
        mGridViewAdapter = new CategoryContentsAdapter(mContext,
                mItem.mCategoryContentList,
                mItem.getCategoryContentBitmap(),
                mItem.getIdleClockPackageName(),
                mItem.getCategoryName(),
                mItem.getUpdateBadge());
        mViewHolder.mCategoryGridView.setAdapter(mGridViewAdapter);
        // The listener captures the position at bind time. setData and the notify calls rebind the
        // cards, which installs new listeners.
        mViewHolder.mCategoryGridView.setOnItemClickListener(new customItemClickListener(position));

        mViewHolder.mCategoryRefreshBtn.setOnClickListener(refreshButtonClickListener);
        // For example, with canWFTabBeEnabled false, cards 0 to 7 drop to half alpha and their
        // grids ignore taps, while card 8 stays fully usable.
        if (position < CATEGORY_OTHERS_POSITION) {
            enableCategoryCardLayout(canWFTabBeEnabled, isClickable);
        } else {
            enableCategoryCardLayout(true, true);

        }

        // Runs after enableCategoryCardLayout because init also writes to mViewHolder, which this
        // bind has just set.
        init(mItem);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WFLog.i(TAG, "onBindViewHolder():: " + position);
    }

    /**
     * A category name outside "c1" to "c9" matches no case, so a recycled holder keeps its
     * previous title and banner. The parallax style is set on every call.
     */
    private void init(CategoryCardItem item) {

        mViewHolder.mCategoryTitleLayout.setParallaxStyles(new ParallaxImageView.VerticalMovingStyle());

        switch (item.getCategoryName()) {
            case "c1":
                mViewHolder.mCategoryTitleTxt.setText(R.string.category_name_classic);
                mViewHolder.mCategoryTitleLayout.setImageResource(R.drawable.category_banner_01_classic);
                break;

            case "c2":
                mViewHolder.mCategoryTitleTxt.setText(R.string.category_name_minimalist);
                mViewHolder.mCategoryTitleLayout.setImageResource(R.drawable.category_banner_02_minimalist);
                break;

            case "c3":
                mViewHolder.mCategoryTitleTxt.setText(R.string.category_name_trendy);
                mViewHolder.mCategoryTitleLayout.setImageResource(R.drawable.category_banner_03_trendy2);
                break;

            case "c4":
                mViewHolder.mCategoryTitleTxt.setText(R.string.category_name_informativie);
                mViewHolder.mCategoryTitleLayout.setImageResource(R.drawable.category_banner_04_informative);
                break;

            case "c5":
                mViewHolder.mCategoryTitleTxt.setText(R.string.category_name_health);
                mViewHolder.mCategoryTitleLayout.setImageResource(R.drawable.category_banner_05_heatlh);
                break;

            case "c6":
                mViewHolder.mCategoryTitleTxt.setText(R.string.category_name_time_focused);
                mViewHolder.mCategoryTitleLayout.setImageResource(R.drawable.category_banner_07_time_focused);
                break;

            case "c7":
                mViewHolder.mCategoryTitleTxt.setText(R.string.category_name_wallpaper);
                mViewHolder.mCategoryTitleLayout.setImageResource(R.drawable.category_banner_06_wallpaper);
                break;
            case "c8":
                mViewHolder.mCategoryTitleTxt.setText(R.string.category_name_rings);
                mViewHolder.mCategoryTitleLayout.setImageResource(R.drawable.category_banner_08_ring);
                break;
            case "c9":
                mViewHolder.mCategoryTitleTxt.setText(R.string.category_name_featured);
                mViewHolder.mCategoryTitleLayout.setImageResource(R.drawable.category_banner_09_featured);
                // Only the "c9" card tints its progress bar, which the refresh flow shows while
                // featured data loads.
                UIUtils.setColorFilter(mContext.getResources().getColor(R.color.gm_color_primary), mViewHolder.mCategoryProgressBar.getIndeterminateDrawable());
                break;
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {

        // The count includes "dummy" rows, which take up positions even though they are hidden.
        return mCategoryDataSet.size();
    }

    @Override
    public long getItemId(int position) {
        // Delegates to the base class, which returns RecyclerView.NO_ID.
        return super.getItemId(position);
    }

    /**
     * Replaces the list reference and rebinds every card, with no diffing or item animations.
     */
    public void setData(ArrayList<CategoryCardItem> categoryDataSet) {

        mCategoryDataSet = categoryDataSet;
        notifyDataSetChanged();

    }

    /**
     * Only stores the flag; a caller must trigger a rebind for visible cards to pick it up.
     */
    public void setClickable(boolean setClicked) {
        this.isClickable = setClicked;
    }

    /**
     * Reads the same entries as the click handler, so gridPosition has to be a valid index into
     * the card's content list.
     */
    private void printClickedItemInformation(int cardPosition, int gridPosition) {
        CategoryCardItem tempItem = mCategoryDataSet.get(cardPosition);

        WFLog.i(TAG, "===================================================");
        WFLog.i(TAG, "| category Postion ::" + cardPosition);
        WFLog.i(TAG, "| category name:: ::" + mCategoryDataSet.get(cardPosition).mCategoryName);
        WFLog.i(TAG, "| content Position ::" + gridPosition);
        WFLog.i(TAG, "| App Name ::" + tempItem.mCategoryContentList.get(gridPosition).getAppName());
        WFLog.i(TAG, "| Package Name ::" + tempItem.mCategoryContentList.get(gridPosition).getAppId());
        WFLog.i(TAG, "| Download ::" + tempItem.mCategoryContentList.get(gridPosition).getDownloadWatchFace());
        WFLog.i(TAG, "===================================================");


    }

    /**
     * Looks up each child view once at creation so that every bind can reuse the references.
     */
    public static class CategoryRecyclerViewHolder extends RecyclerView.ViewHolder {
        public ParallaxImageView mCategoryTitleLayout;
        public ExpandableHeightGridView mCategoryGridView;
        public TextView mCategoryTitleTxt;
        public TextView mCategoryRefreshBtn;
        public ProgressBar mCategoryProgressBar;
        private CardView mCardView;

        public CategoryRecyclerViewHolder(View v) {

            super(v);
            mCardView = (CardView) v.findViewById(R.id.category_cardview_layout);
            mCategoryTitleLayout = (ParallaxImageView) v.findViewById(R.id.title_background);
            mCategoryTitleTxt = (TextView) v.findViewById(R.id.category_title_txt);
            mCategoryGridView = (ExpandableHeightGridView) v.findViewById(R.id.category_contents_gridview);
            mCategoryRefreshBtn = (TextView) v.findViewById(R.id.category_refresh_btn);
            mCategoryProgressBar = (ProgressBar) v.findViewById(R.id.category_progress_bar);
            mCategoryGridView.setExpanded(true);


        }

        /**
         * Hides or shows the CardView inside the item. The alpha in enableCategoryCardLayout is
         * set on itemView.
         */
        public void setVisibility(int visibility) {
            mCardView.setVisibility(visibility);
        }

    }

    /**
     * Without a network only a toast is shown. Otherwise the reload starts and the button is
     * swapped for the progress bar, which OthersWatchFaceListener hides again when message 100
     * carries false.
     */
    View.OnClickListener refreshButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            WFLog.d(TAG, "Clicked tap to refresh.");
            if (!HostManagerUtils.isConnectNetwork(mContext)) {
                Toast.makeText(mContext, R.string.banner_card_error_msg, Toast.LENGTH_SHORT).show();
            } else {
                getLoadData();
                mRefreshViewHolder.mCategoryRefreshBtn.setVisibility(View.INVISIBLE);
                mRefreshViewHolder.mCategoryProgressBar.setVisibility(View.VISIBLE);
            }
        }
    };

    private class customItemClickListener implements AdapterView.OnItemClickListener {
        int cardPosition;

        customItemClickListener(int cardPosition) {
            this.cardPosition = cardPosition;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int gridPosition, long id) {

            // The item is read from the current data set when the tap happens, not from the one
            // present at bind time.
            CategoryCardItem tempItem = mCategoryDataSet.get(cardPosition);
            packageName = tempItem.mCategoryContentList.get(gridPosition).getAppId();
            // At CATEGORY_OTHERS_POSITION appName keeps its earlier value, because that branch
            // only uses packageName.
            if (cardPosition < CATEGORY_OTHERS_POSITION) {
                appName = tempItem.mCategoryContentList.get(gridPosition).getAppName();
            }
            printClickedItemInformation(cardPosition, gridPosition);
            /**
             *    case 1. Already downloaded watch face
             *    case 2.  update the watch face
             *    case 3.  Install Stub Apps and download the watch face.
             */
            boolean downloadWatchFace = tempItem.mCategoryContentList.get(gridPosition).getDownloadWatchFace();
            // The update flags are indexed by the same grid position, so this list must be at
            // least as long as the content list.
            List<Boolean> updateList = tempItem.getUpdateBadge();

            // Opens GalaxyApps for the tapped package, whatever its download or update flags say.
            if (cardPosition == CATEGORY_OTHERS_POSITION) {
                //Others case.
                new GalaxyApps(mContext, 13, "samsungapps://ProductDetail/", packageName, "watchface_item");
            } else {
                // A set update flag leads to the update dialog. Otherwise the download flag
                // chooses between showing an installed face (case 1) and installing it (case 3).
                if (!updateList.get(gridPosition)) {
                    if (downloadWatchFace) {
                        //case 1.
                        if (ClockUtils.handleShownStateOfWatchface(mContext, packageName, true)) {
                            // The boolean from handleShownStateOfWatchface decides which of the
                            // two message codes is broadcast with the package name.
                            sendAllHandler(10113, packageName);
                        } else {
                            sendAllHandler(10111, packageName);

                        }
                    } else {
                        //case 3.
                        if (!SharedCommonUtils.isDataNetworkAvailable(mContext)) {
                            Toast.makeText(mContext, mContext.getString(R.string.no_network_connection_msg), Toast.LENGTH_LONG).show();
                        } else if (CategoryUtils.isFirstStubDownload(mContext)) {
                            showStubDownloadConfirmDialog();
                        } else {
                            // The tap and mInstallHandler both run on the main thread, so the
                            // package is queued before any install callback for it is handled.
                            downloadWatchface(packageName, appName);
                            WatchfaceCategoryQueue.getQueue().offer(packageName);
                            WFLog.i(TAG, "pkgName(offer)::" + WatchfaceCategoryQueue.getQueue().peek());
                            // Rebinds only the tapped card; the install callbacks later rebind all
                            // cards.
                            notifyItemChanged(cardPosition);
                        }
                    }
                } else {
                    //case 2.
                    showWatchfaceUpdateDialog();
                }
            }

        }
    }

    /**
     * Used for package-name payloads; the Object overload at the end carries the boolean from
     * OthersWatchFaceListener. Both pass 0 as the second argument.
     */
    private void sendAllHandler(int what, String str) {
        HandlerManager.getInstance().sendAllHandler(what, 0, str);
    }

    private void showStubDownloadConfirmDialog() {
        WFLog.d(TAG, "mStubDownloadConfirmDlg()");
        // A new dialog is created on every call and replaces the field, and each handler dismisses
        // the dialog held in the field.
        mStubDownloadConfirmDlg = new CustomDialog(mContext, 29);
        mStubDownloadConfirmDlg.setCanceledOnTouchOutside(true);
        mStubDownloadConfirmDlg.setOkHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Clearing the flag makes later taps skip this dialog. Cancel leaves the flag set,
                // so the dialog appears again on the next tap.
                CategoryUtils.setFirstStubDownload(mContext, false);
                // Uses packageName and appName as they are when OK is pressed, which are the
                // values from the tap that opened the dialog unless another tap came in first.
                downloadWatchface(packageName, appName);
                WatchfaceCategoryQueue.getQueue().offer(packageName);
                WFLog.i(TAG, "pkgName(offer)::" + WatchfaceCategoryQueue.getQueue().peek());
                mStubDownloadConfirmDlg.dismiss();
                notifyDataSetChanged();
            }
        });
        mStubDownloadConfirmDlg.setCancelHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mStubDownloadConfirmDlg.dismiss();
            }
        });
        mStubDownloadConfirmDlg.show();
    }

    private void showWatchfaceUpdateDialog() {
        WFLog.d(TAG, "showWatchfaceUpdateDialog()");
        mWatchfaceUpdateDlg = new CustomDialog(mContext, 30);
        // Quantity 1 is used both to pick the plural form and as the format argument.
        mWatchfaceUpdateDlg.setMessageText(mContext.getResources().getQuantityString(R.plurals.app_on_your_gear, 1, 1));
        mWatchfaceUpdateDlg.setCanceledOnTouchOutside(true);
        mWatchfaceUpdateDlg.setOkHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                WFLog.d(TAG, "update dialog ok button is clicked.");
                mWatchfaceUpdateDlg.dismiss();
                // OK sends the user to GalaxyApps for the package; this adapter does not install
                // the update itself.
                new GalaxyApps(mContext, 13, "samsungapps://ProductDetail/", packageName, "watchface_item");
                notifyDataSetChanged();
            }
        });
        mWatchfaceUpdateDlg.setCancelHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mWatchfaceUpdateDlg.dismiss();
            }
        });
        mWatchfaceUpdateDlg.show();
    }

    private void downloadWatchface(String pkgName, String appName) {
        // The 7 passed here is the from_where value that installCallback accepts, so progress
        // reports for these installs reach updateView.
        HostManagerInterface.getInstance().installStubApp(pkgName, appName, 7);
        Toast.makeText(mContext, mContext.getString(R.string.category_watchface_downloading), Toast.LENGTH_LONG).show();


    }

    protected void installCallback() {
        // Bound to the main looper, so updateView and notifyDataSetChanged run on the UI thread
        // whichever thread posts the message.
        mInstallHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();

                String pkgName = bundle.getString("packageName");
                int progress = bundle.getInt("progress");
                int state = bundle.getInt("state");
                int fromWhere = bundle.getInt("from_where");

                // Messages with any other from_where value are ignored, and so are states other
                // than 2, 5 and 6.
                if (fromWhere == 7) {

                    WFLog.d(TAG, "installCallback - state : " + state);

                    switch (state) {
                        case 2:
                            updateView(2);
                            break;
                        case 5:
                            updateView(5);
                            break;
                        case 6:
                            updateView(6);
                            break;
                    }
                }
            }
        };

        HostManagerInterface.getInstance().setInstallListener(mInstallHandler);

    }

    private void getDisPlaySize() {
        WindowManager mWm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        final DisplayMetrics metrics = new DisplayMetrics();
        mWm.getDefaultDisplay().getMetrics(metrics);
        // Width in dp is the pixel width divided by density: 1080 px at density 2.625 gives about
        // 411 dp, and 1600 px at density 2.0 gives 800 dp.
        mWidth = metrics.widthPixels / metrics.density;

        WFLog.i(TAG, "getDisPlaySize()::" + mWidth);
    }

    /**
     * The state is only logged. Each call removes at most one entry from the head of the queue and
     * then rebinds every card.
     */
    private void updateView(int state) {
        WFLog.d(TAG, "updateView()::" + state);
        WFLog.i(TAG, "Queue size::" + WatchfaceCategoryQueue.getQueue().size());
        if (WatchfaceCategoryQueue.getQueue().size() > 0) {
            String pkgName = (String) WatchfaceCategoryQueue.getQueue().poll();
            WFLog.i(TAG, "pkgName(poll)::" + pkgName);
        } else {
            WFLog.i(TAG, "Queue is empty.");
        }
        notifyDataSetChanged();

    }


    /**
     * The FeaturedInterface.View callbacks below have empty bodies, so calls from
     * FeaturedPresenter to them change nothing in this adapter.
     */
    @Override
    public void setPresenter(Object presenter) {
    }

    @Override
    public void setAdapter(ArrayList adapterList) {

    }

    @Override
    public void setViewDownloadCase() {

    }

    @Override
    public void setViewErrorCase(int err) {
    }

    @Override
    public void clear() {
    }

    private void getLoadData() {
        WFLog.d(TAG, "getLoadData");
        // Falls back to the application context so that the presenter and the network checks get a
        // non-null context.
        if (mContext == null) {
            WFLog.d(TAG, "loadData() mContext is null: " + HostManagerApplication.getAppContext());
            mContext = HostManagerApplication.getAppContext();
        }
        // A new presenter is built on each refresh, replacing the field that PresenterRetryTask
        // reads.
        mFeaturedPresenter = new FeaturedPresenter(this, mContext, 0);
        // Sync results arrive as messages on OthersWatchFaceListener, independent of the retry
        // thread below.
        syncWatchFaceInfo(OthersWatchFaceListener);
        if (HostManagerUtils.isConnectNetwork(mContext)) {
            WFLog.w(TAG, "Network is present");
            Runnable featuredPresenterReTryTask = new PresenterRetryTask();
            // The retry runs on a named worker thread rather than the thread that handled the
            // click.
            Thread featuredPresenterStartThread = new Thread(featuredPresenterReTryTask, "WatchFaceOthers::start");
            featuredPresenterStartThread.start();
        } else {
            WFLog.w(TAG, "Network or server error");
        }
    }

    /**
     * The parameter shadows the field. For example, enable true with isClickable false keeps full
     * alpha but makes the grid ignore taps; enable false always gives 0.5 alpha and a disabled
     * grid.
     */
    public void enableCategoryCardLayout(boolean enable, boolean isClickable) {
        WFLog.d(TAG, "enableCategoryCardLayout enable:: " + enable + ", isClickable : " + isClickable);
        float alpha = 1.0f;
        if (!enable) {
            alpha = 0.5f;
        }
        mViewHolder.itemView.setAlpha(alpha);

        if (enable && isClickable) {
            mViewHolder.mCategoryGridView.setEnabled(true);
            mViewHolder.mCategoryGridView.setFocusable(true);
            mViewHolder.mCategoryGridView.setClickable(true);
        } else {
            mViewHolder.mCategoryGridView.setEnabled(false);
            mViewHolder.mCategoryGridView.setFocusable(false);
            mViewHolder.mCategoryGridView.setClickable(false);
        }

    }

    /**
     * Built during construction with the Handler(Callback) constructor, so it runs on the looper
     * of the thread that created the adapter.
     */
    private Handler OthersWatchFaceListener = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            WFLog.d(TAG, "OthersWatchFaceListener handleMessage() - msg : " + msg.what);

            // Only message 100 is handled. A true payload is broadcast to all handlers, and a
            // false one hides the progress bar on the refresh card.
            if (msg.what == 100) {
                try {
                    boolean isNetWorkAvailability = (boolean) msg.obj;
                    if(isNetWorkAvailability){
                        sendAllHandler(msg.what, isNetWorkAvailability);
                    }else if (mRefreshViewHolder != null) {
                        mRefreshViewHolder.mCategoryProgressBar.setVisibility(View.INVISIBLE);
                    }


                    WFLog.d(TAG, "OthersWatchFaceListener handleMessage() refreshApps : " + isNetWorkAvailability);

                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
            }
            // Returning true marks every message as handled, including codes other than 100.
            return true;
        }
    });

    private void syncWatchFaceInfo(Handler handler) {
        WFLog.d(TAG, "syncWatchFaceInfo()");
        // Responses to the sync arrive as messages on the handler passed in.
        HostManagerInterface.getInstance().syncGearWatchFaceInfo(handler);
    }

    /**
     * The Object overload, used for the boolean network flag; it sends the same zero argument as
     * the String overload.
     */
    private void sendAllHandler(int what, Object data) {
        HandlerManager.getInstance().sendAllHandler(what, 0, data);
    }
}
