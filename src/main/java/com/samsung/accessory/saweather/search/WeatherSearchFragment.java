/*
 * Runs a city search screen. Typing in an autocomplete field sends autocomplete queries through
 * the base class's mSearchController, and an explicit search action runs a full search. Picking a
 * result fetches that city's weather and passes it to mCallback.saveSearchInfo. When there are no
 * result rows, the list shows a current-location header row instead; clicking it asks the EULA
 * manager for agreement, and agreement starts a current-location fetch. Controller and EULA
 * callbacks are moved onto the UI side either with runOnUiThread or as Bundles posted to
 * mLocationListenerHandler, tagged with a LOCATION_LISTENER_TYPE ordinal. The shared isSearching
 * flag is set when a request starts and cleared by cancelSearch or setSearchResult; it decides
 * which late responses are ignored.
 */
package com.samsung.accessory.saweather.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.TextKeyListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.accessory.saweather.R;
import com.samsung.android.app.watchmanager.plugin.libfactory.inputmethod.InputMethodManagerFactory;
import com.samsung.android.weather.resource.view.dialog.CommonDialog;
import com.samsung.android.weather.resource.view.dialog.WeatherDialogInterface;
import com.samsung.android.weather.common.eula.EULAManager;
import com.samsung.android.weather.common.features.WeatherCscFeature;
import com.samsung.android.weather.common.info.SearchInfo;
import com.samsung.android.weather.common.info.SettingInfo;
import com.samsung.android.weather.common.info.WeatherInfo;
import com.samsung.android.weather.common.slog.SLog;
import com.samsung.android.weather.common.utils.DeviceUtil;
import com.samsung.android.weather.common.utils.ToastUtil;

import java.util.ArrayList;

public class WeatherSearchFragment extends WeatherSearchBaseFragment {
    /**
     * Sentinel id for updateNoSearchList. Because it is not positive, the notice text becomes an
     * empty string instead of a resource string.
     */
    private static final int EMPTY_MSG = -999;

    private InputMethodManager mInputManager;
    /**
     * Set when a full search, a weather fetch or a current-location fetch starts, and cleared only
     * by cancelSearch and setSearchResult. While it is true, any text edit cancels the running
     * request, and autocomplete results are ignored.
     */
    private boolean isSearching = false;

    private AutoCompleteTextView mSearchTextView;
    private ImageView mCloseButton;
    private View mLocationHeader;

    private WeatherSearchListAdapter mSearchListAdapter;
    /**
     * Holds the last list delivered by mAutoCompleteResponse. onDestroy detaches the list adapter
     * only when this is non-null.
     */
    private ArrayList<SearchInfo> mSearchList = null;

    private EULAManager mEULAManager = null;
    /**
     * Non-null while the retry popup is open; its onDismiss resets this field.
     * showRetryCurrentLocationPopup will not open a second popup while it is set.
     */
    private AlertDialog mRetryDialog = null;

    /**
     * One toast is kept and reused, so repeated over-length input updates a single message instead
     * of queuing many.
     */
    private Toast mUpToCharactersToast = null;
    /**
     * Receives the current-location result from fetchCurrentLocation, which is started after EULA
     * agreement. It reposts the outcome to mLocationListenerHandler as CURRENT_SUCCESS or
     * CURRENT_ERROR.
     */
    private WeatherSearchDataController.IResponse mCurrentLocationListener = new WeatherSearchDataController.IResponse() {
        @Override
        public void onResponse(Bundle response) {
            // Responses that arrive after the activity is finishing or destroyed are only logged,
            // because handling them would touch views.
            if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                // The class loader has to be set before getParcelable so that the WeatherInfo
                // stored in the Bundle can be read back.
                response.setClassLoader(WeatherInfo.class.getClassLoader());
                String errorMsg = "";
                // An absent or empty "error" string means success; any other value is treated as a
                // numeric error code.
                errorMsg = response.getString("error", "");
                SLog.d("SEARCH", "mCurrentLocationListener] onResponse > " + errorMsg);
                if (TextUtils.isEmpty(errorMsg)) {
                    WeatherInfo info = response.getParcelable("info");
                    info.setLocation(info.getLocation());
                    // The fixed key "cityId:current" marks this entry as the current location.
                    // isExistCurrentLocation looks up the same key to decide whether the header
                    // row is still offered.
                    info.setKey("cityId:current");
                    onResponse(info);
                } else {
                    SLog.d("SEARCH", "mCurrentLocationListener] onResponse > " + errorMsg);
                    // The error string must be a decimal integer, because Integer.parseInt throws
                    // NumberFormatException for anything else.
                    onErrorResponse(Integer.parseInt(errorMsg));
                }
            } else {
                SLog.d("SEARCH", "activity has been destoryed");
            }
        }

        private void onResponse(WeatherInfo info) {
            Message msg = new Message();
            Bundle bundle = new Bundle();
            // The handler identifies each message only by the enum ordinal stored under
            // "LISTENER_TYPE". The weather data travels under "WEATHERINFO".
            bundle.putInt("LISTENER_TYPE", LOCATION_LISTENER_TYPE.CURRENT_SUCCESS.ordinal());
            bundle.putParcelable("WEATHERINFO", info);
            msg.setData(bundle);
            mLocationListenerHandler.sendMessage(msg);
        }

        private void onErrorResponse(int errorCode) {
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putInt("LISTENER_TYPE", LOCATION_LISTENER_TYPE.CURRENT_ERROR.ordinal());
            // The handler reads this code back with a default of 0 if it is missing.
            bundle.putInt("ERROR", errorCode);
            msg.setData(bundle);
            mLocationListenerHandler.sendMessage(msg);
        }
    };

    /**
     * Forwards the EULA outcome to mLocationListenerHandler, so agreement and refusal are handled
     * in the same place as location results.
     */
    private EULAManager.EULAListener mEULAListener = new EULAManager.EULAListener() {
        @Override
        public void onUserAgrrement() {
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putInt("LISTENER_TYPE", LOCATION_LISTENER_TYPE.EULA_AGREE.ordinal());
            msg.setData(bundle);
            mLocationListenerHandler.sendMessage(msg);
        }

        @Override
        public void onUserRefusal(int errorCode) {
            Message msg = new Message();
            Bundle bundle = new Bundle();
            // The refusal code received here is not forwarded; the handler only learns that the
            // user refused.
            bundle.putInt("LISTENER_TYPE", LOCATION_LISTENER_TYPE.EULA_REFUSAL.ordinal());
            msg.setData(bundle);
            mLocationListenerHandler.sendMessage(msg);
        }

        @Override
        public Activity getUIContext() {
            // Gives the EULA manager the hosting activity for its UI. getActivity returns null
            // while the fragment is detached.
            return getActivity();
        }

    };

    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * builds the fragment. Every posted listener message runs on that thread.
     */
    private Handler mLocationListenerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (bundle != null) {
                int typeValue = bundle.getInt("LISTENER_TYPE");
                SLog.d("SEARCH", "mLocationListenerHandler] type=" + typeValue);
                if (typeValue == LOCATION_LISTENER_TYPE.CURRENT_ERROR.ordinal()) {
                    // Show Errors
                    int errorCode = bundle.getInt("ERROR", 0);
                    // On failure, progress is hidden and typing is restored before the retry popup
                    // offers another attempt with the received code.
                    hideLoadingProgress(true);
                    setKeyboardVisible(true);
                    showRetryCurrentLocationPopup(errorCode);
                } else if (typeValue == LOCATION_LISTENER_TYPE.CURRENT_SUCCESS.ordinal()) {
                    if(mCallback!=null){
                        bundle.setClassLoader(WeatherInfo.class.getClassLoader()); 
                        WeatherInfo info = bundle.getParcelable("WEATHERINFO");                        
                        // Success is handed to the host only when a callback is attached;
                        // otherwise the fetched location is dropped.
                        mCallback.saveSearchInfo(info);
                    }
                } else if (typeValue == LOCATION_LISTENER_TYPE.EULA_AGREE.ordinal()) {
                    showLoadingProgress();
                    // Marking the fetch as a search means the next text edit cancels it through
                    // onTextChange.
                    isSearching = true;
                    mSearchController.fetchCurrentLocation(mCurrentLocationListener);
                } else if (typeValue == LOCATION_LISTENER_TYPE.EULA_REFUSAL.ordinal()) {
                    hideLoadingProgress(true);
                    if (mSearchTextView != null) {
                        mSearchTextView.requestFocus();
                    }
                    // The keyboard is shown about 100 ms later, after focus has moved back to the
                    // field.
                    setKeyboardVisibleDelay(true, false);
                }
            }
        }
    };

    /**
     * Constants are sent as ordinal() values and compared by ordinal, so senders and the handler
     * must use the same enum.
     */
    private enum LOCATION_LISTENER_TYPE {
        CURRENT_ERROR, CURRENT_SUCCESS, EULA_AGREE, EULA_REFUSAL
    }

    public static WeatherSearchFragment newInstance() {
        return new WeatherSearchFragment();
    }

    public void setCurrentLocationGetter(boolean sDeviceOrientationChanged) {
        // The EULA manager is created only when the flag is false; otherwise mEULAManager keeps
        // its earlier value, which is null on a fresh instance. setEventListener, onListItemClick,
        // the retry popup, onResume and onActivityResult all dereference it.
        if (!sDeviceOrientationChanged) {
            mEULAManager = new EULAManager(getActivity().getApplicationContext());
        }
    }

    /**
     * This overload and the next one differ only in parameter type. initView wires the close
     * button inside the branch for a non-null text field, so both views are used together there.
     */
    public void setSearchView(AutoCompleteTextView searchTextView) {
        this.mSearchTextView = searchTextView;
    }

    public void setSearchView(ImageView closeButtonView) {
        this.mCloseButton = closeButtonView;
    }

    /**
     * Handles taps on TextViews whose tag holds a location key. The key becomes the SearchInfo
     * location that getWeatherData sends to getLocalWeather.
     */
    private View.OnClickListener mMostSearchedItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            TextView textView = (TextView)view;
            final String key = (String)textView.getTag();
            SLog.d("SEARCH", "mMostSearchedItemClickListener] " + textView.getText() + ":" + key);

            // A null or empty tag makes the tap do nothing.
            if (!TextUtils.isEmpty(key)) {
                setKeyboardVisible(false);

                // A city that is already registered only gets a toast, and the field is made
                // unfocusable, which also stops the keyboard from coming back on a tap.
                if (mSearchController.isExistCity(key)) {
                    setSearchEditTextStatus(false);
                    Toast.makeText(getContext().getApplicationContext(), R.string.already_registered_message,
                            Toast.LENGTH_SHORT).show();
                } else {
                    setSearchViewKey(textView.getText().toString().trim());
                    final SearchInfo searchInfo = new SearchInfo();
                    searchInfo.setLocation(key); // key == location
                    getWeatherData(searchInfo);
                }
            }
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The header is inflated once with no parent and kept while the view is recreated.
        // setLocationHeader adds and removes this same instance.
        if (mLocationHeader == null) {
            mLocationHeader = getActivity().getLayoutInflater().inflate(R.layout.search_list_header_location, null);
        }
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        if (mSearchTextView != null) {
            mSearchTextView.setText(null);
            mSearchTextView.setSingleLine();
            // Caps input at 100 characters. The subclass adds a toast whenever LengthFilter trims
            // or rejects text.
            mSearchTextView.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
                    100) {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                    // a non-null result means the maximum length was reached
                    CharSequence res = super.filter(source, start, end, dest, dstart, dend);
                    // Worked case: with 98 characters present and "abcde" being inserted,
                    // LengthFilter keeps 100 - 98 = 2 characters and returns "ab", so res is
                    // non-null and the toast appears. When the whole insert fits, it returns null
                    // and nothing is shown.
                    if (res != null) {
                        // The limit of 100 is formatted into the message, so the toast states the
                        // same number as the filter.
                        String message = String.format(
                                getContext().getApplicationContext().getString(
                                        R.string.search_up_to_characters_allowed),
                                100);
                        if (mUpToCharactersToast == null) {
                            mUpToCharactersToast = Toast.makeText(getContext().getApplicationContext(), message,
                                    Toast.LENGTH_SHORT);
                        } else {
                            mUpToCharactersToast.setText(message);
                        }
                        mUpToCharactersToast.show();
                    }
                    return res;
                }
            } });
            // Private IME options that disable emoticon and voice input on keyboards that read
            // them.
            mSearchTextView.setPrivateImeOptions("disableEmoticonInput=true;disableVoiceInput=true;");
            // The key listener capitalises sentences and turns on auto-text correction.
            mSearchTextView.setKeyListener(new TextKeyListener(TextKeyListener.Capitalize.SENTENCES, true));
            // Listeners are attached only after the filters and key listener are in place.
            setSearchEditEventListener();
        }

        setupList();
        setEventListener();
    }

    private void setupList() {
        mSearchListAdapter = new WeatherSearchListAdapter(getActivity(), R.layout.search_list_item_city,
                new ArrayList<SearchInfo>());
        // The header is added before setListAdapter, because on older platform releases ListView
        // accepts header views only before an adapter is set.
        setLocationHeader(true);
        setListAdapter(mSearchListAdapter);
        // The list is hidden only when it has neither a header nor rows, for example when the
        // current location is already registered and no search has run yet.
        if (mListView.getHeaderViewsCount() == 0 && mSearchListAdapter.getCount() == 0) {
            mListView.setVisibility(View.GONE);
        }
    }

    /**
     * Called on every edit. A running search is cancelled first. Empty text resets the screen to
     * the header and notice state; otherwise the close button is shown and autocomplete may be
     * requested.
     */
    private boolean onTextChange(String newText) {
        SLog.d("SEARCH", "onQueryTextChange] " + newText + ", isSearching=" + isSearching);

        if (isSearching) {
            SLog.d("SEARCH", "onQueryTextChange] progress search");
            cancelSearch();
        }
        if (newText.length() == 0) {
            SLog.d("SEARCH", "onQueryTextChange] input text is empty");
            // For "ACC" the empty state shows a prompt string; for every other type the notice is
            // blank.
            int msgId = "ACC".equals(mCpType) ? R.string.alter_popup_search_menu : EMPTY_MSG;
            setSearchEditTextStatus(true);
            mSearchTextView.requestFocus();
            updateNoSearchList(msgId, true);
            mCloseButton.setVisibility(View.INVISIBLE);
        } else {
            mCloseButton.setVisibility(View.VISIBLE);
            String lang = DeviceUtil.checkLanguage(getActivity().getApplicationContext());
            String strCityName = mSearchTextView.getText().toString();
            // Autocomplete runs only while the host reports its activity as visible. The trimmed
            // text must be 1 to 31 characters long: "  Paris " trims to 5 characters and is
            // queried, while a 32-character name is not.
            if (mCallback != null && mCallback.getActivityVisibleStatus()) {
                strCityName = strCityName.trim();
                if (strCityName.length() > 0 && strCityName.length() <= 31) {
                    mSearchController.getAutoComplete(strCityName, lang);
                }

            }
        }
        return false;
    }

    /**
     * Every change is forwarded, including setText(null) calls made in code. Those calls therefore
     * also run the empty-text branch of onTextChange.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            onTextChange(s.toString());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Registered once in setEventListener and removed in onDestroy. A response carries the
     * suggestions under "infolist" and the query they answer under "info"; error responses are
     * only logged.
     */
    private WeatherSearchDataController.IResponse mAutoCompleteResponse = new WeatherSearchDataController.IResponse() {
        @Override
        public void onResponse(Bundle response) {
            if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                response.setClassLoader(SearchInfo.class.getClassLoader());
                String errorMsg = "";
                errorMsg = response.getString("error", "");
                SLog.d("SEARCH", "mAutoCompleteResponse.onResponse] AutoComplete onResponse > " + errorMsg);
                if (TextUtils.isEmpty(errorMsg)) {
                    // The result is stored in a field, and the runnable reads that field when it
                    // runs, so it uses whichever list was stored most recently.
                    mSearchList = response.getParcelableArrayList("infolist");
                    final String searchKey = response.getString("info", "");
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setAutoCompleteResult(mSearchList, searchKey);
                        }
                    });
                }
            } else {
                SLog.d("SEARCH", "activity has been destoryed");
            }
        }
    };

    private void setSearchEditEventListener() {
        mSearchTextView.addTextChangedListener(mTextWatcher);

        mSearchTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SLog.d("SEARCH", "SearchEditText.OnClick] ");
                // A click makes the field focusable again if an earlier step locked it, then asks
                // for the keyboard.
                if (!mSearchTextView.isFocusable()) {
                    setSearchEditTextStatus(true);
                }
                setKeyboardVisible(true);
            }
        });

        mSearchTextView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                SLog.d("SEARCH", "SearchEditText.onTouch] ");
                if (!mSearchTextView.isFocusable()) {
                    setSearchEditTextStatus(true);
                }
                // Returning false lets the touch continue to the text view's own handling, so the
                // cursor and selection still work.
                return false;
            }
        });

        mSearchTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                SLog.d("SEARCH", "SearchEditText.onEditorAction] " + actionId);
                // The IME search action, Enter and D-pad center all run performSearch. Returning
                // true consumes every editor action, including ones that do nothing.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();
                } else if (event != null && ((event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER))) {
                    SLog.d("SEARCH", "SearchEditText.onEditorAction] search city by key");
                    performSearch();
                } else if (event != null) {
                    SLog.d("SEARCH", "onEditorAction : KC = " + event.getKeyCode());
                }
                return true;
            }
        });
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText(null) fires the text watcher, which already runs the empty-text branch
                // and clears isSearching. The check that follows therefore finds it false, and the
                // reset below runs a second time.
                mSearchTextView.setText(null);

                if (isSearching) {
                    cancelSearch();
                }

                int msgId = "ACC".equals(mCpType) ? R.string.alter_popup_search_menu : EMPTY_MSG;
                setSearchEditTextStatus(true);
                mSearchTextView.requestFocus();
                updateNoSearchList(msgId, true);
            }
        });

    }

    private void setEventListener() {
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Both flinging and touch scrolling hide the keyboard, unless the minimized input
                // feature is on; in that case the branch only logs.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING
                        || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    if (WeatherCscFeature.isSupportMinimizedSIP()) {
                        SLog.d("SEARCH", "minimizeSoftInput");
                    } else {
                        setKeyboardVisible(false);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // Autocomplete results are delivered through this single callback for the fragment's
        // lifetime.
        mSearchController.registerAutoCompleteCallback(mAutoCompleteResponse);

        // mInputManager is set here. onResume and onPause check it to tell whether the views have
        // been wired yet.
        mInputManager = (InputMethodManager)getActivity().getApplicationContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);

        int cityCount = mSearchController.getCityCount();
        SLog.d("SEARCH", "setEventListener] cityCount=" + cityCount);

        // First-run handling when no city is stored. With mFlags 1999 and no "fromDetail" extra,
        // the Up button is hidden and the EULA prompt opens at once with the field locked. With
        // mFlags 2999, when the base-class device flag is false, or when no hardware keyboard is
        // found, the field is focused instead.
        if (cityCount == 0) {
            if ((mFlags == 1999)
                    && !getActivity().getIntent().getBooleanExtra("fromDetail", false)) {
                getActivity().getActionBar().setDisplayHomeAsUpEnabled(false);
                boolean bValue = mEULAManager.getUserAgreement(getActivity().getApplicationContext(), mEULAListener);
                setSearchEditTextStatus(false);
                setKeyboardVisible(false);
                SLog.d("SEARCH", "setEventListener] call EULAManager.getUserAgreement > " + bValue);

            } else if ((mFlags == 2999) || !isSamsungDevice
                    || !DeviceUtil.checkKeyboard(mInputManager, getActivity().getApplicationContext())) {
                setSearchEditTextStatus(true);
                if (mSearchTextView != null) {
                    mSearchTextView.requestFocus();
                }
            }
        } else {
            // When cities already exist, the field is focused only if the device flag is false or
            // checkKeyboard reports no keyboard; otherwise it keeps its current focus state.
            if (!isSamsungDevice || !DeviceUtil.checkKeyboard(mInputManager, getActivity().getApplicationContext())) {
                SLog.d("SEARCH", "setEventListener] checkKeyboard is FALSE");
                setSearchEditTextStatus(true);
                if (mSearchTextView != null) {
                    mSearchTextView.requestFocus();
                }
            }
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        SLog.d("SEARCH", "onListItemClick] " + "position=" + position);
        super.onListItemClick(l, v, position, id);

        // With no result rows, the only clickable row is the current-location header, so any click
        // on the list is treated as a header click.
        if (mSearchListAdapter == null) {
            SLog.d("SEARCH", "onListItemClick] listAdapter is null");
        } else if (mSearchListAdapter.getCount() == 0) {
            // click current location!
            SLog.d("SEARCH", "onListItemClick] click header!!! add current location~!");
            if (mListView == null || mListView.getHeaderViewsCount() == 0) {
                return;
            }

            if (mSearchTextView != null) {
                mSearchTextView.setText(null);
            }
            setSearchEditTextStatus(false);
            setKeyboardVisible(false);
            // This only asks for agreement; the location fetch starts once the handler receives
            // EULA_AGREE.
            mEULAManager.getUserAgreement(getActivity().getApplicationContext(), mEULAListener);

        } else {
            // Using position directly as the adapter index works because updateSearchList removes
            // the header before rows are shown, so the positions have no header offset.
            final SearchInfo detailInfo = mSearchListAdapter.getItem(position);
            String key = detailInfo.getKey();
            String name = detailInfo.getName();
            SLog.d("SEARCH", "onListItemClick] add location > " + key + ", " + name);
            String lang = DeviceUtil.checkLanguage(getContext().getApplicationContext());
            // For "KOR" with a language other than "ko", or "JPN" with a language other than "ja"
            // and "ko", the English name is shown. For example, "JPN" with "en" uses getNameEng.
            if (("KOR".equals(mCpType) && !"ko".equals(lang))
                    || (("JPN".equals(mCpType) && !("ja".equals(lang)) && !"ko".equals(lang)))) {
                name = detailInfo.getNameEng();
            }
            setSearchViewKey(name);
            setKeyboardVisible(false);
            boolean isExistCity = mSearchController.isExistCity(key);
            if (isExistCity) {
                setSearchEditTextStatus(false);
                ToastUtil.toast(getContext().getApplicationContext(), R.string.already_registered_message);
            } else {
                // For these three mFlags values, the chosen key is also stored as the default city
                // before the weather fetch.
                if ((mFlags == 1999)
                        || (mFlags == 12000)
                        || (mFlags == 2999)) {
                    mSearchController.setDefaultCity(getActivity(), key);
                }
                getWeatherData(detailInfo);
            }
        }
    }

    /**
     * Fetches weather for a picked location using its getLocation value. On success the picked
     * search entry's names are merged into the result before it is saved through mCallback.
     */
    private void getWeatherData(final SearchInfo searchInfo) {
        // Without a network connection only a toast is shown; isSearching and the progress
        // indicator stay unchanged.
        if (!DeviceUtil.checkNetworkConnected(getActivity().getApplicationContext())) {
            ToastUtil.toast(getContext().getApplicationContext(), R.string.message_network_unavailable);
        } else {

            isSearching = true;
            showLoadingProgress();

            String lang = DeviceUtil.checkLanguage(getActivity().getApplicationContext());
            String key = searchInfo.getLocation();
            mSearchController.getLocalWeather(key, lang, new WeatherSearchDataController.IResponse() {
                @Override
                public void onResponse(Bundle response) {
                    if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                        response.setClassLoader(WeatherInfo.class.getClassLoader());
                        String errorMsg = "";
                        errorMsg = response.getString("error", "");
                        SLog.d("SEARCH", "getWeatherData] onResponse > " + errorMsg);
                        if (TextUtils.isEmpty(errorMsg)) {
                            final WeatherInfo info = response.getParcelable("info");
                            getActivity().runOnUiThread(new Runnable(){
                                @Override
                                public void run() {
                                    if (info == null){
                                        SLog.d("SEARCH", "getWeatherData] info is null");
                                    }else{
                                        // For a theme entry, the stored key is replaced by the
                                        // theme code, and the names come from the search entry
                                        // rather than from the weather response.
                                        if(!TextUtils.isEmpty((searchInfo.getThemeCode()))){
                                            SLog.d("SEARCH", "getWeatherData] info is theme > " + searchInfo.getName() + ", " + searchInfo.getLatitude() + ", " + searchInfo.getLongitude());
                                            // set theme info
                                            info.setThemeCode(searchInfo.getThemeCode());
                                            info.setKey(searchInfo.getThemeCode());
                                            info.setName(searchInfo.getName());
                                            info.setState(searchInfo.getState());
                                            info.setCountry(searchInfo.getCountry());
                                            info.setNameEng(searchInfo.getNameEng());
                                            info.setStateEng(searchInfo.getStateEng());
                                            info.setCountryEng(searchInfo.getCountryEng());
                                            // Coordinates are overwritten only when the search
                                            // entry has them, so empty values never replace those
                                            // in the weather response.
                                            if(!TextUtils.isEmpty(searchInfo.getLatitude())){
                                                info.setLatitude(searchInfo.getLatitude());
                                            }
                                            if(!TextUtils.isEmpty(searchInfo.getLongitude())){
                                                info.setLongitude(searchInfo.getLongitude());
                                            }

                                        }else if(DeviceUtil.isJPN()) {
                                            SLog.d("SEARCH", "getWeatherData] JPN, update name > " + searchInfo.getName() + ", " + searchInfo.getNameEng());
                                            info.setKey(searchInfo.getKey());
                                            info.setName(searchInfo.getName());
                                            info.setNameEng(searchInfo.getNameEng());
                                            if(!TextUtils.isEmpty(searchInfo.getState())){
                                                info.setState(searchInfo.getState());
                                            }
                                            if(!TextUtils.isEmpty(searchInfo.getStateEng())){
                                                info.setStateEng(searchInfo.getStateEng());
                                            }
                                            if(!TextUtils.isEmpty(searchInfo.getLatitude())){
                                                info.setLatitude(searchInfo.getLatitude());
                                            }
                                            if(!TextUtils.isEmpty(searchInfo.getLongitude())){
                                                info.setLongitude(searchInfo.getLongitude());
                                            }
                                        }

                                        if (mCallback != null) {
                                            mCallback.saveSearchInfo(info);
                                        }
                                    }
                                }
                            });
                        } else {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Errors end the progress display and show a connection-failed
                                    // toast; the list is left as it was.
                                    hideLoadingProgress(true);
                                    SLog.d("SEARCH", "getWeatherData] error!!! show NOT AVAILABLE");
                                    ToastUtil.toast(getContext().getApplicationContext(),
                                            R.string.message_network_connnection_failed);
                                }
                            });
                        }
                    } else {
                        SLog.d("SEARCH", "activity has been destoryed");
                    }
                }
            });
        }
    }

    public boolean performSearch() {
        // The typed text is trimmed before searching, so input made only of spaces ends up in the
        // empty-key toast.
        String key = mSearchTextView.getText().toString().trim();
        return performSearch(key);
    }

    /**
     * Returns true only when a request was sent. It returns false after the no-network toast or
     * the empty-key toast.
     */
    public boolean performSearch(final String key) {
        SLog.d("SEARCH", "performSearch] key=" + key);
        if (!DeviceUtil.checkNetworkConnected(getActivity().getApplicationContext())) {
            ToastUtil.toast(getContext().getApplicationContext(), R.string.message_network_unavailable);
        } else if (TextUtils.isEmpty(key)) {
            ToastUtil.toast(getContext().getApplicationContext(), R.string.error_text_input_filled);
        } else {

            isSearching = true;
            setSearchViewKey(key);
            showLoadingProgress();

            // showLoadingProgress has just locked the field, and these two calls unlock it again.
            // The user can therefore keep typing, and that cancels this search through
            // onTextChange.
            setSearchEditTextStatus(true);
            mSearchTextView.requestFocus();

            String lang = DeviceUtil.checkLanguage(getActivity().getApplicationContext());
            mSearchController.getSearch(key, lang, new WeatherSearchDataController.IResponse() {
                @Override
                public void onResponse(Bundle response) {
                    if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
                        response.setClassLoader(SearchInfo.class.getClassLoader());
                        String errorMsg = "";
                        errorMsg = response.getString("error", "");
                        SLog.d("SEARCH", "performSearch] response for " + key + ", error=" + errorMsg + ", searching="
                                + isSearching);
                        // A response that arrives after cancelSearch finds isSearching false and
                        // is dropped.
                        if (isSearching) {
                            if (TextUtils.isEmpty(errorMsg)) {
                                final ArrayList<SearchInfo> infoList = response.getParcelableArrayList("infolist");
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideLoadingProgress(true);
                                        setSearchResult(infoList, key);
                                    }
                                });
                            } else {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideLoadingProgress(true);
                                        // The failure toast appears only when the field text still
                                        // equals the searched key and no rows are shown. Because
                                        // the key was trimmed but the field text is not, "Paris "
                                        // against "Paris" shows no toast.
                                        if (mSearchTextView != null
                                                && mSearchTextView.getText().toString().equals(key)
                                                && (mSearchListAdapter.getCount() <= 0)) {
                                            SLog.d("SEARCH", "performSearch] error!!! show NOT AVAILABLE");
                                            ToastUtil.toast(getContext().getApplicationContext(),
                                                    R.string.message_network_connnection_failed);
                                            if (mNoticeMsg != null
                                                    && TextUtils.isEmpty(mNoticeMsg.getText().toString())) {
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    } else {
                        SLog.d("SEARCH", "activity has been destoryed");
                    }
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Clears the searching flag, cancels the controller request, hides progress and empties the
     * list without the header (reset is false).
     */
    private void cancelSearch() {
        SLog.d("SEARCH", "cancelSearch] ");
        isSearching = false;
        mSearchController.cancelServiceRequest();
        hideLoadingProgress(true);
        updateNoSearchList(EMPTY_MSG, false);
    }

    private void setSearchResult(ArrayList<SearchInfo> searchList, String key) {
        SLog.d("SEARCH", "setSearchResult] " + key);
        isSearching = false;
        // The keyboard hides about 100 ms later, so results can be seen without it.
        setKeyboardVisibleDelay(false, false);

        // Null or empty results show the no-result message and add the header again.
        if (searchList == null || searchList.isEmpty()) {
            updateNoSearchList(R.string.message_no_search_result_z, true);
        } else {
            updateSearchList(searchList, key);
        }
    }

    /**
     * Autocomplete results are used only when no full search is running. eqKey is true only when
     * the trimmed input is non-empty and equals the key the response answered.
     */
    private void setAutoCompleteResult(ArrayList<SearchInfo> sglist, String key) {
        String inputKey = mSearchTextView.getText().toString().trim();

        SLog.d("SEARCH", "setAutoCompleteResult] searchKey=" + key + ", inputKey=" + inputKey + ", " + isSearching);

        boolean eqKey = true;
        // Example: the user has typed "Par" and the response is for "Pa". eqKey is false, so a
        // non-empty list is discarded, while an empty list still shows the no-result message
        // through the last branch.
        if (TextUtils.isEmpty(inputKey) || !inputKey.equals(key)) {
            eqKey = false;
        }

        if (!isSearching) {
            if (sglist == null || sglist.isEmpty()) {
                int msgId = EMPTY_MSG;
                if (eqKey) {
                    msgId = R.string.message_no_search_result_z;
                } else if (TextUtils.isEmpty(inputKey)) {
                    // accessory
                    msgId = "ACC".equals(mCpType) ? R.string.alter_popup_search_menu : EMPTY_MSG;
                } else {
                    msgId = R.string.message_no_search_result_z;
                }
                updateNoSearchList(msgId, true);
            } else if (eqKey) {
                updateSearchList(sglist, key);
            }
        }
    }

    private void updateSearchList(ArrayList<SearchInfo> sglist, String searchKey) {
        SLog.d("SEARCH", "updateSearchList] Result=" + sglist.size() + ", key=" + searchKey);
        mNoticeMsg.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);

        if ("KOR".equals(mCpType)) {
            // For "KOR" the header is removed only if one is present; for other types removal is
            // always attempted.
            if (mListView.getHeaderViewsCount() >= 1) {
                SLog.d("SEARCH", "updateSearchList] headerViewsCount=" + mListView.getHeaderViewsCount());
                setLocationHeader(false);
            }
        } else {
            setLocationHeader(false);
        }

        // Rows are fully replaced rather than merged, so each call shows exactly sglist.
        mSearchListAdapter.setSearchKey(searchKey);
        mSearchListAdapter.clear();
        mSearchListAdapter.addAll(sglist);
        mSearchListAdapter.notifyDataSetChanged();
    }

    private void updateNoSearchList(int msgId, boolean reset) {
        // Positive ids are resolved as string resources. EMPTY_MSG and any non-positive id produce
        // an empty notice.
        String noSearchResult = msgId > 0 ? getString(msgId) : "";
        SLog.d("SEARCH", "updateNoSearchResult] no result > " + noSearchResult + ", LocHeader=" + reset);

        mSearchListAdapter.setSearchKey("");
        mSearchListAdapter.clear();
        mSearchListAdapter.notifyDataSetChanged();

        // reset decides whether the current-location header is offered again under the notice.
        setLocationHeader(reset);

        mNoticeMsg.setText(noSearchResult);
        mNoticeMsg.setVisibility(View.VISIBLE);
    }

    private void setLocationHeader(boolean showCurrentLocation) {
        if (mListView == null || mLocationHeader == null) {
            return;
        }

        // The header is added only when it is requested, the current location is not registered
        // yet, and no header is attached. Otherwise it is removed; removing a header that is not
        // attached has no effect.
        if (showCurrentLocation && !isExistCurrentLocation()) {
            SLog.d("SEARCH", "add Header] " + mListView.getHeaderViewsCount());
            if (("KOR".equals(mCpType) && mListView.getHeaderViewsCount() == 0)
                    || mListView.getHeaderViewsCount() == 0) {
                mListView.addHeaderView(mLocationHeader);
            }
        } else {
            SLog.d("SEARCH", "remove Header");
            mListView.removeHeaderView(mLocationHeader);
        }
    }

    /**
     * Returns true, which suppresses the header, when the controller or its settings are missing.
     * When settings report 1 for the current-city check, it returns whether "cityId:current" is
     * registered; otherwise it returns false.
     */
    private boolean isExistCurrentLocation() {
        if (mSearchController == null) {
            SLog.d("SEARCH", "isExistCurrentLocation] SearchController is null!!");
            return true;
        } else {
            SettingInfo info = mSearchController.getSettingInfo();
            if (info == null) {
                SLog.d("SEARCH", "isExistCurrentLocation] settingInfo is null!!");
                return true;
            } else {
                if (1 == info.getCheckCurrentCityLocation()) {
                    return mSearchController.isExistCity("cityId:current");
                } else {
                    return false;
                }
            }
        }
    }

    private void setSearchViewKey(String key) {
    }

    private boolean showRetryCurrentLocationPopup(int errKeyCode) {
        boolean result = false;
        // Opens only while the fragment is resumed and no other retry popup is open. The return
        // value tells whether a popup was shown.
        if (isResumed() && mRetryDialog == null) {
            mRetryDialog = CommonDialog.createCurrentLocationRetryPopup(getActivity(), new WeatherDialogInterface() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    if (mSearchTextView != null) {
                        mSearchTextView.setText(null);
                    }
                    // The positive button locks input and asks for agreement again, which
                    // refetches the location after agreement. Any other button goes back to
                    // typing.
                    if (DialogInterface.BUTTON_POSITIVE == id) {
                        setSearchEditTextStatus(false);
                        setKeyboardVisible(false);
                        mEULAManager.getUserAgreement(getActivity().getApplicationContext(), mEULAListener);
                    } else { // CANCEL
                        setSearchEditTextStatus(true);
                        setKeyboardVisible(true);
                    }
                }

                @Override
                public void onCancel(DialogInterface dialog) {
                }

                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Clearing the field here is what allows a later failure to open a new popup.
                    mRetryDialog = null;
                }
            });
            mRetryDialog.show();
            result = true;
        }
        return result;
    }

    /**
     * Toggles both focusable flags together, so a disabled field takes no focus from touch or
     * keys.
     */
    private void setSearchEditTextStatus(boolean enable) {
        SLog.d("SEARCH", "setSearchEditTextStatus] " + enable);
        if (mSearchTextView != null) {
            mSearchTextView.setFocusable(enable);
            mSearchTextView.setFocusableInTouchMode(enable);
            // The cursor is placed at the trimmed length. For "Paris  " (7 characters) that is
            // index 5, just after "s". Empty or blank text leaves the selection unchanged.
            int editLen = TextUtils.getTrimmedLength(mSearchTextView.getText().toString());
            if (editLen != 0) {
                mSearchTextView.setSelection(editLen);
            }
        }
    }

    /**
     * Each call creates a Handler on the calling thread's Looper and runs the keyboard change 100
     * ms later. forceValue is always false on this path.
     */
    public void setKeyboardVisibleDelay(final boolean bSetValue, final boolean bForceHide) {
        if (mSearchTextView != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setKeyboardVisible(bSetValue, false, bForceHide);
                }
            }, 100);
        }
    }

    public void setKeyboardVisible(boolean show) {
        setKeyboardVisible(show, false, false);
    }

    /**
     * forceHide always hides the keyboard. Otherwise nothing happens when the accessory keyboard
     * state is reported. When the device keyboard is detected and forceValue is false, a show
     * request becomes a hide. While the base-class device flag is false, both checks stay false
     * and the show argument is used unchanged.
     */
    private void setKeyboardVisible(boolean show, boolean forceValue, boolean forceHide) {
        if (mSearchTextView != null) {
            boolean accKbd = false;
            if (isSamsungDevice) {
                accKbd = InputMethodManagerFactory.get().isAccessoryKeyboardState(mInputManager);
            }
            boolean phoneKbd = false;
            if (isSamsungDevice) {
                phoneKbd = DeviceUtil.checkKeyboard(mInputManager, getContext().getApplicationContext());
            }

            SLog.d("SEARCH", "setKeyboardVisible] visible=" + show + ", isIgnoreDevice=" + forceValue
                    + ", accessoryKeyboardState=, deviceKeyboard=" + phoneKbd);

            if (forceHide) {
                if (mSearchTextView != null) {
                    boolean ret = mInputManager.hideSoftInputFromWindow(mSearchTextView.getWindowToken(), 0);
                    SLog.d("SEARCH", "setKeyboardVisible] force hide!!! " + ret);
                }
            } else {
                if (!accKbd) {
                    boolean checkKeyboard = phoneKbd;
                    if (checkKeyboard && !forceValue) {
                        show = false;
                    }

                    if (show) {
                        mInputManager.showSoftInput(mSearchTextView, 0);
                    } else {
                        if (mSearchTextView != null) {
                            boolean ret = mInputManager.hideSoftInputFromWindow(mSearchTextView.getWindowToken(), 0);
                            SLog.d("SEARCH", "setKeyboardVisible] hide result=" + ret);
                        }
                    }
                }
            }
        }
    }

    /**
     * Selecting the tab unlocks and focuses the field, updates the action bar with 0 and shows the
     * keyboard after a delay. Deselecting locks the field and force-hides the keyboard.
     */
    public void onTabSelected(boolean select) {
        SLog.d("SEARCH", "onTabSelected] " + select);
        setSearchEditTextStatus(select);
        if (select) {
            mSearchTextView.requestFocus();
            if (mCallback != null) {
                mCallback.onActionBarUpdate(0);
            }
            setKeyboardVisibleDelay(select, false);
        } else {
            setKeyboardVisibleDelay(select, true);
        }
    }

    @Override
    protected void showLoadingProgress() {
        // While progress is visible the field is locked, so it cannot take focus.
        super.showLoadingProgress();
        setSearchEditTextStatus(false);
    }

    @Override
    protected void hideLoadingProgress(boolean isOnline) {
        super.hideLoadingProgress(isOnline);
        // Hiding progress always unlocks the field, whatever the isOnline value.
        setSearchEditTextStatus(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SLog.d("SEARCH", "onActivityResult] req :" + requestCode + ", result" + resultCode);
        // The result goes to the EULA manager before the base class handles it.
        mEULAManager.onActivityResult(getActivity().getApplicationContext(), requestCode, resultCode, data);
       super.onActivityResult(requestCode, resultCode,data);
    }
    
    @Override
    public void onResume() {
        SLog.d("SEARCH", "onResume] ");
        super.onResume();
        // The EULA manager is resumed before the delayed keyboard show. That show runs only after
        // setEventListener has set mInputManager.
        mEULAManager.onResume();
        
        if (mSearchTextView != null && mInputManager != null) {
            setKeyboardVisibleDelay(true, false);
        }
    }

    @Override
    public void onDestroy() {
        SLog.d("SEARCH", "onDestroy]");
        super.onDestroy();

        // The list adapter is detached only when an autocomplete list has arrived.
        if (mSearchList != null) {
            setListAdapter(null);
            mSearchList.clear();
            mSearchList = null;
        }

        if (mEULAManager != null) {
            mEULAManager.destroy();
            mEULAManager = null;
        }

        if (mSearchController != null) {
            // Unregistering means the controller no longer keeps a reference to this fragment's
            // autocomplete callback.
            mSearchController.unregisterAutoCompleteCallback();
            mSearchController = null;
        }

        if (mSearchTextView != null) {
            // The watcher and touch listener are removed before the field reference is dropped.
            mSearchTextView.removeTextChangedListener(mTextWatcher);
            SLog.d("", "mSearchEditText touch listener clear");
            mSearchTextView.setOnTouchListener(null);
            mSearchTextView = null;
        }

        if (mSearchListAdapter != null) {
            mSearchListAdapter.release();
            mSearchListAdapter = null;
        }

        if (mUpToCharactersToast != null) {
            mUpToCharactersToast.cancel();
            mUpToCharactersToast = null;
        }
        mLocationListenerHandler = null;
        mInputManager = null;
        mLocationHeader = null;
        mRetryDialog = null;
    }

    @Override
    public void onPause() {
        SLog.d("SEARCH", "onPause]");
        super.onPause();

        if (mSearchTextView != null && mInputManager != null) {
            // The keyboard is hidden on pause, but only after the views have been wired.
            setKeyboardVisible(false);
        }
        if (mSearchTextView != null) {
            // With state saving off, the field's text is not restored from saved instance state.
            mSearchTextView.setSaveEnabled(false);
        }
    }
}
