// Stand-in for Google Mobile Ads' AdValue: what an ad earned, in micros of a currency. The
// stand-in's paid events carry MobileAds.paidValue.
package com.google.android.gms.ads;

public class AdValue {

    private final long valueMicros;
    private final String currencyCode;
    private final int precisionType;

    public AdValue(long valueMicros, String currencyCode, int precisionType) {
        this.valueMicros = valueMicros;
        this.currencyCode = currencyCode;
        this.precisionType = precisionType;
    }

    public long getValueMicros() {
        return valueMicros;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public int getPrecisionType() {
        return precisionType;
    }
}
