/*
 * A mutable record filled through a fluent Builder. Each setter writes straight into one EtlVendor
 * and returns the builder for chaining. Fields left unset stay null or zero.
 */
package com.lannotix.ads;

/**
 * A vendor's record for the ETL report: name, version, ad unit, eCPM, and the load window with its
 * result.
 */
public class EtlVendor {
    public String name;
    public String version;
    public String adUnitId;
    public float ecpm;
    public long loadStartTime;
    public long endTime;
    public String result;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * There is one instance per builder and build returns this same object. Setters called
         * after build still change the vendor already handed out, and a second build returns that
         * object again.
         */
        private final EtlVendor vendor = new EtlVendor();

        public Builder setName(String name) {
            vendor.name = name;
            return this;
        }

        public Builder setVersion(String version) {
            vendor.version = version;
            return this;
        }

        public Builder setAdUnitId(String adUnitId) {
            vendor.adUnitId = adUnitId;
            return this;
        }

        public Builder setEcpm(float ecpm) {
            vendor.ecpm = ecpm;
            return this;
        }

        public Builder setLoadStartTime(long loadStartTime) {
            vendor.loadStartTime = loadStartTime;
            return this;
        }

        public Builder setEndTime(long endTime) {
            vendor.endTime = endTime;
            return this;
        }

        public Builder setResult(String result) {
            vendor.result = result;
            return this;
        }

        public EtlVendor build() {
            return vendor;
        }
    }
}
