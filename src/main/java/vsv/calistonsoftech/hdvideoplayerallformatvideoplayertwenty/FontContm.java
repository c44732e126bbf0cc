/*
 * Applies one shared typeface to a text view; all the work happens in the constructor, so callers
 * create an instance and drop it.
 */
package vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Sets the app font (assets/SF-Pro-Display-Regular.otf) on the given TextView.
 */
public class FontContm {
    private static Typeface typeface;

    public FontContm(Context context, TextView textView) {
        // The asset is loaded only on the first call and kept in the static field, so later calls
        // from any activity reuse it.
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "SF-Pro-Display-Regular.otf");
        }
        textView.setTypeface(typeface);
    }
}
