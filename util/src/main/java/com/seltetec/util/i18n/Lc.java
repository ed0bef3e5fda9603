package com.seltetec.util.i18n;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Вспомогательный класс. Позволяет создавать прокси-объекты для интерфейсов, методы
 * которых аннотированы аннотациями Ru, En и др.
 */
public final class Lc {
	public static final Locale EN = Locale.ENGLISH;
	public static final Locale RU = new Locale("ru", "RU");

	private Lc() {
	}

	/**
	 * Возвращает прокси-объект для класса messageInterface, исходя из Locale.getDefault().
	 * Для каждого метода класса messageInterface должна быть аннотация Ru или/и En.
	 *
	 * @param messageInterface Класс прокси-объекта с аннотациями Ru/En и др.
	 * @return прокси-объект для класса messageInterface, исходя из Locale.getDefault().
	 */
	public static <T> T create(final Class<T> messageInterface) {
		return create(messageInterface, Locale.getDefault());
	}

	/**
	 * Создает прокси-объект для интерфейса messageInterface по указанному Locale.
	 * Созданные объекты кешируются по имени интерфейса и языку локали.
	 *
	 * @param messageInterface The message interface that should be implemented by the proxy.
	 * @param locale           The locale that should be used for this proxy instance.
	 * @return The message/proxy instance that implements messageInterface.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T create(final Class<T> messageInterface, final Locale locale) {
		// The key is the interface name followed by the language code, so locales sharing a
		// language share one proxy; for example a French-Canada and a France locale both map to
		// the same entry.
		final String key = messageInterface.getName() + locale.getLanguage();
		Object val = cache.get(key);
		if (val != null) {
			return (T) val;
		}

		// Two threads missing the cache together may each build a proxy; the later put wins and
		// both results behave the same.
		Object msg = Proxy.newProxyInstance(messageInterface.getClassLoader(), new Class<?>[]{messageInterface}, new LcHandler(messageInterface, locale));

		cache.put(key, msg);

		return (T) msg;
	}

	private static final Locale[] LOCALES = {EN, RU};
	private static final Map<String, Object> cache = new ConcurrentHashMap<String, Object>();

	/**
	 * Возвращает локаль, напрямую поддерживаемую данным классом, с тем же языком, что и у lc.
	 * Если язык не поддерживается, возвращается EN.
	 *
	 * @param lc Некоторая локаль, произвольная
	 * @return Некоторая каноничная локаль.
	 */
	public static Locale match(final Locale lc) {
		// Only the language is compared, so any Russian locale returns RU whatever its country.
		for (Locale l : LOCALES) {
			if (l.getLanguage().equals(lc.getLanguage())) {
				return l;
			}
		}

		// Unsupported languages, including an empty language, fall back to English.
		return EN;
	}

	/**
	 * Возвращает значение сообщения c учетом локали loc из массива аннотаций annotations. Этот метод предполагает, что
	 * данные аннотации были получены для метода some-method следующим образом:
	 * <pre>
	 *     Locale loc = ...
	 *     Method method =someClass.class.getMethod("some-method");
	 *     Annotation[] annotations = method.getAnnotations();
	 *     String message = Lc.getLocaleValue(loc, annotations);
	 * </pre>
	 *
	 * @param loc         Требуемая локаль
	 * @param annotations Массив аннотаций для выбранного метода
	 * @return Содержимое аннотации, соответствующей локали loc. Может возвращать null, если нет возможности определить локаль, или
	 * если в annotations нет аннотации для данной локали loc, или если массив annotations пуст или null.
	 */
	public static String getLocaleValue(final Locale loc, final Annotation[] annotations) {
		if (annotations == null || annotations.length == 0)
			return null;

		for (Annotation an : annotations) {
			Locale annotationLocale = resolve(an);
			// The first annotation whose language matches wins; country and variant are ignored.
			if (annotationLocale != null && annotationLocale.getLanguage().equals(loc.getLanguage())) {
				return value(an);
			}
		}

		return null;
	}

	/**
	 * По аннотации lc определяет ее локаль. Возвращает null, если аннотация не является локалью.
	 */
	static Locale resolve(Annotation lc) {
		// An annotation counts as a locale only when its simple name, lowercased, equals a
		// supported language code, so Ru maps to "ru" and En to "en"; the package is not checked.
		String name = lc.annotationType().getSimpleName().toLowerCase();
		for (Locale l : LOCALES) {
			if (name.equals(l.getLanguage()))
				return l;
		}

		return null;
	}

	/**
	 * Возвращает содержимое аннотации, которое интерпретируется как свойство "value". Например, для аннотации Ru("Описание") метод вернет "Описание"
	 *
	 * @param a Некоторая аннотация, метод пытается прочитать ее свойство "value".
	 * @return Значение свойства "value". Может вернуть null.
	 */
	static String value(final Annotation a) {
		try {
			Method method = a.annotationType().getMethod("value");
			// Any reflection failure, including a missing value method or a non-String result,
			// yields null rather than an exception.
			return (String) method.invoke(a);
		} catch (Exception e) {
		}

		return null;
	}
}
