/*
 * Two distinct single-bit Integer flags, so each can be OR-ed into and cleared from one integer
 * mask on its own.
 */
package com.seltetec.gui.prefs;

class RestartBits {
	static final Integer HTTP_PORT = 1;
	static final Integer SERVER_NAME = 2;
}
