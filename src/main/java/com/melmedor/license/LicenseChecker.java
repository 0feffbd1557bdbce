/*
 * Checks keys statically on top of the licensing library's LicenseKey. A key must first parse as
 * valid; then its payload is split into head and tail, and the tail is tested against three
 * checksum variants in turn, with the first match ending the search.
 */
package com.melmedor.license;

import com.app.license.LicenseKey;

/** Checks license keys against the product's checksum variants.
 */
public class LicenseChecker extends LicenseBase {

    private LicenseChecker() {
    }

    public static int checkKey(String rawKey) {
        LicenseKey licenseKey = new LicenseKey(rawKey);
        if(!licenseKey.isValid()) {
            return -3;
        }
        String key = licenseKey.getPayload();
        String keyHead = getKeyHead(key);
        String keyTail = getKeyTail(key);

        if(keyTail == null) {
            return -1;
        }

        if(verifyChecksum(keyTail, keyHead, 3, 7, 19)) {
            return -1;
        }

        if(verifyChecksum(keyTail, keyHead, 3, 11, 7)) {
            return -1;
        }

        if(verifyChecksum(keyTail, keyHead, 7, 9, 15)) {
            return -1;
        }

        // Reached only when the key parses but no checksum variant matches, which gives the same
        // result as a key that fails to parse.
        return -3;
    }

}
