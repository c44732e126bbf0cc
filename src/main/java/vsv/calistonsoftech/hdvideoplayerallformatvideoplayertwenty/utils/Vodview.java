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

    public Vodview(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    /**
     * Fixes the surface buffer at width i and height i2 in pixels, independent of the view's own
     * size.
     */
    public void setFixedVideoSize(int i, int i2) {
        getHolder().setFixedSize(i, i2);
    }
}
