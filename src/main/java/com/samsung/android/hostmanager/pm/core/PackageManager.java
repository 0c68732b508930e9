package com.samsung.android.hostmanager.pm.core;

import com.samsung.android.hostmanager.manager.IPackageManager;

/**
 * Base of the per-device package managers: what the device managers hold as IPackageManager.
 */
public abstract class PackageManager implements IPackageManager {
}
