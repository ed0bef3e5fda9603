package com.seltetec.mediautil;

import com.seltetec.srv.file.Format;
import com.seltetec.srv.file.Res;
import com.seltetec.srv.plugin.AbstractMediaPlugin;
import com.seltetec.srv.plugin.PluginPriority;
import com.seltetec.srv.plugin.RotatePlugin;

import java.io.InputStream;
import java.io.OutputStream;

import mediautil.gen.Log;
import mediautil.image.jpeg.LLJTran;

public class LosslesJpegRotate extends AbstractMediaPlugin implements RotatePlugin {

	public LosslesJpegRotate() {
		// This sets a static field, so it silences mediautil logging for every user in the
		// process, not just this plugin.
		Log.debugLevel = 0;
	}

	/**
	 * 支持左旋90, 右旋90, 及180度旋转,
	 */
	@Override
	public boolean rotate(Res res, Format inFormat, InputStream src, int orientation, Format outFormat, OutputStream dst) throws Exception {
		if (inFormat == Format.JPEG && outFormat == Format.JPEG) {
			int type;
			// Only orientation codes 3, 6 and 8 are accepted; any other value returns false without
			// reading src.
			switch (orientation) {
			case 3:
				type = LLJTran.ROT_180;
				break;
			case 6:
				type = LLJTran.ROT_90;
				break;
			case 8:
				type = LLJTran.ROT_270;
				break;
			default:
				return false;
			}
			LLJTran llj = new LLJTran(src);
			try {
				llj.read(false);
				// lossless transform with a fixed set of transform option flags
				llj.transform(type, 793);
				llj.save(dst, 0);
				return true;
			} finally {
				// Runs even when read, transform or save throws, so the decoded image buffers are
				// always released.
				llj.freeMemory();
			}
		}
		// Non-JPEG input or output returns false and leaves both streams untouched.
		return false;
	}

	@Override
	public PluginPriority getRotatePriority() {
		// 使用最高优先级
		return PluginPriority.HIGHEST;
	}

	@Override
	public String getVersionInfo() {
		return "MediaUtil-1.0";
	}

}
