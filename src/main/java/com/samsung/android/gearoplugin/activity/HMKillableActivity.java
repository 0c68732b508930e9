/*
 * A base activity for plugin screens that adds itself to ActivityStackManager in onCreate and
 * removes itself in onDestroy; when canDestroyPlugin allows, it also finishes every tracked
 * activity on destroy. A HomeKeyListen callback sends a message to mHandler, which marks the
 * finish as user-initiated, broadcasts a stealth-shutdown action, opens the home screen and
 * finishes. The back key also marks a user finish, and getFinishByUser combines that flag with the
 * stack manager's. The static setKeyListener helper wires hardware keys on a root view to scroll a
 * ScrollView found by id.
 */
package com.samsung.android.gearoplugin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.ScrollView;

import androidx.fragment.app.FragmentActivity;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.util.HomeKeyListen;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.uhm.framework.ui.base.BaseActivity;

public abstract class HMKillableActivity extends BaseActivity {
    private static final String TAG = HMKillableActivity.class.getSimpleName();

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, so
     * the home-key steps run there instead of on the listener's thread. The broadcast is sent
     * before home is launched and this activity finishes.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_HOMEKEY_PRESSED: {
                    // Inherited flag that getFinishByUser reads.
                    isFinishedByUser = true;
                    Intent stealthIntent = new Intent();
                    stealthIntent.setAction("com.samsung.uhm.action.STEALTH_SHUTDOWN");
                    sendBroadcast(stealthIntent);
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    startActivity(intent);
                    finish();
                    break;
                }

                default: {
                    break;
                }
            }
        }
    };
    private HomeKeyListen mHomeKeyListen = null;
    /**
     * Message code that both the home-key listener and the handler switch use.
     */
    private static final int HANDLER_HOMEKEY_PRESSED = 10;


    /**
     * Makes rootView focusable and focused so it receives key events. scrollId must name a
     * ScrollView in the activity's hierarchy; if none is found, the key is still consumed and only
     * a log is written.
     */
    public static void setKeyListener(final View rootView, final int scrollId, final FragmentActivity activity) {
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Key-down events are passed on, so scrolling happens on the other actions, such
                // as key-up.
                if (event.getAction() == KeyEvent.ACTION_DOWN)
                    return false;

                if (event.getKeyCode() == KeyEvent.KEYCODE_MOVE_END) //fn +down key
                {
                    Log.d(TAG, "gearfit2plugin KEYCODE_MOVE_END");
                    final ScrollView scrollview = activity.findViewById(scrollId);
                    if (scrollview != null) {
                        // The scroll is posted so it runs after any pending layout of the scroll
                        // view.
                        scrollview.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollview.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        });
                    } else
                        Log.d(TAG, "gearfit2plugin scrollveiw null");
                    return true;
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_MOVE_HOME) // fn +up key
                {
                    Log.d(TAG, "gearfit2plugin KEYCODE_MOVE_Home");
                    final ScrollView scrollview = activity.findViewById(scrollId);
                    if (scrollview != null) {
                        scrollview.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollview.fullScroll(ScrollView.FOCUS_UP);
                            }
                        });
                    } else
                        Log.d(TAG, "gearfit2plugin scrollveiw null");
                    return true;
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_PAGE_DOWN) //page down fn+Right key
                {
                    final ScrollView scrollview = activity.findViewById(scrollId);
                    if (scrollview != null) {
                        scrollview.post(new Runnable() {
                            @Override
                            public void run() {
                                // Page keys move by one page, while the move-end and move-home
                                // keys scroll fully to the bottom or top.
                                scrollview.pageScroll(ScrollView.FOCUS_DOWN);
                            }
                        });
                    } else
                        Log.d(TAG, "gearfit2plugin scrollveiw null");
                    return true;
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_PAGE_UP) // page up fn+Left key
                {
                    final ScrollView scrollview = activity.findViewById(scrollId);
                    if (scrollview != null) {
                        scrollview.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollview.pageScroll(ScrollView.FOCUS_UP);
                            }
                        });
                    } else
                        Log.d(TAG, "gearfit2plugin scrollveiw null");
                    return true;
                }
                // Any other key is not consumed and continues through normal dispatch.
                return false;
            }

        });

        // Focus is requested again whenever it is lost, so the key listener keeps receiving
        // events.
        rootView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == false) {
                    rootView.setFocusableInTouchMode(true);
                    rootView.requestFocus();

                }

            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate starts");
        super.onCreate(savedInstanceState);
        ActivityStackManager.getInstance().pushActivityStack(this, HMRootActivity.class.getSimpleName());

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // Turns on hardware acceleration for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        initHomeKeyListen();
        Log.d(TAG, "onCreate ends");
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume starts");
        super.onResume();
        Log.d(TAG, "onResume ends");
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause starts");
        super.onPause();
        Log.d(TAG, "onPause ends");
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy starts");
        ActivityStackManager.getInstance().popActivityStack(this);
        // Reports the exit through HostManagerInterface before the stack manager may finish the
        // remaining activities.
        HostManagerInterface.getInstance().settingSync(30, null, null, "exit");
        if (canDestroyPlugin()) {
            ActivityStackManager.getInstance().finishAllActivity();
        }
        super.onDestroy();
        Log.d(TAG, "onDestroy ends");
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        Log.d(TAG, "onMenuOpened");
        // Records a usage log entry, then leaves menu handling to the default behaviour.
        SALogUtil.insertSALog("201", 1L, "");
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        // Only logs, without calling the superclass.
        Log.d(TAG, "onPanelClosed");
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "gearfit2plugin backpressed!!");
        // Marked before super, because default back handling finishes the activity.
        isFinishedByUser = true;
        super.onBackPressed();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The menu key is only logged; every event still goes through normal dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_UP) {
            Log.d(TAG, "gearfit2plugin MENU key pressed!!");
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected boolean getFinishByUser() {
        // True if this activity was closed by back or home, or if the stack manager reports a user
        // finish.
        return isFinishedByUser
                || ActivityStackManager.getInstance().isFinishedByUser();
    }


    private void initHomeKeyListen() {
        mHomeKeyListen = new HomeKeyListen(this);
        mHomeKeyListen.setOnHomeBtnPressListener(new HomeKeyListen.OnHomeBtnPressLitener() {
            @Override
            public void onHomeBtnPress() {
                Log.d(TAG, "HOME key pressed!!");
                Message msg = mHandler.obtainMessage(HANDLER_HOMEKEY_PRESSED);
                mHandler.sendMessage(msg);

            }

            @Override
            public void onHomeBtnLongPress() {
                // A long press is only logged and does not close the activity.
                Log.d(TAG, "HOME key long pressed!!");

            }
        });
    }
}
