// A small stand-in for the mediautil library, written from its caller (LosslesJpegRotate).
// Unlike the library it is not lossless: the JPEG is decoded, turned and encoded again with
// javax.imageio, and APPx markers (EXIF) and comments are not kept.
package mediautil.image.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * Turns a JPEG read from a stream by a quarter, a half or three quarters clockwise.
 */
public class LLJTran {

	public static final int ROT_90 = 5;
	public static final int ROT_180 = 6;
	public static final int ROT_270 = 7;

	private final InputStream in;
	private BufferedImage image;

	public LLJTran(InputStream in) {
		this.in = in;
	}

	/**
	 * Decodes the whole image; APPx markers are never kept here, whatever keepAppxs says.
	 */
	public void read(boolean keepAppxs) throws LLJTranException {
		try {
			image = ImageIO.read(in);
		} catch (IOException e) {
			throw new LLJTranException("Cannot read JPEG", e);
		}
		if (image == null)
			throw new LLJTranException("Not a JPEG", null);
	}

	/**
	 * Turns the image clockwise by op (ROT_90, ROT_180 or ROT_270); options are ignored.
	 */
	public void transform(int op, int options) {
		int quarters = op - ROT_90 + 1;
		int w = image.getWidth(), h = image.getHeight();
		int type = image.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_RGB : image.getType();
		BufferedImage dst = quarters == 2 ? new BufferedImage(w, h, type) : new BufferedImage(h, w, type);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int rgb = image.getRGB(x, y);
				if (quarters == 1)
					dst.setRGB(h - 1 - y, x, rgb);
				else if (quarters == 2)
					dst.setRGB(w - 1 - x, h - 1 - y, rgb);
				else
					dst.setRGB(y, w - 1 - x, rgb);
			}
		}
		image = dst;
	}

	/**
	 * Encodes the image as JPEG; options are ignored.
	 */
	public void save(OutputStream out, int options) throws IOException {
		if (!ImageIO.write(image, "jpg", out))
			throw new IOException("No JPEG writer");
	}

	public void freeMemory() {
		image = null;
	}

}
