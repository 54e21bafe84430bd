package image.decode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.NetworkInfo;

import com.squareup.picasso.Picasso;

import okio.Source;

import java.io.IOException;
import java.util.Objects;

/**
 * Base class for handlers that load images for requests. Subclasses decide which requests they
 * can handle ({@link #canHandle(RequestData)}) and load them ({@link #load(RequestData, int)}).
 */
public abstract class RequestHandler {


  /**
   * Whether or not this {@link RequestHandler} can handle a request with the given {@link RequestData}.
   */
  public abstract boolean canHandle(RequestData data);

  /**
   * Loads an image for the given {@link RequestData}.
   *
   * @param data       the data from which the image should be resolved.
   * @param networkPolicy the network policy for this request.
   */
  public abstract RequestResult load(RequestData data, int networkPolicy) throws IOException;

  public int getRetryCount() {
    return 0;
  }

  public boolean supportsReload(boolean airplaneMode, NetworkInfo info) {
    return false;
  }

  public boolean supportsOffline() {
    return false;
  }

  /** Loaded bitmap or source and {@link Picasso.LoadedFrom} status. */
  public static final class RequestResult {
    public final Picasso.LoadedFrom loadedFrom;
    public final Source source;
    public final Bitmap bitmap;
    public final int rotation;

    /** RequestResult backed by a {@link Source}. */
    public RequestResult(Source source, Picasso.LoadedFrom loadedFrom) {
      this(null, Objects.requireNonNull(source, "source == null"), loadedFrom, 0);
    }

    /**
     * RequestResult with the given {@link android.graphics.Bitmap} or {@link Source}, {@link Picasso.LoadedFrom}, and
     * external rotation. Exactly one of {@code bitmap} or {@code source} must be non-{@code null}.
     */
    public RequestResult(Bitmap bitmap, Source source, Picasso.LoadedFrom loadedFrom, int exifRotation) {
      // Comparing the two null checks rejects both the case where both are set and the case where
      // neither is, so exactly one source of pixels always exists.
      if ((bitmap != null) == (source != null)) {
        throw new AssertionError();
      }
      this.bitmap = bitmap;
      this.source = source;
      if (loadedFrom == null) {
        throw new NullPointerException("loadedFrom == null");
      }
      this.loadedFrom = loadedFrom;
      this.rotation = exifRotation;
    }
  }

  /**
   * Sets {@code opts.inSampleSize} from the requested and the source size and turns off
   * bounds-only decoding.
   */
  public static void applySampleSize(final int reqWidth, final int reqHeight, final int srcWidth, final int srcHeight, final BitmapFactory.Options opts, final RequestData data) {
    int sampleSize = 1;

    // Sampling only shrinks, so a source that already fits in both dimensions keeps a sample size
    // of 1.
    if (srcHeight > reqHeight || srcWidth > reqWidth) {
      // A zero height means only the width constrains the result. For example, a 4000 px wide
      // source and a 1000 px request give 4.
      if (reqHeight == 0) {
        sampleSize = (int) Math.floor((float) srcWidth / (float) reqWidth);
      } else if (reqWidth == 0) {
        sampleSize = (int) Math.floor((float) srcHeight / (float) reqHeight);
      } else {
        final int heightRatio = (int) Math.floor((float) srcHeight / (float) reqHeight);
        final int widthRatio = (int) Math.floor((float) srcWidth / (float) reqWidth);
        // The ratios are floored. For a 3000x2000 source and a 1000x1000 request, the ratios are 3
        // and 2: centerInside takes 3 so both sides fit, and otherwise 2 keeps both sides at least
        // the requested size.
        sampleSize = data.centerInside ? Math.max(heightRatio, widthRatio) : Math.min(heightRatio, widthRatio);
      }
    }

    opts.inSampleSize = sampleSize;
    // This must be cleared after a bounds-only pass, or the next decode would again return no
    // pixels.
    opts.inJustDecodeBounds = false;
  }

  public static void applySampleSizeFromBounds(final int reqWidth, final int reqHeight, final BitmapFactory.Options opts, final RequestData data) {
    applySampleSize(reqWidth, reqHeight, opts.outWidth, opts.outHeight, opts, data);
  }

  public static BitmapFactory.Options createDecodeOptions(final RequestData data) {
    // When a target size is known, the first decode reads only the bounds, which fill outWidth and
    // outHeight for applySampleSizeFromBounds.
    final boolean justBounds = data.hasSize();
    final boolean hasConfig = data.config != null;
    BitmapFactory.Options options = null;
    if (justBounds || hasConfig || data.purgeable) {
      options = new BitmapFactory.Options();
      options.inJustDecodeBounds = justBounds;
      options.inInputShareable = options.inPurgeable = data.purgeable;
      if (hasConfig) options.inPreferredConfig = data.config;
    }
    // This is null when there is no size, config or purgeable flag, so callers must handle a null
    // options object.
    return options;
  }
}
