/*
 * Parcelable pair of byte counts for a download, current and total, so that progress can be passed
 * between Android components. writeToParcel writes currentBytes and then totalBytes, and the
 * Parcel constructor reads them in that same order. The two must stay in step, or the values come
 * back swapped.
 */
package com.dorbetec.rajaampat.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class DownloadProgress implements Parcelable {
    /**
     * Used by Android to rebuild instances from a Parcel and to size arrays of them.
     */
    public static final Creator<DownloadProgress> CREATOR = new Creator<DownloadProgress>() {
        @Override
        public DownloadProgress createFromParcel(Parcel in) {
            return new DownloadProgress(in);
        }

        @Override
        public DownloadProgress[] newArray(int size) {
            return new DownloadProgress[size];
        }
    };
    private long currentBytes;
    private long totalBytes;

    public DownloadProgress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }

    public long getCurrentBytes() {
        return currentBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written, so there are no special content
        // flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(this.currentBytes);
        parcel.writeLong(this.totalBytes);
    }

    protected DownloadProgress(Parcel in) {
        this.currentBytes = in.readLong();
        this.totalBytes = in.readLong();
    }
}
