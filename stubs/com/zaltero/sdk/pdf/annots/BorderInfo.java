// Stand-in for the PDF SDK's annotation border settings (com.zaltero.sdk.pdf.annots.BorderInfo).
// See README, "Stand-ins".
package com.zaltero.sdk.pdf.annots;

public class BorderInfo {
    public float width = 1f;
}
