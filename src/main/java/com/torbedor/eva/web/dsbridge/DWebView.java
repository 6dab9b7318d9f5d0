/*
 * Bridges page JavaScript to Java objects. init registers one object, "_dsbridge", whose call
 * method hands every page request to call(). call() picks the object by namespace and the method
 * by name and parameter shape through find(), then invokes it by reflection. Synchronous results
 * return to the page as the JSON string; asynchronous ones go through reply(), which builds a
 * script for the named page function and runs it on the main thread.
 */
package com.torbedor.eva.web.dsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * A WebView with the page's JS bridge: objects are added under a namespace, and the page calls
 * their {@link JavascriptInterface} methods through {@code _dsbridge.call("ns.method", args)},
 * where args is {@code {"data": ..., "_dscbstub": "<callback name>"}}. A method taking
 * {@code (Object)} answers at once; one taking {@code (Object, JsCallback)} answers through the
 * named page callback.
 */
public class DWebView extends WebView {

    /**
     * Maps each namespace to its object; "" is the default namespace, used when the method name
     * has no dot.
     */
    private final Map<String, Object> javaScriptNamespaceInterfaces = new HashMap<>();
    /**
     * Page calls arrive on a bridge thread, so replies are posted here before evaluateJavascript
     * runs.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DWebView(Context context) {
        super(context);
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        super.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public String call(String methodName, String argStr) {
                return DWebView.this.call(methodName, argStr);
            }
        }, "_dsbridge");
    }

    /** Adds [object] under [namespace] (null or "" for the default one), replacing an earlier one. */
    public void addJavascriptObject(Object object, String namespace) {
        if (namespace == null) {
            namespace = "";
        }
        if (object != null) {
            javaScriptNamespaceInterfaces.put(namespace, object);
        }
    }

    /** Dispatches a call from the page; returns {@code {"code":0,"data":...}} or code -1. */
    String call(String methodName, String argStr) {
        JSONObject ret = new JSONObject();
        try {
            // The code starts at -1 and becomes 0 only once a method is found and run, so every
            // early return and every exception reports failure.
            ret.put("code", -1);
            String namespace = "";
            // The last dot splits the namespace from the method: "a.b.get" gives namespace "a.b"
            // and method "get".
            int dot = methodName.lastIndexOf('.');
            if (dot >= 0) {
                namespace = methodName.substring(0, dot);
                methodName = methodName.substring(dot + 1);
            }
            Object jsb = javaScriptNamespaceInterfaces.get(namespace);
            if (jsb == null) {
                return ret.toString();
            }
            Object arg = null;
            String callbackName = null;
            if (argStr != null && !argStr.isEmpty()) {
                JSONObject args = new JSONObject(argStr);
                arg = args.opt("data");
                // Missing or empty args leave both data and the callback name null, and so does a
                // missing "_dscbstub".
                callbackName = args.optString("_dscbstub", null);
            }
            // The callback form is tried first, so a method that exists in both shapes is called
            // asynchronously.
            Method method = find(jsb.getClass(), methodName, true);
            if (method != null) {
                final String cb = callbackName;
                method.invoke(jsb, arg, new JsCallback() {
                    @Override
                    public void setProgressData(Object value) {
                        reply(cb, value, false);
                    }

                    @Override
                    public void complete(Object value) {
                        reply(cb, value, true);
                    }

                    @Override
                    public void complete() {
                        reply(cb, null, true);
                    }
                });
                // Code 0 here means the call was accepted; the data arrives later through the
                // callback.
                ret.put("code", 0);
                return ret.toString();
            }
            method = find(jsb.getClass(), methodName, false);
            if (method != null) {
                Object data = method.invoke(jsb, arg);
                ret.put("code", 0);
                // A null return leaves "data" out, because JSONObject.put with null removes the
                // key.
                ret.put("data", data);
            }
        } catch (Exception e) {
            // Parse errors, reflection failures and exceptions thrown inside the method all end
            // here and return code -1.
            e.printStackTrace();
        }
        return ret.toString();
    }

    private static Method find(Class<?> clazz, String name, boolean async) {
        for (Method m : clazz.getMethods()) {
            Class<?>[] types = m.getParameterTypes();
            // Only public methods annotated @JavascriptInterface are candidates, inherited ones
            // included.
            if (!m.getName().equals(name) || m.getAnnotation(JavascriptInterface.class) == null) {
                continue;
            }
            // A sync method matches on one parameter of any type; an async one needs exactly two,
            // with JsCallback second.
            if (async ? types.length == 2 && types[1] == JsCallback.class : types.length == 1) {
                return m;
            }
        }
        return null;
    }

    private void reply(String callbackName, Object value, boolean complete) {
        if (callbackName == null) {
            // Without a callback name the page asked for no reply, so the value is dropped.
            return;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("code", 0);
            data.put("data", value);
        } catch (Exception ignored) {
        }
        // E.g. callback "cb1" and value 5 give cb1({"code":0,"data":5}.data);, so the page
        // function receives the value alone.
        String script = String.format("%s(%s.data);", callbackName, data);
        if (complete) {
            // A final reply also deletes the page function, so any progress replies must come
            // before complete.
            script += "delete window." + callbackName;
        }
        final String js = script;
        mainHandler.post(() -> evaluateJavascript(js, null));
    }
}
