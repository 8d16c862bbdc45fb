package com.mivorio.dev518376.app501107;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.f.b_2;

/**
 * Holds no image and draws nothing. It only stores and returns the request through the given
 * RequestHolder; the other callbacks do nothing.
 */
public final class ClearingTarget<Z> implements com.bumptech.glide.f.b.i<Z> {

    private RequestHolder delegate;

    public ClearingTarget(RequestHolder delegate) {
        this.delegate = delegate;
    }

    @Override
    public void a(Drawable placeholder) {

    }

    @Override
    public void a(com.bumptech.glide.f.b.g cb) {
        // Reports Integer.MIN_VALUE for both sizes and then always throws
        // IllegalArgumentException.
        cb.a(Integer.MIN_VALUE, Integer.MIN_VALUE);
        throw new IllegalArgumentException("May need to properly implement getSize() in ClearingTarget. (Didn't expect this to get called!)");
    }

    @Override
    public void a(b_2 request) {
        delegate.setRequest(request);
    }

    @Override
    public void a(Z resource, com.bumptech.glide.f.a.c<? super Z> transition) {

    }

    @Override
    public b_2 a() {
        return delegate.getRequest();
    }

    @Override
    public void b() {

    }

    @Override
    public void c() {

    }

    @Override
    public void a(Exception e, Drawable errorDrawable) {

    }

    @Override
    public void b(Drawable placeholder) {

    }

    @Override
    public void e_() {

    }

}
