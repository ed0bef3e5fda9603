// A small stand-in for the mediautil library, written from its caller (LosslesJpegRotate).
package mediautil.gen;

/**
 * Log level of the library; the stand-in logs nothing, so the level is only kept.
 */
public class Log {

	public static int debugLevel;

}
