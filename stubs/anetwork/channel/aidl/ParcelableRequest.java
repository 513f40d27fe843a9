// Stand-in for anetwork.channel.aidl.ParcelableRequest of the Alibaba anetwork SDK (not served
// here): only the static aux(Parcel) that com.lannotix.ads.ParcelableRequestCreator calls. It reads
// nothing from the Parcel.
package anetwork.channel.aidl;

import android.os.Parcel;

public class ParcelableRequest {
    public static ParcelableRequest aux(Parcel parcel) {
        return new ParcelableRequest();
    }
}
