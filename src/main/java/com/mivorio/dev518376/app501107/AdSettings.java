/*
 * Holds the single position value that callers pass when asking for banner ads.
 */
package com.mivorio.dev518376.app501107;

/**
 * Where banner ads are placed.
 */
public final class AdSettings {

    public enum AdPosition {
        CONTENT
    }
}
