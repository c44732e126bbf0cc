package vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class Vodview extends VideoView {
    public Vodview(Context context) {
        super(context);
    }

    public Vodview(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public Vodview(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    /**
     * Fixes the surface buffer at width and height in pixels, independent of the view's own size.
     */
    public void setFixedVideoSize(int width, int height) {
        getHolder().setFixedSize(width, height);
    }
}
