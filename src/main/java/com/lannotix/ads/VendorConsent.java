/*
 * Packs a consent record into a fixed bit layout and encodes it as a string. Callers fill a
 * VendorConsentBuilder through chained setters and call build, which passes the builder to the
 * constructor. The constructor validates vendor ids, sizes a BitBuffer and writes the header
 * fields at fixed bit offsets. It then writes either a list of ranges or one bit per vendor,
 * depending on vendorEncodingType, and stores the encoded result in consentString. The static
 * encoder is set once when the class loads and is shared by every instance.
 */
package com.lannotix.ads;

import com.iab.gdpr.exception.VendorConsentCreateException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VendorConsent {

    /**
     * Shared by every instance and read at the end of each constructor call. The static block sets
     * it on class load, so any later reassignment changes how consents built afterwards are
     * encoded.
     */
    public static ByteEncoding.Encoder encoder;

    public boolean isDefaultConsent() {
        return defaultConsent;
    }

    public String getConsentString() {
        return consentString;
    }

    /**
     * A span of vendor ids used in range encoding. A start equal to the end is written as a 17-bit
     * single id, and a larger end as a 33-bit range. It does not override equals, so rangeEntries
     * lists compare their entries by identity in VendorConsent.equals.
     */
    public static class RangeEntry {
        public int startVendorId;
        public int endVendorId;

        public static int getStartVendorId(RangeEntry rangeEntry) {
            return rangeEntry.startVendorId;
        }

        public static int getEndVendorId(RangeEntry rangeEntry) {
            return rangeEntry.endVendorId;
        }

        @Override public String toString() {
            return "RangeEntry{" +
                    "endVendorId=" + endVendorId +
                    ", startVendorId=" + startVendorId +
                    '}';
        }
    }

    /**
     * Mutable holder for every input field; the setters return the builder for chaining and do no
     * checks. The constructor reads the builder through the static getters, and all checks against
     * maxVendorId happen there when build is called.
     */
    public static class VendorConsentBuilder {
        public int maxVendorId;
        public int vendorListVersion;
        public boolean defaultConsent;
        public long consentRecordCreated, consentRecordLastUpdated;
        public String consentLanguage;
        public int cmpId;
        public int cmpVersion;
        public int version;
        public int vendorEncodingType;
        public int consentScreenId;
        public List<RangeEntry> rangeEntries;
        public List<Integer> vendorIdsAllowed;
        /**
         * Starts empty and is filled only by setPurposes. If that is never called, the
         * constructor's purpose loop writes no bits and integerPurposes stays null.
         */
        public List<Boolean> allowedPurposes = new ArrayList<>(24);
        public List<Integer> purposes = null;

        public VendorConsentBuilder() {
        }

        public static long getConsentRecordLastUpdated(VendorConsentBuilder vendorConsentBuilder) {
            return vendorConsentBuilder.consentRecordLastUpdated;
        }

        public static boolean isDefaultConsent(VendorConsentBuilder vendorConsentBuilder) {
            return vendorConsentBuilder.defaultConsent;
        }

        public static List getVendorIdsAllowed(VendorConsentBuilder vendorConsentBuilder) {
            return vendorConsentBuilder.vendorIdsAllowed;
        }

        public static long getConsentRecordCreated(VendorConsentBuilder vendorConsentBuilder) {
            return vendorConsentBuilder.consentRecordCreated;
        }

        public static String getConsentLanguage(VendorConsentBuilder vendorConsentBuilder) {
            return vendorConsentBuilder.consentLanguage;
        }

        public static int getMaxVendorId(VendorConsentBuilder vendorConsentBuilder) {
            return vendorConsentBuilder.maxVendorId;
        }

        public static int getCmpVersion(VendorConsentBuilder vendorConsentBuilder) {
            return vendorConsentBuilder.cmpVersion;
        }

        public static List getPurposes(VendorConsentBuilder vendorConsentBuilder) {
            return vendorConsentBuilder.purposes;
        }

        public static List getAllowedPurposes(VendorConsentBuilder vendorConsentBuilder) {
            return vendorConsentBuilder.allowedPurposes;
        }

        public static List getRangeEntries(VendorConsentBuilder vendorConsentBuilder) {
            return vendorConsentBuilder.rangeEntries;
        }

        public static int getVersion(VendorConsentBuilder vendorConsentBuilder) {
            return vendorConsentBuilder.version;
        }

        public static int getVendorEncodingType(VendorConsentBuilder vendorConsentBuilder) {
            return vendorConsentBuilder.vendorEncodingType;
        }

        public static int getConsentScreenId(VendorConsentBuilder vendorConsentBuilder) {
            return vendorConsentBuilder.consentScreenId;
        }

        public static int getVendorListVersion(VendorConsentBuilder vendorConsentBuilder) {
            return vendorConsentBuilder.vendorListVersion;
        }

        public static int getCmpId(VendorConsentBuilder vendorConsentBuilder) {
            return vendorConsentBuilder.cmpId;
        }

        public VendorConsentBuilder setMaxVendorId(int maxVendorId) {
            this.maxVendorId = maxVendorId;
            return this;
        }

        public VendorConsentBuilder setVendorListVersion(int vendorListVersion) {
            this.vendorListVersion = vendorListVersion;
            return this;
        }

        public VendorConsentBuilder setConsentRecordLastUpdated(long consentRecordLastUpdated) {
            this.consentRecordLastUpdated = consentRecordLastUpdated;
            return this;
        }

        public VendorConsentBuilder setVersion(int version) {
            this.version = version;
            return this;
        }

        public VendorConsentBuilder setConsentScreenId(int consentScreenId) {
            this.consentScreenId = consentScreenId;
            return this;
        }

        public VendorConsentBuilder setVendorEncodingType(int vendorEncodingType) {
            this.vendorEncodingType = vendorEncodingType;
            return this;
        }

        public VendorConsentBuilder setConsentRecordCreated(long consentRecordCreated) {
            this.consentRecordCreated = consentRecordCreated;
            return this;
        }

        public VendorConsentBuilder setCmpVersion(int cmpVersion) {
            this.cmpVersion = cmpVersion;
            return this;
        }

        public VendorConsentBuilder setCmpId(int cmpId) {
            this.cmpId = cmpId;
            return this;
        }

        public VendorConsentBuilder setRangeEntries(List<RangeEntry> rangeEntries) {
            this.rangeEntries = rangeEntries;
            return this;
        }

        public VendorConsentBuilder setConsentLanguage(String consentLanguage) {
            this.consentLanguage = consentLanguage;
            return this;
        }

        /**
         * Expands 1-based purpose ids into flags. Each call appends 24 false entries and then sets
         * index id-1 to true for every listed id; for example, purposes [1, 3] give true at
         * indices 0 and 2. An id of 0, or one above the list size, throws
         * IndexOutOfBoundsException, and a null list throws NullPointerException in the loop.
         */
        public VendorConsentBuilder setPurposes(List<Integer> purposes) {
            this.purposes = purposes;
            for (int i = 0; i < 24; i++) {
                allowedPurposes.add(false);
            }
            for (int purpose : purposes) {
                allowedPurposes.set(purpose - 1, true);
            }
            return this;
        }

        public VendorConsentBuilder setDefaultConsent(boolean defaultConsent) {
            this.defaultConsent = defaultConsent;
            return this;
        }

        /**
         * May throw VendorConsentCreateException from the constructor when a vendor id falls
         * outside the range allowed for the chosen encoding.
         */
        public VendorConsent build() {
            return new VendorConsent(this);
        }
    }

    //36
    public final long consentRecordCreated;
    //36
    public final long consentRecordLastUpdated;

    /**
     * The trailing numbers give each field's width in bits in the layout the constructor writes.
     */
    public final int version;             //6
    public final int cmpId;               //12
    public final int cmpVersion;          //12
    public final int consentScreenId;     //6
    public final String consentLanguage; //12
    public final int vendorListVersion;   //12
    public final List<Boolean> allowedPurposes;//24
    public final int maxVendorId;         //16
    public final int vendorEncodingType;  //1
    /**
     * Taken from the builder only in range mode (vendorEncodingType 1); in bit-field mode it stays
     * false.
     */
    public boolean defaultConsent;

    /**
     * The encoding branch in the constructor fills exactly one of vendorBits and rangeEntries, and
     * the other stays null.
     */
    public List<Boolean> vendorBits;
    public List<RangeEntry> rangeEntries;
    public List<Integer> integerPurposes;
    /**
     * Sized by the constructor from the encoding mode; holds the full binary record that
     * consentString encodes.
     */
    public final BitBuffer bits;
    /**
     * Encoded form of {@link #bits}.
     */
    public String consentString;

    public VendorConsent(final VendorConsent.VendorConsentBuilder builder) {

        this.version = VendorConsentBuilder.getVersion(builder);//6
        this.consentRecordCreated = VendorConsentBuilder.getConsentRecordCreated(builder);//36
        this.consentRecordLastUpdated = VendorConsentBuilder.getConsentRecordLastUpdated(builder);//36

        this.cmpId = VendorConsentBuilder.getCmpId(builder);//12
        this.cmpVersion = VendorConsentBuilder.getCmpVersion(builder);//12

        this.consentScreenId = VendorConsentBuilder.getConsentScreenId(builder);//6
        this.consentLanguage = VendorConsentBuilder.getConsentLanguage(builder);//12

        this.vendorListVersion = VendorConsentBuilder.getVendorListVersion(builder);//12
        this.maxVendorId = VendorConsentBuilder.getMaxVendorId(builder);//16

        this.vendorEncodingType = VendorConsentBuilder.getVendorEncodingType(builder);//1
        this.allowedPurposes = VendorConsentBuilder.getAllowedPurposes(builder);//24


        //Vendor bits
        if (vendorEncodingType == 1) {
            defaultConsent = VendorConsentBuilder.isDefaultConsent(builder);
            // Only end ids are checked against maxVendorId. The check runs before rangeEntries is
            // stored, so a failing entry aborts construction. A null list in range mode throws
            // NullPointerException here.
            for (final RangeEntry rangeEntry : (List<RangeEntry>) VendorConsentBuilder.getRangeEntries(builder)) {
                if (RangeEntry.getEndVendorId(rangeEntry) > maxVendorId) {
                    throw new VendorConsentCreateException(
                            "VendorId in range entry is greater than Max VendorId");
                }
            }
            rangeEntries = VendorConsentBuilder.getRangeEntries(builder);
        } else {
            // Bit-field mode keeps one flag per vendor id from 1 to maxVendorId, all false until
            // the allowed ids mark theirs. For example, maxVendorId 5 with allowed ids [2, 5]
            // gives false, true, false, false, true.
            vendorBits = new ArrayList<>(maxVendorId);

            for (int i = 0; i < maxVendorId; i++) {
                vendorBits.add(false);

            }
            //set true by VendorIdsWhitelist
            for (final int vendor : (List<Integer>) VendorConsentBuilder.getVendorIdsAllowed(builder)) {
                //vendor index from 1
                if (vendor > maxVendorId || vendor < 1) {
                    throw new VendorConsentCreateException(
                            "VendorId in bit field is greater than Max VendorId or less than 1");
                }
                // Ids are 1-based, so vendor 1 lands at index 0.
                vendorBits.set(vendor - 1, true);
            }
        }
        //end vendor bits

        integerPurposes = VendorConsentBuilder.getPurposes(builder);

        // Range entries begin at bit 186. Bits 0 to 172 hold the header up to the encoding type,
        // bit 173 holds the default consent flag and bits 174 to 185 hold the 12-bit entry count.
        final int rangeEntriesStart = 186;
        int currentPosition = rangeEntriesStart;
        if (vendorEncodingType == 1) {
            // Size in bits is 17 per single id, 33 per range (flag bit included), plus the 186-bit
            // header. For example, two singles and one range give 17 + 17 + 33 + 186 = 253 bits,
            // rounded up to 32 bytes.
            int endPosition = 0;
            for (final RangeEntry rangeEntry : rangeEntries) {
                if (RangeEntry.getEndVendorId(rangeEntry) == RangeEntry.getStartVendorId(rangeEntry)) {
                    // single
                    endPosition += 17;
                } else {
                    endPosition += 33;
                }
            }
            endPosition += rangeEntriesStart;
            bits = new BitBuffer(new byte[endPosition % 8 == 0 ? endPosition / 8 : (endPosition / 8) + 1]);
        } else {
            // Size is rounded up to whole bytes. For example, maxVendorId 20 gives 193 bits,
            // rounded up to 25 bytes.
            final int vendorLength = maxVendorId + 173;
            // 173 is the first bit after the encoding type at bit 172, which is where the write
            // loop below starts the vendor flags.
            bits = new BitBuffer(new byte[vendorLength % 8 == 0 ? vendorLength / 8 : vendorLength / 8 + 1]);
        }

        // Each offset is the previous offset plus its width: 0+6=6, 6+36=42, 42+36=78, then 90,
        // 102, 108, 120 and 132. After that, 24 purpose bits run to 156, 16 bits run to 172 and
        // one encoding bit ends at 173. Changing any width shifts every later offset, including
        // the 186 and 173 used for the vendor section.
        bits.writeInt(0, 6, this.version);                                  // Version
        bits.writeLong(6, 36, this.consentRecordCreated);               // Created
        bits.writeLong(42, 36, this.consentRecordLastUpdated);           // LastUpdated
        bits.writeInt(78, 12, this.cmpId);                              // CMP Id
        bits.writeInt(90, 12, this.cmpVersion);                         // CMP Version
        bits.writeInt(102, 6, this.consentScreenId);                  // Consent Screen
        bits.writeString(108, 12, this.consentLanguage);                         // Consent Language
        bits.writeInt(120, 12, this.vendorListVersion);               // Vendor List Version
        // Writes one bit per allowedPurposes entry, starting at 132. With 24 entries this fills
        // bits 132 to 155, just before the max vendor id at 156.
        int purposePosition = 132;
        for (final boolean allowed : allowedPurposes) {

            if (allowed) {
                bits.setBit(purposePosition++);
            } else {
                bits.unsetBit(purposePosition++);
            }
        }

        bits.writeInt(156, 16, this.maxVendorId);                     // Max Vendor Id
        bits.writeInt(172, 1, this.vendorEncodingType);               // Encoding Type

        // Range mode writes the default consent flag at 173 and the entry count at 174, then the
        // entries from 186 onward. This matches the size computed above.
        if (vendorEncodingType == 1) {
            if (defaultConsent) {
                bits.setBit(173);
            } else {
                bits.unsetBit(173);
            }
            bits.writeInt(174, 12, rangeEntries.size());

            for (final RangeEntry rangeEntry : rangeEntries) {
                // Each range takes a set flag bit plus a 16-bit start and a 16-bit end (33 bits).
                // Each single takes a clear flag bit plus the 16-bit id (17 bits). For example,
                // entries 5-5 and then 10-12 occupy bits 186 to 202 and 203 to 235.
                final boolean isRange = RangeEntry.getEndVendorId(rangeEntry) > RangeEntry.getStartVendorId(rangeEntry);
                if (isRange) {
                    bits.setBit(currentPosition++);
                    bits.writeInt(currentPosition, 16, RangeEntry.getStartVendorId(rangeEntry));
                    currentPosition += 16;
                    bits.writeInt(currentPosition, 16, RangeEntry.getEndVendorId(rangeEntry));
                    currentPosition += 16;
                } else {
                    bits.unsetBit(currentPosition++);
                    bits.writeInt(currentPosition, 16, RangeEntry.getStartVendorId(rangeEntry));
                    currentPosition += 16;
                }
            }
        } else {
            // Vendor id n goes at bit 172 + n, so vendor 1 is bit 173 and vendor 20 is bit 192,
            // the last bit of a 193-bit record. Only true flags are written; false ones keep the
            // value the new buffer starts with.
            currentPosition = 173;
            for (final boolean vendorValue : vendorBits) {
                if (vendorValue) {
                    bits.setBit(currentPosition);
                }
                currentPosition++;
            }
        }

        // Runs last, after every bit is written, so the string reflects the complete buffer. It
        // relies on the encoder set by the static block.
        consentString = encoder.encode(bits.toByteArray());
    }

    /**
     * The exact class check means a subclass instance is never equal to a VendorConsent.
     * vendorBits is not compared on its own; its flags are part of the bits compared below.
     */
    @Override public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || VendorConsent.class != o.getClass()) {
            return false;
        }
        final VendorConsent that = (VendorConsent) o;
        return version == that.version
                && cmpId == that.cmpId
                && cmpVersion == that.cmpVersion
                && consentScreenId == that.consentScreenId
                && vendorListVersion == that.vendorListVersion
                && maxVendorId == that.maxVendorId
                && vendorEncodingType == that.vendorEncodingType
                && defaultConsent == that.defaultConsent
                && safeEquals(bits, that.bits)
                && safeEquals(consentRecordCreated, that.consentRecordCreated)
                && safeEquals(consentRecordLastUpdated, that.consentRecordLastUpdated)
                && safeEquals(consentLanguage, that.consentLanguage)
                && safeEquals(allowedPurposes, that.allowedPurposes)
                && safeEquals(consentString, that.consentString)
                && safeEquals(rangeEntries, that.rangeEntries)
                && safeEquals(integerPurposes, that.integerPurposes);
    }

    @Override public int hashCode() {
        // Hashes the same sixteen fields that equals compares, boxing the primitives through
        // varargs.
        return hashAll(bits, version, consentRecordCreated, consentRecordLastUpdated, cmpId,
                cmpVersion, consentScreenId, consentLanguage, vendorListVersion, maxVendorId,
                vendorEncodingType, allowedPurposes, consentString, rangeEntries, defaultConsent,
                integerPurposes);
    }

    @Override public String toString() {
        return "VendorConsent{" +
                "bits=" + bits +
                ", version=" + version +
                ", consentRecordCreated=" + consentRecordCreated +
                ", consentRecordLastUpdated=" + consentRecordLastUpdated +
                ", cmpID=" + cmpId +
                ", cmpVersion=" + cmpVersion +
                ", consentScreenID=" + consentScreenId +
                ", consentLanguage='" + consentLanguage + '\'' +
                ", vendorListVersion=" + vendorListVersion +
                ", maxVendorId=" + maxVendorId +
                ", vendorEncodingType=" + vendorEncodingType +
                ", allowedPurposes=" + allowedPurposes +
                ", consentString='" + consentString + '\'' +
                ", rangeEntries=" + rangeEntries +
                ", defaultConsent=" + defaultConsent +
                ", integerPurposes=" + integerPurposes +
                '}';
    }

    public static int hashAll(final Object... values) {
        // Arrays.hashCode gives a null element the value 0, so null fields hash without throwing.
        return Arrays.hashCode(values);
    }

    public static boolean safeEquals(final Object a, final Object b) {
        // Two nulls match through ==. A null first argument with a non-null second returns false
        // without calling equals, and boxed longs compare by value through Long.equals.
        return a == b || (a != null && a.equals(b));
    }

    static {
        // Runs once when the class loads, before any constructor can read encoder. prepare is
        // called before provider is asked for an encoder.
        ByteEncoding.prepare();
        encoder = ByteEncoding.provider().encoder();
    }

}
