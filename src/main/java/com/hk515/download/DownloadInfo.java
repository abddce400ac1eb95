/*
 * Holds one document download: the document's descriptive text, the owning user, the URL and save
 * path, the resume and rename flags, and the progress, length and state that change while it runs.
 * Every field is reached through plain getters and setters with no checks. The one exception in
 * kind is the running HttpHandler, which is transient. A document id can be given as a long or as
 * text; the text form is parsed into the same long.
 */
package com.hk515.download;

import com.lidroid.xutils.http.HttpHandler;

import java.io.File;

/**
 * A document download of a doctor (generation B): the document's data, where it is fetched from
 * and kept, and its progress; kept in the download database (DbUtils: a column per field, the
 * running handler not kept).
 */
public class DownloadInfo {
    private long id;
    private String userId;
    /**
     * documentId is kept as a long; the String setter below converts text ids into it.
     */
    private long documentId;
    private String fileName;
    private String author;
    private String department;
    private String publisher;
    /**
     * publishData is stored as given; no date parsing happens here.
     */
    private String publishData;
    private String downloadUrl;
    private String fileSavePath;
    private boolean autoResume;
    private boolean autoRename;
    private boolean download;
    /**
     * progress and fileLength are longs, so sizes beyond Integer.MAX_VALUE fit without overflow.
     */
    private long progress;
    private long fileLength;
    private HttpHandler.State state;
    /**
     * The handler belongs to a live request and is transient, so Java serialization leaves it out
     * and a deserialized copy has it as null.
     */
    private transient HttpHandler<File> handler;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getDocumentId() {
        return documentId;
    }

    public void setDocumentId(long documentId) {
        this.documentId = documentId;
    }

    /** A document id given as text (DocumentModel's). */
    public void setDocumentId(String documentId) {
        this.documentId = Long.parseLong(documentId);
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getPublishData() {
        return publishData;
    }

    public void setPublishData(String publishData) {
        this.publishData = publishData;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    public boolean isAutoResume() {
        return autoResume;
    }

    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    public boolean isAutoRename() {
        return autoRename;
    }

    public void setAutoRename(boolean autoRename) {
        this.autoRename = autoRename;
    }

    public boolean isDownload() {
        return download;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public HttpHandler.State getState() {
        return state;
    }

    public void setState(HttpHandler.State state) {
        this.state = state;
    }

    public HttpHandler<File> getHandler() {
        return handler;
    }

    public void setHandler(HttpHandler<File> handler) {
        this.handler = handler;
    }
}
