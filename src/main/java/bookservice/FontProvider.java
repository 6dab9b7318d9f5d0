/*
 * Declares lookup of a Typeface by font name and style, two support checks, and a font path.
 */
package bookservice;

import android.graphics.Typeface;

import com.torbedor.router.api.IProvider;

public interface FontProvider extends IProvider {

    public Typeface getTypeFace(String font, int style);

    public boolean isSystemFontSupport(String font);

    public boolean isHyFontSupport(String font);

    public String getHyFontPath(String s);
}
