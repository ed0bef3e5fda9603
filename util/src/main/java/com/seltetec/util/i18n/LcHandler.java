/*
 * Serves calls on a message proxy made by Lc: the constructor reads the interface's annotations
 * once and stores, by method name, the text whose language matches the locale. Each call looks
 * that name up, answering Object's equals and hashCode by identity. A method with no stored text
 * returns its own name, and arguments, when present, are filled in through MessageFormat.
 */
package com.seltetec.util.i18n;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

class LcHandler implements InvocationHandler {
	private final Locale locale;
	private final Map<String, String> lcmap = new HashMap<String, String>();

	LcHandler(final Class<?> source, final Locale locale) {
		this.locale = locale;

		for (Method m : source.getMethods()) {
			for (Annotation a : m.getAnnotations()) {
				Locale alc = Lc.resolve(a);
				if (alc != null && alc.getLanguage().equals(locale.getLanguage())) {
					// Overloads share one name, so a later overload's text replaces an earlier
					// one's.
					lcmap.put(m.getName(), Lc.value(a));
					break;
				}
			}
		}
	}

	@Override
	public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {
		final String mname = method.getName();
		final String msg = lcmap.get(mname);
		if (method.getDeclaringClass() == Object.class && mname.equals("equals"))
			return proxy == args[0];
		if (method.getDeclaringClass() == Object.class && mname.equals("hashCode"))
			return System.identityHashCode(proxy);
		if (msg == null)
			return mname;

		if (args == null || args.length == 0)
			return msg;

		return new MessageFormat(msg, locale).format(args);
	}

	private static final String SEP = System.getProperty("line.separator");
}
