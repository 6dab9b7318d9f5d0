package com.torbedor.web.business;

/**
 * Mutable static string id, initialised to the app name resource.
 */
public abstract class WebStringIds {

        public static int defaultStringId = R.string.app_name;


}
