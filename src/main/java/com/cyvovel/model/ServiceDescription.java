/*
 * Parcelable wrapper around one description string, used as the child item type of the
 * ServiceDetails expandable group.
 */
package com.cyvovel.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ServiceDescription implements Parcelable {

    private String desc;

    public ServiceDescription(String desc) {
        this.desc = desc;
    }

    protected ServiceDescription(Parcel in) {
        // Reads the string from the position writeToParcel writes it to; adding a field means
        // changing both in the same order.
        desc = in.readString();
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(desc);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcelable contract requires this static CREATOR to rebuild instances and typed arrays.
     */
    public static final Creator<ServiceDescription> CREATOR = new Creator<ServiceDescription>() {
        @Override
        public ServiceDescription createFromParcel(Parcel in) {
            return new ServiceDescription(in);
        }

        @Override
        public ServiceDescription[] newArray(int size) {
            return new ServiceDescription[size];
        }
    };
}
