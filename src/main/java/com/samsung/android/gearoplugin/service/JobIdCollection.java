package com.samsung.android.gearoplugin.service;

/**
 * Ids of the jobs this app schedules with the JobScheduler.
 */
public class JobIdCollection {
    public static final int JOBID_COMMON = 1000;
}
