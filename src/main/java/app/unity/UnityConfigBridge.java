/*
 * Passes a JSON config to Unity by looking up UnityPlayer.UnitySendMessage through reflection, so
 * this class has no compile-time dependency on Unity.
 */
package app.unity;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class UnityConfigBridge {

    public static void setConfigCallback(JSONObject configInfo) {
        if (configInfo != null) {
            try {
                Class<?> unityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer");
                Method unitySendMessageMethod = unityPlayerClass.getMethod("UnitySendMessage",
                        String.class, String.class, String.class);
                // Errors, such as the Unity class being absent, are swallowed silently.
                unitySendMessageMethod.invoke(unityPlayerClass, "TikTokInnerManager", "UpdateConfigFromNative",
                        configInfo.toString());
            } catch (Throwable ignored) {
            }
        }
    }
}
