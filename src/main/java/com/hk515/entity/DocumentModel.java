package com.hk515.entity;

/**
 * A document of the document library: list row data and the preview and download addresses.
 * Serializable: generation B's download page takes it as its "DATA" extra.
 */
public class DocumentModel implements java.io.Serializable {
    private static final long serialVersionUID = 1L;

    private String id = "";
    private String title = "";
    private String author = "";
    private String departmentName = "";
    private String publisher = "";
    private String publishDate = "";
    private String previewUrl = "";
    private String downloadUrl = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
    /* Generation B's document download screens: the file's size as shown, the points a download
       costs, and whether this device holds the file already. */
    private String fileSize = "";
    private int businessScore;
    private boolean download;

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public int getBusinessScore() {
        return businessScore;
    }

    public void setBusinessScore(int businessScore) {
        this.businessScore = businessScore;
    }

    public boolean isDownload() {
        return download;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }

    /* Generation B's reader: the document id it is given (a number), and whether the document takes comments. */
    private boolean commentEnable;

    public void setId(long id) {
        this.id = String.valueOf(id);
    }

    public boolean isCommentEnable() {
        return commentEnable;
    }

    public void setCommentEnable(boolean commentEnable) {
        this.commentEnable = commentEnable;
    }
}
