/*
 * Rebuilds ParcelableRequest objects from a Parcel for Android's Parcelable mechanism, handing
 * decoding to ParcelableRequest.aux and array allocation to newArrayOf.
 */
package com.lannotix.ads;

import android.os.Parcel;
import android.os.Parcelable;

import anetwork.channel.aidl.ParcelableRequest;

public final class ParcelableRequestCreator implements Parcelable.Creator<ParcelableRequest> {
    @Override
    public ParcelableRequest createFromParcel(Parcel parcel) {
        return ParcelableRequest.aux(parcel);
    }

    /**
     * newArray goes through this helper; the returned array holds only nulls.
     */
    public ParcelableRequest[] newArrayOf(int size) {
        return new ParcelableRequest[size];
    }

    @Override
    public ParcelableRequest[] newArray(int size) {
        return newArrayOf(size);
    }
}
