// Stand-in for Google Mobile Ads' ResponseInfo: the stand-in loads ads itself, through no
// mediated source, so the loaded adapter's info is null.
package com.google.android.gms.ads;

public class ResponseInfo {

    private final AdapterResponseInfo loadedAdapterResponseInfo;

    public ResponseInfo(AdapterResponseInfo loadedAdapterResponseInfo) {
        this.loadedAdapterResponseInfo = loadedAdapterResponseInfo;
    }

    public AdapterResponseInfo getLoadedAdapterResponseInfo() {
        return loadedAdapterResponseInfo;
    }
}
