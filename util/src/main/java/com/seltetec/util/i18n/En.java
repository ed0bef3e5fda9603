package com.seltetec.util.i18n;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Сообщение на английском языке.
 * Используется Lc для выбора текста сообщения.
 */
@Target(value={ElementType.METHOD, ElementType.FIELD})
@Retention(value=RetentionPolicy.RUNTIME)
public @interface En {
	/**
	 * Текст сообщения, возвращаемый методом.
	 */
	String value();
}
