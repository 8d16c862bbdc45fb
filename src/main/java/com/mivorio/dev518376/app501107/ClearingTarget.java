/*
 * Glide target that never displays anything: every load, resource and lifecycle callback is empty.
 * Its only work is passing the request Glide attaches to the supplied RequestHolder and reading it
 * back from there, so the holder's request and this target's request are the same.
 */
package com.mivorio.dev518376.app501107;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.Request;

public final class ClearingTarget<Z> implements com.bumptech.glide.request.target.Target<Z> {

    /**
     * Stores the request for this target; getRequest returns whatever this holder currently holds,
     * so a request set elsewhere on the holder is seen here too.
     */
    private RequestHolder delegate;

    public ClearingTarget(RequestHolder delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {

    }

    @Override
    public void getSize(com.bumptech.glide.request.target.SizeReadyCallback cb) {
        cb.onSizeReady(Integer.MIN_VALUE, Integer.MIN_VALUE);
        throw new IllegalArgumentException("May need to properly implement getSize() in ClearingTarget. (Didn't expect this to get called!)");
    }

    @Override
    public void setRequest(Request request) {
        delegate.setRequest(request);
    }

    @Override
    public void onResourceReady(Z resource, com.bumptech.glide.request.animation.GlideAnimation<? super Z> transition) {

    }

    @Override
    public Request getRequest() {
        return delegate.getRequest();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {

    }

    @Override
    public void onLoadCleared(Drawable placeholder) {

    }

    @Override
    public void onDestroy() {

    }

}
