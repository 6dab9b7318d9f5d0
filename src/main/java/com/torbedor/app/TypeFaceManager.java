/*
 * Font lookups for the reading engine, with every query passed on to a FontProvider that the
 * router supplies during construction. When no provider was found, each method returns a fixed
 * fallback: an empty path, a null typeface, or false. Callers must therefore treat a null Typeface
 * and a false result as "unavailable", not as errors.
 */
package com.torbedor.app;

import android.graphics.Typeface;

import com.torbedor.iReader.JNI.graphics.ITypefaceManager;
import com.torbedor.router.api.Router;

import bookservice.FontProvider;

public class TypeFaceManager implements ITypefaceManager {
    public static final int DEFAULT_STYLE = Typeface.NORMAL;

    FontProvider mProvider;
    /**
     * Created eagerly during class initialisation. If the router returns no provider at that
     * moment, the shared instance only ever gives fallbacks.
     */
    private static final TypeFaceManager mInstance = new TypeFaceManager();

    public TypeFaceManager() {
        // A null result here is tolerated; each method checks mProvider before delegating.
        mProvider = (FontProvider) Router.getInstance().getProvider("/main/ITypeFaceManagerProviderImpl");
    }

    public static TypeFaceManager getInstance() {
        return mInstance;
    }

    @Override
    public String getHyFontPath(String fontName) {
        if (null != mProvider) {
            return mProvider.getHyFontPath(fontName);
        }
        return "";
    }

    @Override
    public Typeface getTypeFace(String fontPath, int style) {
        if (mProvider != null) {
            return mProvider.getTypeFace(fontPath, style);
        }
        return null;
    }

    @Override
    public boolean isHyFontSupport(String fontName) {
        if (mProvider != null) {
            return mProvider.isHyFontSupport(fontName);
        }
        return false;
    }

    @Override
    public boolean isSystemFontSupport(String fontname) {
        if (mProvider != null) {
            return mProvider.isSystemFontSupport(fontname);
        }
        return false;
    }
}
