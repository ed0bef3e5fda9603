/*
 * Media kind, written as one of the single letters V, M, P or O.
 */
package com.seltetec.srv.didl;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;

@XmlEnum
public enum MediaClass {
	@XmlEnumValue("V") VIDEO, 
	@XmlEnumValue("M") MUSIC, 
	@XmlEnumValue("P") PHOTO, 
	@XmlEnumValue("O") OTHER
}
