// Stand-in for the PDF SDK's text appearance of a free-text annotation
// (com.zaltero.sdk.pdf.annots.DefaultAppearance). See README, "Stand-ins".
package com.zaltero.sdk.pdf.annots;

import com.zaltero.sdk.common.Font;

public class DefaultAppearance {
    public int flags;
    public Font font;
    public float text_size;
    public int text_color;
}
