package com.samsung.android.gearoplugin.activity.setting.textinput;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMSecondFragmentActivity;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class SAQuickMessageListActivity extends BaseFragment {

    private static final String ACTIVITY_TITLE = "activity_title";
    public static final String TAG = SAQuickMessageListActivity.class.getSimpleName();

    private ListView mListView;
    public HostManagerInterface mHostManagerInterface;
    private SAQuickMessageListAdapter mListAdapter;
    private int mQuickMessageSelectedPos;
    private static boolean mTemplateEditing = false;
    private TextView mEmptyTextView;
    private static final int EDIT_SMS_TEMPLATE = 1;
    private static final int ADD_SMS_TEMPLATE_FAB = 3;
    private static final int MAX_REJECT_MSG_CALLREJECT = 6;
    private static final int MAX_REJECT_MSG_TEXTTEMPLATES = 30;
    private static int MAX_REJECT_MSG;
    private String mQuickMessageType;
    public static final int NORMAL_MODE = 0;
    private MenuItem mMenuItem;
    private ArrayList<String> quickMessageList;
    private int TIME_DELAY = 100;
    private ImageButton FAB ;
    private String reached_message;
    private int QUICK_MESSAGE;
    private String mWearableDeviceID = null;
    private final QMListUpdateHandler mListUpdateHandler = new QMListUpdateHandler(this);


    private static Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if(msg.what == 0)
            {
                System.out.println("DONE");
            }
        };
    };

    public void twSetGoToTopEnabled(boolean flag, ListView listView) {
        Log.d(TAG, "twSetGoToTopEnabled() = " + flag);
        try {
            Class cls = Class.forName("android.widget.ListView");
            Method method = cls
                    .getMethod(
                            "semSetGoToTopEnabled",
                            new Class[]{boolean.class});
            Object obj = method.invoke(listView,
                    new Object[]{flag});

            Log.d(TAG, "twSetGoToTopEnabled() = "+ flag);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView()");
        View rootView = inflater.inflate(R.layout.setup_template_list_tx, container, false);
        mEmptyTextView = (TextView) rootView.findViewById(R.id.empty_tv);
        mListView = (ListView) rootView.findViewById(R.id.templates_tx);

        if (SharedCommonUtils.isSamsungDevice()) {
            twSetGoToTopEnabled(true, mListView);
        }

        setKeyListener(mListView,rootView);

        FAB = (ImageButton) rootView.findViewById(R.id.imageButton);
        FAB.setContentDescription(getActivity().getString(R.string.menu_add));

        Intent intent = getActivity().getIntent();
        Bundle bundle = intent.getExtras();
        Log.d(TAG, "getActivity().getIntent() : " + intent);
        mQuickMessageType = bundle.getString("quickMessageType", "");
        Log.d(TAG, "mQuickMessageType " + mQuickMessageType);

        if (mQuickMessageType.equals("text_template")) {
            QUICK_MESSAGE = 1;
            MAX_REJECT_MSG = MAX_REJECT_MSG_TEXTTEMPLATES;
            initActionBar(getActivity().getString(R.string.setting_manage_quick_responses));
            setUpButtonListener("208");

        } else if(mQuickMessageType.equals("call_reject")){
            QUICK_MESSAGE = 2;
            MAX_REJECT_MSG = MAX_REJECT_MSG_CALLREJECT;
            initActionBar(getActivity().getString(R.string.setting_manage_call_decline_templates));
            setUpButtonListener("211");

        }

        Log.d(TAG, "QUICK_MESSAGE " + QUICK_MESSAGE + "MAX_REJECT_MSG" + MAX_REJECT_MSG);

        return rootView;
    }

    View.OnClickListener actionBarButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            String tempQuickMsg;
            if(QUICK_MESSAGE==1) {
                Log.d(TAG, " Quick Messages EDIT :: onClick");
                SALogUtil.insertSALog("208",2095L,"Edit");
                LoggerUtil.insertLog(getActivity().getApplicationContext(), "S022", "General message activity Edit button clicked");
                tempQuickMsg = "text_template";
            }
            else{
                Log.d(TAG, " Call decline EDIT :: onClick");
                SALogUtil.insertSALog("211", 2095L , "Edit");
                LoggerUtil.insertLog(getActivity().getApplicationContext(), "S021" , "Call reject activity Edit button clicked");
                tempQuickMsg = "call_reject";

            }
            Navigator.startSecondLvlFragment(getActivity(), SAQuickMessageDeleteActivity.class, new Navigator.IntentHandler() {
                @Override
                public void addDataToIntent(Intent data) {
                    data.putExtra("quickMessageType", tempQuickMsg);
                }
            });
        }
    };

   

    public void setKeyListener(final ListView listView , View view){
        Log.d(TAG,"setKeyListener");
        view.setFocusableInTouchMode(true);
        view.requestFocus();

        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {


                if(event.getAction() ==KeyEvent.ACTION_DOWN){
                    return false;
                }else {
                    if(event.getKeyCode() == KeyEvent.KEYCODE_MOVE_END){
                        Log.d(TAG,"gearfit2plugin KEYCODE_MOVE_END");
                        listView.setSelection(listView.getCount() - 1);
                        return true;
                    }else if(event.getKeyCode() == KeyEvent.KEYCODE_MOVE_HOME){
                        Log.d(TAG,"gearfit2plugin KEYCODE_MOVE_Home");
                        listView.setSelection(0);
                        return true;
                    }else if(event.getKeyCode() == KeyEvent.KEYCODE_PAGE_DOWN) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            listView.scrollListBy(listView.getHeight());
                        }else{
                            listView.setSelection(listView.getLastVisiblePosition());
                        }
                        return true;
                    }else if(event.getKeyCode() == KeyEvent.KEYCODE_PAGE_UP) {

                        int topPosition = listView.getFirstVisiblePosition() * 2 - listView.getLastVisiblePosition() + 1;
                        if (topPosition < 0) {
                            topPosition = 0;
                        }
                        listView.setSelection(topPosition);
                        return true;
                    }
                }
                return false;
            }
        });

        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    listView.setFocusableInTouchMode(true);
                    listView.requestFocus();
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        boolean actionBarVisible = mListView.getVisibility() == View.VISIBLE;
        ScreenResizeFix.flag = actionBarVisible;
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
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()");
        mHostManagerInterface = HostManagerInterface.getInstance();
        super.onCreate(savedInstanceState);
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        mHostManagerInterface = HostManagerInterface.getInstance();
        if (!mHostManagerInterface.IsAvailable()) {
            Log.d(TAG, "IUHostmanager is null");

            SharedPreferences quickMesSP = getActivity().getApplicationContext().getSharedPreferences("UNLOCKED", Context.MODE_PRIVATE);
            String get = quickMesSP.getString("unlocked_success", null);
            quickMessageList = new Gson().fromJson(get, new TypeToken<ArrayList<String>>(){}.getType());

            SharedPreferences.Editor editor = quickMesSP.edit();
            editor.clear();
            editor.apply();

            if(quickMessageList==null)
            {
                getActivity().finish();
            }


            return;
        }
        if(mWearableDeviceID==null){
            mWearableDeviceID= HostManagerUtils.getCurrentDeviceID(getActivity());
        }
        quickMessageList = mHostManagerInterface.getTextinputNames(mWearableDeviceID, QUICK_MESSAGE);

        SharedPreferences quickMesSP = getActivity().getApplicationContext().getSharedPreferences("UNLOCKED", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = quickMesSP.edit();
        editor.putString("unlocked_success", new Gson().toJson(quickMessageList));
        editor.apply();
        if (quickMessageList != null) {
            Log.d(TAG, "Quick message List : " + quickMessageList.toString());

            int TotalMessages = quickMessageList.size();
            int DefaultTotalMessages = MAX_REJECT_MSG;
            if (QUICK_MESSAGE == 1) {
                Log.d(TAG, " Quick message Total-Messages/Default total-message ");

                SALogUtil.insertSALog("208",2093L, "Quick response_Status", "Detail " + TotalMessages);
                SALogUtil.insertSALog("208",2094L, "Quickresponse Default_Status", "Detail " + DefaultTotalMessages);


            }else {
                Log.d(TAG, " Call decline Total-Messages/Default total-message ");

                SALogUtil.insertSALog("211",2105L, "Call reject msg_Status", "Detail " +TotalMessages);
                SALogUtil.insertSALog("211",2106L, "Call reject msgDefault_Status", "Detail " + DefaultTotalMessages);

            }
        }
        mListAdapter = new SAQuickMessageListAdapter(getActivity(), R.layout.setup_template_list_item_tx, quickMessageList);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mListAdapter != null) {
                    Log.d(TAG, "mListAdapter is not null");
                    mListAdapter.mQuickMessageList = mHostManagerInterface.getTextinputNames(
                            mWearableDeviceID, QUICK_MESSAGE);
                    mListAdapter.notifyDataSetChanged();

                    updateEmptyScreen(mHostManagerInterface.getTextupdateCount(mWearableDeviceID,QUICK_MESSAGE));
                    sendMessageListToWMS();
                } else {
                    Log.d(TAG, "mListAdapter is null");
                }
            }
        }, TIME_DELAY);
        mListView.setAdapter(mListAdapter);
        mListAdapter.setMode(NORMAL_MODE);

        FAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(mHostManagerInterface.getTextupdateCount(mWearableDeviceID,QUICK_MESSAGE) == MAX_REJECT_MSG)
                {
                    if(QUICK_MESSAGE == 1) {
                        reached_message = getActivity().getString(R.string.reached_quick_response_limit,
                                MAX_REJECT_MSG);
                        Toast.makeText(getActivity().getApplicationContext(), reached_message, Toast.LENGTH_LONG).show();
                       }
                    else if(QUICK_MESSAGE == 2){
                        reached_message = getActivity().getString
                                (R.string.reached_callreject_message_limit, MAX_REJECT_MSG);
                        Toast.makeText(getActivity().getApplicationContext(), reached_message, Toast.LENGTH_LONG).show();
                       }

                    }

                else {
                    if(QUICK_MESSAGE==1) {
                        Log.d(TAG, " Quick message create NEW :: onClick");
                        SALogUtil.insertSALog("208", 2085L, "Create");
                        startActivityForResult(getSecondLvlIntent(getActivity(), SAQuickMessageEditActivity.class, new Navigator.IntentHandler() {
                            @Override
                            public void addDataToIntent(Intent data) {
                                data.putExtra("quickMessageType", "text_template");
                            }
                        }), ADD_SMS_TEMPLATE_FAB);
                    }
                    else{
                        Log.d(TAG, " Call Decline create NEW :: onClick");
                        SALogUtil.insertSALog("211", 2097L, "Create");
                        startActivityForResult(getSecondLvlIntent(getActivity(), SAQuickMessageEditActivity.class, new Navigator.IntentHandler() {
                            @Override
                            public void addDataToIntent(Intent data) {
                                data.putExtra("quickMessageType", "call_reject");
                            }
                        }), ADD_SMS_TEMPLATE_FAB);
                    }
                }
            }
        });
        updateEmptyScreen(mHostManagerInterface.getTextupdateCount(mWearableDeviceID,QUICK_MESSAGE));
        try {
            mHostManagerInterface.setUpListUpdateListener(mListUpdateHandler);
        } catch (Exception e) {
            Log.d(TAG, "mHostManagerInterface SetupListener Error");
            Log.e(TAG, "Exception e = " + e);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Log.d(TAG, "onCreateOptionsMenu");
        super.onCreateOptionsMenu(menu, inflater);

        menu.clear();
        inflater.inflate(R.menu.menu_appsettings_edit, menu);
        mMenuItem = menu.getItem(0);
        mMenuItem.setActionView(R.layout.qm_edit_actionbar);
        RelativeLayout rlayout = (RelativeLayout) mMenuItem.getActionView();
        ImageView imgQMEditButton = (ImageView) rlayout.findViewById(R.id.qm_edit_icon);
        Drawable icon= getActivity().getResources().getDrawable(R.drawable.gm_settings_ab_edit);
        imgQMEditButton.setImageDrawable(icon);
        imgQMEditButton.setOnClickListener(actionBarButtonListener);
        if (mHostManagerInterface == null ) {
            Log.d(TAG,"mHostManagerInterface object is null so fetching it again");
            mHostManagerInterface = HostManagerInterface.getInstance();
        }
        if(mHostManagerInterface != null &&  mHostManagerInterface.getTextupdateCount(mWearableDeviceID,QUICK_MESSAGE) == 0) {
            mMenuItem.setVisible(false);
        }
        else{
            mMenuItem.setVisible(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.edit_call_reject:
                Log.d(TAG, "uninstall_app selected");

                String tempQuickMsg;
                if(QUICK_MESSAGE==1) {
                    Log.d(TAG, " Quick Messages EDIT :: onClick");
                    SALogUtil.insertSALog("208",2095L,"Edit");
                    LoggerUtil.insertLog(getActivity().getApplicationContext(), "S022", "General message activity Edit button clicked");
                    tempQuickMsg = "text_template";
                }
                else{
                    Log.d(TAG, " Call decline EDIT :: onClick");
                    SALogUtil.insertSALog("211", 2095L , "Edit");
                    LoggerUtil.insertLog(getActivity().getApplicationContext(), "S021" , "Call reject activity Edit button clicked");
                    tempQuickMsg = "call_reject";

                }
                Navigator.startSecondLvlFragment(getActivity(), SAQuickMessageDeleteActivity.class,new Navigator.IntentHandler() {
                @Override
                    public void addDataToIntent(Intent data) {
                    data.putExtra("quickMessageType",tempQuickMsg);
                }
                 });
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public class SAQuickMessageListAdapter extends ArrayAdapter<String> {
        public static final int NORMAL_MODE = 0;
        private ArrayList<String> mQuickMessageList;
        private LayoutInflater inflater;
        private Context mContext;


        public SAQuickMessageListAdapter(Context context, int resource, ArrayList<String> objects) {
            super(context, resource, objects);
            mContext = context;
            mQuickMessageList = objects;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder mViewHolder;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.setup_template_list_item_tx, parent, false);

                mViewHolder = new ViewHolder();
                mViewHolder.mTextView = (TextView) convertView.findViewById(R.id.List_Item_tx);
                mViewHolder.mLayout = (LinearLayout) convertView.findViewById(R.id.template_list_layout_tx);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }

            mViewHolder.mLayout.setClickable(true);
            mViewHolder.mLayout.setFocusable(true);
            mViewHolder.mLayout.setOnLongClickListener(new View.OnLongClickListener(){
                @Override
                public boolean onLongClick(View v){
                    Log.d(TAG, "setOnItemLongClickListener: pos " + position);
                    final int fragmentExtra = (int)position;
                    int first_item = mListView.getFirstVisiblePosition();
                    int var = (int)first_item;
                    Navigator.startSecondLvlFragment(getActivity(), SAQuickMessageDeleteActivity.class,new Navigator.IntentHandler() {
                        @Override
                        public void addDataToIntent(Intent data) {
                            data.putExtra("fagmentExtra",Integer.toString(fragmentExtra));
                            data.putExtra("FirstVisibleItem",Integer.toString(var));
                            if(QUICK_MESSAGE==1)
                                data.putExtra("quickMessageType", "text_template");
                            else
                                data.putExtra("quickMessageType", "call_reject");
                        }
                      });
                    return true;
                }
            });

            mViewHolder.mLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(TAG, "onListItemClick()");
                    HostManagerInterface.getInstance().sendJSONDataFromApp(HostManagerUtils.getCurrentDeviceID(mContext),
                            7053, "");
                    boolean supportFeatureWearable;
                    String [] texts;
                    String qmType;
                    if(QUICK_MESSAGE==1) {
                        Log.d(TAG, " Quick Messages tap onList Items :: onClick");
                        SALogUtil.insertSALog("208",2084L, "Tap list items");
                        LoggerUtil.insertLog(getActivity().getApplicationContext(), "S023", "General message activity Template clicked");
                        qmType = "text_template";
                    }
                    else{
                        Log.d(TAG, " Call Decline tap onList Items :: onClick");
                        SALogUtil.insertSALog("211", 2096L, "Tap list items");
                        LoggerUtil.insertLog(getActivity().getApplicationContext(), "S014", "Call reject activity Template clicked");
                        qmType = "call_reject";

                    }

                            if (mTemplateEditing == false) {
                                mTemplateEditing = true;
                                mQuickMessageSelectedPos = position;

                                       supportFeatureWearable = Utilities.isSupportFeatureWearable(mWearableDeviceID,
                                          "support.texttemplate.default.vp1");
                                    Log.v(TAG, "isNewGearBinaryVP1" + supportFeatureWearable);
                                    if (!supportFeatureWearable) {
                                        Log.v(TAG, "templates_b3");
                                        if(QUICK_MESSAGE==1)
                                          texts = getResources().getStringArray(R.array.templates_b3);
                                        else
                                          texts = getResources().getStringArray(R.array.templates_wc);
                                    } else {
                                        Log.v(TAG, "templates_b3_new");
                                        if(QUICK_MESSAGE==1)
                                           texts = getResources().getStringArray(R.array.templates_b3_new);
                                        else
                                            texts = getResources().getStringArray(R.array.templates_wc_new);
                                    }

                                int checkedIndex = mHostManagerInterface.getTextinputCheckedIndex(mWearableDeviceID,
                                        mQuickMessageSelectedPos, QUICK_MESSAGE);
                                String sBody = mHostManagerInterface.getTextinputBody(mWearableDeviceID,
                                        mQuickMessageSelectedPos, QUICK_MESSAGE);

                                if (supportFeatureWearable) {
                                    if (QUICK_MESSAGE == 1) {
                                        checkedIndex = checkedIndex - 12;
                                    }else {
                                        checkedIndex = checkedIndex - 5;
                                    }
                                }

                                Log.v(TAG, "checkedIndex " + checkedIndex);
                                Log.v(TAG, "sBody " + sBody);

                                if (checkedIndex > -1) {
                                    if (texts != null) {
                                        String emojiVal = "emoticon_smile";
                                        if (emojiVal.equals(texts[checkedIndex])) {
                                            sBody = getEmijoByUnicode();
                                        } else {
                                            Log.v(TAG, "texts[checkedIndex]");
                                            sBody = texts[checkedIndex];
                                        }

                                    } else {
                                        Log.v(TAG, "sBody");
                                    }
                                } else {
                                    Log.v(TAG, "sBody +");
                                }

                                final String strDataToSend = sBody;
                                final String qmType1 = qmType;


                                startActivityForResult(getSecondLvlIntent(getActivity(), SAQuickMessageEditActivity.class, new Navigator.IntentHandler() {
                                            @Override
                                            public void addDataToIntent(Intent data) {
                                            data.putExtra("quickMessageType", qmType1);
                                            data.putExtra("android.intent.extra.TEMPLATE", strDataToSend);

                                }
                              }), EDIT_SMS_TEMPLATE);
                        }
                    }
                });

          mViewHolder.mTextView.setText(mQuickMessageList.get(position));
            return convertView;
        }

        public String getEmijoByUnicode() {
            int unicode = 0x1F603;
            return new String(Character.toChars(unicode));
        }

        @Override
        public void remove(String object) {
            mQuickMessageList.remove(object);
            notifyDataSetChanged();
        }

        @Override
        public void add(String object) {
            mQuickMessageList.add(0, object);
            notifyDataSetChanged();
        }

        public void replace(int position, String object) {
            mQuickMessageList.remove(position);
            add(object);
        }
        @Override
        public int getCount() {
            return mQuickMessageList.size();
        }
        private class ViewHolder {
            private LinearLayout mLayout;
            private TextView mTextView;
        }

        public void clearSelection() {
            notifyDataSetChanged();
        }
        private int mode = NORMAL_MODE;
        public int getMode() {
            return mode;
        }
        public void setMode(int mode) {
            if (this.mode != mode) {
                this.mode = mode;
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult() resultCode:" + resultCode);
        if (resultCode == getActivity().RESULT_OK) {
            String newTemplate = data.getStringExtra("android.intent.extra.TEMPLATE");
            switch (requestCode) {
                case EDIT_SMS_TEMPLATE:
                    String templateStr = newTemplate;
                    int index = mQuickMessageSelectedPos;
                    mHostManagerInterface.getTextinputUpdate(mWearableDeviceID, index, templateStr, QUICK_MESSAGE);
                    mTemplateEditing = false;
                    mListAdapter.replace(index, templateStr);
                    sendMessageListToWMS();
                    break;
                case ADD_SMS_TEMPLATE_FAB:

                    mHostManagerInterface.getTextinputString(mWearableDeviceID, newTemplate, QUICK_MESSAGE);
                    String str = newTemplate;

                    if (mListAdapter != null)
                    {
                        mListAdapter.add(str);
                    }
                    if (mListView!=null)
                    {
                        mListView.setSelection(0);
                    }
                    sendMessageListToWMS();

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateEmptyScreen(mHostManagerInterface.getTextupdateCount(mWearableDeviceID,QUICK_MESSAGE));
                        }
                    }, 200);
                    break;
            }
        } else if (resultCode != getActivity().RESULT_OK) {
            switch (requestCode) {
                case EDIT_SMS_TEMPLATE:
                    if (resultCode == getActivity().RESULT_CANCELED) {
                        mTemplateEditing = false;
                    }
                    break;
            }
        }
    }

    private void sendMessageListToWMS() {
        Log.d(TAG,"sendMessageListToWMS");
        mHostManagerInterface.sendMessageListToWMS(mWearableDeviceID, QUICK_MESSAGE);
    }

    private void updateEmptyScreen(int msgCount) {
        Log.d(TAG, "updateEmptyScreen");
        if (mListView == null) return;
        if (msgCount == 0) {
            mEmptyTextView.setVisibility(View.VISIBLE);

            if(QUICK_MESSAGE==1)
            {
                mEmptyTextView.setText(R.string.no_quick_responses);
            } else {

                mEmptyTextView.setText(R.string.no_messages);
            }

            mListView.setVisibility(View.GONE);
            if (mMenuItem != null) {
                mMenuItem.setVisible(false);
            }

        } else {
            mEmptyTextView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            mListView.setFocusableInTouchMode(false);
            if (mMenuItem != null) {
                mMenuItem.setVisible(true);
            }
        }
    }
    public static Intent getSecondLvlIntent(Context context, Class<?> classToInvoke, Navigator.IntentHandler handler) {
        Intent intent = new Intent(context, HMSecondFragmentActivity.class);
        intent.putExtra("class", classToInvoke.getName());
        if (handler != null) {
            handler.addDataToIntent(intent);
        }
        return intent;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy()");
        mTemplateEditing = false;
        mHostManagerInterface.setUpListUpdateListener(null);
        if (quickMessageList != null) {
            quickMessageList.clear();
            quickMessageList = null;
        }
        if (mListAdapter != null) {
            mListAdapter.clearSelection();
            mListAdapter = null;
        }
        if (mListView != null) {
            mListView.setOnItemClickListener(null);
            mListView.setAdapter(null);
            mListView.setMultiChoiceModeListener(null);
            mListView = null;
        }
        super.onDestroy();
    }

    private void unlockScreen() {
        Log.i(TAG, "unlockScreen()");
        getActivity().getWindow()
                .addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        getActivity().getWindow()
                .addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getActivity().getWindow()
                .addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    }


    private class QMListUpdateHandler extends Handler {
        private final WeakReference<SAQuickMessageListActivity> mActivity;

        public QMListUpdateHandler(SAQuickMessageListActivity context) {
            mActivity = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {

            Log.e(TAG, "QMListUpdateHandler() handleMessage");
            if (!isAdded()) {

                Log.d(TAG,"return");
                return;
            }
            SAQuickMessageListActivity activity = mActivity.get();

            switch (msg.what) {

                // locale changed on the wearable
                case 9197:
                    activity.UpdateQMListReqFromHost();
                    Log.i(TAG, "GlobalConst.JSON_MESSAGE_LOCALE_CHANGED_FROM_WEARABLE");
                    if (mHostManagerInterface == null) {
                        mHostManagerInterface = HostManagerInterface.getInstance();
                    }
                    if(!mHostManagerInterface.IsAvailable()) {
                        Log.d(TAG, "IUHostmanager is null");
                        return;
                    }

                    if(mWearableDeviceID==null){
                        mWearableDeviceID= HostManagerUtils.getCurrentDeviceID(getActivity());
                    }
                    int test =  mHostManagerInterface.getTextinputNames(mWearableDeviceID,QUICK_MESSAGE).size();
                    Log.d(TAG, "Size of QuickMessage list = " + test);

                    break;
            }
        }
    }

    private void UpdateQMListReqFromHost() {

        mHostManagerInterface = HostManagerInterface.getInstance();
        if (!mHostManagerInterface.IsAvailable()) {
            Log.d(TAG,"IUHostmanager is null");
            getActivity().finish();
            return;
        }
        if (quickMessageList != null) {
            if (mListAdapter != null) {
                Log.d(TAG,"mListAdapter is not null");
                mListAdapter.mQuickMessageList = mHostManagerInterface.getTextinputNames(mWearableDeviceID,QUICK_MESSAGE);

                Log.d(TAG, "Updated Quick message List : " + quickMessageList.toString());

                mListAdapter.notifyDataSetChanged();
                updateEmptyScreen(mHostManagerInterface.getTextupdateCount(mWearableDeviceID,QUICK_MESSAGE));
                sendMessageListToWMS();
            } else {

                Log.d(TAG,"mListAdapter is null");
            }
        }
    }
}
