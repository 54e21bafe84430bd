// Stand-in for part of an outside image loader (image.decode.RequestData): the options of one
// image request that image.decode.RequestHandler reads.
package image.decode;

import android.graphics.Bitmap;

public final class RequestData {
    public int targetWidth;
    public int targetHeight;
    public boolean centerInside;
    public boolean purgeable;
    public Bitmap.Config config;

    /** Whether a target size was requested. */
    public boolean hasSize() {
        return targetWidth != 0 || targetHeight != 0;
    }
}
