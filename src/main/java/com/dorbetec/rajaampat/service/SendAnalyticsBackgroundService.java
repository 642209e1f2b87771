/*
 * Records analytics events off the main thread through a JobIntentService. recordEvent packs a tag
 * and a parameter map into an intent and enqueues it. onHandleWork unpacks them on the worker
 * thread and hands them to AnalyticsTool. AnalyticsTool.stop runs in onDestroy, once the queued
 * work has finished.
 */
package com.dorbetec.rajaampat.service;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.dorbetec.rajaampat.common.AnalyticsTool;

import java.util.HashMap;

public class SendAnalyticsBackgroundService extends JobIntentService {

    static final String ANALYTIC_TAG = "ANALYTIC_TAG";
    static final String ANALYTIC_PARAMETER = "ANALYTIC_PARAMETER";

    public static void recordEvent(Context context, String tag, HashMap<String,String> parameter){
        Intent intent = new Intent(context,SendAnalyticsBackgroundService.class);
        intent.putExtra(ANALYTIC_TAG,tag);
        intent.putExtra(ANALYTIC_PARAMETER,parameter);
        // Every enqueue uses job id 123, which JobIntentService expects to stay the same for one
        // service class.
        enqueueWork(context,SendAnalyticsBackgroundService.class,123,intent);
    }


    @Override
    protected void onHandleWork(Intent intent) {
        String tag = intent.getStringExtra(ANALYTIC_TAG);
        HashMap<String,String> parameter = (HashMap<String,String>) intent.getSerializableExtra(ANALYTIC_PARAMETER);
        // A null map skips the event, while a null tag is still passed through.
        if (parameter != null){
            AnalyticsTool.recordEventBackground(this,tag,parameter);
        }
    }

    @Override
    public boolean onStopCurrentWork() {
        return super.onStopCurrentWork();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AnalyticsTool.stop(this);
    }
}
