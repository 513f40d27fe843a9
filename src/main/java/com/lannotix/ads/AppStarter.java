/*
 * Exposes attribution startup and lookup as static calls that pass through to AttributionProvider,
 * and defines the AttributionInfo value that the lookup returns. AttributionInfo holds a campaign
 * string, a source and a validity flag. A new instance reads as an empty campaign, source ORGANIC
 * and valid false until its setters change those fields.
 */
package com.lannotix.ads;

import android.content.Context;

import org.json.JSONObject;

public class AppStarter {
    /**
     * The context argument is not passed on, since AttributionProvider.initialize takes no
     * arguments here.
     */
    public static void initAttribution(Context context) {
        AttributionProvider.initialize();
    }
    public static AttributionInfo getAttributionInfo(Context context) {
        // The result comes straight from AttributionProvider, which receives the context.
        return AttributionProvider.getAttributionInfo(context);
    }
    public static class AttributionInfo {
        public String campaign = "";
        public AttributionSource source = AttributionSource.ORGANIC;
        /**
         * Stays false until setValid(true) is called.
         */
        public boolean valid;

        public String getCampaign() {
            return this.campaign;
        }

        public boolean isValid() {
            return this.valid;
        }

        public AttributionSource getSource() {
            return this.source;
        }

        /**
         * The field initialisers have already set campaign to empty and source to ORGANIC before
         * this body runs. The call then passes true to onOrganicFlag, matching that starting
         * source.
         */
        public AttributionInfo() {
            Gender gender = Gender.UNKNOWN;
            this.onOrganicFlag(true);
        }

        public void setCampaign(String mCampaign) {
            this.campaign = mCampaign;
        }

        public void setValid(boolean mValid) {
            this.valid = mValid;
        }

        public void setSource(AttributionSource source) {
            this.source = source;
        }

        public void onCacheFlag(boolean probablyCacheFlag) {
        }

        public void onInstallReferrer(String clickId) {
        }

        public void onPublisherReceived(String publisher) {
        }

        public void onAdSetReceived(String adSet) {
        }

        public void onCreativeReceived(String creative) {
        }

        public void onAdGroupReceived(String adGroup) {
        }

        public void onCampaignReceived(String campaign) {
        }

        public void onKeywordReceived(String keyword) {
        }

        public void onPlacementReceived(String placement) {
        }

        public void onUserIdReceived(String udid) {
        }

        public void setGender(Gender gender) {
        }

        public void onOrganicFlag(boolean source) {
        }

        public void onMediaSource(String mediaSource) {
        }

        public void onRawAttributionReceived(String attribution) {
        }

        public void onOrganicUpdate(boolean organicUpdate) {
        }

        public void onAttributionJson(JSONObject json) {
        }

        public static enum AttributionSource {
            UNKNOWN,
            ORGANIC,
            NON_ORGANIC;

            private AttributionSource() {
            }

            /**
             * Returns the constant name, so NON_ORGANIC prints as "NON_ORGANIC".
             */
            public String toString() {
                return super.toString();
            }
        }

        public static enum Gender {
            UNKNOWN,
            MALE,
            FEMALE;

            private Gender() {
            }

            public String toString() {
                // UNKNOWN prints as an empty string, so text built from a gender leaves it out.
                // MALE and FEMALE print their constant names.
                return this == UNKNOWN ? "" : super.toString();
            }

        }
    }
}
