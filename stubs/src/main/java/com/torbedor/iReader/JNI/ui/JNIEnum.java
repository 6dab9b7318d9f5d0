package com.torbedor.iReader.JNI.ui;

/* Stand-in for the native reading engine's Java side (com.torbedor.iReader.JNI): a plain replacement, no native code. */
/** Keys and key actions, passed to the engine by ordinal. */
public class JNIEnum {
    public enum KeyCode {
        KeyCode_Unknow, Keycode_Back, KeyCode_Volume_Up, KeyCode_Volume_Down, KeyCode_Menu, KeyCode_Search
    }

    public enum KeyAction {
        KeyAction_Unknow, KeyAction_Down, KeyAction_Up
    }
}
