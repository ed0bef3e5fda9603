/*
 * PrintStream with autoflush that sends text to a logger at debug level, one call per line,
 * splitting on CR or LF.
 */
package com.seltetec.vlc;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

import org.slf4j.Logger;

public class VlcPrintStream extends PrintStream {

	public VlcPrintStream(Logger log) {
		super(new LogOutputStream(log), true);
	}

	private static final class LogOutputStream extends OutputStream {

		private final Logger log;
		private final StringBuilder buf;

		private LogOutputStream(Logger log) {
			this.log = log;
			this.buf = new StringBuilder();
		}

		@Override
		public void write(int b) throws IOException {
			// Each byte is taken as one char. A CR LF pair logs once, since the LF finds the
			// buffer empty, and blank lines are never logged.
			switch (b) {
				case '\r': case '\n':
					if (buf.length() > 0) {
						log.debug(buf.toString());
						buf.setLength(0);
					}
					break;
				default:
					buf.append((char) b);
			}
		}

		/** Logs a last line that has no line end. */
		@Override
		public void close() throws IOException {
			write('\n');
		}

	}

}
