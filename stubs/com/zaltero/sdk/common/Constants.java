// Stand-in for the PDF SDK's error codes (com.zaltero.sdk.common.Constants): those the stand-in's
// PDFViewCtrl.openDoc reports to IDocEventListener.onDocOpened. See README, "Stand-ins".
package com.zaltero.sdk.common;

public class Constants {
    public static final int e_ErrSuccess = 0;
    /** The file is missing or cannot be read. */
    public static final int e_ErrFile = 1;
    /** The file is not a PDF. */
    public static final int e_ErrFormat = 2;
    /** The PDF needs another password. */
    public static final int e_ErrPassword = 3;
}
