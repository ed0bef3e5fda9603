package com.seltetec.util.i18n;

/**
 * Message interfaces may extend this to inherit the marker constant.
 */
public interface MsgInterface {
	/**
	 * Маркер удаления переносов строк в сообщении.
	 */
	String REMOVE_LINE_BREAKS = "##REMOVE_LINE_BREAKS##";
}
