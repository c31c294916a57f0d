/*
 * Holds one immutable debug-panel entry and lets it cross process or Bundle boundaries as a
 * Parcelable. The three strings are written and read in the same fixed order.
 */
package com.bytedance.cloudplay.bussiness.debug;

import android.os.Parcel;
import android.os.Parcelable;

/** One entry of the debug panel: when, what and of which kind (Send, Receive, Event or a log level). */
public class LogBean implements Parcelable {
    private final String time;
    private final String data;
    private final String type;

    public LogBean(String time, String data, String type) {
        this.time = time;
        this.data = data;
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public String getData() {
        return data;
    }

    public String getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the read order in createFromParcel; swapping two lines would
        // silently swap fields, because all three are strings.
        dest.writeString(time);
        dest.writeString(data);
        dest.writeString(type);
    }

    public static final Creator<LogBean> CREATOR = new Creator<LogBean>() {
        @Override
        public LogBean createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the reads line up with time, data, type
            // as written.
            return new LogBean(in.readString(), in.readString(), in.readString());
        }

        @Override
        public LogBean[] newArray(int size) {
            return new LogBean[size];
        }
    };
}
