/*
 * Loads the call-reject message templates and their checked values from the host manager for the
 * current wearable device and shows them in a drag-sortable list with checkboxes, so the user can
 * pick entries to delete or change their order. onCreateView pairs each name with its checked
 * value into the shared callRejectTemplateList, wires the adapter and drag and drop listeners, and
 * builds a custom action bar with a select-all checkbox and a selection count. Row taps and the
 * select-all box change the checked flags in that list and then refresh the action bar through
 * updateSelectionMenu. Drags swap entries in memory only. onBackPressed rewrites the host's
 * entries from the list in its current order. The delete action triggers a back press and, 100 ms
 * later, removes the checked entries from both the list and the host.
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

/**
 * Implements IBackPressListener so that a back press writes the on-screen order and checked values
 * back to the host before the screen closes.
 */
public class SACallRejectTemplateDeleteActivity extends BaseFragment implements IBackPressListener{

    public static final String TAG = SACallRejectTemplateDeleteActivity.class.getSimpleName();
    /**
     * Template names exactly as the host returns them, in the host's order; used only while
     * building callRejectTemplateList.
     */
    private ArrayList<String> tempCallRejectTemplateList ;
    /**
     * Working model for the screen. The adapter is given this same list instance, so every change
     * made here shows up after notifyDataSetChanged.
     */
    private ArrayList<CallRejectSetup> callRejectTemplateList;
    private DragSortListView mListView = null;
    private SACallRejectTemplateListAdapter mListAdapter;
    private FrameLayout mEmptyView;
    private HostManagerInterface mHostManagerInterface;
    private String mWearableDeviceID = null;
    private TextView mSelectedCountView;
    private CheckBox mSelectAllCheckBox;
    private View mSelectAllView;
    private ActionMode mCallRejectTemplateActionMode;
    /**
     * Checked values fetched per index; index i belongs to the name at index i of
     * tempCallRejectTemplateList.
     */
    private ArrayList<Integer> callRejectStringEditValue;
    /**
     * Delete menu item. It stays null until onCreateOptionsMenu runs, which is why setVisibility
     * checks it first.
     */
    private MenuItem mMenuItem;
    /**
     * Zero means the next drag callback is the first one of a gesture; the drop listener sets it
     * back to 0.
     */
    int firstDrag =0;
    /**
     * Item that sat at the start position when the current drag began; it is only recorded and
     * logged.
     */
    CallRejectSetup tempString =null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView()");
        View v = inflater.inflate(R.layout.setup_callreject_list, container, false);
        mHostManagerInterface = HostManagerInterface.getInstance();
        mEmptyView = (FrameLayout) v.findViewById(R.id.empty_texttemplatescreen);
        // The device ID is looked up only once for each fragment instance.
        if (mWearableDeviceID == null) {
            mWearableDeviceID = HostManagerUtils.getCurrentDeviceID(getActivity());
        }

        // Every host call in this class passes the same constant 2 together with the device ID.
        tempCallRejectTemplateList = mHostManagerInterface.getTextinputNames(mWearableDeviceID,2);
        callRejectStringEditValue = new ArrayList<Integer>();
        int tempCheckValue = 0;

        // Reads one checked value per name position, so both lists end up with the same size and
        // indexing.
        for(int i = 0; i < tempCallRejectTemplateList.size(); i++)
        {
            tempCheckValue = mHostManagerInterface.getTextinputCheckedIndex(mWearableDeviceID, i, 2);
            Log.d(TAG,"checked value for "+tempCallRejectTemplateList.get(i)+" is: "+tempCheckValue);
            callRejectStringEditValue.add(tempCheckValue);
        }

        callRejectTemplateList = new ArrayList<CallRejectSetup>();
        int counter = 0;
        // Zips names and checked values by position through counter; for example, the name at
        // index 1 is paired with callRejectStringEditValue.get(1).
        for(String temp : tempCallRejectTemplateList)
        {
            callRejectTemplateList.add(new CallRejectSetup(temp, callRejectStringEditValue.get(counter)) );
            counter++;
        }

        mListAdapter = new SACallRejectTemplateListAdapter(getActivity(), R.layout.setup_delete_callreject_list_item, callRejectTemplateList);
        mListView = (DragSortListView) v.findViewById(R.id.templates);
        // All list setup is skipped if the layout has no view with the templates ID.
        if (mListView != null) {
            mListView.setDivider(null);
            mListView.setAdapter(mListAdapter);
            mListView.setItemsCanFocus(true);
            mListView.setDropListener(onDrop);
            mListView.setDragListener(onDrag);
        }
        // Hides Delete until something is selected; this does nothing if the menu item has not
        // been created yet.
        setVisibility(false);
        // Whether the empty screen is shown depends on the count reported by the host, not on the
        // size of the local list.
        updateEmptyScreen(mHostManagerInterface.getTextupdateCount(mWearableDeviceID,2));
        updateSelectionMenuAllMsgsDeleted();
        // An extra carries a position as text. That row starts out checked and Delete starts out
        // visible; for example, the extra "3" checks the fourth row.
        if(getExtra() != null)
        {
            int positonLongPressed =0;
            String posLongPressed = getExtra();
            try 
            {
                // If parsing fails, the exception is only printed and the position stays 0, so the
                // first row is checked.
                positonLongPressed = Integer.parseInt(posLongPressed);
            } 
            catch(Exception e) 
            {
                e.printStackTrace();
            }
            Log.d(TAG, " positonLongPressed :"+positonLongPressed);
            callRejectTemplateList.get(positonLongPressed).setChecked(true);
            setVisibility(true);
        }
        // Runs after the adapter exists, because startActionMode refreshes both the selection menu
        // and the adapter.
        startActionMode();
        return v;
    }

    @Override
    public void onActivityCreated (@Nullable Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        // ScreenResizeFix is told whether the list is visible before assistActivity is called.
        ScreenResizeFix.flag = mListView.getVisibility() == View.VISIBLE;
        ScreenResizeFix.assistActivity(getActivity());
        // Adds the turn-screen-on, dismiss-keyguard and show-when-locked window flags; onStop
        // clears them again.
        unlockScreen();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart()");
    }

    @Override
    public boolean onBackPressed()
    {
        Log.i(TAG,"onBackPressed()");
        // Rewrites the host's data in two passes. First it deletes the entry at index 0 once for
        // each local item, so with 3 items the host's first entry is removed three times.
        int numberOfItemsleft = callRejectTemplateList.size();
        for(CallRejectSetup temp : callRejectTemplateList)
        {
            Log.d(TAG," onStop list items are: "+temp.getName());
        }
        Log.d(TAG, "number of items left in the list: "+numberOfItemsleft);
        while(numberOfItemsleft > 0)
        {
            numberOfItemsleft--;
            mHostManagerInterface.getTextinputDelete(mWearableDeviceID, 0,2);
        }
        // Then it walks the local list from last to first and sends each name with its checked
        // value to the host.
        for(int i = callRejectTemplateList.size()-1; i >=0; i--)
        {
            Log.d(TAG,"going to insert item: "+callRejectTemplateList.get(i).getName());
            mHostManagerInterface.getTextinputStringCheckedValue(mWearableDeviceID, callRejectTemplateList.get(i).getName(), 2, callRejectTemplateList.get(i).getCheckedValue());
        }

        // Always reports the back press as handled.
        return true;
    }

    @Override
    public void onStop() {
        Log.i(TAG, "onStop()");
        super.onStop();
        // Removes the three window flags that unlockScreen added in onActivityCreated.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    }


    private void initResource() {

    }

    /**
     * Linear count of entries whose checked flag is set; used to drive the action-bar text and the
     * select-all decision.
     */
    int getCountChecked() {
        int count = 0;
        for(int i = 0;i < callRejectTemplateList.size(); i++)
        {
            if(callRejectTemplateList.get(i).isChecked())
            {
                count++;
            }
        }
        return count;
    }

    /**
     * Changes only the model flags; notifyDataSetChanged makes the visible rows rebind so their
     * checkboxes match.
     */
    public void selectAll() {
        for (int position = 0; position < callRejectTemplateList.size(); ++position) {
            callRejectTemplateList.get(position).setChecked(true);
        }
        mListAdapter.notifyDataSetChanged();
    }

    /**
     * Mirror of selectAll: clears every flag and then rebinds the visible rows.
     */
    public void deselectAll() {
        for (int position = 0; position < callRejectTemplateList.size(); ++position) {
            callRejectTemplateList.get(position).setChecked(false);
        }
        mListAdapter.notifyDataSetChanged();
    }

   /**
    * Guards against the menu item not existing yet, because onCreateView calls this before the
    * options menu may be created.
    */
   private void setVisibility(boolean isvisible){
       if(mMenuItem!=null){
           mMenuItem.setVisible(isvisible);
       }
   }
   
   //updates select all count as the no. of checkboxes enables changes
    public void updateSelectionMenu() {
        // Does nothing until startActionMode has inflated the action-bar views, since everything
        // below depends on mSelectedCountView.
        int totalCount = callRejectTemplateList.size();
        int count = getCountChecked();
        if (mSelectedCountView != null) {
            // With nothing selected, Delete is hidden and the prompt text is shown; otherwise the
            // count is formatted, for example 2 selected rows gives list_selected filled with 2.
            if (count == 0) {
                setVisibility(false);
                mSelectedCountView.setText(R.string.settings_select_messages);

            } else {
                setVisibility(true);
                mSelectedCountView.setText(getString(R.string.list_selected, count));
            }

            if (totalCount > 0){
                mSelectAllView.setEnabled(true);
                mSelectAllCheckBox.setEnabled(true);
                mSelectedCountView.setEnabled(true);
                // Select-all is shown as checked only when every entry is checked; for example, 3
                // of 3 gives true and 2 of 3 gives false.
                boolean toCheck = (totalCount == 0) || (count != totalCount) ? false : true;
                updateSelectAllState(toCheck);
            }
            else{
                mSelectAllView.setEnabled(false);
                mSelectAllCheckBox.setEnabled(false);
                mSelectedCountView.setEnabled(false);
            }
        }
    }

    /**
     * Only acts when the list has become empty; in every other case the action bar is left
     * unchanged.
     */
    public void updateSelectionMenuAllMsgsDeleted(){
        Log.i(TAG,"updateSelectionMenuAllMsgsDeleted()");
        int totalCount = callRejectTemplateList.size();
        if (mSelectedCountView != null ) {
            if (totalCount == 0) {
                setVisibility(false);
                mSelectedCountView.setText("No messages");
            } 
        }
    }
    private void updateSelectAllState(boolean checked) {
        mSelectAllCheckBox.setChecked(checked);
    }

    /**
     * Replaces the action bar's home and title with a custom view that holds the select-all
     * checkbox and the count, and stores those views in fields for updateSelectionMenu.
     */
    public void startActionMode() {
        ActionBar mActionBar = getActivity().getActionBar();
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View customView = inflater.inflate(R.layout.actionbar_checkbox_view, null);
        mSelectAllCheckBox = (CheckBox) customView.findViewById(R.id.select_all_checkbox);
        mSelectedCountView = (TextView) customView.findViewById(R.id.select_all_textview);
        mSelectAllView = customView.findViewById(R.id.custom_layout);
        // If any entry is unchecked, a tap selects all; only when all are already checked does it
        // clear them. For example, 4 entries with 2 checked gives selectAll.
        mSelectAllCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int totalCount = callRejectTemplateList.size();
                int count = getCountChecked();
                if (totalCount > count) {
                    selectAll();
                } else {
                    deselectAll();
                }
                
                updateSelectionMenu();
            }
        });
        mActionBar.setCustomView(customView);
        // Fills in the count text and the checkbox state before the custom view is enabled.
        updateSelectionMenu();
        mActionBar.setDisplayShowCustomEnabled(true);
        mListAdapter.notifyDataSetChanged();
    }

    @Override
    protected void customizeActionBar() {
     // Clears the helper's action-bar buttons and sets a fixed title for this screen.
     mActionBarHelper.removeAllActionBarButtons();
     mActionBarHelper.setActionBarTitle("Select Messages");
 }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu,inflater);
        // Clears the menu first so that the delete menu's first item is reliably at index 0 when
        // it is read below.
        menu.clear();
        inflater.inflate(R.menu.menu_appsettings_delete, menu);
        mMenuItem = menu.getItem(0);
        // A custom action view does not forward taps to onOptionsItemSelected by itself, so the
        // text view's click listener below calls it directly.
        mMenuItem.setActionView(R.layout.action_bar_edit_text);
        //The Delete text at action bar with selector
        RelativeLayout badgeLayout = (RelativeLayout) mMenuItem.getActionView();
        Log.d(TAG, "badgeview: " + badgeLayout);
        TextView tv = (TextView) badgeLayout.findViewById(R.id.List_Item_tx);
        Log.d(TAG, "TextView: " + tv);
        tv.setText(R.string.delete);
        tv.setClickable(true);
        tv.setFocusable(true);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { 
                onOptionsItemSelected(mMenuItem);
            }
        });

        // Delete is visible from the start only when the screen opened with a preselected position
        // in the extra.
        if(getExtra() != null)
        {
            mMenuItem.setVisible(true);
        }
        else
            mMenuItem.setVisible(false);
    }
    /**
     * Delay in milliseconds used both for the deferred deletion and for restoring checkbox
     * drawables after a drop.
     */
    private final int TIME_DELAY = 100;
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.delete_callreject_mesg:

                Log.d(TAG, "uninstall_app selected");
                // The activity's back press runs first. The Handler is created on the UI thread,
                // so the deletion runs on that thread 100 ms later.
                getActivity().onBackPressed();
                Handler h = new Handler();
                h.postDelayed(new Runnable(){
                    public void run(){
                        // Removes the checked entries, then updates the action bar in case the
                        // list is now empty.
                        deleteFromList();
                        updateSelectionMenuAllMsgsDeleted();
                    }
                }, TIME_DELAY);

                break;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pan mode keeps the window from being resized when the soft keyboard opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Without this, onCreateOptionsMenu would never be called and the Delete item would not
        // exist.
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume()");
        super.onResume();
    }


    /**
     * List adapter that works directly on the fragment's callRejectTemplateList instance rather
     * than on a copy.
     */
    public class SACallRejectTemplateListAdapter extends ArrayAdapter<CallRejectSetup> {
        private Context mContext;
        private LayoutInflater inflater;
        private ArrayList<CallRejectSetup> mCallRejectTemplateList;
        /**
         * Positions marked through selectView; only selectView and clearSelection change this
         * list.
         */
        private ArrayList<Integer> mSelectedItems = new ArrayList<Integer>();

        public SACallRejectTemplateListAdapter(Context context, int resource, ArrayList<CallRejectSetup> objects) {
            super(context, resource, objects);
            this.mContext = context;
            this.mCallRejectTemplateList = objects;
            inflater = LayoutInflater.from(mContext);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            final ViewHolder clickHolder;
            if (convertView == null) {
                //Reusing feature of View in List
                convertView = inflater.inflate(R.layout.setup_delete_callreject_list_item, null);
                holder = new ViewHolder();
                holder.mTextView = (TextView) convertView.findViewById(R.id.List_Item);
                holder.mCheckBox = (CheckBox) convertView.findViewById(R.id.cb);
                holder.mLayout = (RelativeLayout) convertView.findViewById(R.id.template_list_layout);
                holder.mItemLayout = (RelativeLayout) convertView.findViewById(R.id.listitem_layout);
                holder.dragView = (ImageView) convertView.findViewById(R.id.drag_handle);
                // The drag handle is hidden when the list holds one entry at the time the row is
                // inflated; a recycled row keeps the visibility it was given then.
                if(mCallRejectTemplateList.size()==1){
                    holder.dragView.setVisibility(View.GONE);
                }

                // When a drag begins on the handle, every visible row's checkbox is switched to
                // the static drawable. Returning false lets DragSortListView still receive the
                // touch and start the drag.
                holder.dragView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if( event.getAction() == MotionEvent.ACTION_DOWN){
                            Log.d(TAG, " ACTION DOWN");
                            for (int i =0; i < mListView.getChildCount(); i++) {
                                View viewRow = mListView.getChildAt(i);
                                CheckBox cb = (CheckBox) viewRow.findViewById(R.id.cb);
                                cb.setButtonDrawable(mContext.getResources().getDrawable(R.drawable.manager_checkbox_selector_static));
                            }}
                        return false;
                    }
                });
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Binding reads the current model, so a recycled row always shows its own entry's name
            // and checked state.
            holder.mTextView.setText(mCallRejectTemplateList.get(position).getName());
            if(mCallRejectTemplateList.get(position).isChecked())
            {
                holder.mCheckBox.setChecked(true);
            } else
            {
                holder.mCheckBox.setChecked(false);
            }
            // Final copy of the holder so the click listener can reach this row's checkbox.
            clickHolder=holder;
            // The listener is replaced on every bind, so it always captures the position this row
            // currently shows.
            holder.mItemLayout.setOnClickListener(new View.OnClickListener() { 
                @Override 
                public void onClick(View v) { 
                    // Toggles the model first so that the count in updateSelectionMenu already
                    // includes this tap, then flips the checkbox directly instead of rebinding the
                    // row.
                    mCallRejectTemplateList.get(position).toggleChecked();
                    updateSelectionMenu();
                    if(clickHolder != null) {
                        clickHolder.mCheckBox.setChecked(clickHolder.mCheckBox.isChecked() ? false : true);
                    }
                }
            }); 

            return convertView;
        }
        @Override
        public void remove(CallRejectSetup object) {
            mCallRejectTemplateList.remove(object);
            notifyDataSetChanged();
        }

        /**
         * Inserts into the shared list at the given index, shifting later entries down by one.
         */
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
        private class ViewHolder {
            private ImageView dragView;
            private TextView mTextView;
            private CheckBox mCheckBox;
            private RelativeLayout mLayout;
            private RelativeLayout mItemLayout;
        }
        /**
         * The cast to Integer makes remove take out the matching value rather than the element at
         * that index.
         */
        public void selectView(int position, boolean value) {
            if (value)
                mSelectedItems.add(position);
            else
                mSelectedItems.remove((Integer) position);
            notifyDataSetChanged();
        }

        /**
         * Drops all recorded selections by replacing the list, then rebinds.
         */
        public void clearSelection() {
            mSelectedItems = new ArrayList<Integer>();
            notifyDataSetChanged();
        }
    }

    /**
     * Each drag callback swaps the entries at from and to, so the model follows the floating row;
     * for example, drag(0,1) on [A,B,C] gives [B,A,C].
     */
    private DragSortListView.DragListener onDrag  = new DragSortListView.DragListener() {

        @Override
        public void drag(int from, int to) {
            Log.d(TAG, " drag from " + from + " to " + to);
            // Only the first callback of a gesture records the item it started from.
            if(firstDrag == 0 ){
                tempString  = callRejectTemplateList.get(from);
                firstDrag++;
                Log.d(TAG,"first drag element is: "+tempString);
            }
            if (from != to ) {

                CallRejectSetup tempItem = callRejectTemplateList.get(to);
                callRejectTemplateList.set(to,callRejectTemplateList.get(from));
                callRejectTemplateList.set(from,tempItem);
            }
        }
    };


    /**
     * Handles message code 0 by printing to standard output; any other code is ignored.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            switch(msg.what){
            case 0: 
                System.out.println("DONE");
                break;
            default:
                break;
            }
        } 
    };

    /**
     * Takes a snapshot of the checked flags by index before removing anything, so the removals
     * below cannot affect which entries are chosen.
     */
    private void deleteFromList() {
        boolean[] checkedArray = null;
        if(callRejectTemplateList != null) {
            checkedArray = new boolean[callRejectTemplateList.size()];
        }
        int counter = -1;
        for (CallRejectSetup item : callRejectTemplateList) {
            counter++;
            if (item.isChecked()) {
                checkedArray[counter] = true;
            }
        }
        counter = -1;
        // changeIndex counts removals so far; because each removal shifts later entries up by one,
        // counter minus changeIndex is the entry's current index.
        int changeIndex = 0;
        for (boolean deleteItem : checkedArray) {
            counter++;
            if (deleteItem) {
                LoggerUtil.insertLog(getActivity().getApplicationContext(), "S024", "Call reject template deleted");
                // For example, with [A,B,C,D] and B and D checked, B is removed at 1, then D is
                // removed at 3-1=2. The host delete uses the same index, so the host and the list
                // stay aligned.
                callRejectTemplateList.remove(counter - changeIndex);
                mHostManagerInterface.getTextinputDelete(mWearableDeviceID , counter - changeIndex, 2);
                changeIndex++;
            }
        }
        mListAdapter.notifyDataSetChanged();
    }

    /**
     * Toggles between the empty placeholder and the list, then recomputes the content height,
     * because resize reads the list's visibility.
     */
    private void updateEmptyScreen(int listCount) {
        if (mListView != null) {
            if (listCount == 0) {
                mEmptyView.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            } else {
                mEmptyView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                mListView.setFocusableInTouchMode(false);
            }
            resize();
        }
    }

    /**
     * Treats the keyboard as visible when more than a quarter of the root view's height is
     * covered. In that case the content height is set to the visible height, minus 50dp more when
     * the list is shown.
     */
    private void resize(){
        ScreenResizeFix.flag = (mListView.getVisibility() == View.VISIBLE);
        boolean flag = mListView.getVisibility() == View.VISIBLE ? true : false ;
        final float scale = getActivity().getResources().getDisplayMetrics().density;
        FrameLayout content = (FrameLayout) getActivity().findViewById(android.R.id.content);
        View mChildOfContent = content.getChildAt(0);
        FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
        int originalheight = frameLayoutParams.height;
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        
        int usableHeightNow = r.bottom - r.top;
        int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
        int heightDifference = usableHeightSansKeyboard - usableHeightNow;
        if (heightDifference > (usableHeightSansKeyboard/4))
        {
            Log.d(TAG, "keyboard is visible"); 
            // The 0.5 rounds to the nearest pixel; for example, density 3 gives 150.5, which
            // becomes 150 px.
            int dpAsPixels = (int) (50*scale+0.5f);
            if(flag){
                // For example, a root height of 2000 and a visible height of 1000 give a
                // difference of 1000, which is over 500, so the height becomes 2000-1000-150=850.
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference - dpAsPixels;
            }
            else {
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            }
        }
        else
        {
            Log.d(TAG, "keyboard is hidden");  
            // When the keyboard is hidden, the height read at the start is written back, so the
            // layout keeps its current size.
            frameLayoutParams.height = originalheight;
        }
        mChildOfContent.requestLayout();

    }
    /**
     * Writes the name now at position to into the host's entry at position from.
     */
    private void updateCallRejctMsgOrderlist(int from, int to)
    {
        Log.d(TAG, "updateCallRejctMsgOrderlist from: "+from+" to: "+to+" string at to: "+callRejectTemplateList.get(to).getName());
        mHostManagerInterface.getTextinputUpdate(mWearableDeviceID , from, callRejectTemplateList.get(to).getName(), 2);
    }

    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        @SuppressWarnings("deprecation")
        @Override
        public void drop(int from, int to) {
            Log.d(TAG, "drop from " + from + " to " + to);
            LoggerUtil.insertLog(getActivity().getApplicationContext(), "S019", "Call reject template reorder");
            LoggerUtil.insertLog(getActivity().getApplicationContext(), "S024", "Call reject template reorder");
            // Resetting the counter lets the next drag gesture record its own start item. The host
            // is not updated here; the order reaches the host in onBackPressed.
            firstDrag = 0;
            mListAdapter.notifyDataSetChanged();


            Handler handler = new Handler();
            // 100 ms after the drop, the visible rows get the normal checkbox selector back,
            // undoing the static drawable set when the drag began.
            handler.postDelayed(new Runnable() {
                public void run() {
                    Log.d(TAG, "Run method is getting called");
                    for (int i =0; i < mListView.getChildCount(); i++) {
                        View viewRow = mListView.getChildAt(i);
                        CheckBox cb = (CheckBox) viewRow.findViewById(R.id.cb);
                        cb.setButtonDrawable(getActivity().getResources().getDrawable(R.drawable.manager_checkbox_selector));
                    }
                }
            }, TIME_DELAY);
        }
    };

    @Override
    public void onDestroy() {
        Log.v(TAG, "onDestroy()");
        // Empties the shared list and releases the adapter, list view and their listeners so
        // nothing keeps references after the fragment is destroyed.
        if(callRejectTemplateList != null ) {
            callRejectTemplateList.clear();
            callRejectTemplateList = null;
        }
        if(mCallRejectTemplateActionMode != null) {
            mCallRejectTemplateActionMode.finish();
            mCallRejectTemplateActionMode = null;
        }
        if(mListAdapter != null ) {
            mListAdapter.clearSelection();
            mListAdapter = null;
        }
        if(mListView != null) {
            mListView.setOnItemClickListener(null);
            mListView.setAdapter(null);
            mListView.setMultiChoiceModeListener(null);
            mListView = null;
        }
        super.onDestroy();
    }

    /**
     * These flags let the window turn the screen on and appear over the lock screen while this
     * fragment is shown.
     */
    private void unlockScreen() {
        Log.i(TAG,"unlockScreen()");
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    }
}
