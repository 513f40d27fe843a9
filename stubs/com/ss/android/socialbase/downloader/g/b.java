// Stand-in for com.ss.android.socialbase.downloader.g.b of the ByteDance downloader SDK (not served
// here): com.lannotix.ads only names the type.
package com.ss.android.socialbase.downloader.g;

public class b {
}
