/*
 * Schedules an Android job that starts the service named by an Intent's component, and does so
 * only on API level O and above. A singleton keeps one job id per service class name, so repeated
 * calls for the same service reuse its id. The job is built with JobScheduler's builder and then
 * handed, together with a reflected work object built from the Intent, to a reflected scheduler
 * method. Any failure along the way is printed and reported as false.
 */
package com.igexin.base.job;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import apkmanager.stringen.v1.StringDecryptor;

import com.igexin.base.util.RandomUtil;

import java.util.HashMap;
import java.util.Map;

public final class JobDispatcher {
    private static JobDispatcher instance;

    private final Object lock = new Object();
    private final Map<String,Integer> jobIds = new HashMap<String,Integer>();

    private JobDispatcher() { }

    public static synchronized JobDispatcher getInstance() {
        if(instance == null) {
            instance = new JobDispatcher();
        }

        return instance;
    }

    public boolean scheduleJob(Context context, Intent intent) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }

        if(context == null) {
            return false;
        }

        if(intent == null || intent.getComponent() == null) {
            return false;
        }

        // The component's class name is the key, so two Intents for the same service share one job
        // id.
        String serviceId = intent.getComponent().getClassName();
        int jobId;
        synchronized(lock) {
            if(jobIds.containsKey(serviceId)) {
                jobId = jobIds.get(serviceId);
            }
            else {
                // Ids are drawn until one is found that no other service holds, so no two services
                // share a job id.
                do {
                    jobId = RandomUtil.getRandomInt(9);
                }
                while(jobIds.values().contains(jobId));
                jobIds.put(serviceId, jobId);
            }
        }

        try {
            android.app.job.JobScheduler jobScheduler = (android.app.job.JobScheduler)context.getSystemService(StringDecryptor.decrypt("").intern());
            // An override deadline of 0 ms lets the system run the job without waiting.
            android.app.job.JobInfo jobInfo = new android.app.job.JobInfo.Builder(jobId, intent.getComponent()).setOverrideDeadline(0).build();

            Class<?> workItemClass = Class.forName(StringDecryptor.decrypt("").intern());
            Object workItem = workItemClass.getConstructor(Intent.class).newInstance(intent);

            JobScheduler.class.getDeclaredMethod(StringDecryptor.decrypt("").intern(), JobInfo.class, workItemClass).invoke(jobScheduler, jobInfo, workItem);

            return true;
        }
        catch(Throwable e) {
            e.printStackTrace();
            return false;
        }
    }
}
