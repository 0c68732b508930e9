package com.samsung.android.hostmanager.br;

import java.util.ArrayList;

/**
 * Progress of one backup or restore step, reported to the manager that started it. The int
 * argument of the end callbacks is the step's own code (type or progress, as each caller passes).
 */
public interface BackupRestoreListener {

    public void onProgressComplete(int progress, ArrayList<String> arrayList);

    public void onProgressError(int progress, int errorCode);

    public void onProgressCancel(int progress);

    public void onProgressRetry(int progress);

    public void onUpdate(String name, int progress);
}
