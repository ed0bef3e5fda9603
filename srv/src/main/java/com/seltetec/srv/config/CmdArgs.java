/*
 * Records which known command-line flags were given, along with the parameter of any flag that
 * takes one, and keeps the raw argument array.
 */
package com.seltetec.srv.config;

import java.util.EnumMap;
import java.util.Map;

public final class CmdArgs {
	public static enum Arg {
		HIDDEN("-hidden", false);
		
		
		public final String aname;
		final boolean param;
		
		Arg(String aname, boolean param) {
			this.aname = aname;
			this.param = param;
		}
	}
	
	private final Map<Arg, String> amap = new EnumMap<Arg, String>(Arg.class);
	private String[] cmdArray;
	
	public boolean hasArg(Arg arg) {
		return amap.containsKey(arg);
	}
	
	public String[] getCmdArray() {
		return cmdArray;
	}
	
	public void parse(String[] args) {
		// For null or empty input, cmdArray stays null and no flag is recorded.
		if (args == null || args.length == 0) {
			return;
		}
		
		cmdArray = args;
		
		for (int i = 0, len = args.length; i < len; i++) {
			String aname = args[i];
			for (Arg arg : Arg.values()) {
				if (!arg.aname.equals(aname)) {
					continue;
				}
				String param = null;
				
				// A flag that takes a parameter consumes the next argument. If it is the last
				// argument, it is recorded with a null parameter. Unknown arguments are skipped,
				// and a repeated flag overwrites its earlier entry.
				if (arg.param && ++i < len) {
					param = args[i];
				}
				amap.put(arg, param);
				break;
			}
		}
	}
}
