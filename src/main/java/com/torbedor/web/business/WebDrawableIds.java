/*
 * Mutable static drawable ids, read wherever the icons are needed.
 */
package com.torbedor.web.business;

public abstract class WebDrawableIds {

        public static int permissionIconId = R.drawable.permission_icon;

        public static int settingsIconId = R.drawable.settings_icon;


}
