/*
 * Thread that reads a VLC process's stderr line by line until end of stream, an I/O error, or an
 * interrupt noticed between lines. Lines are read even when DEBUG_TRANSCODE is off, keeping the
 * pipe drained; only with it on are they trimmed and non-blank ones logged.
 */
package com.seltetec.vlc;

import com.seltetec.srv.Cfg;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.slf4j.Logger;

final class VlcErrorLog extends Thread {

	private final Logger log;
	private final BufferedReader reader;

	VlcErrorLog(InputStream errin, Logger log) {
		this.log = log;
		this.reader = new BufferedReader(new InputStreamReader(errin));
	}

	@Override
	public void run() {
		try {
			while (!isInterrupted()) {
				String line = reader.readLine();
				if (line == null)
					break;
				if (Cfg.DEBUG_TRANSCODE.get()) {
					line = line.trim();
					if (line.length() > 0) {
						log.debug(line);
					}
				}
			}
		} catch (Exception e) {
			// ignore
		}
	}

}
