// Stand-in for part of an outside image loader (image.decode.ImageLoader): only LoadedFrom, where
// a loaded image came from, which image.decode.RequestHandler uses.
package image.decode;

public final class ImageLoader {
    private ImageLoader() {
    }

    public enum LoadedFrom {
        MEMORY,
        DISK,
        NETWORK
    }
}
