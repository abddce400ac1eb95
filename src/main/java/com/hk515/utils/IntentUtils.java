/*
 * Wraps activity launching, result setting, image picking and SMS composing in static helpers.
 * Every startActivity overload ends in startActivityForResult, using request code 0 when the
 * caller gives none. Each overload skips the launch when the calling activity's exact class equals
 * the target. Launch failures in those overloads are printed and swallowed.
 */
package com.hk515.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.Serializable;

public class IntentUtils {

    /**
     * 启动Activity
     */
    public static void startActivity(Activity context, Class<? extends Activity> cls, Bundle bundle) {
        startActivity(context, cls, bundle, 0);
    }

    /**
     * 启动Activity
     */
    public static void startActivity(Activity context, Class<? extends Activity> cls, String key, String value) {
        startActivity(context, cls, key, value, 0);
    }

    /**
     * 启动Activity
     */
    public static void startActivity(Activity context, Class<? extends Activity> cls, String key, String value, int requestCode) {
        // Exact class comparison: launching from a subclass of cls still proceeds, while a screen
        // never starts its own class through these helpers.
        if (context.getClass() != cls) {
            try {
                Intent intent = new Intent();
                intent.setClass(context, cls);
                intent.putExtra(key, value);
                // Request code 0 is non-negative, so the result still reaches the caller's
                // onActivityResult, even through the overloads that take no code.
                context.startActivityForResult(intent, requestCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 启动Activity
     */
    public static void startActivity(Activity context, Class<? extends Activity> cls, String key, Serializable value) {
        startActivity(context, cls, key, value, 0);
    }

    /**
     * 启动Activity
     */
    public static void startActivity(Activity context, Class<? extends Activity> cls, String key, Serializable value, int requestCode) {
        if (context.getClass() != cls) {
            try {
                Intent it = new Intent();
                it.setClass(context, cls);
                it.putExtra(key, value);
                context.startActivityForResult(it, requestCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 启动Activity, 可以传入请求代号
     */
    public static void startActivity(Activity context, Class<? extends Activity> cls, Bundle bundle, int requestCode) {
        if (context.getClass() != cls) {
            try {
                Intent intent = new Intent();
                intent.setClass(context, cls);
                // A null bundle launches with no extras instead of failing.
                if (bundle != null) {
                    intent.putExtras(bundle);
                }
                context.startActivityForResult(intent, requestCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置回调信息
     */
    public static void setResultExtra(Activity activity, int resultCode, String key, String value) {
        Intent intent = new Intent();
        intent.putExtra(key, value);
        // Only sets the result; finishing the activity is left to the caller.
        activity.setResult(resultCode, intent);
    }

    /**
     * 设置回调信息（Bundle方式）
     */
    public static void setResultBundle(Activity activity, int resultCode, Bundle bundle) {
        Intent intent = new Intent();
        intent.putExtras(bundle);
        activity.setResult(resultCode, intent);
    }

    public static void pickImage(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    public static void sendSms(Context context, String content) {
        // smsto: with no number opens the SMS composer with only the body filled from the sms_body
        // extra. This method and pickImage are not wrapped in try, so a missing handler throws to
        // the caller.
        Uri smsToUri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", content);
        context.startActivity(intent);
    }
}
