/*
 * Stand-in for MuPDF's MuPDFCore (com.artifex.mupdfdemo), a PDF renderer that no registry serves.
 * A plain stand-in: it opens the file, checks that it is a PDF and counts its page objects, also
 * those packed in compressed object streams; it renders nothing.
 */
package com.artifex.mupdfdemo;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class MuPDFCore {

    /** A page object's dictionary entry; "/Type /Pages" (the page tree) does not match. */
    private static final Pattern PAGE_OBJECT = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

    private static final Pattern OBJECT_STREAM = Pattern.compile("/Type\\s*/ObjStm");

    private final int pageCount;

    public MuPDFCore(Context context, String filename) throws Exception {
        byte[] bytes = readFile(new File(filename));
        // One char per byte, so an index in the text is the same index in the bytes.
        String content = new String(bytes, "ISO-8859-1");
        if (!content.startsWith("%PDF-")) {
            throw new Exception("Not a PDF document: " + filename);
        }
        int pages = countPageObjects(content);
        Matcher objectStreams = OBJECT_STREAM.matcher(content);
        while (objectStreams.find()) {
            int start = content.indexOf("stream", objectStreams.end());
            if (start < 0) {
                break;
            }
            start += "stream".length();
            if (content.startsWith("\r", start)) {
                start++;
            }
            if (content.startsWith("\n", start)) {
                start++;
            }
            pages += countPageObjects(inflate(bytes, start));
        }
        pageCount = pages;
    }

    public int countPages() {
        return pageCount;
    }

    private static int countPageObjects(String text) {
        int pages = 0;
        Matcher matcher = PAGE_OBJECT.matcher(text);
        while (matcher.find()) {
            pages++;
        }
        return pages;
    }

    /** The Flate-compressed data from offset on, inflated; empty if it is not Flate data. */
    private static String inflate(byte[] bytes, int offset) throws IOException {
        Inflater inflater = new Inflater();
        inflater.setInput(bytes, offset, bytes.length - offset);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            while (!inflater.finished() && !inflater.needsInput()) {
                int n = inflater.inflate(buffer);
                if (n == 0 && inflater.needsDictionary()) {
                    break;
                }
                out.write(buffer, 0, n);
            }
        } catch (DataFormatException e) {
            out.reset();
        } finally {
            inflater.end();
        }
        return out.toString("ISO-8859-1");
    }

    private static byte[] readFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
