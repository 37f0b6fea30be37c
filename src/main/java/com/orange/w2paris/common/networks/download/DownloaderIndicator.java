package com.orange.w2paris.common.networks.download;

/**
 * State of one download task: done or not, when, how many retries, and how long a download stays valid.
 */
public class DownloaderIndicator {

    public String taskName;
    public int retryTime;
    public long createdAtMs;
    public boolean isDownloaded;
    private long intervalTimeMs = 24 * 60 * 60 * 1000L;

    public DownloaderIndicator(String taskName, boolean isDownloaded) {
        this.taskName = taskName;
        this.isDownloaded = isDownloaded;
    }

    public long getIntervalTimeMs() {
        return intervalTimeMs;
    }

    public void setIntervalTimeMs(long intervalTimeMs) {
        this.intervalTimeMs = intervalTimeMs;
    }
}
