package android.app.wallpaper;

/**
 * Test class path only: Robolectric 4.18.1's ShadowWallpaperManager names this API 36 class in its
 * method signatures, and SDK 35 does not have it, so WallpaperManager fails to load in tests
 * without this empty type.
 */
public final class WallpaperDescription {
}
