/*
 * Offers FLAC-to-LPCM transcoding by streaming the output of the external flac decoder.
 * transcode() builds a Flac process, adds an optional start offset, then the AIFF output flag and
 * the input file, and copies the decoded stream to the caller's output. Returning false declines
 * the request.
 */
package com.seltetec.flac;

import com.seltetec.srv.dlna.DlnaProfile;
import com.seltetec.srv.file.FileData;
import com.seltetec.srv.file.Format;
import com.seltetec.srv.plugin.AbstractMediaPlugin;
import com.seltetec.srv.plugin.FormatInfo;
import com.seltetec.srv.plugin.PluginPriority;
import com.seltetec.srv.plugin.TranscodeParams;
import com.seltetec.srv.plugin.TranscodePlugin;
import com.seltetec.util.Streams;

import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collection;

public class FlacPlugin extends AbstractMediaPlugin implements TranscodePlugin {
	@Override
	public String getVersionInfo() {
		return "FLAC decoder";
	}
	
	@Override
	public int getVersion() {
		return 0;
	}
	
	@Override
	public Collection<FormatInfo> getFormatInfo() {
		return Arrays.asList(
			new FormatInfo("FLAC", "FLAC decoder", true, false)
		);
	}
	
	@Override
	public boolean transcode(FileData fileData, DlnaProfile dlnaProfile, TranscodeParams params, OutputStream output) throws Exception {
		// Only a FLAC source requested in the LPCM profile is handled; any other pairing returns
		// false.
		if (fileData.getFormat() == Format.FLAC && dlnaProfile == DlnaProfile.LPCM) {
			Flac flac = new Flac();
			
			// The start value is in milliseconds, and a seek is added only when a time-based start
			// is requested and positive.
			if (params.time && params.start > 0) {
				flac.setTimeOffset(params.start);
			}
			
			// flac cannot resample, so rates above 48 kHz are left to the next plugin.
			if (fileData.getSampleRate() > 48000) {
				return false;
			}
			
			flac.setAiffOutputFormat();
			flac.setInput(fileData.getPath());
			
			try {
				flac.start();
				Streams.copy(flac.getInputStream(), output, false);
			}
			finally {
				flac.dispose();
			}
			
			return true;
		}
		else {
			return false;
		}
	}
	
	@Override
	public PluginPriority getTranscodePriority() {
		return PluginPriority.HIGHEST;
	}
}
