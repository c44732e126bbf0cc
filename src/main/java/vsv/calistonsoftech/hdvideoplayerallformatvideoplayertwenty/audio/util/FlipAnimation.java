/*
 * Animates two ImageViews as the two faces of one card. The framework calls initialize once with
 * the view's size, which sets the pivot at the centre, and then calls applyTransformation for each
 * frame. The first half of a run turns from 0 to 90 degrees. The second half turns from -90 back
 * to 0 and switches the visible face, so the new face comes in edge-on. Calling switchViews
 * between runs makes the next run flip back to the first face.
 */
package vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty.audio.util;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

/**
 * Turns the animated view half a turn around its vertical axis. At the half-way point the front
 * image is hidden and the back image shown, so the view seems to flip over to its other face.
 * switchViews() swaps the faces for the next flip; setDirection picks the sense of rotation.
 */
public class FlipAnimation extends Animation {
    static final int DEFAULT_DURATION = 500;

    private Camera camera;
    private ImageView fromView;
    private ImageView toView;
    private float centerX;
    private float centerY;
    private boolean forward = true;

    public FlipAnimation(ImageView fromView, ImageView toView) {
        this.fromView = fromView;
        this.toView = toView;
        setDuration(DEFAULT_DURATION);
        // The transformation is dropped when the run ends, but nothing jumps: at time 1.0 the
        // angle is 180 minus 180, which is 0, and the visibility change stays.
        setFillAfter(false);
        setInterpolator(new AccelerateDecelerateInterpolator());
    }

    public void setAnimationDuration(int duration) {
        setDuration(duration);
    }

    public void setDirection(boolean forward) {
        this.forward = forward;
    }

    /**
     * Swaps the two references, so the face the last run showed is the one the next run hides.
     */
    public void switchViews() {
        ImageView switchView = toView;
        toView = fromView;
        fromView = switchView;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        centerX = width / 2f;
        centerY = height / 2f;
        camera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // At time 0.25 the angle is 45. At 0.75 it is 135 minus 180, which is -45. So the new face
        // starts at -90 at the half-way point and turns back to 0 by 1.0.
        float degrees = 180f * interpolatedTime;
        // INVISIBLE, not GONE: the side images are laid out relative to the center one.
        if (interpolatedTime >= 0.5f) {
            degrees -= 180f;
            fromView.setVisibility(View.INVISIBLE);
            toView.setVisibility(View.VISIBLE);
        }
        // Negating the angle only reverses the sense of the turn; the half-way switch is
        // unchanged.
        if (forward) {
            degrees = -degrees;
        }
        final Matrix matrix = t.getMatrix();
        camera.save();
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();
        // Camera rotation pivots at the matrix origin. Moving the centre to the origin first and
        // back afterwards makes the view turn about its own centre.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }
}
