/*
 * Routes calls from page JavaScript to static Java methods. register scans a class once for
 * methods that take a WebView and then a JSONObject, and files them under a name. dispatch parses
 * an HKJSBridge URL into class name, method, port and JSON parameters, then invokes the match. A
 * port other than -1 adds a JSBridgeCallback so the method can reply asynchronously. Lookup and
 * invocation failures show a toast instead of throwing.
 */
package com.hk515.utils.js_bridge;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.hk515.utils.LogUtils;
import com.hk515.utils.ToastUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JSBridgeRouter {

    private static Map<String, HashMap<String, Method>> registry = new HashMap<>();

    public static void register(String name, Class<?> bridge) {
        // The first registration of a name wins. If scanning throws, nothing is stored, so a later
        // call can try again.
        if (!registry.containsKey(name)) {
            try {
                registry.put(name, scanMethods(bridge));
            } catch (Exception e) {
                LogUtils.logException(e);
            }
        }
    }


    private static HashMap<String, Method> scanMethods(Class<?> bridgeClass) {
        HashMap<String, Method> methodMapping = new HashMap<>();
        Method[] methods = bridgeClass.getDeclaredMethods();
        for (Method method : methods) {
            String name = method.getName();
            if (name != null) {
                Class<?>[] types = method.getParameterTypes();
                if (types != null && types.length >= 2 && types[0] == WebView.class && types[1] == JSONObject.class) {//只收录首参为 WebView、次参为 JSONObject 的方法
                    // Methods that share a name keep only one entry, because later ones overwrite
                    // earlier ones.
                    methodMapping.put(name, method);
                }
            }
        }
        return methodMapping;
    }

    public static String dispatch(WebView view, String url){
        String classname = "";
        String actionname = "";
        String params = "{}";
        String port = "";
        if (!TextUtils.isEmpty(url) && url.startsWith("HKJSBridge")) {
            Uri uri = Uri.parse(url);
            classname = uri.getHost();
            port = Integer.toString(uri.getPort());
            params = uri.getQuery();
            String path = uri.getPath();
            if (!TextUtils.isEmpty(path)) {
                actionname = path.replace("/", "");
            }
        }
        HashMap<String, Method> methods;
        if (registry.containsKey(classname)) {
            methods = registry.get(classname);
            if (methods == null || methods.size() == 0 || !methods.containsKey(actionname)) {
                ToastUtils.showToast("Android侧没有定义接口["+actionname+"]，请检查接口参数名称是否有误！");
                return null;
            }
        } else {
            ToastUtils.showToast("Android侧没有定义类名["+classname+"]，请检查参数类名是否有误！");
            return null;
        }
        Method method = methods.get(actionname);
        if (method != null) {
            try {
                // 端口为 -1 表示无需回调
                if ("-1".equals(port)) {
                    // Methods are invoked with a null receiver, so only static methods work. The
                    // argument count must also match, so a three-parameter method reached without
                    // a port throws and ends in the catch below.
                    method.invoke(null, view, new JSONObject(params));
                } else {
                    method.invoke(null, view, new JSONObject(params), new JSBridgeCallback(view, port));
                }
            } catch (Exception e) {
                LogUtils.logException(e);
                ToastUtils.showToast("H5侧传参有误，请检查传入参数！");
            }
        } else {
            ToastUtils.showToast("Android侧没有定义该方法，请检查接口参数名称是否有误！");
        }
        return null;
    }
}
