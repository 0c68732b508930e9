package com.samsung.android.hostmanager.pm.model;

import java.util.Iterator;

/**
 * This is an interface that defines a collection of IWearableApplication, looked up by package
 * name or index and walked with for-each.
 */
public interface IWearableAppsCollection extends Iterable<IWearableApplication> {

	public void add(IWearableApplication app);

	public int size();

	public IWearableApplication get(String packageName);

	public IWearableApplication get(int index);

	public boolean remove(String packageName);

	public boolean remove(IWearableApplication app);

	@Override
	public Iterator<IWearableApplication> iterator();
}
