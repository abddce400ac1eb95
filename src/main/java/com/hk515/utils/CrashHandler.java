/*
 * Installs itself as the process-wide default uncaught exception handler and keeps the previous
 * one. On a crash it gathers the package version and every Build field into deviceInfo. It writes
 * those lines plus the stack trace chain to a dated file when external storage is mounted. A crash
 * in the main process while the app is in the foreground goes to the previous handler if there is
 * one; otherwise this class waits two seconds and kills the process. init must run first so that
 * context and the chained handler are set.
 */
package com.hk515.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.hk515.app.AppConfig;
import com.hk515.base.MApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static CrashHandler getInstance() {
        return instance;
    }

    /**
     * Created eagerly and returned by getInstance. The private constructor keeps it the only
     * instance.
     */
    private static CrashHandler instance = new CrashHandler();
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;
    private Map<String, String> deviceInfo = new HashMap<String, String>();
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    private final String crashDir=AppConfig.getRootPath()+"crash/";

    private CrashHandler() {
    }

    public void init(Context context) {
        this.context = context;
        // The previous handler is stored before being replaced, so that crashes can still be
        // passed on to it.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        LogUtils.logError("error","CRASH !", e);
        if (!handleException(e) && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, e);
        } else { // 自己处理
            try {
                Thread.sleep(2000L);
            } catch (Exception ignored) {
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }

    }

    /**
     * 收集设备信息并保存崩溃日志
     * @return 是否由自己处理该异常
     */
    private boolean handleException(Throwable e) {
        if (e == null) {
            return false;
        }
        collectDeviceInfo(context);
        writeCrashFile(e);
        // The crash file is written in every case. Only the choice of whether to pass the crash on
        // depends on the process and foreground state.
        if(AppUtils.isMainProcess(context)&&MApplication.isInForeground){
            return false;
        }
        return true;
    }

    /**
     * 收集设备信息
     */
    public void collectDeviceInfo(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            if (info != null) {
                String versionName = info.versionName == null ? "null"
                        : info.versionName;
                String versionCode = info.versionCode + "";
                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);
            }
        } catch (Exception e) {
            LogUtils.logError("CrashHandler", "an error occured when collect package info", e);
        }
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                // Each declared Build field is stored under its name. A field whose value is null
                // throws on toString and is logged instead.
                deviceInfo.put(field.getName(), field.get(null).toString());
                LogUtils.logInfo("CrashHandler",field.getName() + " : " + field.get(null));
            } catch (Exception e) {
                LogUtils.logError("CrashHandler", "an error occured when collect crash info", e);
            }
        }
    }

    /**
     * 保存错误信息到文件中
     *
     * @return 返回文件名称, 便于上传
     */
    private String writeCrashFile(Throwable ex) {
        StringBuffer car=new StringBuffer();
        // The output is key=value lines in HashMap order, followed by the exception's trace and
        // then each nested cause's trace.
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            car.append(key + "=" + value + "\n");
        }
        Writer w = new StringWriter();
        PrintWriter pw = new PrintWriter(w);
        ex.printStackTrace(pw);
        // 循环着把所有的异常信息写入writer中
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(pw);
            cause = cause.getCause();
        }
        pw.close();
        car.append(w.toString());
        String fileName = null;
        try {
            fileName = "crash-"+DateUtils.currentHourMinute()+".txt";
            String path=crashDir+DateUtils.currentDate()+"/";
            // With no mounted external storage nothing is written, but the file name is still
            // returned. A write failure returns null.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File distFile=new File(path);
                if(!distFile.exists())
                    distFile.mkdirs();
                FileOutputStream fos = new FileOutputStream(path+ fileName);
                try {
                    fos.write(car.toString().getBytes());
                } finally {
                    fos.close();
                }
            }
        } catch (Exception e) {
            LogUtils.logError("CrashHandler", "an error occured while writing file...", e);
            fileName=null;
        }
        return fileName;
    }
}
