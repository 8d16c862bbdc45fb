/*
 * A get and set pair through which a Glide target keeps its current request outside itself. Glide
 * sets the request to null when the target is cleared.
 */
package com.mivorio.dev518376.app501107;

import com.bumptech.glide.request.Request;

/**
 * Keeps the Glide request of a target that holds none itself.
 */
public interface RequestHolder {

    Request getRequest();

    void setRequest(Request request);
}
