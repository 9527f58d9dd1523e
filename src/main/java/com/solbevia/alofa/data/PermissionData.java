/*
 * Parcelable wrapper around an ordered list of PermissionClassMapType values, so the list can be
 * passed between Android components. writeToParcel writes the list, and the Parcel constructor,
 * reached through CREATOR, reads it back in the same order into a fresh ArrayList.
 */
package com.solbevia.alofa.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.solbevia.alofa.permission.model.PermissionClassMapType;

import java.util.ArrayList;
import java.util.List;

public class PermissionData implements Parcelable {

    private List<PermissionClassMapType> orderedPermissionClasses;

    public List<PermissionClassMapType> getOrderedPermissionClasses() {
        return orderedPermissionClasses;
    }

    public void setOrderedPermissionClasses(List<PermissionClassMapType> orderedPermissionClasses) {
        this.orderedPermissionClasses = orderedPermissionClasses;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList writes each element by its runtime type, so every element must be a type a
        // Parcel can hold.
        dest.writeList(this.orderedPermissionClasses);
    }

    public PermissionData() {
    }

    protected PermissionData(Parcel in) {
        // The PermissionClassMapType class loader lets readList rebuild those elements; a list
        // written as null comes back empty here.
        this.orderedPermissionClasses = new ArrayList<PermissionClassMapType>();
        in.readList(this.orderedPermissionClasses, PermissionClassMapType.class.getClassLoader());
    }

    /**
     * Android calls CREATOR to rebuild single instances and arrays when unparcelling.
     */
    public static final Parcelable.Creator<PermissionData> CREATOR = new Parcelable.Creator<PermissionData>() {
        @Override
        public PermissionData createFromParcel(Parcel source) {
            return new PermissionData(source);
        }

        @Override
        public PermissionData[] newArray(int size) {
            return new PermissionData[size];
        }
    };
}
