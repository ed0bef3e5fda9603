/*
 * Writes HTML through a StAX XMLStreamWriter that must be supplied with setStreamWriter before any
 * other call. Element methods open elements and the caller closes them with end() or endsl(),
 * matching each opening. Most methods return this, so a page is written as one call chain.
 * Attribute arguments are flat name/value pairs, and pairs whose value is null are not written.
 */
package com.seltetec.web.html;

import com.seltetec.util.UTF8;
import com.sun.xml.internal.stream.writers.XMLStreamWriterImpl;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * HTML writer
 */
public class Html {
	private static final String DOCTYPE_HTML5 = "<!DOCTYPE html>";
	private static final String HTML = "html";
	private static final String HEAD = "head";
	private static final String TITLE = "title";
	private static final String NL = "\n";
	private static final String BODY = "body";
	protected static final String H1 = "h1";
	protected static final String H2 = "h2";
	protected static final String H3 = "h3";
	protected static final String H4 = "h4";
	protected static final String H5 = "h5";
	protected static final String H6 = "h6";
	protected static final String DIV = "div";
	protected static final String STYLE = "style";
	protected static final String CLEAR_BOTH = "clear:both;";
	protected static final String SCRIPT = "script";
	private static final String IFRAME = "iframe";
	private static final String AUDIO = "audio";
	protected static final String src = "src";
	protected static final String TEXT_JAVASCRIPT = "text/javascript";
	protected static final String type = "type";
	protected static final String LINK = "link";
	protected static final String rel = "rel";
	protected static final String href = "href";
	protected static final String STYLESHEET = "stylesheet";
	protected static final String TEXT_CSS = "text/css";
	protected static final String META = "meta";
	protected static final String name = "name";
	protected static final String content = "content";
	private static final String TABLE = "table";
	private static final String A = "a";
	private static final String TD = "td";
	private static final String TR = "tr";
	private static final String IMG = "img";
	protected static final String align = "align";
	protected static final String valign = "valign";
	protected static final String left = "left";
	protected static final String right = "right";
	protected static final String center = "center";
	protected static final String top = "top";
	protected static final String bottom = "bottom";
	protected static final String middle = "middle";
	protected static final String cls = "class";
	protected static final String id = "id";
	protected static final String style = "style";
	protected static final String cellpadding = "cellpadding";
	protected static final String cellspacing = "cellspacing";
	protected static final String onload = "onload";
	protected static final String onresize = "onresize";
	protected static final String onorientationchange = "onorientationchange";
	protected static final String border = "border";
	protected static final String width = "width";
	protected static final String height = "height";
	protected static final String NBSP = "nbsp";
	private static final String SPAN = "span";
	/**
	 * Target of every write; null until setStreamWriter is called.
	 */
	private XMLStreamWriter sw;
	/**
	 * Incremented by each writeStartElement and decremented by writeEndElement; endsl bypasses it.
	 */
	private int level = 0;
	private static final String VIDEO = "video";

	public static interface WriteCallback {
		void write() throws Exception;
	}

	public void setStreamWriter(XMLStreamWriter streamWriter) {
		sw = streamWriter;
	}

	/**
	 * Only has an effect when the writer is the JDK's internal StAX implementation; any other
	 * writer is left as it is.
	 */
	public Html setEscape(boolean escape) {
		if (sw instanceof XMLStreamWriterImpl) {
			((XMLStreamWriterImpl) sw).setEscapeCharacters(escape);
		}
		return this;
	}

	public Html docTypeHTML5() throws XMLStreamException {
		return docType(DOCTYPE_HTML5);
	}

	/**
	 * The string is written verbatim as the DTD, followed by a newline.
	 */
	public Html docType(String type) throws XMLStreamException {
		sw.writeDTD(type);
		return nl();
	}

	public final Html nl() throws XMLStreamException {
		sw.writeCharacters(NL);
		return this;
	}

	private void writeStartElement(String name) throws XMLStreamException {
		sw.writeStartElement(name);
		level++;
	}

	private void writeEndElement() throws XMLStreamException {
		sw.writeEndElement();
		level--;
	}

	private void writeEmptyElement(String name) throws XMLStreamException {
		sw.writeEmptyElement(name);
	}

	public final Html html() throws XMLStreamException {
		writeStartElement(HTML);
		return nl();
	}

	public final Html head() throws XMLStreamException {
		writeStartElement(HEAD);
		return nl();
	}

	/**
	 * Attributes must be written right after the start tag, before any text, which is why atr
	 * comes before nl here.
	 */
	public final Html body(Object... attr) throws XMLStreamException {
		writeStartElement(BODY);
		atr(attr);
		return nl();
	}

	public final Html iframe(Object src, Object... attr) throws XMLStreamException {
		tag(IFRAME, Html.src, src);
		atr(attr);
		return end();
	}

	/**
	 * Returns through end(), so the element is already closed and the caller must not close it
	 * again.
	 */
	public final Html audio(Object src, boolean controls, Object... attr) throws XMLStreamException {
		tag(AUDIO, Html.src, src);
		if (controls) {
			atr("controls", "true");
		}
		atr(attr);
		return end();
	}

	public final Html video(Object src, boolean controls, boolean autoplay, Object... attr)
			throws XMLStreamException {
		tag(VIDEO, Html.src, src);
		if (controls) {
			atr("controls", "controls");
		}
		if (autoplay) {
			atr("autoplay", "autoplay");
		}
		atr(attr);
		return nl();
	}

	/**
	 * A null title still gives an empty title element, which keeps the head well formed.
	 */
	public final Html title(String title) throws XMLStreamException {
		writeStartElement(TITLE);
		if (title != null) {
			sw.writeCharacters(title);
		}
		writeEndElement();
		return nl();
	}

	public final Html css(String href) throws XMLStreamException {
		tagEmpty(LINK, rel, STYLESHEET, type, TEXT_CSS, Html.href, href);
		return nl();
	}

	public final Html link(String rel, String href) throws XMLStreamException {
		tagEmpty(LINK, Html.rel, rel, Html.href, href);
		return nl();
	}

	public final Html linkShortcutIcon(String href) throws XMLStreamException {
		tagEmpty(LINK, rel, "shortcut icon", Html.href, href, type, "image/x-icon");
		return nl();
	}

	public final Html meta(String name, String content) throws XMLStreamException {
		tagEmpty(META, Html.name, name, Html.content, content);
		return nl();
	}

	public final Html metaHtmlCharset(String charset) throws XMLStreamException {
		tagEmpty(META, "http-equiv", "Content-Type", Html.content, "text/html; charset=" + charset);
		return nl();
	}

	public final Html div(Object... attr) throws XMLStreamException {
		tag(DIV, attr);
		return nl();
	}

	public final Html table(Object... attr) throws XMLStreamException {
		tag(TABLE, attr);
		return nl();
	}

	public final Html tr() throws XMLStreamException {
		tag(TR);
		return nl();
	}

	/**
	 * No trailing newline, so the cell's text follows the start tag on the same line.
	 */
	public final Html td(Object... attr) throws XMLStreamException {
		tag(TD, attr);
		return this;
	}

	/**
	 * Leaves the anchor open with no newline so link text can follow inline; the caller closes it.
	 */
	public final Html a(Object href, Object... attr) throws XMLStreamException {
		tag(A, Html.href, href);
		atr(attr);
		return this;
	}

	public final Html img(Object src, int width, int height, Object... attr) throws XMLStreamException {
		// Width and height are boxed ints turned into strings by atr; border is always written as
		// 0, before the caller's extra attributes.
		tagEmpty(IMG, Html.src, src, Html.width, width, Html.height, height, Html.border, 0);
		atr(attr);
		return this;
	}

	/**
	 * Pairs are read two at a time up to length minus one, so an odd trailing name is dropped; for
	 * example tag("div", "id", "x", "class") writes only id="x".
	 */
	public Html tag(String name, Object... attr) throws XMLStreamException {
		writeStartElement(name);
		if (attr != null && attr.length > 0) {
			for (int i = 0, len = attr.length - 1; i < len; i += 2) {
				atr(attr[i], attr[i + 1]);
			}
		}
		return this;
	}

	/**
	 * Self-closing element; it does not touch the nesting counter and needs no end() call.
	 */
	public Html tagEmpty(String name, Object... attr) throws XMLStreamException {
		writeEmptyElement(name);
		if (attr != null && attr.length > 0) {
			for (int i = 0, len = attr.length - 1; i < len; i += 2) {
				atr(attr[i], attr[i + 1]);
			}
		}
		return this;
	}

	/**
	 * Skipping null values lets callers pass optional attributes in a fixed list without checking
	 * them first.
	 */
	public Html atr(Object name, Object value) throws XMLStreamException {
		if (value != null) {
			sw.writeAttribute(name.toString(), value.toString());
		}
		return this;
	}

	public Html br() throws XMLStreamException {
		tagEmpty("br");
		return nl();
	}

	/**
	 * Two-argument calls resolve to atr(Object, Object) rather than to this varargs form; the
	 * pairing rule is the same as in tag.
	 */
	public Html atr(Object... attr) throws XMLStreamException {
		if (attr != null && attr.length > 0) {
			for (int i = 0, len = attr.length - 1; i < len; i += 2) {
				atr(attr[i], attr[i + 1]);
			}
		}
		return this;
	}

	public Html span(Object... attr) throws XMLStreamException {
		tag(SPAN, attr);
		return this;
	}

	public Html txt(Object text) throws XMLStreamException {
		if (text == null) {
			// Null text writes an empty string rather than the word "null".
			sw.writeCharacters("");
		} else {
			sw.writeCharacters(text.toString());
		}
		return this;
	}

	public Html divClearBoth() throws XMLStreamException {
		writeStartElement(DIV);
		sw.writeAttribute(style, CLEAR_BOTH);
		writeEndElement();
		return nl();
	}

	public Html script(String src) throws XMLStreamException {
		writeStartElement(SCRIPT);
		sw.writeAttribute(type, TEXT_JAVASCRIPT);
		sw.writeAttribute("src", src);
		writeEndElement();
		return nl();
	}

	public Html nbsp() throws XMLStreamException {
		// Written as an entity reference so the output reads &nbsp; instead of the raw character.
		sw.writeEntityRef(NBSP);
		return this;
	}

	public Html end() throws XMLStreamException {
		writeEndElement();
		return nl();
	}

	/**
	 * Closes the current element without a newline and without decrementing the nesting counter,
	 * for inline elements such as a, span and td.
	 */
	public Html endsl() throws XMLStreamException {
		sw.writeEndElement();
		return this;
	}

	public Html flush() throws XMLStreamException {
		sw.flush();
		return this;
	}

	public void close() throws XMLStreamException {
		sw.close();
	}

	/**
	 * Builds a URL query from name/value pairs; pairs with a null value are skipped.
	 */
	public static Object url(String path, Object... nv) {
		// A null or empty pair list returns the path object unchanged, without building a new
		// string.
		if (nv == null || nv.length == 0) {
			return path;
		}
		StringBuilder sb = new StringBuilder(path);
		boolean start = false;
		boolean delim = false;
		// The question mark is added only before the first pair whose value is not null, and an
		// ampersand before each later one; for example url("/p", "a", 1, "b", null, "c", 2) gives
		// "/p?a=1&c=2". If every value is null the result is the bare path.
		for (int i = 0, len=nv.length - 1; i < len; i += 2) {
			if (nv[i + 1] != null) {
				if (delim) {
					sb.append('&');
				}
				if (!start) {
					sb.append("?");
					start = true;
				}
				// Only the value passes through UTF8.encode; the name is appended as given.
				sb.append(nv[i]).append('=').append(UTF8.encode(String.valueOf(nv[i + 1])));
				delim = true;
			}
		}
		return sb.toString();
	}

}
