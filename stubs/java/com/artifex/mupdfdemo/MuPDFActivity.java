/*
 * Stand-in for MuPDF's document activity (com.artifex.mupdfdemo.MuPDFActivity), a PDF renderer
 * that no registry serves. A plain stand-in: it opens the document named by the intent's data
 * (MuPDFCore), shows a placeholder page (MuPDFReaderView) under the buttons view that a subclass
 * makes, and toggles the buttons on a tap.
 */
package com.artifex.mupdfdemo;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class MuPDFActivity extends Activity {

    protected MuPDFCore core;
    protected MuPDFReaderView mDocView;
    public TextView mPageNumberView;
    protected boolean mButtonsVisible;
    /** Set once opening the document is over, whether it opened or not. */
    protected boolean isComplete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        try {
            core = new MuPDFCore(this, uri.getPath());
        } catch (Exception e) {
            core = null;
        }
        isComplete = true;
        if (core == null) {
            Toast.makeText(this, "无法打开文档", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        mDocView = new MuPDFReaderView(this, core);
        mDocView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mButtonsVisible) {
                    hideButtons();
                } else {
                    showButtons();
                }
            }
        });
        RelativeLayout layout = new RelativeLayout(this);
        layout.addView(mDocView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        layout.addView(makeButtonsView());
        setContentView(layout);
        showButtons();
    }

    public View makeButtonsView() {
        mPageNumberView = new TextView(this);
        return mPageNumberView;
    }

    public void showButtons() {
        if (core == null || mButtonsVisible) {
            return;
        }
        mButtonsVisible = true;
        updatePageNumView(mDocView.getDisplayedViewIndex());
        mPageNumberView.setVisibility(View.VISIBLE);
    }

    public void hideButtons() {
        if (!mButtonsVisible) {
            return;
        }
        mButtonsVisible = false;
        mPageNumberView.setVisibility(View.INVISIBLE);
    }

    protected void updatePageNumView(int index) {
        if (core == null) {
            return;
        }
        mPageNumberView.setText((index + 1) + " / " + core.countPages());
    }
}
