package com.mivorio.dev518376.app501107;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Shows drawables in an ImageView with the current color matrix, if any, applied as a filter. The
 * last resource is kept so b() and c() can start and stop it.
 */
public class ColorFilterImageViewTarget extends com.bumptech.glide.f.b.c {

    private int alpha = -1;
    private com.bumptech.glide.load.resource.a.b resource;
    private ColorMatrix colorMatrix;

    public ColorFilterImageViewTarget(ImageView view, ColorMatrix colorMatrix) {
        super(view);
        this.colorMatrix = colorMatrix;
    }

    private void setDrawable(com.bumptech.glide.load.resource.a.b drawable) {
        ((ImageView) this.h).setImageDrawable(drawable);
    }

    /**
     * A null matrix is stored but leaves the filter on the current resource in place.
     */
    public final void setColorMatrix(ColorMatrix colorMatrix) {
        this.colorMatrix = colorMatrix;
        if (resource != null && colorMatrix != null) {
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
            // Mutates first, as in c(Drawable), so the filter stays off drawables that share the
            // same state.
            resource.mutate();
            resource.setColorFilter(filter);
            resource.a(alpha);
            setDrawable(resource);
        }
    }

    @Override
    public void a(Drawable placeholder) {
        super.a(placeholder);
    }

    public void setResource(com.bumptech.glide.load.resource.a.b resource,
            com.bumptech.glide.f.a.c<? super com.bumptech.glide.load.resource.a.b> transition) {
        float viewRatio;
        float drawableRatio;

        if (!resource.a()) {
            // A view with height 0 gives Infinity or NaN, which fails the test below, so nothing
            // is wrapped. A 100x104 view gives about 0.96 and passes.
            viewRatio = (float) (((ImageView) this.h).getWidth()) / (float) (((ImageView) this.h).getHeight());
            drawableRatio = (float) resource.getIntrinsicWidth() / (float) resource.getIntrinsicHeight();
            // Nearly square drawables in nearly square views are wrapped to fill the view width
            if (Math.abs(viewRatio - 1f) <= 0.05f && Math.abs(drawableRatio - 1f) <= 0.05f) {
                resource = new com.bumptech.glide.f.b.h(resource, ((ImageView) this.h).getWidth());
            }
        }

        // The filter goes on before super.a so the first frame shown is already filtered.
        if (resource != null && colorMatrix != null) {
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
            resource.mutate();
            resource.setColorFilter(filter);
        }

        super.a(resource, transition);
        // Stored so that b(), c() and setColorMatrix act on this resource.
        this.resource = resource;
        resource.a(alpha);
        resource.start();
    }

    @Override
    public void a(Exception e, Drawable errorDrawable) {
        super.a(e, errorDrawable);
    }

    @Override
    public final void a(Object resource) {
        setDrawable((com.bumptech.glide.load.resource.a.b) resource);
    }

    @Override
    public void a(Object resource, com.bumptech.glide.f.a.c transition) {
        setResource((com.bumptech.glide.load.resource.a.b) resource, transition);
    }

    @Override
    public final void b() {
        if (resource != null) {
            resource.start();
        }
    }

    @Override
    public final void b(Drawable placeholder) {
        super.b(placeholder);
    }

    @Override
    public final void c() {
        if (resource != null) {
            resource.stop();
        }
    }

    @Override
    public final void c(Drawable resource) {
        // A null drawable skips the filter and clears the image.
        if (resource != null && colorMatrix != null) {
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
            // Mutate so the filter does not affect other drawables sharing the same state
            resource.mutate();
            resource.setColorFilter(filter);
        }
        ((ImageView) this.h).setImageDrawable(resource);
    }
}
