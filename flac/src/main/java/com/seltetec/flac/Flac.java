/*
 * Runs the bundled flac binary to decode one audio file to standard output, building its command
 * line through add() from the process base class. The constructor sets the decode flags, and the
 * setters then append options, with the input path added last.
 */
package com.seltetec.flac;

import com.seltetec.srv.Cfg;
import com.seltetec.srv.util.Time;
import com.seltetec.srv.util.TranscodeProcess;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class Flac extends TranscodeProcess {
	private final static Logger log = LoggerFactory.getLogger(Flac.class);
	private final static String flac = getBinaryPath(new String[] {Cfg.APP_DIR.getPath(), "bin", "flac"});

	Flac() {
		super(flac, log);

		// Decode (-d) to stdout (-c), silently (-s), and keep going past decode errors (-F).
		add("-d");
		add("-c");
		add("-s");
		add("-F");
	}
	
	public void setInput(String path) {
		add(path);
	}
	
	public void setTimeOffset(long millis) {
		Time.Duration d = Time.toDuration(millis);
		// flac's skip option takes a minutes:seconds.fraction position.
		add("--skip=" + d.getMinutes() + ":" + d.getSeconds() + "." + d.getMillisFraction());
	}
	
	public void setAiffOutputFormat() {
		add("--force-aiff-format");
	}
	
	@Override
	public boolean acceptLog(String logLine) {
		return true;
	}
}
