// Stand-in for com.ss.android.socialbase.downloader.e.e of the ByteDance downloader SDK (not served
// here): an exception type, as com.lannotix.ads declares it thrown.
package com.ss.android.socialbase.downloader.e;

public class e extends Exception {
}
