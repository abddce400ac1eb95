/*
 * Stand-in for MuPDF's document activity (com.artifex.mupdfdemo.MuPDFActivity), a PDF renderer
 * that no registry serves. A plain stand-in: it opens the document named by the intent's data
 * (MuPDFCore), shows a placeholder page (MuPDFReaderView) under the buttons view that a subclass
 * makes, and toggles the buttons on a tap. A document given by its web address (http, https) is
 * fetched first, into the reader's cache folder (FileUtils.getCachePath), and opened when it is there.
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

import com.hk515.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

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
        final Uri uri = getIntent().getData();
        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final File file = fetch(uri);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isDestroyed()) {
                                open(file == null ? null : file.getPath());
                            }
                        }
                    });
                }
            }).start();
            return;
        }
        open(uri.getPath());
    }

    /** The document at the web address, saved in the reader's cache folder; null when it can't be had. */
    private File fetch(Uri uri) {
        File file = new File(FileUtils.getCachePath(), uri.getLastPathSegment());
        try {
            InputStream in = new URL(uri.toString()).openStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
            return file;
        } catch (Exception e) {
            file.delete();
            return null;
        }
    }

    private void open(String path) {
        try {
            core = new MuPDFCore(this, path);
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
