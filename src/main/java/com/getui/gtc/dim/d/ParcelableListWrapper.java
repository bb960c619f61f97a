/*
 * Lets a list of Parcelables travel as one Parcelable: writeToParcel stores the first item's class
 * name and then the typed list, and the Parcel constructor reads that name, loads the class, takes
 * its static creator field by reflection and rebuilds the list. DeviceUtil wraps lists in
 * serialize and unwraps items in deserialize.
 */
package com.getui.gtc.dim.d;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.StringDecryptor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

final class ParcelableListWrapper implements Parcelable {

    public static final Creator<ParcelableListWrapper> CREATOR = new Creator() {
        public ParcelableListWrapper createFromParcel(Parcel in) {
            return new ParcelableListWrapper(in);
        }

        public ParcelableListWrapper[] newArray(int size) {
            return new ParcelableListWrapper[size];
        }
    };
    public List<Parcelable> items;
    private String className;

    /**
     * An empty list makes get(0) throw; that is only logged, leaving className null while items is
     * still set.
     */
    public ParcelableListWrapper(List<Parcelable> items) {
        try {
            this.items = items;
            Parcelable parcelable = items.get(0);
            this.className = parcelable.getClass().getName();
        } catch (Throwable t) {
            DimLogger.logWarn(t);
        }
    }

    /**
     * Any failure, such as an unloadable class or missing field, is logged and leaves items null
     * or only partly filled.
     */
    public ParcelableListWrapper(Parcel source) {
        try {
            this.className = source.readString();
            Class<?> clazz = Class.forName(this.className);
            Field creatorField = clazz.getDeclaredField(StringDecryptor._se_v1("").intern());
            creatorField.setAccessible(true);
            // setAccessible allows a non-public field, and get(null) works only because the field
            // is static.
            Creator<Parcelable> creator = (Creator<Parcelable>) creatorField.get(null);
            this.items = new ArrayList<>();
            source.readTypedList(this.items, creator);
        } catch (Throwable t) {
            DimLogger.logWarn(t);
        }
    }

    public final int describeContents() {
        return 0;
    }

    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.className);
        dest.writeTypedList(this.items);
    }
}
