// Stand-in for com.ss.android.socialbase.downloader.g.c of the ByteDance downloader SDK (not served
// here): a download's info with only the members com.lannotix.ads calls, under their obfuscated
// names. The getters return defaults; it writes nothing to a Parcel and reads nothing back.
package com.ss.android.socialbase.downloader.g;

import android.os.Parcel;
import android.os.Parcelable;

import com.ss.android.socialbase.downloader.e.a;

public class c {
    public static final Parcelable.Creator<c> CREATOR = new Parcelable.Creator<c>() {
        @Override
        public c createFromParcel(Parcel in) {
            return new c();
        }

        @Override
        public c[] newArray(int size) {
            return new c[size];
        }
    };

    public void writeToParcel(Parcel dest, int flags) {
    }

    public int COM8() {
        return 0;
    }

    public int Lpt1() {
        return 0;
    }

    public long Prn() {
        return 0;
    }

    public long cOM3() {
        return 0;
    }

    public String cOM9() {
        return null;
    }

    public String com9() {
        return null;
    }

    public String COm9() {
        return null;
    }

    public a Com3() {
        return null;
    }

    public boolean cOm4() {
        return false;
    }

    public void lpt2() {
    }
}
