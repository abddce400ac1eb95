/*
 * This is the database row for one file download, mapped by the xUtils ORM to the gena_download
 * table. It holds where the file comes from and where it is saved, plus the preview, password,
 * channel and connection values passed in with it. It also holds the progress and state that
 * DownloadManager rewrites as the transfer runs.
 */
package com.hk515.docclient.download;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/** One document download of generation A's medical information, as DownloadManager keeps it. */
@Table(name = "gena_download")
public class DownloadInfo {
    /**
     * A new download is saved as STATE_LOADING. DownloadManager sets STATE_SUCCESS or
     * STATE_FAILURE when the HTTP callback reports success or an error.
     */
    public static final int STATE_LOADING = 0;
    public static final int STATE_SUCCESS = 1;
    public static final int STATE_FAILURE = 2;

    /**
     * This is the primary key. saveBindingId in DownloadManager writes the generated value back
     * here, and the later progress and state updates find the row by it.
     */
    @Column(name = "id", isId = true)
    private long id;
    @Column(name = "downloadUrl")
    private String downloadUrl;
    @Column(name = "fileName")
    private String fileName;
    @Column(name = "fileSavePath")
    private String fileSavePath;
    /**
     * The password is stored as passed to addNewDownload; this class only holds it.
     */
    @Column(name = "password")
    private String password;
    @Column(name = "previewUrl")
    private String previewUrl;
    @Column(name = "channelType")
    private int channelType;
    @Column(name = "isConnection")
    private int isConnection;
    /**
     * Percent complete, from 0 to 100, derived in DownloadManager as current * 100 / total.
     */
    @Column(name = "progress")
    private int progress;
    @Column(name = "state")
    private int state;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public int getChannelType() {
        return channelType;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }

    public int getIsConnection() {
        return isConnection;
    }

    public void setIsConnection(int isConnection) {
        this.isConnection = isConnection;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
