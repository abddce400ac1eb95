/*
 * Stand-in for MuPDF's reader view (com.artifex.mupdfdemo), a PDF renderer that no registry
 * serves. A plain stand-in: it shows a blank placeholder page with its number, not the rendered
 * page.
 */
package com.artifex.mupdfdemo;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class MuPDFReaderView extends TextView {

    private int displayedViewIndex;

    public MuPDFReaderView(Context context, MuPDFCore core) {
        super(context);
        setBackgroundColor(Color.WHITE);
        setTextColor(Color.DKGRAY);
        setGravity(Gravity.CENTER);
        setText("PDF " + (displayedViewIndex + 1) + " / " + core.countPages());
    }

    public int getDisplayedViewIndex() {
        return displayedViewIndex;
    }
}
