/*
 * Shows the saved cities in a drag-sortable list with a footer for adding the current location,
 * and a multi-select delete mode run through an action mode. The adapter shares mDataList, so
 * refresh refills that list in place, and drags or deletes change what the host later receives
 * through onChangeOrder or onDeleteCities. Entering delete mode hides the footer and starts the
 * action mode; destroying the action mode, after Delete or on dismissal, calls
 * setDeleteMode(false), which restores the footer and reports the current order. The event
 * listener must be set before onCreateView, because initialize already queries it for settings.
 */
package com.samsung.accessory.saweather.citylist.frag;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.accessory.saweather.R;
import com.samsung.accessory.saweather.citylist.adapter.CityListAdapter;
import com.mobeta.android.dslv.DragSortListView;
import com.samsung.accessory.saweather.citylist.viewdeco.WeatherCityListViewDeco;
import com.samsung.accessory.saweather.citylistlib.service.BManager;
import com.samsung.accessory.saweather.common.TTSinfo;
import com.samsung.android.app.watchmanager.plugin.libfactory.widget.AbsListViewFactory;
import com.samsung.android.weather.common.info.WeatherInfo;
import com.samsung.android.weather.common.slog.SLog;
import com.samsung.android.weather.common.utils.DeviceUtil;
import com.samsung.android.weather.common.utils.IntentUtil;
import com.samsung.android.weather.common.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class CityListFragment extends BaseWeatherFragment <WeatherInfo>{

	private DragSortListView mDragSortListView;
	private CityListAdapter<WeatherInfo> mListAdapter;
	private View mCurrentLocationFooter;
	private View mCurrentLocationFooterProgress;	
	private boolean mIsDeleteMode;
	private CheckBox mSelectAllCheckBox;
	private RelativeLayout mSelectAllCheckBoxLayout;
	private TextView mSelectAllCount;
	/**
	 * Shared with the adapter, so its contents are replaced in place rather than assigning a new
	 * list.
	 */
	private ArrayList<WeatherInfo> mDataList = new ArrayList<WeatherInfo>();
	private Menu mActionModeMenu;
	private float defaultTextSize;

	public static String CHECKBOX_TAG = "DELETE_CHECKBOX";
	public static String WEATHER_INFO_TAG = "DELETE_WEATHER_VIEWS";
	public static String LOCATION_INFO_TAG = "DELETE_LOCATION_VIEWS";
	
	public static CityListFragment newInstance(Bundle arg) {
		CityListFragment fragment = new CityListFragment();
		fragment.setArguments(arg);
		return fragment;		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.city_list_layout_f, null);
		mDragSortListView = (DragSortListView)view.findViewById(R.id.city_list_listview);
        initialize();
        return view;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Existing items are cleared so repeated inflation doesn't add the menu entries twice.
		if (menu != null) {
			if (menu.size() != 0) {
				menu.clear();
			}
			inflater.inflate(R.menu.city_list_menu, menu);
		}
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Edit is hidden when nothing could be deleted: no rows, or only the current-location row.
		if ( mDataList.isEmpty() || isCurrentLocationOnlyItem() ) {
            menu.removeItem(R.id.menu_Edit);
        }
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		SLog.d("", "onOptionsItemSelected is called, item :" + item.getTitle());
		if (item.getItemId() == R.id.menu_Edit) {
		    selectOnlyOneItem();
		    setDeleteMode(true);
		} else {
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}
	
	private void deleteItems() {
		deleteCheckedItems();
	}

	@Override
	public void refresh(List<WeatherInfo> list) {
		SLog.d("", "refresh is called, size :" + list.size());
		if (isAdded()) {
			// The footer is left alone in delete mode, where setDeleteMode has removed it; leaving
			// that mode re-evaluates it.
			if (!mIsDeleteMode) {
				if (isSetCurrentLocation()) {
					removeFooter();
				} else {
					addFooter();
				}
			}
			mDataList.clear();
			mDataList.addAll(list);
			if (mListAdapter != null) {
				mListAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public boolean hasCurrentLocation() {
		boolean ret = false;
		for (WeatherInfo info : mDataList) {
			if (info.isCurrentLocation()) {
				ret = true;
				break;
			}
		}
		return ret;
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	/**
	 * Opens the entry's URL in a viewer activity, adding unit=c when the temperature scale setting
	 * is 1 and unit=f otherwise (only when DeviceUtil.isACC), plus a partner parameter when a
	 * partner code is set; a null or empty URL does nothing.
	 */
	private void launchCPWebSite(WeatherInfo info) {
		String cpURL = info.getUrl();
		if (cpURL != null && !cpURL.isEmpty()) {
			Uri baseUri = Uri.parse(cpURL);
			Uri.Builder uriBuilder = baseUri.buildUpon();
			if (DeviceUtil.isACC()) {
				String tempScale = getWeatherFragmentEventListener().getSettingInfo().getTempScale() == 1 ? "c" : "f";
				uriBuilder.appendQueryParameter("unit", tempScale);
			}
			String partnerCode = Util.getPartnerCode();
			if (!partnerCode.isEmpty()) {
			    uriBuilder.appendQueryParameter("partner", partnerCode);
			}
			
			Intent webIntent = new Intent(Intent.ACTION_VIEW);
			webIntent.setData(uriBuilder.build());
			IntentUtil.startActivitySafe(getActivity(), webIntent);
		}
	}

	protected void initialize() {
		setHasOptionsMenu(true);
		// The adapter receives mDataList itself, so later changes to that list are what the list
		// view draws.
		mListAdapter = new CityListAdapter<WeatherInfo>(getActivity(), WeatherCityListViewDeco.getInstance(), mDataList);
		mDragSortListView.setAdapter(mListAdapter);
		mDragSortListView.setItemsCanFocus(true);
		mDragSortListView.setDropListener(mDragDropListener);

        // Drag blocking is a platform extension; a NoSuchMethodError where it is absent is ignored
        // and the list still works.
        if (DeviceUtil.isSamsungDevice(getActivity().getApplicationContext())) {
            try {
                AbsListViewFactory.get().setDragBlockEnabled(mDragSortListView, true);
            } catch (NoSuchMethodError e) {}
        }
        
        // Multiple choice mode together with the adapter's stable ids lets delete mode read
        // checked rows via getCheckedItemIds.
        mDragSortListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        mCurrentLocationFooter = getActivity().getLayoutInflater().inflate(R.layout.city_list_current_location, null, false);
        mCurrentLocationFooterProgress = mCurrentLocationFooter.findViewById(R.id.city_list_add_current_location_flipper);
        mCurrentLocationFooter.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		getWeatherFragmentEventListener().onFindCurrentLocation();
        	}
	    });
        addFooter();

        mDragSortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        		// The footer arrives here as a row too, so it is checked first.
        		if (v == mCurrentLocationFooter) {
        			getWeatherFragmentEventListener().onFindCurrentLocation();
        		} else {
        			// In multiple choice mode the click has already toggled the row's check state,
        			// so only the menu, counter and rows are refreshed.
        			if (mIsDeleteMode) {
						setMenuVisibleOnActionMode();
        				setSelectedCount();
        				mListAdapter.notifyDataSetChanged();
        			} else {
        				// Outside delete mode a click must not leave a row checked, so choices are
        				// cleared before reporting the city and opening its site.
        				mDragSortListView.clearChoices();
        				WeatherInfo data = (WeatherInfo)parent.getItemAtPosition(position);        				
                        getWeatherFragmentEventListener().onSelectCity(data);
                        launchCPWebSite(data);
        			}
        		}
        	}
        });

        mDragSortListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
        	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        		boolean ret = false;
        		// Long press enters delete mode unless it hits the footer or the list holds only
        		// the current-location row; the pressed row is pre-checked unless it is the
        		// current location, and the event is consumed.
        		if (view != mCurrentLocationFooter && !isCurrentLocationOnlyItem()) {
					if (!mIsDeleteMode) {
						if (!mDataList.get(position).isCurrentLocation()) {
							mDragSortListView.jumpDrawablesToCurrentState();
							mDragSortListView.setItemChecked(position, true);
						}
						setDeleteMode(true);
					}
					ret = true;
				}
        		return ret;
        	}
        });

        mDragSortListView.setOnKeyListener(new View.OnKeyListener() {

           @Override
           public boolean onKey(View v, int keyCode, KeyEvent event) {
              // In delete mode, Enter key-up on the selected row is consumed and moves focus into
              // that row only when its current-location icon is visible; every other key event
              // passes through.
              if(mIsDeleteMode == true && keyCode == KeyEvent.KEYCODE_ENTER){
                 if (event.getAction() == KeyEvent.ACTION_UP) {
                    View view = mDragSortListView.getSelectedView();
                    if(view != null) {
                       View currentLocation = view.findViewById(R.id.city_list_item_current_location_icon);
                       if(currentLocation != null && currentLocation.getVisibility() == View.VISIBLE)
                          view.requestFocus();
                       else
                          return false;
                    }
                    else
                       return false;
                    return true;
                 }
                 else 
                    return false;
              }
              else
                 return false;
           }
        });

	}

	@Override
	public void showCurrentLocationProgress() {
		// Does nothing until initialize has inflated the footer; focus moves onto the indicator so
		// it can be reached by keys.
		if (mCurrentLocationFooterProgress != null) {
			mCurrentLocationFooterProgress.setVisibility(View.VISIBLE);
			mCurrentLocationFooterProgress.setFocusable(true);
			mCurrentLocationFooterProgress.requestFocus(); 
		}
	}

	@Override
	public void hideCurrentLocationProgress() {
		// Hides the indicator but still leaves it focusable and requests focus on it.
		if (mCurrentLocationFooterProgress != null) {
			mCurrentLocationFooterProgress.setVisibility(View.GONE);
			mCurrentLocationFooterProgress.setFocusable(true);
			mCurrentLocationFooterProgress.requestFocus(); 
		}
	}

	/**
	 * True only for exactly one row that is the current location; e.g. [current] gives true,
	 * [current, a] gives false.
	 */
	public boolean isCurrentLocationOnlyItem() {
		return mListAdapter.getCount() == 1 && mListAdapter.getItem(0).isCurrentLocation();
	}
	
	/**
	 * Adds the footer only while no current-location city is set and no footer is attached, so
	 * repeated calls don't stack it; once a current location exists the footer is removed instead.
	 */
	private void addFooter() {
		if (mCurrentLocationFooter != null) {
			if (isSetCurrentLocation()) {
				mDragSortListView.removeFooterView(mCurrentLocationFooter);
			} else {
				int count = mDragSortListView.getFooterViewsCount();
				if (count == 0) {
					mDragSortListView.addFooterView(mCurrentLocationFooter);
				}
			}
		}
	}
	
	private void removeFooter() {
		if (mCurrentLocationFooter != null) {
			mDragSortListView.removeFooterView(mCurrentLocationFooter);
		}
	}
	
	/**
	 * Entering: footer off, action mode on, long press disabled so it can't restart delete mode,
	 * rows redrawn in remove mode and the counter updated. Leaving: checks cleared, footer
	 * restored, rows redrawn, the current order reported to the host and a CITYLIST_ACTIONMODE
	 * broadcast sent.
	 */
	@Override
	public void setDeleteMode(boolean mode) {
		SLog.d("", "setDeleteMode] " + mode);
		mIsDeleteMode = mode;
    	
		if( mIsDeleteMode == true ){
			removeFooter();
	        getActivity().startActionMode(mMultiSelectActionModeCallback);
			mDragSortListView.setLongClickable(false);
			mListAdapter.setIsRemoveMode(mIsDeleteMode);
			mListAdapter.notifyDataSetChanged();
			setSelectedCount();
		} else {
	        mDragSortListView.clearChoices();
	        addFooter();
	        mDragSortListView.setLongClickable(true);
			mListAdapter.setIsRemoveMode(mIsDeleteMode);
			mListAdapter.notifyDataSetChanged();
	        runChangeOrder();
	        BManager.sendBroadCastToProvider(getActivity().getApplicationContext(), "CITYLIST_ACTIONMODE");
		}
	}

	/**
	 * After a drag the adapter moves the entry within mDataList, and the new order is reported
	 * straight away.
	 */
	DragSortListView.DropListener mDragDropListener = new DragSortListView.DropListener() {
    	public void drop(int from, int to) {
    		mListAdapter.changeOrder(from, to);
    		runChangeOrder();
    	}
    };
    
    public void runChangeOrder() {
		getWeatherFragmentEventListener().onChangeOrder(mDataList);
    }
    
    /**
     * True only when the current-city setting equals 1 and the host returns a city for the id
     * cityId:current; both calls need the listener to be set.
     */
    private boolean isSetCurrentLocation() {
    	boolean ret = false;
		if (getWeatherFragmentEventListener().getSettingInfo().getCheckCurrentCityLocation() == 1) {
			if (getWeatherFragmentEventListener().getCity("cityId:current") != null) {
				ret = true;
			}
		}
		return ret;
    }

	private ActionMode.Callback mMultiSelectActionModeCallback = new ActionMode.Callback() {
		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			setMenuVisibleOnActionMode();
			return false;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			setDeleteMode(false);
		}
		
		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			MenuInflater inflater = mode.getMenuInflater();
			inflater.inflate(R.menu.city_list_action_delete, menu);
			mActionModeMenu = menu;
			// A custom header with a select-all checkbox and a selected-count label is set on the
			// action mode; its views are kept for setSelectedCount.
			View customView = getActivity().getLayoutInflater().inflate(R.layout.actionbar_select_all_top, null);
			mode.setCustomView(customView);
			mSelectAllCheckBox = (CheckBox) customView.findViewById(R.id.selectAllCheckboxTop);
			mSelectAllCheckBoxLayout = (RelativeLayout) customView.findViewById(R.id.selectAllLayoutTop);
			mSelectAllCount = (TextView) customView.findViewById(R.id.selectedAllSelectedTextTop);
			// Stored in dp so setSelectedCount can reapply it scaled by a capped font scale.
			defaultTextSize = mSelectAllCount.getTextSize() / getResources().getDisplayMetrics().density;

			// Tapping anywhere on the header row toggles the box and applies the new state to all
			// deletable rows.
			mSelectAllCheckBoxLayout.setOnClickListener(new View.OnClickListener() {
		          public void onClick(View view) {
				      mSelectAllCheckBox.toggle();
				      boolean isCheked = mSelectAllCheckBox.isChecked();
				      selectAllItems(isCheked);
				      view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
				      setMenuVisibleOnActionMode();
		          }
		    });
			mSelectAllCheckBoxLayout.setNextFocusDownId(mDragSortListView.getId());
			return true;
		}
		
		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			boolean ret = false;
			// Delete removes the checked cities, then finish triggers onDestroyActionMode, which
			// leaves delete mode and reports the shortened order.
			if (item.getItemId() == R.id.menu_citylist_Delete) {
				deleteItems();
				mode.finish();
				ret = true;
			} 
			return ret;
		}
	};

	/**
	 * Delete is shown only while at least one checked id other than -1 exists.
	 */
	private void setMenuVisibleOnActionMode() {
		if (mDragSortListView != null && mActionModeMenu != null) {
			long mCheckedCount = 0;
			long ids[] = mDragSortListView.getCheckedItemIds();			
			for(long  i : ids){
                 if(i != -1L)
                     mCheckedCount = mCheckedCount+1;
            }
			if (mCheckedCount == 0) {
				setMenuItemVisible(mActionModeMenu, R.id.menu_citylist_Delete, false);
			} else { 
					setMenuItemVisible(mActionModeMenu, R.id.menu_citylist_Delete, true);
			}
		}
	}

    private void setMenuItemVisible(Menu menu, int id, boolean visible) {
    	if (menu != null) {
    		MenuItem item = menu.findItem(id);
    		if (item != null) {
    			item.setVisible(visible);
    		}
    	}
    }
    
	private void selectOnlyOneItem() {
		// Pre-checks the lone row when the list has exactly one entry and it isn't the current
		// location; with more entries nothing is pre-checked.
		if( 1 == mDataList.size()  ) { 
			for (int i = 0; i < mListAdapter.getCount(); i++) {
				if (!mDataList.get(i).isCurrentLocation()) {
					mDragSortListView.setItemChecked(i, true);
				}
			}
		}
	}

    /**
     * The current-location row is skipped, so select-all never checks it.
     */
    private void selectAllItems(boolean isChecked) {
    	for (int i = 0; i < mListAdapter.getCount(); i++) {
			if (!mDataList.get(i).isCurrentLocation()) {
    		    mDragSortListView.setItemChecked(i, isChecked);
			}
    	}
    	setSelectedCount();
    }

	private void setSelectedCount() {
		long[] ids = mDragSortListView.getCheckedItemIds();
		int checkedCount = 0;
		for (long i : ids) {
			if (i != -1L) {
				checkedCount++;
			}
		}

		// The current-location row can't be selected, so it is left out of the total; e.g. 4 rows
		// with a current location set give total 3, and 3 checked rows tick select-all.
		boolean hasCL = isSetCurrentLocation();
		int totalCount = mListAdapter.getCount() - (hasCL ? 1 : 0);

		SLog.d("", "setSelectedCount is called, checkedCount :" + checkedCount + ", totalCount :" + totalCount + ", withCurrentLocation : " + hasCL);
		
		if (mSelectAllCount != null) {
			// The font scale is capped, so a system setting of 1.5 enlarges the label only to
			// defaultTextSize * 1.2 dp.
			float MAX_FONT_SCALE = 1.2f;
			float fontScale = getResources().getConfiguration().fontScale;
			if (fontScale > MAX_FONT_SCALE) {
				fontScale = MAX_FONT_SCALE;
			}
			mSelectAllCount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, defaultTextSize * fontScale);
			mSelectAllCount.setText(checkedCount == 0 ? getResources().getString(R.string.select_city) : String.format("%d", checkedCount));
		}

		// With nothing checked select-all stays unticked, even when totalCount is 0.
		boolean allChecked = false;
		if (checkedCount != 0) {
			allChecked = checkedCount == totalCount;
		}		
		mSelectAllCheckBox.setChecked(allChecked);

		TTSinfo.getSelectAllCheckBoxTTS(getActivity(), mSelectAllCheckBoxLayout, mSelectAllCheckBox.isChecked(), checkedCount);
	}

	/**
	 * Checked ids are mapped back to entries through their key hash, reported to the host, then
	 * removed from the shared list after choices are cleared.
	 */
	public void deleteCheckedItems() {
		long deleteItems[] = mDragSortListView.getCheckedItemIds();		
		List<WeatherInfo> deleteInfos = mListAdapter.getCheckedItemById(deleteItems);
		SLog.d("", "deleteCheckedItems] " + ((deleteInfos != null) ? deleteInfos.size() : "empty"));
		if (deleteInfos != null) {
			getWeatherFragmentEventListener().onDeleteCities(deleteInfos);
		}
		mDragSortListView.clearChoices();
		mListAdapter.removeItems(deleteInfos);
		mListAdapter.notifyDataSetChanged();		
	}

	@Override
	public void onDestroy() {
		// Clearing the adapter also empties mDataList, since both hold one list; the view
		// references are then dropped.
		super.onDestroy();
		
		if (mListAdapter != null) {
			mListAdapter.clear();
			mListAdapter = null;
		}
		
		mDragSortListView = null;
		mCurrentLocationFooter = null;
		mCurrentLocationFooterProgress = null;
		if (mDataList != null) {
			mDataList.clear();
			mDataList = null;
		}
		mSelectAllCheckBox = null;
		mSelectAllCheckBoxLayout = null;
		mSelectAllCount = null;
		mActionModeMenu = null;
	}

}
