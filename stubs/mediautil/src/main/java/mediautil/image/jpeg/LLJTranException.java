// A small stand-in for the mediautil library, written from its caller (LosslesJpegRotate).
package mediautil.image.jpeg;

/**
 * Thrown when the input is not a readable JPEG.
 */
public class LLJTranException extends Exception {

	public LLJTranException(String msg, Throwable cause) {
		super(msg, cause);
	}

}
