package com.seltetec.srv.dlna;

import java.io.Serializable;

/**
 * DLNA frame rate as defined by the various DLNA profiles. Some content like
 * NTSC video streams may be really periodically between 29.97 and 30.03 which
 * we cannot account here because all numbers are rounded. It will cause some 
 * NTSC video to map incorrectly to the DLNA profile. 
 * 
 * <p>If greater precision needs to be used in the future one can take number
 * of video frames and divide by the duration and round up.</p> 
 */
public class DlnaFrameRate implements Serializable, Cloneable {
	private static final long serialVersionUID = 5752833073286685369L;
	
	/** PAL frame rate: 25 frames per second. */
	public static final DlnaFrameRate PAL = new DlnaFrameRate(25d);
	/** NTSC frame rate: 30 frames per second. */
	public static final DlnaFrameRate NTSC = new DlnaFrameRate(30d);
	/** PAL HD frame rate: 50 frames per second. */
	public static final DlnaFrameRate PAL_HD = new DlnaFrameRate(50d);
	/** NTSC HD frame rate: 60 frames per second. */
	public static final DlnaFrameRate NTSC_HD = new DlnaFrameRate(60d);
	/** Movie speed: 23.999 frames per second. */
	public static final DlnaFrameRate MOVIE = new DlnaFrameRate(23.999d);
	/** DLNA frame rate value for PAL or NTSC formatted content. */
	public static final DlnaFrameRate PAL_NTSC = new DlnaFrameRate(25d, 30d);
	
	private final double[] values;
	/**
	 * Constructs a DLNA frame rate based on the rate values supplied.
	 * @param values the values this rate must match. Double values supplied
	 * must be greater than zero.
	 */
	public DlnaFrameRate(double... values) {
		// The array is kept as given, not copied, so later changes by the caller affect matching.
		if(values == null) throw new NullPointerException("Frame rate values are null");
		this.values = values;
	}
	/**
	 * Returns true if specified rate matches this DLNA frame rate.
	 * @param fr the rate to match the DLNA frame rate against.
	 * @param deviation the allowed deviation for that frame rate.
	 * @return true if the rate specified is a DLNA rate.
	 */
	public boolean match(double fr, double deviation) {
		// Any one of the rates within plus or minus deviation is a match; both bounds are
		// inclusive. Example: PAL_NTSC with deviation 0.1 accepts 29.97 (30 - 0.1 = 29.9) and
		// rejects 24.
		for(double rate : values) {
			final double frmin = rate - deviation;
			final double frmax = rate + deviation;
			if(fr >= frmin && fr <= frmax) return true;
		}
		return false;
	}
	// Overridden methods

	/**
	 * This is not always good idea to go with <code>clone()</code> because it
	 * can open up our protected data. In current implementation it does not 
	 * do any copying of the internal variables.
	 * 
	 * Extra care was taken not do a deep copy on the data. Caller must use it
	 * wisely and only for limited types of tasks (e.g. getting of values).
	 */
	@Override
	public DlnaFrameRate clone() {
		// Shallow copy: the clone shares the same values array with the original.
		try { return (DlnaFrameRate)super.clone(); }
		catch(CloneNotSupportedException e) { throw new RuntimeException(e); }
	}
	
}
