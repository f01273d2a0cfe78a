// Stand-in for the PDF SDK's licence check (com.zaltero.sdk.common.Library): a renderer's SDK, not
// rebuilt. It knows no licence, so every serial and key is refused. See README, "Stand-ins".
package com.zaltero.sdk.common;

public class Library {
    /** The SDK's error code for a licence that is not valid. */
    public static final int e_ErrInvalidLicense = 7;

    public static int initialize(String sn, String key) {
        return e_ErrInvalidLicense;
    }
}
