// Stand-in for com.ss.android.socialbase.downloader.g.e of the ByteDance downloader SDK (not served
// here): an HTTP header, aUx() its name and AuX() its value.
package com.ss.android.socialbase.downloader.g;

public class e {
    public String name;
    public String value;

    public String aUx() {
        return name;
    }

    public String AuX() {
        return value;
    }
}
