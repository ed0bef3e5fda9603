package com.seltetec.srv.file;

/**
 * Pixel formats, looked up by constant name. Constants are compared by name in find, so renaming
 * one breaks lookups of stored names. Reordering changes ordinal() values for any code relying on
 * them.
 */
public enum PixelType {

	NONE, 

	YUV420P, ///< planar YUV 4:2:0, 12bpp, (1 Cr & Cb sample per 2x2 Y samples)
	YUYV422,  ///< packed YUV 4:2:2, 16bpp, Y0 Cb Y1 Cr
	RGB24,   ///< packed RGB 8:8:8, 24bpp, RGBRGB...
	BGR24,   ///< packed RGB 8:8:8, 24bpp, BGRBGR...
	YUV422P,  ///< planar YUV 4:2:2, 16bpp, (1 Cr & Cb sample per 2x1 Y samples)
	YUV444P,  ///< planar YUV 4:4:4, 24bpp, (1 Cr & Cb sample per 1x1 Y samples)
	YUV410P,  ///< planar YUV 4:1:0,  9bpp, (1 Cr & Cb sample per 4x4 Y samples)
	YUV411P,  ///< planar YUV 4:1:1, 12bpp, (1 Cr & Cb sample per 4x1 Y samples)
	GRAY8,   ///<        Y        ,  8bpp
	MONOWHITE, ///<        Y        ,  1bpp, 0 is white, 1 is black, in each byte pixels are ordered from the msb to the lsb
	MONOBLACK, ///<        Y        ,  1bpp, 0 is black, 1 is white, in each byte pixels are ordered from the msb to the lsb
	PAL8,    ///< 8 bits with AV_PIX_FMT_RGB32 palette
	YUVJ420P,  ///< planar YUV 4:2:0, 12bpp, full scale (JPEG), deprecated in favor of AV_PIX_FMT_YUV420P and setting color_range
	YUVJ422P,  ///< planar YUV 4:2:2, 16bpp, full scale (JPEG), deprecated in favor of AV_PIX_FMT_YUV422P and setting color_range
	YUVJ444P,  ///< planar YUV 4:4:4, 24bpp, full scale (JPEG), deprecated in favor of AV_PIX_FMT_YUV444P and setting color_range
	XVMC_MPEG2_MC,///< XVideo Motion Acceleration via common packet passing
	XVMC_MPEG2_IDCT,
	UYVY422,   ///< packed YUV 4:2:2, 16bpp, Cb Y0 Cr Y1
	UYYVYY411,  ///< packed YUV 4:1:1, 12bpp, Cb Y0 Y1 Cr Y2 Y3
	BGR8,      ///< packed RGB 3:3:2,  8bpp, (msb)2B 3G 3R(lsb)
	BGR4,      ///< packed RGB 1:2:1 bitstream,  4bpp, (msb)1B 2G 1R(lsb), a byte contains two pixels, the first pixel in the byte is the one composed by the 4 msb bits
	BGR4_BYTE,  ///< packed RGB 1:2:1,  8bpp, (msb)1B 2G 1R(lsb)
	RGB8,      ///< packed RGB 3:3:2,  8bpp, (msb)2R 3G 3B(lsb)
	RGB4,      ///< packed RGB 1:2:1 bitstream,  4bpp, (msb)1R 2G 1B(lsb), a byte contains two pixels, the first pixel in the byte is the one composed by the 4 msb bits
	RGB4_BYTE,  ///< packed RGB 1:2:1,  8bpp, (msb)1R 2G 1B(lsb)
	NV12,      ///< planar YUV 4:2:0, 12bpp, 1 plane for Y and 1 plane for the UV components, which are interleaved (first byte U and the following byte V)
	NV21,      ///< as above, but U and V bytes are swapped
	ARGB,      ///< packed ARGB 8:8:8:8, 32bpp, ARGBARGB...
	RGBA,      ///< packed RGBA 8:8:8:8, 32bpp, RGBARGBA...
	ABGR,      ///< packed ABGR 8:8:8:8, 32bpp, ABGRABGR...
	BGRA,      ///< packed BGRA 8:8:8:8, 32bpp, BGRABGRA...
	GRAY16BE,  ///<        Y        , 16bpp, big-endian
	GRAY16LE,  ///<        Y        , 16bpp, little-endian
	YUV440P,  ///< planar YUV 4:4:0 (1 Cr & Cb sample per 1x2 Y samples)
	YUVJ440P,  ///< planar YUV 4:4:0 full scale (JPEG), deprecated in favor of AV_PIX_FMT_YUV440P and setting color_range
	YUVA420P,  ///< planar YUV 4:2:0, 20bpp, (1 Cr & Cb sample per 2x2 Y & A samples)
	VDPAU_H264,///< H.264 HW decoding with VDPAU, data[0] contains a vdpau_render_state struct which contains the bitstream of the slices as well as various fields extracted from headers
	VDPAU_MPEG1,///< MPEG-1 HW decoding with VDPAU, data[0] contains a vdpau_render_state struct which contains the bitstream of the slices as well as various fields extracted from headers
	VDPAU_MPEG2,///< MPEG-2 HW decoding with VDPAU, data[0] contains a vdpau_render_state struct which contains the bitstream of the slices as well as various fields extracted from headers
	VDPAU_WMV3,///< WMV3 HW decoding with VDPAU, data[0] contains a vdpau_render_state struct which contains the bitstream of the slices as well as various fields extracted from headers
	VDPAU_VC1, ///< VC-1 HW decoding with VDPAU, data[0] contains a vdpau_render_state struct which contains the bitstream of the slices as well as various fields extracted from headers
	RGB48BE,   ///< packed RGB 16:16:16, 48bpp, 16R, 16G, 16B, the 2-byte value for each R/G/B component is stored as big-endian
	RGB48LE,   ///< packed RGB 16:16:16, 48bpp, 16R, 16G, 16B, the 2-byte value for each R/G/B component is stored as little-endian
	RGB565BE,  ///< packed RGB 5:6:5, 16bpp, (msb)   5R 6G 5B(lsb), big-endian
	RGB565LE,  ///< packed RGB 5:6:5, 16bpp, (msb)   5R 6G 5B(lsb), little-endian
	RGB555BE,  ///< packed RGB 5:5:5, 16bpp, (msb)1A 5R 5G 5B(lsb), big-endian, most significant bit to 0
	RGB555LE,  ///< packed RGB 5:5:5, 16bpp, (msb)1A 5R 5G 5B(lsb), little-endian, most significant bit to 0
	BGR565BE,  ///< packed BGR 5:6:5, 16bpp, (msb)   5B 6G 5R(lsb), big-endian
	BGR565LE,  ///< packed BGR 5:6:5, 16bpp, (msb)   5B 6G 5R(lsb), little-endian
	BGR555BE,  ///< packed BGR 5:5:5, 16bpp, (msb)1A 5B 5G 5R(lsb), big-endian, most significant bit to 1
	BGR555LE,  ///< packed BGR 5:5:5, 16bpp, (msb)1A 5B 5G 5R(lsb), little-endian, most significant bit to 1
	VAAPI_MOCO,///< HW acceleration through VA API at motion compensation entry-point, Picture.data[3] contains a vaapi_render_state struct which contains macroblocks as well as various fields extracted from headers
	VAAPI_IDCT,///< HW acceleration through VA API at IDCT entry-point, Picture.data[3] contains a vaapi_render_state struct which contains fields extracted from headers
	VAAPI_VLD,///< HW decoding through VA API, Picture.data[3] contains a vaapi_render_state struct which contains the bitstream of the slices as well as various fields extracted from headers
	YUV420PLE,  ///< planar YUV 4:2:0, 12bpp, ITU_601 / SMPTE_170M luma and chroma coefficients, little-endian
	YUV420PBE,  ///< planar YUV 4:2:0, 12bpp, ITU_601 / SMPTE_170M luma and chroma coefficients, big-endian
	YUV422PLE,  ///< planar YUV 4:2:2, 16bpp, ITU_601 / SMPTE_170M luma and chroma coefficients, little-endian
	YUV422PBE,  ///< planar YUV 4:2:2, 16bpp, ITU_601 / SMPTE_170M luma and chroma coefficients, big-endian
	YUV444PLE,  ///< planar YUV 4:4:4, 24bpp, ITU_601 / SMPTE_170M luma and chroma coefficients, little-endian
	YUV444PBE,  ///< planar YUV 4:4:4, 24bpp, ITU_601 / SMPTE_170M luma and chroma coefficients, big-endian
	/**
	 * Not a real format. It marks the end of the list, and new formats go above it.
	 */
	NB, ///< number of pixel formats, DO NOT USE THIS if you want to link with shared libav* because the number of formats might differ between versions
	;
	
	/**
	 * Returns null for a null or empty value and for any name that is not a constant. The match is
	 * exact and case-sensitive, so "yuv420p" gives null while "YUV420P" gives the constant.
	 * Enum.valueOf throws on unknown names; that exception is swallowed here so callers only have
	 * to test for null.
	 */
	public static PixelType find(String value){
		if(value == null || value.length() == 0) return null;
		try {
			return Enum.valueOf(PixelType.class, value);
		} catch (IllegalArgumentException e) {}
		return null;
	}

}
