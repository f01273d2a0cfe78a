// Stand-in for the PDF SDK's font (com.zaltero.sdk.common.Font): holds the id of one of the
// standard fonts; the stand-in draws no text. See README, "Stand-ins".
package com.zaltero.sdk.common;

public class Font {
    public final int standardFontId;

    public Font(int standardFontId) {
        this.standardFontId = standardFontId;
    }
}
