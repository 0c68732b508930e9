/*
 * Shows the saved cities in a CityListFragment under a custom action bar and a last-update view,
 * and routes the fragment's select, reorder, delete and current-location events to the helpers of
 * BaseCityListActivity. onRefresh is the central redraw: it reloads the list, fixes the last
 * selected city, updates the fragment and the last-update view, rebuilds the menu and may start a
 * network refresh. It runs on create, on every resume, after deletions and after service replies.
 * Progress is shown and hidden on both the fragment and the last-update view.
 */
package com.samsung.accessory.saweather.citylist;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.accessory.saweather.R;
import com.samsung.accessory.saweather.citylist.frag.BaseWeatherFragment;
import com.samsung.accessory.saweather.citylist.frag.CityListFragment;
import com.samsung.accessory.saweather.citylist.frag.FragmentListener;
import com.samsung.accessory.saweather.citylist.viewdeco.LastUpdateViewDeco;
import com.samsung.accessory.saweather.citylistlib.service.BManager;
import com.samsung.accessory.saweather.common.Utils;
import com.samsung.accessory.saweather.search.WeatherSearchActivity;
import com.samsung.android.weather.common.features.WeatherCscFeature;
import com.samsung.android.weather.common.info.SettingInfo;
import com.samsung.android.weather.common.info.WeatherInfo;
import com.samsung.android.weather.common.slog.SLog;
import com.samsung.android.weather.common.utils.IntentUtil;
import com.samsung.android.weather.common.utils.Util;

import java.util.List;

public class CityListActivity extends BaseCityListActivity {
    private static final String LOG_TAG = CityListActivity.class.getSimpleName();
    
    /**
     * Created in initFragment during onCreate, before the first onRefresh, which dereferences it
     * without a null check.
     */
    private BaseWeatherFragment<WeatherInfo> mFragment;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city_list_layout_a);
        
        initActionBar();
        initViews();
        onRefresh();
    }
    
    /**
     * super is not called, so neither view state nor fragment state is written to outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }
    
    private void initActionBar() {
        final LayoutInflater inflater = getLayoutInflater();
        final LinearLayout actionbarView = (LinearLayout) inflater.inflate(R.layout.actionbar_weather, null);
        TextView actionbarTitle = (TextView) actionbarView.findViewById(R.id.actionbar_title);
        LinearLayout actionbarUpButton = (LinearLayout) actionbarView.findViewById(R.id.actionbar_up_layout);
        
        actionbarTitle.setText(R.string.cities_button);
        actionbarTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        actionbarTitle.setSelected(true);
        // In right-to-left layouts the up button is turned 180 degrees so its arrow points the
        // other way.
        if (getResources().getConfiguration()
            .getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            actionbarUpButton.setRotation(180);
        }
        
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
            // Passing only DISPLAY_SHOW_CUSTOM clears every other display flag, leaving just the
            // custom view.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.MATCH_PARENT);
            actionBar.setCustomView(actionbarView, layoutParams);
        }
        
        actionbarUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menus) {
        super.onCreateOptionsMenu(menus);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.city_list_menu, menus);
        return true;
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs after each invalidateOptionsMenu from onRefresh. The Add item disappears once the
        // list is full and comes back when it is not.
        if (isFull()) {
            menu.removeItem(R.id.menu_Add);
        }
        return super.onPrepareOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        SLog.d("DHL", "onOptionsItemSelected is called, item :" + item.getTitle());
        
        boolean result = true;
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.menu_Add) {
            // insert this item.
            Intent intentAdd = new Intent(this, WeatherSearchActivity.class);
            // The result returns under request code 30999, which
            // BaseCityListActivity.onActivityResult answers with a refresh on RESULT_OK.
            intentAdd.putExtra("flags", 12000);
            intentAdd.putExtra("fromDetail", true);
            intentAdd.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intentAdd, 30999);
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }
    
    private void initViews() {
        View rootView = getWindow().getDecorView();
        
        // The last-update view comes from a single shared instance. Every later modifyView and
        // doAction call passes the same decor view.
        LastUpdateViewDeco cp = LastUpdateViewDeco.getInstance();
        cp.createView(rootView);
        
        // for fragment.
        initFragment();
    }
    
    private void initFragment() {
        Bundle args = new Bundle();
        mFragment = CityListFragment.newInstance(args);
        
        // Each fragment event is forwarded to the matching helper. Deletions go through deleteCity
        // so that the last-update view and the provider broadcast follow.
        mFragment.setWeatherFragmentEventListener(new FragmentListener() {
            @Override
            public void onSelectCity(final WeatherInfo info) {
                setLastSelectedInfo(info);
            }
            
            @Override
            public void onChangeOrder(List<WeatherInfo> items) {
                updateOrder(items);
            }
            
            @Override
            public void onFindCurrentLocation() {
                findCurrentLocation();
            }
            
            @Override
            public void onDeleteCities(List<WeatherInfo> deleteItems) {
                deleteCity(deleteItems);
            }
            
            @Override
            public void onRefresh() {
                CityListActivity.this.onRefresh();
            }

            @Override
            public SettingInfo getSettingInfo() {
                return CityListActivity.this.getSettingInfo();
            }

            @Override
            public WeatherInfo getCity(String key) {
                return CityListActivity.this.getInfo(key);
            }
            
        });

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.city_list_layout_fragment, mFragment);
        ft.commit();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // onCreate also calls onRefresh, so a first launch redraws twice: once from onCreate and
        // once here.
        onRefresh();
    }
    
    @Override
    protected void onRefresh() {
        List<WeatherInfo> list = getInfo();
        if (list != null) {
            // With no stored selection the first city becomes the selection. For an empty list
            // curLoc stays null, which setLastSelectedInfo ignores.
            WeatherInfo curLoc = getLastSelectedInfo();
            if (curLoc == null && list.size() > 0) {
                curLoc = list.get(0);
            }
            
            setLastSelectedInfo(curLoc);
            // update list.
            
            mFragment.refresh(list);
            
            // The last-update view is given the first city, or null when the list is empty,
            // together with mUpdateViewEventHandler for its messages.
            if (list.isEmpty()) {
                LastUpdateViewDeco
                    .getInstance()
                    .modifyView(getWindow().getDecorView(), null, mUpdateViewEventHandler);
            } else {
                LastUpdateViewDeco
                    .getInstance()
                    .modifyView(getWindow().getDecorView(), list.get(0), mUpdateViewEventHandler);
            }

        }
        
        // check city count
        invalidateOptionsMenu();

        runConditionRefresh();
    }
    
    private void runConditionRefresh() {
        WeatherInfo curLoc = getLastSelectedInfo();
        if (curLoc != null) {
            // The update time is turned into a string before the check. When
            // Utils.checkRefreshCondition accepts it, a network refresh starts right after the
            // redraw.
            if (Utils.checkRefreshCondition("" + curLoc.getUpdateTime())) {
                refreshCityList();
            }
        }
    }
    
    @Override
    protected void refreshCityList() {
        // A refresh goes through the agreement check only when the fragment holds a
        // current-location city.
        boolean hasCurrentLocation = mFragment.hasCurrentLocation();
        super.refreshCityList(hasCurrentLocation);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Pausing hides any visible progress, because cancelRequest here only calls
        // dismissProgress.
        cancelRequest();
    }
    
    @Override
    public void onBackPressed() {
        // The fragment gets the back press first. Only a press it does not consume leaves the
        // screen.
        boolean isConsumed = mFragment != null ? mFragment.onBackPressed() : false;
        if (!isConsumed) {
            super.onBackPressed();
        }
    }
    
    /**
     * Builds the home page link from the last selected city's URL and returns null when there is
     * no city or URL. For type "ACC", a temperature scale of 1 adds unit=c and any other value
     * adds unit=f. A non-empty partner code is appended as well.
     */
    private Uri getCpHomeUri() {
        Uri uri = null;
        WeatherInfo info = getLastSelectedInfo();
        if (info != null && !TextUtils.isEmpty(info.getUrl())) {
            uri = Uri.parse(info.getUrl());
            if (uri != null) {
                Uri.Builder uriBuilder = uri.buildUpon();
                
                if (WeatherCscFeature.getConfigCpType().equals("ACC")) {
                    SettingInfo settingInfo = getSettingInfo();
                    uriBuilder.appendQueryParameter("unit", settingInfo.getTempScale() == 1 ? "c" : "f");
                }
                String partner = Util.getPartnerCode();
                if (!partner.isEmpty()) {
                    uriBuilder.appendQueryParameter("partner", partner);
                }
                
                uri = uriBuilder.build();
            }
        }
        return uri;
    }
    
    @Override
    protected void cancelRequest() {
        // No request is cancelled here: only the progress is hidden.
        dismissProgress();
    }
    
    @Override
    protected void showProgress(boolean isRefresh) {
        // need to show bg or indicator for updating.
        // or any other to notify to user that we are doing updates.
        
        if (mFragment != null) {
            mFragment.showCurrentLocationProgress();
        }
        
        if (isRefresh) {
            // Action 0 goes to the last-update view only for refreshes. Current-location lookups
            // use just the fragment's progress.
            LastUpdateViewDeco.getInstance().doAction(getWindow().getDecorView(), 0);
        }
    }
    
    @Override
    protected void dismissProgress() {
        if (mFragment != null) {
            mFragment.hideCurrentLocationProgress();
        }
        
        // Action 1 is sent every time, even when showProgress never sent action 0.
        LastUpdateViewDeco.getInstance().doAction(getWindow().getDecorView(), 1);
    }

    // 100: open the provider's home page, 101: refresh the city list.
    private Handler mUpdateViewEventHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    // An ActivityNotFoundException is caught and ignored, so having no activity
                    // able to view the link does not stop the handler.
                    try {
                        Uri uri = getCpHomeUri();
                        if (uri != null) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(uri);
                            IntentUtil.startActivitySafe(CityListActivity.this, intent);
                        }
                    } catch (ActivityNotFoundException ex) {
                    }
                    break;
                case 101:
                    refreshCityList();
                    break;
                default:
                    break;
            }
        }
    };
    
    /**
     * Empty selections are ignored. onRefresh runs straight after the removal request and again
     * when mRemoveCallBack gets the REMOVE reply. Then the last-update view is set from a fresh
     * getInfo(), and CITYLIST_DELETE is broadcast through BManager.
     */
    private void deleteCity(List<WeatherInfo> list) {
        SLog.d("", "Delete city");
        if (!list.isEmpty()) {
            deleteInfo(list);
            onRefresh();
            
            List<WeatherInfo> weatherList = getInfo();
            if (weatherList != null) {
                if (weatherList.isEmpty()) {
                    LastUpdateViewDeco
                        .getInstance()
                        .modifyView(getWindow().getDecorView(), null, mUpdateViewEventHandler);
                } else {
                    LastUpdateViewDeco
                        .getInstance()
                        .modifyView(getWindow().getDecorView(), weatherList.get(0), mUpdateViewEventHandler);
                }
            }
            BManager.sendBroadCastToProvider(getApplicationContext(), "CITYLIST_DELETE");
        }
    }
}
