/*
 * Write-access states, written by JAXB as the constant names themselves.
 */
package com.seltetec.srv.didl;

import javax.xml.bind.annotation.XmlEnum;

@XmlEnum
public enum WriteStatus {
	WRITABLE,
	PROTECTED,
	NOT_WRITABLE,
	UNKNOWN,
	MIXED
}
