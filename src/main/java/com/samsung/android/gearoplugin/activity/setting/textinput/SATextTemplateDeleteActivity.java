/*
 * Shows the wearable's text templates as a checkable, drag-reorderable list where the user picks
 * entries to delete. onCreateView loads each name and its checked value from HostManagerInterface
 * into textTemplateList, which the adapter holds by reference, so edits to that list appear after
 * notifyDataSetChanged. A custom action-bar view holds a select-all checkbox and a selected count,
 * which updateSelectionMenu refreshes after each row or checkbox tap. The delete item triggers a
 * back press and, TIME_DELAY ms later, removes checked entries locally and on the device.
 * onBackPressed rewrites the device list from the current local order.
 */
package com.samsung.android.gearoplugin.activity.setting.textinput;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.IBackPressListener;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;

public class SATextTemplateDeleteActivity extends BaseFragment implements IBackPressListener {

    public static final String TAG = SATextTemplateDeleteActivity.class.getSimpleName();
    /**
     * Delay in milliseconds before the delayed delete runs and before drop restores the normal
     * checkbox drawables.
     */
    private int TIME_DELAY = 100;

    private HostManagerInterface mHostManagerInterface;
    private String mWearableDeviceID = null;
    /**
     * Model backing the list view; the adapter keeps this same list object, so removals and swaps
     * here change what the adapter shows.
     */
    private ArrayList<CallRejectSetup> textTemplateList;
    /**
     * Raw names read from the host; only used while building textTemplateList.
     */
    private ArrayList<String> tempTextTemplateList;
    /**
     * Checked values fetched per index, kept parallel to tempTextTemplateList so index i pairs
     * name i with value i.
     */
    private ArrayList<Integer> textTemplateStringEditValue;
    private SATextTemplateListAdapter mListAdapter;
    private ActionMode mTextTemplateActionMode;
    private CheckBox mSelectAllCheckBox;
    private TextView mSelectedCountView;
    private View mSelectAllView;
    /**
     * First item of the options menu (the delete action); null until onCreateOptionsMenu runs,
     * which is why setVisibility checks it.
     */
    private MenuItem mMenuItem;

    private FrameLayout mEmptyView;
    private DragSortListView mListView = null;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    System.out.println("DONE");
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView()");
        View v = inflater.inflate(R.layout.setup_callreject_list, container, false);
        mHostManagerInterface = HostManagerInterface.getInstance();

        // EmptyView
        mEmptyView = (FrameLayout) v.findViewById(R.id.empty_texttemplatescreen);

        if (mWearableDeviceID == null) {
            // Only looked up when not set already, so a value from an earlier onCreateView is
            // reused.
            mWearableDeviceID = HostManagerUtils.getCurrentDeviceID(getActivity());
        }

        // Listview
        tempTextTemplateList = mHostManagerInterface.getTextinputNames(mWearableDeviceID, 1);
        textTemplateStringEditValue = new ArrayList<>();

        // One host call per name; the loop bound is the name count, so both lists end up the same
        // length.
        for (int i = 0; i < tempTextTemplateList.size(); i++) {
            int editValue = mHostManagerInterface.getTextinputCheckedIndex(mWearableDeviceID, i, 1);
            Log.d(TAG, "checked value for " + tempTextTemplateList.get(i) + " is: " + editValue);
            textTemplateStringEditValue.add(editValue);
        }

        textTemplateList = new ArrayList<CallRejectSetup>();

        int counter = 0;

        // counter walks textTemplateStringEditValue in step with the names, e.g. names [A, B] with
        // values [0, 1] give entries (A, 0) and (B, 1).
        for (String temp : tempTextTemplateList) {
            textTemplateList.add(new CallRejectSetup(temp, textTemplateStringEditValue.get(counter++)));
        }

        mListAdapter = new SATextTemplateListAdapter(getActivity(), R.layout.setup_delete_callreject_list_item, textTemplateList);
        mListView = (DragSortListView) v.findViewById(R.id.templates);

        if (mListView != null) {
            mListView.setDivider(null);
            mListView.setAdapter(mListAdapter);
            mListView.setItemsCanFocus(true);
            mListView.setDropListener(onDrop);
            mListView.setDragListener(onDrag);
        }

        // mMenuItem is normally still null here, so this does nothing; the menu's first visibility
        // is set in onCreateOptionsMenu from the same getExtra check.
        setVisibility(false);

        // The empty screen is chosen from the host's count, not from textTemplateList.size(), so
        // the two must agree for the right view to show.
        updateEmptyScreen(mHostManagerInterface.getTextupdateCount(mWearableDeviceID, 1));
        updateSelectionMenuAllMsgsDeleted();

        // An extra holds the position the user long-pressed to open this screen; that row starts
        // checked.
        if (getExtra() != null) {
            int positonLongPressed = 0;
            String posLongPressed = getExtra();

            try {
                // A string that does not parse leaves the position at 0, so the first row gets
                // checked instead.
                positonLongPressed = Integer.parseInt(posLongPressed);

            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.d(TAG, "posLongPressed:" + posLongPressed + " positonLongPressed :" + positonLongPressed);
            // Indexes the list directly, so the parsed position must be within 0..size-1.
            textTemplateList.get(positonLongPressed).setChecked(true);

            setVisibility(true);
        }
        // Builds the select-all action bar; it needs mListAdapter, so it must stay after the
        // adapter is created.
        startActionMode();

        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Dereferences mListView found in onCreateView, and tells the resize helper whether the
        // list or the empty view is showing before it attaches.
        ScreenResizeFix.flag = (mListView.getVisibility() == View.VISIBLE) ? true : false;
        ScreenResizeFix.assistActivity(getActivity());
        // Adds the wake and lock-screen window flags that onStop clears again.
        unlockScreen();
    }


    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart()");
    }

    @Override
    public boolean onBackPressed() {
        // Rewrite the whole list on the device: delete every entry, then insert the current order
        Log.i(TAG, "onBackPressed()");
        // Every device entry is deleted at index 0 once per local item, then the list is written
        // back, so the device ends with exactly the local names, order and checked values.
        int numberOfItemsleft = textTemplateList.size();
        for(CallRejectSetup temp:textTemplateList) {
            Log.d(TAG, " onStop list items are: " + temp.getName());
        }
        Log.d(TAG, "number of items left in the list: " + numberOfItemsleft);
        while (numberOfItemsleft > 0) {
            numberOfItemsleft--;
            mHostManagerInterface.getTextinputDelete(mWearableDeviceID, 0, 1);
        }

        // Inserts run from the last local item to the first; keep this direction in step with
        // where the host places each new entry, or the device order comes out wrong.
        for (int i = ( textTemplateList.size() -1); i >=0 ; i--) {
            Log.d(TAG, "going to insert item: " + textTemplateList.get(i).getName());
            mHostManagerInterface.getTextinputStringCheckedValue(mWearableDeviceID, textTemplateList.get(i).getName(), 1, textTemplateList.get(i).getCheckedValue());
        }

        // Returns true after syncing; the same sync also runs when the delete item calls
        // getActivity().onBackPressed().
        return true;
    }

    @Override
    public void onStop() {
        Log.i(TAG, "onStop()");
        super.onStop();
        // Clears the three flags set by unlockScreen so the window stops waking and showing over
        // the lock screen once hidden.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    }

    // init any object here
    private void initResource() {
    }

    /**
     * Linear count of checked entries; 0 for an empty list.
     */
    int getCountChecked() {
        int count = 0;
        for(int i=0; i<textTemplateList.size(); i++){
            if(textTemplateList.get(i).isChecked()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Marks every entry in the model and redraws; the action-bar text is refreshed separately by
     * updateSelectionMenu.
     */
    public void selectAll() {
        for(int position=0; position<textTemplateList.size(); position++){
                textTemplateList.get(position).setChecked(true);
        }
        mListAdapter.notifyDataSetChanged();
    }

    public void deselectAll() {
        for (int position = 0; position < textTemplateList.size(); position ++ ){
            textTemplateList.get(position).setChecked(false);
        }
        mListAdapter.notifyDataSetChanged();
    }

    /**
     * Shows or hides the delete menu item; a no-op before the options menu exists.
     */
    private void setVisibility(boolean isvisible) {
        if(mMenuItem != null) {
            mMenuItem.setVisible(isvisible);
        }
    }

    /**
     * Does nothing until startActionMode has created mSelectedCountView, so calls from row taps
     * before that leave the bar unchanged.
     */
    public void updateSelectionMenu() {
        int totalCount = textTemplateList.size();
        int count = getCountChecked();

        if (mSelectedCountView != null) {
            // No selection hides the delete action and shows the prompt; otherwise the count is
            // formatted, e.g. 3 checked gives the "list_selected" string with 3.
            if (count == 0) {
                setVisibility(false);
                mSelectedCountView.setText(R.string.settings_select_messages);

            } else {
                setVisibility(true);
                mSelectedCountView.setText(getString(R.string.list_selected, count));
            }
            if(totalCount > 0) {
                mSelectAllView.setEnabled(true);
                mSelectAllCheckBox.setEnabled(true);
                mSelectedCountView.setEnabled(true);

                // The select-all box is checked only when every entry is checked: total 4 with 4
                // checked gives true, 4 with 3 gives false.
                boolean checked = (totalCount == 0 || count != totalCount) ? false : true;
                updateSelectAllState(checked);

            } else {
                // With an empty list the whole select-all area is disabled so it cannot be
                // toggled.
                mSelectAllView.setEnabled(false);
                mSelectAllCheckBox.setEnabled(false);
                mSelectedCountView.setEnabled(false);
            }
        }
    }

    /**
     * Only acts when the list is empty, hiding the delete action and setting the header text to
     * "No messages"; with entries left it changes nothing.
     */
    public void updateSelectionMenuAllMsgsDeleted() {
        Log.i(TAG, "updateSelectionMenuAllMsgsDeleted()");
        int totalCount = textTemplateList.size();

        if (mSelectedCountView != null) {
            if(totalCount == 0) {
                setVisibility(false);
                mSelectedCountView.setText("No messages");
            }
        }
    }

    private void updateSelectAllState(boolean checked) {
        mSelectAllCheckBox.setChecked(checked);
    }

    /**
     * Uses the activity's platform ActionBar rather than an ActionMode; mTextTemplateActionMode
     * stays unset in the code shown.
     */
    public void startActionMode() {
        ActionBar mActionBar = getActivity().getActionBar();
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        View customView = LayoutInflater.from(getActivity()).inflate(R.layout.actionbar_checkbox_view, null);
        mSelectAllCheckBox = (CheckBox) customView.findViewById(R.id.select_all_checkbox);
        mSelectedCountView = (TextView) customView.findViewById(R.id.select_all_textview);
        mSelectAllView = customView.findViewById(R.id.custom_layout);

        mSelectAllCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int totalCount = textTemplateList.size();
                int count = getCountChecked();
                // Tap selects all when any entry is unchecked and clears all when every entry is
                // checked, e.g. 2 of 5 checked selects all 5.
                if(totalCount > count){
                    selectAll();
                } else {
                    deselectAll();
                }
                updateSelectionMenu();
            }
        });

        mActionBar.setCustomView(customView);

        // Fills the count text and select-all state right away so the bar matches any long-pressed
        // row checked in onCreateView.
        updateSelectionMenu();

        mActionBar.setDisplayShowCustomEnabled(true);
        mListAdapter.notifyDataSetChanged();
    }

    @Override
    protected void customizeActionBar() {
        mActionBarHelper.removeAllActionBarButtons();
        mActionBarHelper.setActionBarTitle("Select Messages");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears menu items added by the host before inflating the delete menu, so only its items
        // show.
        menu.clear();
        inflater.inflate(R.menu.menu_appsettings_delete, menu);
        mMenuItem = menu.getItem(0);
        // Replaces the item's icon with a custom layout whose text view acts as the button.
        mMenuItem.setActionView(R.layout.action_bar_edit_text);
        RelativeLayout badgeLayout = (RelativeLayout) mMenuItem.getActionView();
        Log.d(TAG, "badgeview: "+badgeLayout);
        TextView tv = (TextView) badgeLayout.findViewById(R.id.List_Item_tx);
        Log.d(TAG, "TextView: "+tv);
        tv.setText(R.string.delete);
        tv.setClickable(true);
        tv.setFocusable(true);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks on a custom action view do not reach onOptionsItemSelected by themselves,
                // so the text view forwards them.
                onOptionsItemSelected(mMenuItem);
            }
        });

        // Visible at start only when the screen opened with a long-pressed (pre-checked) row.
        if (getExtra() != null) {
            mMenuItem.setVisible(true);

        } else {
            mMenuItem.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.delete_callreject_mesg:
                Log.d(TAG, "uninstall_app selected");
                // The back press, which can run onBackPressed's full rewrite, happens before the
                // delete; the delete then runs TIME_DELAY ms later on the main thread.
                getActivity().onBackPressed();
                final Handler deleteHandler = new Handler();
                deleteHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Removes checked entries from the model and device, then sets the
                        // empty-list header if nothing remains.
                        deleteFromList();
                        updateSelectionMenuAllMsgsDeleted();
                    }
                }, TIME_DELAY);
                break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pan mode moves the window instead of resizing it when the keyboard appears; resize
        // adjusts the content height itself.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume()");
        super.onResume();
    }

    private void deleteFromList() {
        // A snapshot of checked flags is taken first because removing while scanning the list
        // would shift indexes.
        boolean[]  checkedArray = new boolean[textTemplateList.size()];
        for(boolean deleteItem: checkedArray) {
            Log.d(TAG, "value of boolean: " + deleteItem);
        }
        int counter = -1;
        for (CallRejectSetup item : textTemplateList) {
            counter++;
            if (item.isChecked()) {
                checkedArray[counter] = true;
            }
        }

        counter  = -1;
        int changeIndex = 0;
        // changeIndex counts earlier removals and maps the original index to the current one.
        // Example: [A, B, C, D] with B and D checked removes index 1 (B), giving [A, C, D], then
        // index 3-1=2 (D), giving [A, C].
        for(boolean deleteItem: checkedArray) {
            counter++;
            if (deleteItem) {
                textTemplateList.remove(counter - changeIndex);
                // The same shifted index is sent to the device, so the device list must match the
                // local order for the right entry to go.
                mHostManagerInterface.getTextinputDelete(mWearableDeviceID, counter - changeIndex, 1);
                changeIndex++;
            }
        }
        mListAdapter.notifyDataSetChanged();
    }

    /**
     * listCount 0 shows the empty view and hides the list; any other value does the reverse.
     * Skipped when no list view was found.
     */
    private void updateEmptyScreen(int listCount) {

        if (mListView != null) {
            if (listCount == 0) {
                mEmptyView.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);

            } else {
                // Restore Emptyview
                mEmptyView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                mListView.setFocusableInTouchMode(false);
            }
            resize();
        }
    }

    /**
     * Guesses keyboard visibility from how much of the root view the visible window frame leaves
     * out, then sets the content child's height to fit.
     */
    private void resize() {
        ScreenResizeFix.flag = (mListView.getVisibility() == View.VISIBLE) ? true : false;
        boolean flag = (mListView.getVisibility() == View.VISIBLE) ? true : false;
        final float scale = getActivity().getResources().getDisplayMetrics().density;
        FrameLayout content = (FrameLayout)getActivity().findViewById(android.R.id.content);
        View mChildOfContent = content.getChildAt(0);
        // Assumes the first child of the activity's content frame has FrameLayout params; the cast
        // fails otherwise.
        FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
        int originalheight = frameLayoutParams.height;

        Rect visibleFrame = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(visibleFrame);
        int usableHeightNow = visibleFrame.bottom - visibleFrame.top;
        int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
        int heightDifference = usableHeightSansKeyboard - usableHeightNow;

        // A gap over a quarter of the root height counts as a keyboard. Example: root 2000 px,
        // visible 1200 px gives a gap of 800 > 500.
        if (heightDifference > (usableHeightSansKeyboard/4)) {
            // keyboard probably just became visible
            Log.d(TAG,"keyboard is visible");

            // Converts 50 dp to pixels rounding to nearest; at density 3 this is 150, so the
            // example above gives 2000 - 800 - 150 = 1050 px when the list is showing.
            int dpAsPixels = (int) (50*scale + 0.5f);

            if (flag == true) {
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference - dpAsPixels;
            } else {
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            }
        } else {
            // keyboard is hidden
            Log.d(TAG,"keyboard is hidden");
            // originalheight was read from these same params above, so the hidden-keyboard case
            // leaves the height unchanged.
            frameLayoutParams.height = originalheight;
        }

        mChildOfContent.requestLayout();
    }

    /**
     * Renders each entry with a name, checkbox and drag handle; reads the list it was given
     * directly, so it shows the fragment's textTemplateList as that list changes.
     */
    public class SATextTemplateListAdapter extends ArrayAdapter<CallRejectSetup> {
        private ArrayList<CallRejectSetup> mCallRejectTemplateList;
        private Context mContext;
        private LayoutInflater inflater;
        private ArrayList<Integer> mSelectedItems = new ArrayList<Integer>(); // item selected in action bar

        public SATextTemplateListAdapter(Context context, int resource, ArrayList<CallRejectSetup> list) {
            super(context, resource, list);
            this.mContext = context;
            mCallRejectTemplateList = list;
            inflater = LayoutInflater.from(this.mContext);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.setup_delete_callreject_list_item, null);
                holder = new ViewHolder();
                holder.mTextView = (TextView) convertView.findViewById(R.id.List_Item);
                holder.mCheckBox = (CheckBox) convertView.findViewById(R.id.cb);
                holder.mLayout = (RelativeLayout) convertView.findViewById(R.id.template_list_layout);
                holder.mItemLayout = (RelativeLayout) convertView.findViewById(R.id.listitem_layout);
                holder.dragView = (ImageView) convertView.findViewById(R.id.drag_handle);

                // Checked only when a row is first inflated; a recycled row keeps the handle
                // visibility it already had.
                if (mCallRejectTemplateList.size() == 1) {
                    holder.dragView.setVisibility(View.GONE);
                }

                // On touch-down on a handle, every visible row's checkbox switches to the static
                // drawable for the drag; drop puts the normal drawable back. Returning false lets
                // the drag list still handle the touch.
                holder.dragView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            Log.d(TAG, " ACTION DOWN");
                            for (int i = 0; i < mListView.getChildCount(); i++) {
                                ((CheckBox) mListView.getChildAt(i).findViewById(R.id.cb)).setButtonDrawable(mContext.getResources().getDrawable(R.drawable.manager_checkbox_selector_static));
                            }
                        }
                        return false;
                    }
                });

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Rows are rebound on every call, so name and checkbox always come from the model at
            // this position.
            holder.mTextView.setText(mCallRejectTemplateList.get(position).getName());

            if(mCallRejectTemplateList.get(position).isChecked()) {
                holder.mCheckBox.setChecked(true);
            } else {
                holder.mCheckBox.setChecked(false);
            }

            final ViewHolder clickHolder = holder;

            // A new listener is set on each bind so it captures the current position of a recycled
            // row.
            holder.mItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override

                public void onClick(View v) {
                // Toggles the model first so updateSelectionMenu counts the new state, then flips
                // the on-screen box to match without a full redraw.
                mCallRejectTemplateList.get(position).toggleChecked();
                updateSelectionMenu();
                if (clickHolder != null) {
                    clickHolder.mCheckBox.setChecked(!clickHolder.mCheckBox.isChecked());
                    }
                }
            });

            return convertView;
        }

        @Override
        public void remove(CallRejectSetup object) {
            // Removes from the shared list, so the fragment's textTemplateList loses the item too.
            mCallRejectTemplateList.remove(object);
            notifyDataSetChanged();
        }

        public void add(int to, CallRejectSetup object) {
            mCallRejectTemplateList.add(to, object);
            notifyDataSetChanged();
        }

        public void replace(int index, CallRejectSetup object) {
            mCallRejectTemplateList.remove(index);
            add(object);
        }

        @Override
        public int getCount() {
            return mCallRejectTemplateList.size();
        }

        @Override
        public CallRejectSetup getItem(int position) {
            return mCallRejectTemplateList.get(position);
        }

        public void selectView(int position, boolean value) {
            if (value)
                mSelectedItems.add(position);
            else
                mSelectedItems.remove((Integer) position);
            notifyDataSetChanged();
        }

        public void clearSelection() {
            mSelectedItems = new ArrayList<Integer>();
            notifyDataSetChanged();
        }

        private class ViewHolder {
            private TextView mTextView;
            private CheckBox mCheckBox;
            private RelativeLayout mLayout;
            private RelativeLayout mItemLayout;
            private ImageView dragView;
        }
    }

    int firstDrag = 0;
    CallRejectSetup tempString = null;

    /**
     * Each drag callback swaps the entries at from and to in the model, so repeated calls during
     * one gesture move the held item step by step to its new place.
     */
    private DragSortListView.DragListener onDrag = new DragSortListView.DragListener() {
        @Override
        public void drag(int from, int to) {
            Log.d(TAG," drag from "+from+ " to "+to);
            // firstDrag is 0 only at the start of a gesture; drop resets it, so tempString records
            // the item picked up in each new gesture.
            if (firstDrag == 0) {
                // save the first dragged element
                tempString = textTemplateList.get(from);
                firstDrag++;
                Log.d(TAG,"first drag element is: " + tempString);
            }
            if (from!=to) {
                CallRejectSetup toItem = textTemplateList.get(to);
                textTemplateList.set(to,textTemplateList.get(from));
                textTemplateList.set(from,toItem);
            }
        }

    };

    /**
     * The model is already reordered by the drag swaps, so drop only logs, redraws and restores
     * the checkbox look; the device order is written later by onBackPressed.
     */
    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            Log.d(TAG, "drop from " + from + " to " + to);
            LoggerUtil.insertLog(getActivity().getApplicationContext(), "S020", "General message template reorder");
            firstDrag = 0;
            mListAdapter.notifyDataSetChanged();
            Handler handler = new Handler();
            // Waits TIME_DELAY ms so the rows redrawn by notifyDataSetChanged get the normal
            // selector drawable back.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "Run method is getting called");
                    for (int i = 0; i < mListView.getChildCount(); i++) {
                        ((CheckBox) mListView.getChildAt(i).findViewById(R.id.cb)).setButtonDrawable(getActivity().getResources().getDrawable(R.drawable.manager_checkbox_selector));
                    }
                }
            }, TIME_DELAY);
        }
    };

    private void updateCallRejctMsgOrderlist(int from,int to){
        Log.d(TAG,"updateCallRejctMsgOrderlist from: "+from+ " to: "+to +" string at to: "+ textTemplateList.get(to).getName());

        mHostManagerInterface.getTextinputUpdate(mWearableDeviceID, from, textTemplateList.get(to).getName(), 1);

    }

    @Override
    public void onDestroy() {
        Log.v(TAG, "onDestroy()");
        // Clears and drops the model, action mode and adapter so nothing keeps them after the
        // fragment is destroyed.
        if (textTemplateList != null) {
            textTemplateList.clear();
            textTemplateList = null;
        }

        if (mTextTemplateActionMode != null) {
            mTextTemplateActionMode.finish();
            mTextTemplateActionMode = null;
        }

        if (mListAdapter != null) {
            mListAdapter.clearSelection();
            mListAdapter = null;
        }

        // Detaches adapter and listeners from the list view before dropping it.
        if (mListView != null) {
            mListView.setOnItemClickListener(null);
            mListView.setAdapter(null);
            mListView.setMultiChoiceModeListener(null);
            mListView = null;
        }
        super.onDestroy();
    }

    /**
     * Lets the window turn the screen on and show over the keyguard while this screen is visible;
     * onStop removes these flags.
     */
    private void unlockScreen(){
        Log.i(TAG, "unlockScreen()");
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    }
}
