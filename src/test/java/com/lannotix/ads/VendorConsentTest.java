/*
 * Checks the bit layout of the consent string that VendorConsent.VendorConsentBuilder builds. Each
 * test starts from the same builder() header, builds the string, decodes it with the URL-safe
 * Base64 decoder and reads fields back by bit offset with read. The bit-field test covers the
 * header, the purposes and the vendor bit list. The range test covers the default-consent flag and
 * the range entries. A vendor above the maximum id must make build throw.
 */
package com.lannotix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.iab.gdpr.exception.VendorConsentCreateException;

import java.util.Arrays;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VendorConsentTest {

    /**
     * Reads length bits from bit offset onward as an unsigned number, taking each byte's bits from
     * the most significant down; each new bit is shifted in at the low end.
     */
    private static long read(byte[] b, int offset, int length) {
        long v = 0;
        for (int i = offset; i < offset + length; i++) {
            // b[i / 8] picks the byte and 7 - i % 8 the bit counted from its top; e.g. i = 9 reads
            // the second-highest bit of b[1].
            v = (v << 1) | ((b[i / 8] >> (7 - i % 8)) & 1);
        }
        return v;
    }

    private static VendorConsent.VendorConsentBuilder builder() {
        return new VendorConsent.VendorConsentBuilder()
                .setVersion(1).setConsentRecordCreated(15100821554L)
                .setConsentRecordLastUpdated(15100821555L).setCmpId(7).setCmpVersion(3)
                .setConsentScreenId(2).setConsentLanguage("en").setVendorListVersion(8)
                .setPurposes(Arrays.asList(1, 3, 24)).setMaxVendorId(10);
    }

    @Test
    public void bitFieldConsentStringHoldsHeaderPurposesAndVendors() {
        // Raising the max vendor id from 10 to 20 lets vendor 20 be allowed and makes the vendor
        // bit field 20 bits long.
        VendorConsent.VendorConsentBuilder builder = builder().setVendorEncodingType(0).setMaxVendorId(20);
        builder.vendorIdsAllowed = Arrays.asList(2, 20);
        String s = builder.build().getConsentString();
        byte[] b = Base64.getUrlDecoder().decode(s);
        // 173 header bits plus 20 vendor bits make 193 bits, padded to 200 bits, which is 25
        // bytes.
        assertEquals(25, b.length);
        assertEquals(1, read(b, 0, 6));
        assertEquals(15100821554L, read(b, 6, 36));
        assertEquals(15100821555L, read(b, 42, 36));
        assertEquals(7, read(b, 78, 12));
        assertEquals(3, read(b, 90, 12));
        assertEquals(2, read(b, 102, 6));
        // Each language letter is stored in 6 bits as its distance from 'a'.
        assertEquals(4, read(b, 108, 6));   // 'e'
        assertEquals(13, read(b, 114, 6));  // 'n'
        assertEquals(8, read(b, 120, 12));
        // Purposes 1, 3 and 24 set the 1st, 3rd and 24th of the 24 bits, counted from the left.
        assertEquals(0b101000000000000000000001L, read(b, 132, 24));
        assertEquals(20, read(b, 156, 16));
        // Encoding type 0 selects the bit field, one bit per vendor id up to the max.
        assertEquals(0, read(b, 172, 1));
        assertEquals(0b01000000000000000001L, read(b, 173, 20));
    }

    @Test
    public void rangeConsentWritesDefaultCountAndEntries() {
        VendorConsent.RangeEntry single = new VendorConsent.RangeEntry();
        // Equal start and end ids are written as a single entry: flag 0 and one 16-bit id.
        single.startVendorId = single.endVendorId = 3;
        VendorConsent.RangeEntry range = new VendorConsent.RangeEntry();
        range.startVendorId = 5;
        range.endVendorId = 9;
        byte[] b = Base64.getUrlDecoder().decode(builder().setVendorEncodingType(1)
                .setDefaultConsent(true).setRangeEntries(Arrays.asList(single, range))
                .build().getConsentString());
        // Range layout: the type bit, then the default-consent bit, a 12-bit entry count, and per
        // entry a flag (0 single, 1 range) with one or two 16-bit ids. That gives offsets 186/187
        // for the first entry and 203/204/220 for the second.
        assertEquals(1, read(b, 172, 1));
        assertEquals(1, read(b, 173, 1));
        assertEquals(2, read(b, 174, 12));
        assertEquals(0, read(b, 186, 1));
        assertEquals(3, read(b, 187, 16));
        assertEquals(1, read(b, 203, 1));
        assertEquals(5, read(b, 204, 16));
        assertEquals(9, read(b, 220, 16));
    }

    @Test
    public void vendorAboveMaxIsRefused() {
        VendorConsent.VendorConsentBuilder b = builder().setVendorEncodingType(0);
        // 11 is one above the builder's max vendor id of 10.
        b.vendorIdsAllowed = Arrays.asList(11);
        assertThrows(VendorConsentCreateException.class, b::build);
    }
}
