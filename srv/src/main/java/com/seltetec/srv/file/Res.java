package com.seltetec.srv.file;

import com.seltetec.util.Imaging;

import java.io.Serializable;

/**
 * A width and height pair. When rotate is set, the two are swapped for every comparison, for the
 * aspect ratio and for toString. For example, 720x1280 with rotate set acts as 1280x720.
 */
public class Res implements Serializable, Comparable<Res>, Cloneable{

	private static final long serialVersionUID = 8471931023018959399L;
	
	public static final Res QCIF = new Res(176, 144);
	public static final Res CIF = new Res(352, 288);
	public static final Res NTSC_SD = new Res(720, 480);
	public static final Res PAL_SD = new Res(720, 576);
	public static final Res HD = new Res(1280, 720);
	public static final Res FULL_HD = new Res(1920, 1080);
	public static final Res IMAGE_TN = new Res(160, 160);
	public static final Res IMAGE_SM = new Res(640, 480);
	public static final Res IMAGE_MED = new Res(1024, 768);
	public static final Res IMAGE_LRG = new Res(4096, 4096);

	public int width;
	public int height;
	public boolean rotate;

	public Res(){}

	public Res(int width, int height){
		this.width = width;
		this.height = height;
	}

	public Res(int width, int height, boolean rotate){
		this.width = width;
		this.height = height;
		this.rotate = rotate;
	}

	public int rotateWidth(){
		return rotate ? height : width;
	}

	public int rotateHeight(){
		return rotate ? width : height;
	}

	/**
	 * Orders by both sides at once. A result of -1 needs both sides to be no larger, and anything
	 * else is 1. So 800x600 against 640x720 gives 1 both ways round. Null counts as smaller.
	 */
	public int compareTo(Res r) {
		if(r == null) return 1;
		int w1 = rotateWidth();
		int h1 = rotateHeight();
		int w2 = r.rotateWidth();
		int h2 = r.rotateHeight();
		if(w1 <= w2 && h1 <= h2){
			if(w1 == w2 && h1 == h2){
				return 0;
			}else{
				return -1;
			}
		}else{
			return 1;
		}
	}

	/**
	 * returns true if 'this' is <= 'other'
	 * @param other
	 * @return boolean
	 */
	public boolean lessOrEqual(Res other){
		return compareTo(other) <= 0;
	}

	/**
	 * returns true if 'this' is > 'other'
	 * @param other
	 * @return boolean
	 */
	public boolean greaterThan(final Res other){
		return compareTo(other) > 0;
	}

	/**
	 * Changes this object in place to fit within max while keeping the aspect ratio. If it already
	 * fits, it is left unchanged. The side that overshoots most is set to max's matching side. For
	 * example, 1920x1080 against 1280x720 gives a ratio of 0.5625, so w=1280 and h=720; 1920x1200
	 * against 1920x1080 gives h=1080 and w=1728.
	 */
	public void downScale(Res max) {
		int w = rotateWidth();
		int h = rotateHeight();
		int w2 = max.rotateWidth();
		int h2 = max.rotateHeight();
		if(w <= w2 && h <= h2) return;
			
		if(h * w2 > w * h2){
			float ratio = Imaging.divide(w, h);
			h = h2;
			w = Imaging.multiply(h, ratio);
		} else {
			float ratio = Imaging.divide(h, w);
			w = w2;
			h = Imaging.multiply(w, ratio);
		}
		// Stores the result back in unrotated order, so rotate stays true to the new values.
		width = rotate ? h : w;
		height = rotate ? w : h;
	}

	/**
	 * Like downScale, but it also enlarges. Only an exact size match is left untouched. Returns
	 * this object, not a copy.
	 */
	public Res upScale(Res max) {
		int w = rotateWidth();
		int h = rotateHeight();
		int w2 = max.rotateWidth();
		int h2 = max.rotateHeight();
		if(w == w2 && h == h2) return this;
			
		if(h > w){
			float ratio = Imaging.divide(w, h);
			h = h2;
			w = Imaging.multiply(h, ratio);
		} else {
			float ratio = Imaging.divide(h, w);
			w = w2;
			h = Imaging.multiply(w, ratio);
		}
		width = rotate ? h : w;
		height = rotate ? w : h;
		return this;
	}

	public String toString(){
		return rotate ? height+"x"+width : width+"x"+height;
	}

	@Override
	public boolean equals(Object o){
		if(this == o) return true;
		if(o == null || getClass() != o.getClass()) return false;
		Res res = (Res) o;
		int w1 = rotateWidth();
		int h1 = rotateHeight();
		int w2 = res.rotateWidth();
		int h2 = res.rotateHeight();
		return w1 == w2 && h1 == h2;
	}

	public double getAspect() {
		double w = rotateWidth();
		double h = rotateHeight();
		return w/h;
	}

	@Override
	public int hashCode() {
		int result = rotateWidth();
		result = 31 * result + rotateHeight();
		return result;
	}

	@Override
	public Res clone(){
		return new Res(width, height, rotate);
	}

}
