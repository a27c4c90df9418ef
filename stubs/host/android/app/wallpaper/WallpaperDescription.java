// Host stand-in, test side only: Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36
// class, so setWallpaper fails on SDK 35 without an empty one on the class path.
package android.app.wallpaper;

public class WallpaperDescription {
}
