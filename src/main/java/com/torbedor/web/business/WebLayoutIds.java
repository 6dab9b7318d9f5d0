package com.torbedor.web.business;

/**
 * Mutable static layout ids; the binding classes read these fields each time they inflate.
 */
public abstract class WebLayoutIds {

        public static int permissionSettingLayoutId = R.layout.dialog_permission_setting;

        public static int privacyPhoneTipLayoutId = R.layout.layout_privacy_phone_tip;


}
