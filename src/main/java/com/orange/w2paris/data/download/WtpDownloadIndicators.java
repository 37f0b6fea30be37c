/*
 * Tracks download tasks by name, each with a DownloaderIndicator holding a downloaded flag, a
 * timestamp, a retry count and a validity interval. One instance is restored from preferences on
 * first use and saved again after each mutating call, under the class simple name.
 * isShouldDownload combines the two checks: the last success must have expired or never happened,
 * and fewer than three failures must have been recorded. setTaskStatus records each outcome, and
 * resetAllTask clears outcomes for every task.
 */
package com.orange.w2paris.data.download;

import android.content.Context;

import com.orange.w2paris.RoaminApplication;
import com.orange.w2paris.common.networks.download.DownloaderIndicator;
import com.lorvotor.common.data.AbstractBaseModel;
import com.lorvotor.common.utiles.PLog;

import java.util.HashMap;
import java.util.Map;

public class WtpDownloadIndicators extends AbstractBaseModel {
    private static WtpDownloadIndicators wtpDownloadIndicator;
    /**
     * Keyed by task name; entries are created lazily by setTaskStatus or
     * setDownloadItemIntervalTime.
     */
    private Map<String,DownloaderIndicator> maps = new HashMap<String,DownloaderIndicator>();
    private static final String TAG = "WtpDownloadIndicators";

    private WtpDownloadIndicators() {
    }

    /**
     * Writes the singleton under the same key that getInstance reads from.
     */
    public void save() {
        wtpDownloadIndicator.save(RoaminApplication.appContext, WtpDownloadIndicators.class.getSimpleName());
    }

    /**
     * Synchronized so concurrent first calls create only one instance; cxt is used only on that
     * first call, and an empty instance is built if nothing was stored.
     */
    public static synchronized WtpDownloadIndicators getInstance(Context cxt) {
        if (wtpDownloadIndicator == null) {
            wtpDownloadIndicator = getInstanceFromPreference(cxt, WtpDownloadIndicators.class.getSimpleName(),WtpDownloadIndicators.class.getSimpleName(),  WtpDownloadIndicators.class);
            if(wtpDownloadIndicator == null){
                wtpDownloadIndicator = new WtpDownloadIndicators();
            }
        }
        return wtpDownloadIndicator;
    }

    /**
     * Success resets retries and stamps the time that isDownloaded measures expiry from; failure
     * adds one retry, so from a count of 0 three failures reach 3 and stop retries.
     */
    public void setTaskStatus(String taskName,boolean isDownloaded){
        DownloaderIndicator downloaderIndicator = maps.get(taskName);
        if(downloaderIndicator==null){
            downloaderIndicator = new DownloaderIndicator(taskName,isDownloaded);
        }
        if(isDownloaded){
            downloaderIndicator.retryTime = 0;
            downloaderIndicator.createdAtMs = System.currentTimeMillis();
        } else{
            downloaderIndicator.retryTime++;
        }
        downloaderIndicator.isDownloaded = isDownloaded;
        // Needed because an indicator created just above is not yet in the map.
        maps.put(taskName,downloaderIndicator);
        save(RoaminApplication.appContext, WtpDownloadIndicators.class.getSimpleName());
    }

    public boolean isDownloaded(String taskName) {
        boolean ret = false;
        DownloaderIndicator downloaderIndicator = maps.get(taskName);
        if(downloaderIndicator!=null){
            // Expiry example: createdAtMs 1000 and interval 500 give 1500, so at 1600 the flag is
            // cleared. The change is only in memory; it is not saved here.
            if(downloaderIndicator.createdAtMs + downloaderIndicator.getIntervalTimeMs() < System.currentTimeMillis()){
                downloaderIndicator.isDownloaded = false;
            }
            ret = downloaderIndicator.isDownloaded;
        }
        return ret;
    }



    public boolean isToRetry(String taskName){
        DownloaderIndicator downloaderIndicator = maps.get(taskName);
        // An unknown task may always be tried; a known one only while under 3 recorded failures.
        return downloaderIndicator==null || downloaderIndicator.retryTime < 3;
    }


    public boolean isShouldDownload(String taskName) {
       return !isDownloaded(taskName) && isToRetry(taskName);
    }

    /**
     * Creates a not-downloaded entry when absent, so the interval is in place before the first
     * status is reported.
     */
    public void setDownloadItemIntervalTime(String taskName,long intervalTimeMs) {
        DownloaderIndicator downloaderIndicator = maps.get(taskName);
        if(downloaderIndicator==null){
            downloaderIndicator = new DownloaderIndicator(taskName,false);
            maps.put(taskName, downloaderIndicator);
        }
        downloaderIndicator.setIntervalTimeMs(intervalTimeMs);
        save(RoaminApplication.appContext, WtpDownloadIndicators.class.getSimpleName());
    }

    /**
     * Intervals and timestamps are kept; with isDownloaded false and retryTime 0, isShouldDownload
     * returns true for every task.
     */
    public void resetAllTask(){
        PLog.d(TAG, "resetAllTask called");
        for(Map.Entry<String,DownloaderIndicator> entry: maps.entrySet()){
            entry.getValue().retryTime = 0;
            entry.getValue().isDownloaded = false;
        }
        save(RoaminApplication.appContext, WtpDownloadIndicators.class.getSimpleName());
    }
}
