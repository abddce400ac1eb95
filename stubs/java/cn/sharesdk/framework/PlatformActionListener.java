/*
 * Stand-in for ShareSDK's PlatformActionListener (cn.sharesdk.framework), a share and sign-in
 * service that no registry serves. Hears the outcome of a platform action; see Platform.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
