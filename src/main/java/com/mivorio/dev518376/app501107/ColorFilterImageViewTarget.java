package com.mivorio.dev518376.app501107;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Shows drawables in an ImageView with the current color matrix, if any, applied as a filter. The
 * last resource is kept so onStart() and onStop() can start and stop it.
 */
public class ColorFilterImageViewTarget extends com.bumptech.glide.request.target.ImageViewTarget {

    private int loopCount = com.bumptech.glide.load.resource.drawable.GlideDrawable.LOOP_FOREVER;
    private com.bumptech.glide.load.resource.drawable.GlideDrawable resource;
    private ColorMatrix colorMatrix;

    public ColorFilterImageViewTarget(ImageView view, ColorMatrix colorMatrix) {
        super(view);
        this.colorMatrix = colorMatrix;
    }

    private void setDrawable(com.bumptech.glide.load.resource.drawable.GlideDrawable drawable) {
        ((ImageView) this.view).setImageDrawable(drawable);
    }

    /**
     * A null matrix is stored but leaves the filter on the current resource in place.
     */
    public final void setColorMatrix(ColorMatrix colorMatrix) {
        this.colorMatrix = colorMatrix;
        if (resource != null && colorMatrix != null) {
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
            // Mutates first, as in setDrawable(Drawable), so the filter stays off drawables that share the
            // same state.
            resource.mutate();
            resource.setColorFilter(filter);
            resource.setLoopCount(loopCount);
            setDrawable(resource);
        }
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        super.onLoadStarted(placeholder);
    }

    public void setResource(com.bumptech.glide.load.resource.drawable.GlideDrawable resource,
            com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> transition) {
        float viewRatio;
        float drawableRatio;

        if (!resource.isAnimated()) {
            // A view with height 0 gives Infinity or NaN, which fails the test below, so nothing
            // is wrapped. A 100x104 view gives about 0.96 and passes.
            viewRatio = (float) this.view.getWidth() / (float) this.view.getHeight();
            drawableRatio = (float) resource.getIntrinsicWidth() / (float) resource.getIntrinsicHeight();
            // Nearly square drawables in nearly square views are wrapped to fill the view width
            if (Math.abs(viewRatio - 1f) <= 0.05f && Math.abs(drawableRatio - 1f) <= 0.05f) {
                resource = new com.bumptech.glide.request.target.SquaringDrawable(resource, this.view.getWidth());
            }
        }

        // The filter goes on before super.onResourceReady so the first frame shown is already filtered.
        if (resource != null && colorMatrix != null) {
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
            resource.mutate();
            resource.setColorFilter(filter);
        }

        super.onResourceReady(resource, transition);
        // Stored so that onStart(), onStop() and setColorMatrix act on this resource.
        this.resource = resource;
        resource.setLoopCount(loopCount);
        resource.start();
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        super.onLoadFailed(e, errorDrawable);
    }

    @Override
    public final void setResource(Object resource) {
        setDrawable((com.bumptech.glide.load.resource.drawable.GlideDrawable) resource);
    }

    @Override
    public void onResourceReady(Object resource, com.bumptech.glide.request.animation.GlideAnimation transition) {
        setResource((com.bumptech.glide.load.resource.drawable.GlideDrawable) resource, transition);
    }

    @Override
    public final void onStart() {
        if (resource != null) {
            resource.start();
        }
    }

    @Override
    public final void onLoadCleared(Drawable placeholder) {
        super.onLoadCleared(placeholder);
    }

    @Override
    public final void onStop() {
        if (resource != null) {
            resource.stop();
        }
    }

    @Override
    public final void setDrawable(Drawable resource) {
        // A null drawable skips the filter and clears the image.
        if (resource != null && colorMatrix != null) {
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
            // Mutate so the filter does not affect other drawables sharing the same state
            resource.mutate();
            resource.setColorFilter(filter);
        }
        ((ImageView) this.view).setImageDrawable(resource);
    }
}
