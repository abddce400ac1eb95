/*
 * Opens a document link. A PDF is cached under the app's download/pdf directory and shown in
 * ReadDocumentActivity, and it is downloaded first if it is absent; any other link is loaded in
 * CommonWebActivity. Two static fields carry state across calls: downloadingFile blocks a second
 * download of the same name until DocumentDownloadCallback clears it, and wifiPromptEnabled,
 * cleared by WifiPromptCallback, decides whether a connection type other than 3 shows a wifi
 * advice dialog instead of downloading. Devices reporting any CPU ABI containing "64" are refused
 * before anything opens.
 */
package com.hk515.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.hk515.app.AppConfig;
import com.hk515.discover.document.ReadDocumentActivity;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class DocumentOpener {

    /**
     * While this is true, a download on a connection type other than 3 only shows the dialog and
     * starts nothing. The user must open the document again after answering it.
     */
    public static boolean wifiPromptEnabled = true;

    public static String getPdfDir() {
        return AppConfig.getRootPath() + "download/pdf";
    }

    public static File getPdfFile(String fileName, boolean cache) {
        String pdfDir = getPdfDir();
        File file = new File(pdfDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return new File(pdfDir, fileName);
    }

    /**
     * Everything after the last '/' is used, so "docs/a.pdf" and "/a.pdf" both map to a.pdf in the
     * PDF directory.
     */
    public static File getPdfFileByUrl(String url, boolean cache) {
        String name = url.substring(url.lastIndexOf("/") + 1);
        return getPdfFile(name, cache);
    }

    /**
     * 展示文献
     */
    public static void openDocument(Activity activity, String path, String title, String constId, boolean cache, boolean readStatis) {
        if (isUnsupportedDevice()) {
            ToastUtils.postToast(new Handler(), "该文献暂不支持查看，请联系在线客服");
            return;
        }

        // The read event is recorded before the path is validated, so an empty path is still
        // counted.
        String userId = UserManager.getInstance().getUser().getId();
        JSONObject statisticMap = StatisticsManager.buildEvent(userId, constId, 2, readStatis ? 1 : 0);

        StatisticsManager.getInstance().addEvent(statisticMap);
        if (StringUtils.isEmpty(path)) {
            ToastUtils.showToast("文献地址错误");
            return;
        }

        if (isPdf(path)) {
            Context context = activity.getApplicationContext();

            // The leading slash is kept: "docs/a.pdf" yields "/a.pdf", the same form later stored
            // in downloadingFile, so the check below can match it.
            String fileName = path.substring(path.lastIndexOf("/"));
            // Returns silently while this same file is still downloading, so a second download
            // never starts into the same target.
            if (fileName.equals(downloadingFile)) {
                return;
            }
            File cacheFile = getPdfFileByUrl(fileName, cache);

            // An existing file is taken as complete and opened at once; this is why a failed
            // download deletes its file.
            if (!cacheFile.exists()) {

                if (RequestHelper.isOffLine(context)) {
                    ToastUtils.showToast("无法连接网络,请检查您的手机网络设置");
                } else {

                    if (RequestHelper.getConnectionType(context) != 3 && wifiPromptEnabled) {
                        DialogHelper.showActionDialog(activity, 0, "由于文献类文件较大，建议您在wifi网络环境下阅读！",
                                "取消阅读", "不再提示", new WifiPromptCallback());
                    } else {
                        if (cacheFile.exists() && cacheFile.length() <= 0) {
                            cacheFile.delete();
                        }
                        if (FileUtils.isStorageAvailable()) {
                            RequestHelper.showPopLoading(activity);
                            FileUtils.downloadFile(path, cacheFile.getPath(), new DocumentDownloadCallback(activity, title, cacheFile, constId));
                            // Set after the download is queued; DocumentDownloadCallback resets it
                            // to null on success or error.
                            downloadingFile = fileName;
                        } else {
                            ToastUtils.showToast("手机存储空间不足， 或是您未插入存储卡！");
                            return;
                        }
                    }
                }
            } else {
                startReader(activity, title, cacheFile.getPath(), constId);
            }
        } else {
            // Non-PDF links are handed to the web page activity as EXTRA_DATA.
            Intent intent = new Intent(activity, CommonWebActivity.class);
            intent.putExtra("EXTRA_DATA", path);
            activity.startActivity(intent);
        }
    }

    /**
     * Only all-lowercase or all-uppercase ".pdf" anywhere in the path counts, so "a.Pdf" opens as
     * a web page.
     */
    private static boolean isPdf(String path) {
        if (StringUtils.isEmpty(path)) {
            return false;
        } else if (path.contains(".pdf") || path.contains(".PDF")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reached both for cached files and from DocumentDownloadCallback after a download, so it
     * repeats the device check.
     */
    public static void startReader(Activity activity, String title, String path, String constId) {
        LogUtils.logError("PDF-boolean---" + isUnsupportedDevice());
        if (isUnsupportedDevice()) {
            ToastUtils.postToast(new Handler(), "该文献暂不支持查看，请联系在线客服");
            return;
        }

        Intent intent = new Intent(activity, ReadDocumentActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        // The file path travels as the intent's data URI, with the document id under "Id" and the
        // title under "title".
        intent.setData(Uri.parse(path));
        intent.putExtra("Id", constId);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    /**
     * Returns true when any reported ABI string contains "64", for example a list holding
     * armeabi-v7a and arm64-v8a. A null or empty list counts as supported.
     */
    public static boolean isUnsupportedDevice() {
        ArrayList<String> list = AppUtils.collectCpuAbis();
        if (list == null || list.size() <= 0) {
            return false;
        }
        for (String str : list) {
            if (!StringUtils.isEmpty(str) && str.contains("64")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Holds the name of the PDF being downloaded, with its leading slash, or null when none is;
     * DocumentDownloadCallback shares it.
     */
    public static String downloadingFile = null;
}
