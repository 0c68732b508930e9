/*
 * Shows a wearable's quick-response text templates in a list fragment, keeping the list, an
 * empty-state view and an edit menu item in step with counts read from HostManagerInterface for
 * the current device ID. onResume builds the adapter from getTextinputNames and reads the names
 * again after a short delay. The floating button and row taps start SATextTemplateEditActivity for
 * a result, and onActivityResult writes the added or edited text through HostManagerInterface,
 * updates the adapter and sends the list to the wearable. Long taps and the edit menu item open
 * SATextTemplateDeleteActivity. The static mTemplateEditing flag stops a second edit from starting
 * until a result arrives or the fragment is destroyed.
 */
package com.samsung.android.gearoplugin.activity.setting.textinput;

import android.content.Context;
import android.content.Intent;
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
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;

public class SATextTemplateListActivity extends BaseFragment {

	public static final String TAG = SATextTemplateListActivity.class.getSimpleName();

	/**
	 * Request code for editing an existing row; onActivityResult matches it to write the returned
	 * text back at mTextTemplateSelectedPos.
	 */
	private static final int EDIT_SMS_TEMPLATE = 1;
	/**
	 * Request code for adding from the floating button; results with it are inserted at the top of
	 * the list.
	 */
	private static final int ADD_SMS_TEMPLATE_FAB = 3;
	/**
	 * Template limit; the floating button shows a toast instead of opening the editor when the
	 * device count equals this value.
	 */
	private static final int MAX_REJECT_MSG = 30;
	public static final int NORMAL_MODE = 0;
	private static final String ACTIVITY_TITLE = "activity_title";
	private SATextTemplateListAdapter mListAdapter;
	private ArrayList<String> txtTemplateList;
	public HostManagerInterface mHostManagerInterface;
	private ListView mListView;
	private ImageButton FAB;
	/**
	 * Row position recorded on tap and read back in onActivityResult, so it must stay valid
	 * between launching the editor and receiving its result.
	 */
	private int  mTextTemplateSelectedPos;
	private FrameLayout mEmptyView;
	/**
	 * Static, so the flag is shared by every instance of this fragment; set when a row tap
	 * launches the editor and cleared on an edit result, on a cancelled edit and in onDestroy, so
	 * repeated taps open only one editor.
	 */
	private static boolean mTemplateEditing = false;
	private MenuItem mMenuItem;
	private String reached_message;

	/**
	 * Delay in milliseconds before onResume reads the template names and count a second time.
	 */
	private int TIME_DELAY = 100;
	private String mWearableDeviceID = null;
	private ActionMode mTextTemplateActionMode;

	/**
	 * Runs the delayed empty-view refresh posted after an add; a message with what 0 only prints
	 * to standard output.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				System.out.println("DONE");
				break;
			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		Log.d(TAG, "onCreateView()");

		View v = inflater.inflate(R.layout.setup_template_list_tx, container,false);

		mEmptyView = (FrameLayout) v.findViewById(R.id.empty_texttemplatescreen_tx);
		mListView  = (ListView) v.findViewById(R.id.templates_tx);
		FAB        = (ImageButton) v.findViewById(R.id.imageButton);

		return v;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Stores in the static ScreenResizeFix.flag whether the list is visible at this moment,
		// then hands the activity to ScreenResizeFix.assistActivity.
		ScreenResizeFix.flag = mListView.getVisibility() == LinearLayout.VISIBLE;
		ScreenResizeFix.assistActivity(getActivity());

		unlockScreen();
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.d(TAG, "onStart()");
    }

	@Override
	public void onStop() {
		Log.i(TAG, "onStop()");
		super.onStop();

		// Removes the three window flags that unlockScreen adds in onActivityCreated.
		getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
	}

	private void initResource() {
		Log.d(TAG, "initResource()");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate()");
		LoggerUtil.insertLog(getActivity().getApplicationContext(), "G027", "General message activity started");
		super.onCreate(savedInstanceState);

		// Pans the window rather than resizing it when the soft keyboard opens.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		// Without this, onCreateOptionsMenu is not called for this fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public void onResume() {
		super.onResume();

		mHostManagerInterface = HostManagerInterface.getInstance();
		// The device ID is looked up once and kept across resumes; every host call in this class
		// passes it.
		if(mWearableDeviceID == null){
		   mWearableDeviceID = HostManagerUtils.getCurrentDeviceID(getActivity());
		}

		Handler h = new Handler();

		// The delayed run replaces the adapter's list, refreshes the empty view and sends the list
		// to the wearable; it returns early once onDestroy has set mListAdapter to null.
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mListAdapter == null) {
					return;
				}
				// getCount and getView both read mTextTemplateList, so assigning it here is enough
				// for the redraw to show the new names.
				mListAdapter.mTextTemplateList = mHostManagerInterface.getTextinputNames(mWearableDeviceID,1);
				mListAdapter.notifyDataSetChanged();
				updateEmptyScreen(mHostManagerInterface.getTextupdateCount(mWearableDeviceID,1));
				sendMessageListToWMS();
			}
		} , TIME_DELAY);

		// A fresh adapter is built on each resume, so changes made in the delete screen show when
		// returning.
		txtTemplateList = mHostManagerInterface.getTextinputNames(mWearableDeviceID,1);
		mListAdapter = new SATextTemplateListAdapter(getActivity(),
				R.layout.setup_template_list_item_tx,
				txtTemplateList);
		mListView.setAdapter(mListAdapter);
		mListAdapter.setMode(SATextTemplateListAdapter.NORMAL_MODE);

		FAB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses equality, so the toast appears only at exactly 30; a count of 29 opens the
				// editor, and the added text makes 30.
				if (mHostManagerInterface.getTextupdateCount(mWearableDeviceID,1) == MAX_REJECT_MSG /* 30 */) {
					reached_message = getActivity().getString(R.string.reached_reject_message,MAX_REJECT_MSG);
					Toast.makeText(getActivity()
							.getApplicationContext(), reached_message,
							Toast.LENGTH_LONG).show();
				} else {

					Intent intent = new Intent(getActivity(), SATextTemplateEditActivity.class);
					startActivityForResult(intent, ADD_SMS_TEMPLATE_FAB);
				}
			}
		});

		updateEmptyScreen(mHostManagerInterface.getTextupdateCount(mWearableDeviceID,1));
       // getDefaultMesssageCount makes one host call per template, and it runs twice in this
       // method.
       Log.d(TAG, "getDefaultMesssageCount " + getDefaultMesssageCount() );

		LoggerUtil.insertLog(getActivity().getApplicationContext(), "S026", "Text template activity , Number of default templates is " + getDefaultMesssageCount());
	}

	@Override
    protected void customizeActionBar() {
        mActionBarHelper.removeAllActionBarButtons();
        mActionBarHelper.setActionBarTitle(R.string.setting_manage_quick_responses);
    }

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		Log.d(TAG, "onCreateOptionsMenu");

		super.onCreateOptionsMenu(menu,inflater);

		// Clears earlier items so rebuilding the menu does not duplicate the edit item.
		menu.clear();

		inflater.inflate(R.menu.menu_appsettings_edit, menu);

		// The first item of menu_appsettings_edit gets a custom action view; taps on its TextView
		// are forwarded to onOptionsItemSelected by hand.
		mMenuItem = menu.getItem(0);
		mMenuItem.setActionView(R.layout.action_bar_edit_text);
		RelativeLayout badgeLayout = (RelativeLayout) mMenuItem.getActionView();
		Log.d(TAG, "badgeview: "+badgeLayout);

		TextView tv = (TextView) badgeLayout.findViewById(R.id.List_Item_tx);
		Log.d(TAG, "TextView: "+tv);

		tv.setClickable(true);
		tv.setFocusable(true);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onOptionsItemSelected(mMenuItem);
			}
		});
		// The menu can be built before onResume has fetched the interface.
		if(mHostManagerInterface == null){
			Log.d(TAG, "mHostManagerInterface object is null so fetching it again");
			mHostManagerInterface = HostManagerInterface.getInstance();
		}
		// Hides the edit item when the device has no templates; updateEmptyScreen keeps its
		// visibility in step afterwards.
		if (mHostManagerInterface != null && mHostManagerInterface.getTextupdateCount(mWearableDeviceID,1) == 0)
			mMenuItem.setVisible(false);
		else
			mMenuItem.setVisible(true);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {


		case R.id.edit_call_reject:
			Log.d(TAG, "uninstall_app selected");
			LoggerUtil.insertLog(getActivity().getApplicationContext(), "S022", "General message activity Edit button clicked");
            // Opens the delete screen without the position extra that a long tap on a row adds.
            Navigator.startSecondLvlFragment(getActivity(), SATextTemplateDeleteActivity.class);

			break;

		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult() resultCode:" + resultCode);

		// data is read only on RESULT_OK; the editor returns its text under
		// android.intent.extra.TEMPLATE.
		if (resultCode == getActivity().RESULT_OK) {
			String textStr = data
					.getStringExtra("android.intent.extra.TEMPLATE");
			switch (requestCode) {
			case EDIT_SMS_TEMPLATE:
				// Writes the edited text at the stored position; replace then removes that row and
				// re-adds the text at index 0, so an edited row moves to the top. Editing row 3 of
				// 5 leaves the new text at row 0 and shifts rows 0 to 2 down by one.
				mHostManagerInterface.getTextinputUpdate(mWearableDeviceID,mTextTemplateSelectedPos,textStr,1);
				mTemplateEditing = false;
				mListAdapter.replace(mTextTemplateSelectedPos, textStr);
				sendMessageListToWMS();
				break;

			case ADD_SMS_TEMPLATE_FAB:
				// Stores the new text on the host side, inserts it at the top of the adapter and
				// scrolls the list to it.
				mHostManagerInterface.getTextinputString(mWearableDeviceID,textStr,1);
				if(mListAdapter != null)
					mListAdapter.add(textStr);
				if(mListView != null)
					mListView.setSelection(0);
				sendMessageListToWMS();
				//Add Empty view delay
				handler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						 updateEmptyScreen(mHostManagerInterface.getTextupdateCount(mWearableDeviceID,1));
					}
				}, 200);

				break;

			}
		} else if (resultCode == getActivity().RESULT_CANCELED) {
			// A cancelled add needs no clean-up, since only an edit sets mTemplateEditing.
			if (requestCode == EDIT_SMS_TEMPLATE) {
				mTemplateEditing = false;
			}
		}

	}

	/**
	 * Each add or edit path ends here so the wearable receives the current list.
	 */
	private void sendMessageListToWMS() {
		Log.d(TAG,"sendMessageListToWMS");
		mHostManagerInterface.sendMessageListToWMS(mWearableDeviceID,1);
	}

	/**
	 * Zero shows the empty view and hides the list and the edit menu item; any other count does
	 * the opposite. Does nothing once onDestroy has set mListView to null.
	 */
	private void updateEmptyScreen(int listCount) {
		Log.d(TAG,"updateEmptyScreen");
        if (null != mListView) {
            if (listCount == 0) {
                mEmptyView.setVisibility(LinearLayout.VISIBLE);
                mListView.setVisibility(LinearLayout.GONE);
				if(mMenuItem != null)
					mMenuItem.setVisible(false);
            } else {
                mEmptyView.setVisibility(LinearLayout.GONE);
                mListView.setVisibility(LinearLayout.VISIBLE);
                mListView.setFocusableInTouchMode(false);
				if(mMenuItem != null)
					mMenuItem.setVisible(true);
            }
        }
    }

	/**
	 * Counts templates whose checked index is not -1, one host call per template; returns 0 when
	 * the interface is not yet set.
	 */
	private int getDefaultMesssageCount() {
		int defCount = 0;
		int mCountTotal = 0;
		if(mHostManagerInterface != null){
			mCountTotal = mHostManagerInterface.getTextupdateCount(mWearableDeviceID,1);
		}
		for (int i = 0; i < mCountTotal; i++) {
			if( mHostManagerInterface.getTextinputCheckedIndex(mWearableDeviceID,i,1) != -1 ) {
				defCount = defCount + 1;
			}
		}
		Log.d(TAG, "defCount "+defCount);
		return defCount;
	}

	/**
	 * Treats the keyboard as open when the root view height minus the visible frame height exceeds
	 * a quarter of the root height. With a root of 2000 px and a visible frame of 1200 px the
	 * difference is 800, more than 500, so the content height becomes 1200 minus 50 dp in pixels
	 * when the list is visible.
	 */
	private void resize(){
        //assumes that mChildOfContent is the root of activity's main layout
        boolean flag = mListView.getVisibility() == LinearLayout.VISIBLE;

		ScreenResizeFix.flag = mListView.getVisibility() == LinearLayout.VISIBLE;

		float scale = getActivity().getResources().getDisplayMetrics().density;

        FrameLayout content = (FrameLayout) getActivity().findViewById(android.R.id.content);
        View mChildOfContent = content.getChildAt(0);
        FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
        int originalheight = frameLayoutParams.height;

        Rect r = new Rect();
        //r will be populated with the coordinates of your Activity's main/content layout
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        //Current height of the content of the activity when the keyboard is opened
        int usableHeightNow = r.bottom - r.top;
        //Height of the content of the activity when the keyboard is closed
        int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
        //Height of the screen which is covered by the keyboard
        int heightDifference = usableHeightSansKeyboard - usableHeightNow;

        if(heightDifference > (usableHeightSansKeyboard/4)){
            //keyboard probably just became visible

            Log.d(TAG,"keyboard is visible");

            // 50 dp converted to pixels and rounded; at density 3.0 that is 150.
            int dpAsPixels = (int) (50 * scale + 0.5f);

            if(flag)
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference - dpAsPixels ;
            else
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
        } else {
            Log.d(TAG,"keyboard is hidden");
            //keyboard probably just became hidden
            frameLayoutParams.height = originalheight;
        }
        mChildOfContent.requestLayout();

    }

	/**
	 * Clears the shared editing flag and releases the list, action mode, adapter and list view;
	 * setting mListAdapter and mListView to null makes the delayed runs and updateEmptyScreen skip
	 * their work.
	 */
	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy()");
		mTemplateEditing = false;

		if (null != txtTemplateList) {
			txtTemplateList.clear();
			txtTemplateList = null;
		}

		if (null != mTextTemplateActionMode) {
			mTextTemplateActionMode.finish();
			mTextTemplateActionMode = null;
		}

		if (null != mListAdapter) {
			mListAdapter.clearSelection();
			mListAdapter = null;
		}

		if (null != mListView) {
			mListView.setOnItemClickListener(null);
			mListView.setAdapter(null);
			mListView.setMultiChoiceModeListener(null);
			mListView = null;
		}

		super.onDestroy();
	}

	/**
	 * Lets the window show over the lock screen, turn the screen on and dismiss the keyguard;
	 * onStop clears the same three flags.
	 */
	private void unlockScreen() {
		Log.i(TAG, "unlockScreen()");

		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
	}

	/**
	 * Keeps a direct reference to the list it is given, so add, remove and replace change that
	 * list in place, and getCount reads its size.
	 */
	public class SATextTemplateListAdapter extends ArrayAdapter<String> {
		final public static int NORMAL_MODE = 0;

		private Context mContext;
		private ArrayList<String> mTextTemplateList;
		private LayoutInflater inflater;
		private ArrayList<Integer> mSelectedItems = new ArrayList<>();
		private int mode = NORMAL_MODE;

		public SATextTemplateListAdapter(Context context, int resource, ArrayList<String> list) {
			super(context, resource, list);

			mSelectedItems = new ArrayList<>();

			mContext = context;
			mTextTemplateList = list;

			inflater = LayoutInflater.from(mContext);
		}

		private class ViewHolder {
			private TextView mTextView;
			private LinearLayout mLayout;
		}

		@Override
		public View getView(final int position,View convertView, ViewGroup parent) {

			ViewHolder holder;
			// A recycled view reuses its cached child views; only listeners and text are set
			// again.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.setup_template_list_item_tx,null);

				holder = new ViewHolder();
				holder.mTextView = (TextView) convertView.findViewById(R.id.List_Item_tx);
				holder.mLayout   = (LinearLayout) convertView.findViewById(R.id.template_list_layout_tx);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.mLayout.setClickable(true);
			holder.mLayout.setFocusable(true);

			// Listeners are created again on every bind so they capture the current position.
			holder.mLayout.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					Log.d(TAG, "setOnItemLongClickListener: pos " + position);

					Navigator.startSecondLvlFragment(getActivity(), SATextTemplateDeleteActivity.class, new Navigator.IntentHandler() {
						@Override
						public void addDataToIntent(Intent intent) {
							// The row position is passed as a string under the key fagmentExtra.
							intent.putExtra("fagmentExtra", Integer.toString(position));
						}
					});

					return true;
				}
			});

			holder.mLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.d(TAG, "onListItemClick()");
					LoggerUtil.insertLog(getActivity().getApplicationContext(), "S023", "General message activity Template clicked");
					// Ignores taps while an earlier edit is still open.
					if (!mTemplateEditing) {
						mTemplateEditing = true;

						mTextTemplateSelectedPos=position;

						String[] texts;

						// This wearable feature decides which resource array supplies preset
						// texts.
						boolean isNewGearBinaryVP1=Utilities.isSupportFeatureWearable(mWearableDeviceID,
								"support.texttemplate.default.vp1");

						Log.v(TAG, "isNewGearBinaryVP1"+isNewGearBinaryVP1);

						//Setting original message to the textbox
						if(!isNewGearBinaryVP1){
							Log.v(TAG, "templates_b3");
							texts = getResources()
									.getStringArray(R.array.templates_b3);
						}else{
							Log.v(TAG, "templates_b3_new");
							texts = getResources()
									.getStringArray(R.array.templates_b3_new);
						}

						// The checked index picks the preset text to prefill; with the VP1 feature
						// it is lowered by 7 to index templates_b3_new. A stored 9 becomes 2, and
						// a stored -1 becomes -8, which falls through to the stored body.
						int checkedIndex = mHostManagerInterface.getTextinputCheckedIndex(mWearableDeviceID,mTextTemplateSelectedPos,1);

						String sBody = mHostManagerInterface.getTextinputBody(mWearableDeviceID,mTextTemplateSelectedPos, 1);

						Intent intent = new Intent(getActivity(), SATextTemplateEditActivity.class);
						if(isNewGearBinaryVP1)
							checkedIndex=checkedIndex-7;
						Log.v(TAG, "checkedIndex "+checkedIndex);
						Log.v(TAG, "sBody "+sBody);

						// A negative index uses the body from the host; otherwise the preset
						// string is used, with the entry emoticon_smile swapped for an emoji
						// character.
						if(checkedIndex > -1)
					    {
							if(texts != null)
							{
								if ("emoticon_smile".equals(texts[checkedIndex])) {
									intent.putExtra("android.intent.extra.TEMPLATE",getEmijoByUnicode());
								}else {
									Log.v(TAG, "texts[checkedIndex]");
									intent.putExtra("android.intent.extra.TEMPLATE", texts[checkedIndex]);
								}
							}
							else
							{
								Log.v(TAG, "sBody");
								intent.putExtra("android.intent.extra.TEMPLATE",sBody);
							}
						}
						else
						{
							Log.v(TAG, "sBody +");
							intent.putExtra("android.intent.extra.TEMPLATE",sBody);
						}

						intent.putExtra(ACTIVITY_TITLE, getString(R.string.menu_templates_edit));
						startActivityForResult(intent, EDIT_SMS_TEMPLATE);
					}
				}
			});

			holder.mTextView.setText(mTextTemplateList.get(position));

			return convertView;
		}

		/**
		 * The code point 0x1F603 lies above the 16-bit char range, so Character.toChars returns it
		 * as a surrogate pair.
		 */
		public String getEmijoByUnicode(){
			return new String(Character.toChars(0x1F603));
		}

		@Override
		public void remove(String object) {
			mTextTemplateList.remove(object);
			notifyDataSetChanged();
		}

		@Override
		public void add(String object) {
			// New items go to index 0 rather than the end, so added and edited texts appear first.
			mTextTemplateList.add(0,object);
			notifyDataSetChanged();
		}

		/**
		 * Removes by index, then inserts at the top; an index outside the list throws
		 * IndexOutOfBoundsException.
		 */
		public void replace(int index,String object) {
			mTextTemplateList.remove(index);
			add(object);
		}

		@Override
		public int getCount() {
			return mTextTemplateList.size();
		}

		/**
		 * Positions are stored as boxed Integers; removal uses Integer.valueOf so the object
		 * overload removes that value, not the element at that index.
		 */
		public void selectView(int position, boolean value) {

			if (value) {
				mSelectedItems.add(position);
			} else {
				mSelectedItems.remove(Integer.valueOf(position));
			}

			notifyDataSetChanged();
		}

		/**
		 * Replaces the selection list with a new empty one and redraws.
		 */
		public void clearSelection() {
      		mSelectedItems = new ArrayList<Integer>();
			notifyDataSetChanged();
		}

		/**
		 * Redraws only when the mode actually changes.
		 */
		public void setMode(int mode) {
			if(this.mode!= mode) {
				this.mode = mode;
				notifyDataSetChanged();
			}
		}

		public int getMode() {
			return this.mode;
		}
	}
}
