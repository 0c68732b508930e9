// Stand-in for a part of the marketing-push SDK (outside code that is not served): the job service that runs the
// tasks enqueued as work.
package com.samsung.android.sdk.smp;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.app.job.JobWorkItem;

import com.samsung.android.sdk.smp.task.STask;
import com.samsung.android.sdk.smp.task.STaskDispatcher;

public class SmpJobService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        JobWorkItem item;
        while ((item = params.dequeueWork()) != null) {
            STaskDispatcher.dispatchOnThread(getApplicationContext(), STask.fromBundle(item.getIntent().getExtras()));
            params.completeWork(item);
        }
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
