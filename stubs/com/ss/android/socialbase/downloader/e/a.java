// Stand-in for com.ss.android.socialbase.downloader.e.a of the ByteDance downloader SDK (not served
// here): only the members com.lannotix.ads calls. It writes nothing to a Parcel and reads nothing back.
package com.ss.android.socialbase.downloader.e;

import android.os.Parcel;
import android.os.Parcelable;

public class a {
    public static final Parcelable.Creator<a> CREATOR = new Parcelable.Creator<a>() {
        @Override
        public a createFromParcel(Parcel in) {
            return new a();
        }

        @Override
        public a[] newArray(int size) {
            return new a[size];
        }
    };

    public void writeToParcel(Parcel dest, int flags) {
    }

    public void aux() {
    }
}
