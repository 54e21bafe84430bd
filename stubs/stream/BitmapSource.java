// Stand-in for part of an outside image loader (stream.BitmapSource): the encoded image source a
// request handler's result may carry. Only the type is used.
package stream;

public interface BitmapSource {
}
