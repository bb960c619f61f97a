/*
 * Holds three counters (clicks, displays and reports) that can be read from a JSONObject and
 * passed between components as a Parcelable. fromJson fills a new instance through the setters, so
 * any counter whose key is absent or JSON-null stays 0. writeToParcel and the Parcel constructor
 * must keep the same field order (click, display, report), or the values end up in the wrong
 * fields.
 */
package com.meizu.cloud.pushsdk.handler.rule;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.StringDecryptor;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class ClickStats implements Parcelable {
    /**
     * Android rebuilds instances through CREATOR, which delegates to the Parcel constructor;
     * newArray only allocates, so every slot starts as null.
     */
    public static final Creator<ClickStats> CREATOR = new Creator<ClickStats>() {
        @Override
        public ClickStats createFromParcel(Parcel parcel) {
            return new ClickStats(parcel);
        }

        @Override
        public ClickStats[] newArray(int size) {
            return new ClickStats[size];
        }
    };
    private int reportTimes;
    private int clickTimes;
    private int displayTimes;

    public ClickStats() {
    }

    public ClickStats(Parcel parcel) {
        // The read order mirrors writeToParcel; reordering only one side would swap the counters.
        this.clickTimes = parcel.readInt();
        this.displayTimes = parcel.readInt();
        this.reportTimes = parcel.readInt();
    }

    // Missing keys keep their default of 0; a null object or a parse error is only logged.
    public static ClickStats fromJson(JSONObject object) {
        String reportKey = StringDecryptor._se_v1("").intern();
        String displayKey = StringDecryptor._se_v1("").intern();
        String clickKey = StringDecryptor._se_v1("").intern();
        ClickStats stats = new ClickStats();
        String tag = StringDecryptor._se_v1("").intern();
        String message;
        if(object != null) {
            try {
                // isNull is checked before each key, so a missing key skips its setter instead of
                // throwing. getInt can still throw for a non-numeric value, and that jumps to the
                // catch with earlier counters already set. For example, click 3 and display "x"
                // leave click at 3 and display and report at 0.
                if(!object.isNull(clickKey)) {
                    stats.setClickTimes(object.getInt(clickKey));
                }

                if(!object.isNull(displayKey)) {
                    stats.setDisplayTimes(object.getInt(displayKey));
                }

                if(!object.isNull(reportKey)) {
                    stats.setReportTimes(object.getInt(reportKey));
                }
            } catch (JSONException e) {
                message = StringDecryptor._se_v1("").intern();
                message = message + e.getMessage();
                DebugLogger.e(tag, message);
            }
        } else {
            message = StringDecryptor._se_v1("").intern();
            DebugLogger.e(tag, message);
        }

        // The instance is returned in every branch, including after an error has been logged.
        return stats;
    }

    public int getClickTimes() {
        return this.clickTimes;
    }

    public void setClickTimes(int clickTimes) {
        this.clickTimes = clickTimes;
    }

    public void setDisplayTimes(int displayTimes) {
        this.displayTimes = displayTimes;
    }

    public void setReportTimes(int reportTimes) {
        this.reportTimes = reportTimes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return StringDecryptor._se_v1("").intern() + this.clickTimes + StringDecryptor._se_v1("").intern() + this.displayTimes + StringDecryptor._se_v1("").intern() + this.reportTimes + "";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // This order fixes the layout that the Parcel constructor reads back.
        parcel.writeInt(this.clickTimes);
        parcel.writeInt(this.displayTimes);
        parcel.writeInt(this.reportTimes);
    }
}
