/* Stand-in for the native reading engine's Java side (com.torbedor.iReader.JNI): a plain replacement, no native code. */
package com.torbedor.iReader.JNI;

import android.os.Handler;
import android.os.Message;

/**
 * Hands the engine the Handler that receives its Messages (what codes 9xxxx, see {@link core}).
 */
public abstract class JNIHandler {
    public abstract Handler getHandler();

    void send(int what, int arg1, int arg2, Object obj) {
        Handler handler = getHandler();
        if (handler != null) {
            handler.sendMessage(Message.obtain(handler, what, arg1, arg2, obj));
        }
    }
}
