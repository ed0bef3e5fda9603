/*
 * Loads the Windows kernel32 library through JNA and exposes execution-state and pipe constants
 * plus SetThreadExecutionState, which WinEnhancer calls to keep the system from sleeping.
 */
package com.seltetec.gui.win;

import com.sun.jna.Native;
import com.sun.jna.platform.win32.WinNT;

public interface Kernel32 extends WinNT {
	Kernel32 INSTANCE = (Kernel32) Native.loadLibrary("kernel32", Kernel32.class);
	
	public static final int ES_DISPLAY_REQUIRED = 2;
    public static final int ES_SYSTEM_REQUIRED = 1;
	public static final int ES_CONTINUOUS = 0x80000000;
	public static final int ES_AWAYMODE_REQUIRED = 0x00000040;
    
    public static final int PIPE_ACCESS_DUPLEX = 3;    
    public static final int PIPE_TYPE_BYTE = 0;
    
    int SetThreadExecutionState(int flags);
}
