/*
 * Mutable static view ids that the binding classes look up in bind(); a view is found only if it
 * carries the id these fields hold at bind time.
 */
package com.torbedor.web.business;

public abstract class WebViewIds {

        public static int permissionTitleId = R.id.permissionTitleId;

        public static int permissionMessageId = R.id.permissionMessageId;

        public static int permissionCancelId = R.id.permissionCancelId;

        public static int privacyPhoneTipId = R.id.privacyPhoneTipId;

        public static int permissionConfirmId = R.id.permissionConfirmId;


}
