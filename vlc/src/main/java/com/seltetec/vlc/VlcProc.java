/*
 * Builds a VLC command line and runs it as a child process. Options are split by their first
 * character into global ones, placed before the media, and local ones placed after the media and
 * the sout chain. start must follow setMedia and option setup; afterwards the stream getters
 * return the process's stdout and stderr for reader threads, and dispose stops the process and
 * closes both.
 */
package com.seltetec.vlc;

import com.seltetec.srv.Cfg;
import com.seltetec.util.Platform;
import com.seltetec.util.Streams;
import com.seltetec.util.Strings;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class VlcProc {

	private static final Logger log = LoggerFactory.getLogger(VlcProc.class);

	public static final String VERSION = "2.0.6";

	private static final String VLC_QUIT = "vlc://quit";
	private static final String DYLD_LIBRARY_PATH = "DYLD_LIBRARY_PATH";
	private static final String DYLD_FRAMEWORK_PATH = "DYLD_FRAMEWORK_PATH";

	private static String VLC_PATH;

	static {
		switch (Platform.get()) {
			case WIN:
				VLC_PATH = Cfg.APP_DIR + "\\vlc\\vlc.exe";
				break;
			default:
				VLC_PATH = Cfg.APP_DIR + "/VLC.bundle/Contents/MacOS/VLC";
		}
	}

	private Process proc;
	private InputStream errorStream;
	private InputStream inputStream;
	private String media;

	private final List<String> gopts = new ArrayList<String>();
	private final List<String> lopts = new ArrayList<String>();

	public final VlcTranscode tcd = new VlcTranscode();
	public final VlcStandard std = new VlcStandard();

	/**
	 * An option starting with '-' is global; an empty string throws because charAt(0) has no
	 * character.
	 */
	private static boolean isGlobal(String option) {
		return option.charAt(0) == '-';
	}

	public VlcProc add(String option) {
		if (isGlobal(option))
			gopts.add(option);
		else
			lopts.add(option);
		return this;
	}

	public VlcProc add(String option, String value) {
		if (isGlobal(option))
			gopts.add(option + '=' + value);
		else
			lopts.add(option + '=' + value);
		return this;
	}

	public VlcProc add(String option, int value) {
		return add(option, Integer.toString(value));
	}

	public VlcProc add(String option, long value) {
		return add(option, Long.toString(value));
	}

	public void start() throws Exception {
		final List<String> opts = new ArrayList<String>(gopts.size() + lopts.size()  + 4);
		opts.add(VLC_PATH);
		opts.addAll(gopts);
		opts.add(media);
		String sout = null;
		// The sout chain is added only when both tcd and std have entries, joined as
		// :sout=#tcd:std.
		if (tcd.size() > 0 && std.size() > 0) {
			sout = ":sout=#" + tcd + ':' + std;
			opts.add(sout);
		}
		opts.addAll(lopts);
		opts.add(VLC_QUIT);
		// Debug output shows only the sout string and the local options.
		if (Cfg.DEBUG_TRANSCODE.get() && log.isDebugEnabled()) {
			log.debug("{} {}", sout, Strings.join(lopts, " "));
		}
		ProcessBuilder pb = new ProcessBuilder(opts);
		proc = pb.start();
		errorStream = proc.getErrorStream();
		inputStream = proc.getInputStream();
		// VLC is given nothing on stdin, so that pipe is closed right away.
		Streams.close(proc.getOutputStream());
	}

	public String getMedia() {
		return media;
	}

	public void setMedia(String media) {
		this.media = media;
	}

	public InputStream getErrorStream() {
		return errorStream;
	}

	public InputStream getInputStream() {
		return inputStream;
	}

	/**
	 * Waits for the process to exit after destroy; an interrupt ends the wait early and stays set.
	 */
	public void dispose() {
		if (proc != null) {
			proc.destroy();
			try {
				proc.waitFor();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			proc = null;
		}
		Streams.close(errorStream);
		Streams.close(inputStream);
	}


}
