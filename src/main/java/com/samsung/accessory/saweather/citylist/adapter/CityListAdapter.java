/*
 * Backs a list view with a caller-owned list of city entries, turning each into a row through a
 * view decorator, and supports removal, reordering and id-based lookup of checked rows. The
 * adapter keeps the list reference it was given, so changes the owner makes to that list show
 * after notifyDataSetChanged. Row ids come from the hash of each entry's key, used by both
 * getItemId and getCheckedItemById, so elements must be WeatherInfo at runtime.
 */
package com.samsung.accessory.saweather.citylist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.samsung.accessory.saweather.R;
import com.samsung.accessory.saweather.citylist.viewdeco.IWeatherViewDeco;
import com.samsung.android.weather.common.info.WeatherInfo;

import java.util.ArrayList;
import java.util.List;

public class CityListAdapter<E> extends BaseAdapter {

	private Context mContext;
	private List<E> mList;
	private IWeatherViewDeco<E> mViewDeco;
	private boolean mIsRemoveMode;

	public CityListAdapter (Context context, IWeatherViewDeco<E> viewDeco, List<E> list) {
		mContext = context;
		mViewDeco = viewDeco;
		mList = list;
	}

	/**
	 * Stable ids let the list view report checked rows through getCheckedItemIds, which
	 * getCheckedItemById then maps back to entries.
	 */
	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public E getItem(int position) {
		return (E) mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		E e = getItem(position);
		return ((WeatherInfo)e).getKey().hashCode();
	}

	/**
	 * Collects entries whose key hash equals one of the given ids, in list order; an entry is
	 * added once for each id that matches it.
	 */
	public List<E> getCheckedItemById(long[] ids) {
		List<E> checkedItemsList = new ArrayList<E>();
		for (E e : mList) {
			for (long id : ids) {
				if (id == ((WeatherInfo)e).getKey().hashCode()) {
					checkedItemsList.add(e);
				}
			}
		}
		return checkedItemsList;
	}

	public boolean isRemoveMode() {
		return mIsRemoveMode;
	}

	public void setIsRemoveMode(boolean isRemoveMode) {
		mIsRemoveMode = isRemoveMode;
	}

	public void removeItem(int position) {
		if (position < getCount())
			mList.remove(position);
	}

	public void removeItems(List<WeatherInfo> removeInfos) {
		mList.removeAll(removeInfos);
	}

	/**
	 * Moves an entry by taking it out and reinserting it at destPos, read as an index into the
	 * list after removal; e.g. moving 0 to 2 in [a,b,c] gives [b,c,a].
	 */
	public void changeOrder(int startPos, int destPos) {
		E draggedObj = getItem(startPos);
		removeItem(startPos);
		mList.add(destPos, draggedObj);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.city_list_item, null);
			mViewDeco.createView(convertView);
		}
		// The decorator gets action code 2 when remove mode has only one entry, 0 for other
		// remove-mode rows and 1 outside remove mode; createView runs only for newly inflated
		// rows, so recycled rows keep that setup.
		if (mIsRemoveMode) {
		    if ( mList.size() == 1 ) {
		        mViewDeco.doAction(convertView, 2);
		    } else {
		        mViewDeco.doAction(convertView, 0);
		    }
		} else {
			mViewDeco.doAction(convertView, 1);
		}
		mViewDeco.modifyView(convertView, mList.get(position), null);
		return convertView;
	}

	/**
	 * Empties the list in place, which also empties it for any owner sharing it, then drops the
	 * references, so the adapter can't be used afterwards.
	 */
	public void clear() {
		if (mList != null) {
			mList.clear();
			mList = null;
		}
		mContext = null;
	}
}
