/*
 * List-backed collection of IWearableApplication entries that can be read and removed by package
 * name, by index or by object, and walked with its own index-based iterator. The list is either
 * handed in by the caller, used directly and rejected if null, or a new LinkedList. Package-name
 * lookups scan in order and stop at the first match, so with duplicate package names only the
 * first one is returned or removed. Failed lookups give null or false and log an error.
 */
package com.samsung.android.hostmanager.pm.model;

import android.text.TextUtils;

import com.samsung.android.hostmanager.log.Log;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class WearableAppsCollection implements IWearableAppsCollection {

	private static final String TAG = "PM:" + WearableAppsCollection.class.getSimpleName();

	protected List<IWearableApplication> mCollection;

	public WearableAppsCollection(List<IWearableApplication> apps) {
        if ( apps == null ) throw new UnsupportedOperationException("Can not accept null object");
        mCollection = apps;
	}
	
	public WearableAppsCollection() {
		mCollection = new LinkedList<IWearableApplication>();
	}
	
	@Override
	public void add(IWearableApplication app) {
		mCollection.add(app);	
	}

	@Override
	public int size() {
		// Returning -1 tells a missing list apart from an empty one, which gives 0.
		return mCollection == null ? -1 : mCollection.size();
	}

	@Override
	public IWearableApplication get(String packageName) {
        Log.i(TAG, "get by packagename [" + packageName + "]");
		IWearableApplication res = null;
		// A null or empty package name returns null without scanning.
		if (null != mCollection && !TextUtils.isEmpty(packageName)) {
			for (IWearableApplication app : mCollection) {
				if (packageName.equals(app.getPackageName())) {
					res = app;
					break;
				}
			}
		} else {
            Log.e(TAG, "collection is null");
		}
        Log.i(TAG, "get, res [" + res + "]");
		return res;
	}
	
	@Override
	public IWearableApplication get(int index) {
        Log.i(TAG, "get by index [" + index + "]");
		IWearableApplication res = null;
		// An index at or past the size gives null; for example with 3 entries, index 3 returns
		// null.
		if (mCollection != null && index < mCollection.size()) {
			res = mCollection.get(index);
		} else {
            Log.e(TAG, "collection is null");
		}
        Log.i(TAG, "get, res [" + res + "]");
		return res;
	}

	@Override
	public boolean remove(String packageName) {
        Log.i(TAG, "remove by packagename [" + packageName + "]");
		boolean res = false;
		if (null != mCollection && !TextUtils.isEmpty(packageName)) {
			for (IWearableApplication app : mCollection) {
				if (packageName.equals(app.getPackageName())) {
					// Breaking right after the removal leaves the for-each loop before its
					// iterator advances again, which would otherwise throw
					// ConcurrentModificationException.
					mCollection.remove(app);
					res = true;
					break;
				}
			}
		} else {
            Log.e(TAG, "collection is null");
		}
		return res; 
	}
	
	@Override
	public boolean remove(IWearableApplication app) {
        Log.i(TAG, "remove by IWearableApplication [" + app + "]");
		boolean res = false;
		if (mCollection != null) {
			// contains and remove both match by the entries' equals method.
			if (mCollection.contains(app)) {
				mCollection.remove(app);
				res = true;
			}
		} else {
            Log.e(TAG, "collection is null");
		}
        Log.i(TAG, "remove, res [" + res + "]");
		return res;
	}
	

	@Override
	public Iterator<IWearableApplication> iterator() {
		return new WearableIterator();
	}
	
	/**
	 * Keeps only a position and reads through the outer list's get, so changes made to the list
	 * during a walk are seen at once.
	 */
	private final class WearableIterator implements Iterator<IWearableApplication> {
		
		private int index;
		
		public WearableIterator() {
			index = 0;
		}
		
		@Override
		public boolean hasNext() {
			return index < mCollection.size();
		}

		@Override
		public IWearableApplication next() {
			IWearableApplication app = mCollection.get(index);
			index++;
			return app;
		}

		@Override
		public void remove() {
			// Steps back to the element last returned by next and removes it, so the following
			// next returns the element that shifted into that slot; for example after the first
			// next, index goes from 1 to 0 and the next call returns what was at 1.
			index--;
			mCollection.remove(index);
		}
		
	}	
}
