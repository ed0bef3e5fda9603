/*
 * Serves media files and their thumbnails over HTTP GET and HEAD to DLNA renderers, looked up by
 * the object id in the first path segment. serveData resolves the file, the renderer for the
 * caller's address and a DLNA match, and builds the headers in an HttpHeaders. It then either
 * streams the file bytes directly or hands the file to the transcoder. Byte Range and
 * TimeSeekRange.dlna.org requests are parsed into a TranscodeParams and converted between bytes
 * and time using the file's size and duration. A per-address count of active GET requests, shared
 * by all threads, limits serving to one address when multiroom is off.
 */
package com.seltetec.srv.service;

import com.seltetec.srv.Cfg;
import com.seltetec.srv.browse.BrowserPlugins;
import com.seltetec.srv.dlna.DlnaResolver;
import com.seltetec.srv.dlna.DlnaResult;
import com.seltetec.srv.dlna.DlnaTransferMode;
import com.seltetec.srv.event.EventType;
import com.seltetec.srv.event.ServerEvent;
import com.seltetec.srv.file.FileData;
import com.seltetec.srv.file.Oid;
import com.seltetec.srv.plugin.TranscodeParams;
import com.seltetec.srv.renderer.Renderer;
import com.seltetec.srv.util.Debug;
import com.seltetec.util.Lang;
import com.seltetec.util.Streams;
import com.seltetec.util.Strings;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.io.EofException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileServlet extends BaseServlet
{
	private static final long serialVersionUID = 4694502932604907927L;
	
	/**
	 * A client sends this header to ask for the contentFeatures.dlna.org header in the response;
	 * see makeHeaders.
	 */
	private static final String GET_CONTENT_FEATURES_DLNA_ORG = "getcontentFeatures.dlna.org";
	private static final String CONTENT_FEATURES_DLNA_ORG = "contentFeatures.dlna.org";
	private static final String RANGE_HEADER = "Range";
	private static final String TIME_SEEK_RANGE = "TimeSeekRange.dlna.org";
	
	private static final String CONTENT_LENGTH = "Content-Length";
	private static final String CONTENT_RANGE = "Content-Range";
	private static final String LAST_MODIFIED = "Last-Modified";
	private static final String ACCEPT_RANGES = "Accept-Ranges";
	
	private static final String BYTES = "bytes";
	
	private static final double MILLIS_PER_SECOND = 1000.0;
	
	private final Logger log = LoggerFactory.getLogger(FileServlet.class);
	private final BrowserPlugins plugins;
	/**
	 * Number of GET transfers in progress per remote address. Requests run on many threads, so
	 * every access goes through a synchronized block on this map.
	 */
	private final Map<String, Integer> ipmap;
	
	private static final DecimalFormatSymbols dfs = new DecimalFormatSymbols(Locale.ENGLISH);
	/**
	 * DecimalFormat is not thread-safe, so each thread gets its own instance. The English symbols
	 * make the decimal separator a dot, so 12.5 seconds formats as 12.500.
	 */
	private static final ThreadLocal<DecimalFormat> DECIMAL_FORMAT = new ThreadLocal<DecimalFormat>()
	{
		@Override
		protected DecimalFormat initialValue()
		{
			return new DecimalFormat("0.000", dfs);
		};
	};
	
	public FileServlet()
	{
		super();
		ipmap = new HashMap<String, Integer>();
		plugins = BrowserPlugins.get();
	}
	
	@Override
	protected void doHead(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
	{
		// Servlet and I/O exceptions pass on to the container; any other failure is logged at
		// debug level and answered with 500.
		try
		{
			serveData(req, res, true);
		}
		catch (ServletException e)
		{
			throw e;
		}
		catch (IOException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			log.debug(e.toString());
			error(res, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
	}
	
	/**
	 * POST is refused with 405 after the request headers are logged.
	 */
	protected void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
	{
		log.warn("!!!! POST NOT ALLOWED !!!!");
		Debug.debugHeaders(log, req);
		error(res, HttpServletResponse.SC_METHOD_NOT_ALLOWED);
	}
	
	protected void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException
	{
		// Same handling as doHead, but the response carries a body.
		try
		{
			serveData(req, res, false);
		}
		catch (ServletException e)
		{
			throw e;
		}
		catch (IOException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			log.debug(e.toString());
			error(res, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
	}
	
	/**
	 * Takes the object id from the first path segment, so "/abc/t" and "/abc" both look up "abc".
	 * Returns null after sending 400 for an empty path or id, or 404 when no file matches; the
	 * caller must then stop.
	 */
	private FileData getFileData(HttpServletRequest req, HttpServletResponse res) throws Exception
	{
		String pathInfo = req.getPathInfo();
		if (Strings.empty(pathInfo))
		{
			error(res, HttpServletResponse.SC_BAD_REQUEST);
			return null;
		}
		
		if (pathInfo.startsWith("/"))
		{
			pathInfo = pathInfo.substring(1);
		}
		
		String oid = Strings.fastCharSingleSplit(pathInfo, '/')[0];
		if (Strings.empty(oid))
		{
			error(res, HttpServletResponse.SC_BAD_REQUEST);
			return null;
		}
		
		FileData fd = plugins.getFileData(new Oid(oid));
		if (fd == null)
		{
			error(res, HttpServletResponse.SC_NOT_FOUND);
			return null;
		}
		
		return fd;
	}
	
	/**
	 * A path ending in "/t" asks for the thumbnail instead of the file.
	 */
	private boolean isThumb(HttpServletRequest req)
	{
		return req.getPathInfo() != null && req.getPathInfo().endsWith("/t");
	}
	
	/**
	 * HEAD runs the same steps but returns once the headers are applied, and it neither counts the
	 * request nor posts serve events. Directories get 404. A caller with no known renderer, or
	 * with no DLNA match for the file, gets 403.
	 */
	private void serveData(HttpServletRequest req, HttpServletResponse res, boolean head) throws Exception
	{
		setVersion(res);
		if (isDebugHeaders())
		{
			Debug.debugHeaders(log, req);
		}
		
		final FileData fd;
		final boolean isthumb;
		final String method;
		
		fd = getFileData(req, res);
		if (fd == null)
		{
			return;
		}
		
		isthumb = isThumb(req);
		method = req.getMethod();
		
		if (log.isDebugEnabled())
		{
			log.debug("{} request: {}, thumb={}, from: {}", Strings.toArray(method, fd.getPath(), isthumb, req.getRemoteAddr()));
		}
		
		if (isthumb)
		{
			serveThumb(fd, req, res, head);
			return;
		}
		
		if (fd.isDirectory())
		{
			error(res, HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		
		final Renderer rdr;
		final DlnaResult result;
		final Long size;
		final HttpHeaders hdr;
		InputStream is;
		
		rdr = srv().getRenderer(req.getRemoteAddr());
		if (rdr == null)
		{
			error(res, HttpServletResponse.SC_FORBIDDEN);
			return;
		}
		
		result = DlnaResolver.match(fd, rdr);
		if (result == null)
		{
			error(res, HttpServletResponse.SC_FORBIDDEN);
			return;
		}
		
		// A transcoded stream's length is unknown, so size is null, and makeHeaders then sends
		// neither Content-Length nor Accept-Ranges.
		size = result.transcode ? null : fd.getSize();
		hdr = makeHeaders(req, fd, result, size);
		is = null;
		
		try
		{
			if (!head)
			{
				// The count is raised before the check below. The finally block lowers it again on
				// every exit, including the 403 return.
				countRequest(req.getRemoteAddr(), 1);
				
				// without multiroom only one client address may be served at a time
				if (!Cfg.DATA.isMultiroom() && getRequestCount(req.getRemoteAddr()) > 0)
				{
					// getRequestCount skips the caller's own address, so parallel requests from
					// one address pass; only an active transfer to another address leads to this
					// 403.
					log.error("License violation. Current clients: {}", ipmap);
					error(res, 403);
					return;
				}
				
				// SERVE_START is posted only for GET, and only after the check above passes.
				srv().postEvent(new ServerEvent(EventType.SERVE_START, rdr, fd));
			}
			
			TranscodeParams params;
			long maxLength;
			
			// A Range header fills a byte range, and a TimeSeekRange header fills a time range in
			// milliseconds. When both are present, the time values overwrite the byte ones.
			params = getRangeParams(fd, req);
			
			if (!result.transcode)
			{
				/* DIRECT RESPONSE */
				
				if (params.time)
				{
					initTimeRange(fd, hdr, params);
					
					// For a direct file, the time offset becomes a byte offset in proportion to
					// the duration. Example: a duration of 120000000 gives totalMillis 120000; a
					// seek to 30000 ms in a 1000000-byte file starts at byte 250000, ends at
					// 999999 and sends Content-Length 750000.
					final double totalMillis = fd.getDuration() / 1000L;
					final double totalSize = fd.getSize();
					final double curMillis = params.start;
					
					params.start = (long) ((curMillis / totalMillis) * totalSize);
					params.finish = fd.getSize() - 1;
					// This replaces the full size set by makeHeaders, because HttpHeaders keys
					// headers by lowercased name.
					hdr.setHeader(CONTENT_LENGTH, Long.toString(params.finish - params.start + 1));
				}
				
				// Sets 206 and, for a Range request, Content-Length and Content-Range. The
				// returned value caps the number of bytes copied below.
				maxLength = initBytesRange(hdr, fd, params);
				
				if (isDebugHeaders())
				{
					log.debug("{} response DIRECT:\n{}", method, hdr);
				}
				
				hdr.apply(res);
				if (head)
				{
					return;
				}
				
				is = new FileInputStream(fd.getFile());
				// The stream is advanced to the first requested byte before copying.
				if (params.start > 0)
				{
					is.skip(params.start);
				}
				
				// Copies at most maxLength bytes; -1 means no range was requested and the whole file
				// is sent.
				Streams.copy(is, res.getOutputStream(), Streams.BUF_SZ_8K, maxLength);
				
			}
			else
			{
				/* TRANSCODE RESPONSE */
				
				if (params.time)
				{
					// Time seeks go to the transcoder unchanged, in milliseconds.
					initTimeRange(fd, hdr, params);
				}
				else
				{
					// The transcoded stream's length is unknown, so the source file's byte counts
					// are not sent for it.
					params.range = false;
					// Since range was just cleared, this call sets at most the 206 status.
					initBytesRange(hdr, fd, params);
					
					// map the byte offset onto a time offset
					params.time = true;
					
					// This is the inverse of the direct case: byte 250000 of a 1000000-byte file
					// with totalMillis 120000 becomes a start of 30000 ms.
					final double totalMillis = fd.getDuration() / 1000L;
					final double totalSize = fd.getSize();
					final double rangeStart = params.start;
					
					params.start = (long) ((rangeStart / totalSize) * totalMillis);
				}
				
				if (isDebugHeaders())
				{
					log.debug("{} response TRANSCODE:\n{}", method, hdr);
				}
				
				hdr.apply(res);
				if (head)
				{
					return;
				}
				
				// The renderer, DLNA resolution and chosen tracks travel in params, and transcode
				// writes straight into the response stream.
				params.renderer = rdr;
				params.res = result.res;
				params.videoTrack = fd.getCustomVideoTrack();
				params.audioTrack = fd.getCustomAudioTrack();
				params.subTrack = fd.getCustomSubTrack();
				
				srv().getPlugins().transcode(fd, result.profile, params, res.getOutputStream());
			}
		}
		catch (EofException e)
		{
			// Jetty raises EofException when the connection closes during a write; it is only
			// logged.
			log.debug("EofException");
		}
		catch (Throwable e)
		{
			// Any other failure, including Errors, is logged and answered with 500.
			log.debug("File serve error: {}", e.toString());
			error(res, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
		finally
		{
			// Runs on every exit from the try. For GET it posts SERVE_FINISH and drops the count
			// raised at the start, and the address leaves the map once its count reaches zero.
			Streams.close(is);
			
			if (!head)
			{
				srv().postEvent(new ServerEvent(EventType.SERVE_FINISH, rdr, fd));
				countRequest(req.getRemoteAddr(), -1);
			}
		}
	}
	
	/**
	 * Builds the TimeSeekRange.dlna.org response value "npt=start-end/total" in seconds with three
	 * decimals, and sets 206. It does nothing without a time request or when start is -1. An end
	 * of 0 or less means the end of the file. Example: start 30000, finish 0 and duration
	 * 120000000 give "npt=30.000-120.000/120.000".
	 */
	private void initTimeRange(FileData fd, HttpHeaders hdr, TranscodeParams params)
	{
		if (params == null || !params.time || params.start == -1)
		{
			return;
		}
		
		hdr.setStatus(HttpServletResponse.SC_PARTIAL_CONTENT);
		
		final DecimalFormat dcf = DECIMAL_FORMAT.get();
		
		StringBuffer sb = new StringBuffer();
		sb.append("npt=").append(dcf.format((params.start / MILLIS_PER_SECOND)));
		
		sb.append('-');
		if (params.finish > 0)
		{
			sb.append(dcf.format((params.finish / MILLIS_PER_SECOND)));
		}
		else
		{
			sb.append(dcf.format(fd.getDuration() / MILLIS_PER_SECOND / 1000L));
		}
		
		sb.append('/').append(dcf.format(fd.getDuration() / MILLIS_PER_SECOND / 1000L));
		hdr.setHeader(TIME_SEEK_RANGE, sb.toString());
	}
	
	/**
	 * Without a Range header the params keep their defaults, and only a TimeSeekRange header can
	 * fill them. checkTimeRange runs last on both paths.
	 */
	private TranscodeParams getRangeParams(FileData fd, HttpServletRequest req)
	{
		TranscodeParams params = new TranscodeParams();
		
		String rangeHeader = req.getHeader(RANGE_HEADER);
		if (rangeHeader == null)
		{
			checkTimeRange(fd, req, params);
			return params;
		}
		
		rangeHeader = rangeHeader.trim();
		
		// substring(6) skips the "bytes=" prefix; an empty end means up to the last byte of the
		// file, an empty start the last "end" bytes ("bytes=-500"), and an end past the file is cut
		// to its last byte.
		String[] ary = Strings.fastCharSingleSplit(rangeHeader.substring(6), '-');
		
		// Example for a 2000-byte file: "bytes=100-" gives 100-1999, "bytes=-500" gives 1500-1999,
		// and "bytes=100-5000" gives 100-1999.
		long start = ary[0].length() > 0 ? Long.parseLong(ary[0]) : Math.max(0, fd.getSize() - Long.parseLong(ary[1]));
		long finish = ary[1] != null && ary[1].length() > 0 && ary[0].length() > 0 ? Math.min(Long.parseLong(ary[1]), fd.getSize() - 1) : fd.getSize() - 1;
		
		params.start = start;
		params.finish = finish;
		params.range = true;
		
		checkTimeRange(fd, req, params);
		
		return params;
	}
	
	/**
	 * Reads "npt=start-end" from the TimeSeekRange.dlna.org header. The format, hh:mm:ss or
	 * decimal seconds, depends on whether the start holds a colon, and the end is parsed the same
	 * way. A missing or empty end parses to 0. Example: "npt=10.5-" gives start 10500 and finish
	 * 0, and "npt=00:01:00-00:02:00" gives 60000 and 120000 with hourFormat set.
	 */
	private void checkTimeRange(FileData fd, HttpServletRequest req, TranscodeParams params)
	{
		String rangeHeader = req.getHeader(TIME_SEEK_RANGE);
		if (rangeHeader == null)
		{
			return;
		}
		
		rangeHeader = rangeHeader.trim();
		if (rangeHeader.length() == 0)
		{
			return;
		}
		
		String[] npt = Strings.fastCharSingleSplit(rangeHeader, '=');
		// A header value without '=' leaves params untouched.
		if (npt[1] == null)
		{
			return;
		}
		
		String[] ts = Strings.fastCharSingleSplit(npt[1], '-');
		String tstart = ts[0];
		String tfinish = ts[1];
		
		if (tstart.indexOf(':') > -1)
		{
			// hh:mm:ss
			params.start = parseHourTime(tstart);
			params.finish = parseHourTime(tfinish);
			params.hourFormat = true;
		}
		else
		{
			// decimal seconds
			params.start = parseDoubleTime(tstart);
			params.finish = parseDoubleTime(tfinish);
			params.hourFormat = false;
		}
		
		params.time = true;
	}
	
	/**
	 * Converts decimal seconds to milliseconds and drops fractions of a millisecond: "12.5" gives
	 * 12500 and "0.0019" gives 1. Null, empty or unparsable input gives 0.
	 */
	private static long parseDoubleTime(String timeString)
	{
		if (timeString == null)
		{
			return 0;
		}
		timeString = timeString.trim();
		if (timeString.length() == 0)
		{
			return 0;
		}
		try
		{
			return (long) (Double.parseDouble(timeString) * 1000);
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}
	
	/**
	 * "hh:mm:ss.mmm" to milliseconds, e.g. "01:02:03.004" gives 3723004. The fraction is read as
	 * decimal seconds, and any parse failure yields 0.
	 */
	private static long parseHourTime(String timeString)
	{
		if (timeString == null)
		{
			return 0;
		}
		
		timeString = timeString.trim();
		if (timeString.length() == 0)
		{
			return 0;
		}
		
		long millis = 0;
		long[] parts = new long[3];
		
		try
		{
			String[] ary = Strings.fastCharSingleSplit(timeString, '.');
			// Only the text after the first dot is the fraction: ".5" gives 500 ms and ".004"
			// gives 4 ms.
			millis = ary[1] == null ? 0 : Math.round(Double.parseDouble("0." + ary[1]) * 1000);
			List<String> sparts = Strings.fastSplit(ary[0], ':');
			
			// Fields fill hours, minutes and seconds from the left, so "05:30" reads as 5 hours 30
			// minutes (19800000). Fields after the third are ignored.
			for (int i = 0; i < parts.length && i < sparts.size(); i++)
			{
				parts[i] = parseLong(sparts.get(i));
			}
		}
		catch (Exception e)
		{
			return 0;
		}
		
		return millis + parts[2] * 1000 + parts[1] * 60 * 1000 + parts[0] * 60 * 60 * 1000;
	}
	
	/**
	 * Null or empty fields count as 0. Non-numeric text throws, and parseHourTime turns that into
	 * 0.
	 */
	private static long parseLong(String time)
	{
		return time == null || time.length() == 0 ? 0 : Long.parseLong(time);
	}
	
	/**
	 * @param hdr
	 * @param fd
	 * @param params
	 * @return max length to be transfered or -1 if unknown
	 * @throws IOException
	 */
	private long initBytesRange(HttpHeaders hdr, FileData fd, TranscodeParams params) throws IOException
	{
		// Start and finish both at -1 means no range was requested, so the status and headers stay
		// untouched. Otherwise the status is 206 in every case, and Content-Length and
		// Content-Range are written only for a byte Range request, e.g. "bytes 100-1999/2000".
		if (params == null || (params.start == -1 && params.finish == -1))
		{
			return -1;
		}
		
		long length = (params.length() + 1);
		long size = fd.getSize();
		hdr.setStatus(HttpServletResponse.SC_PARTIAL_CONTENT);
		
		if (params.range)
		{
			hdr.setHeader(CONTENT_LENGTH, Long.toString(length));
			hdr.setHeader(CONTENT_RANGE, BYTES + " " + params.start + "-" + params.finish + "/" + size);
		}
		
		return length;
	}
	
	/**
	 * Sets the MIME type from the DLNA match and, when the size is known, Content-Length and
	 * byte-range support. The transfer mode echoes the client's TransferMode.DLNA.ORG header when
	 * it maps to a known mode; otherwise photos get Interactive and every other media class gets
	 * Streaming. contentFeatures.dlna.org is added only when the client sent
	 * getcontentFeatures.dlna.org.
	 */
	private HttpHeaders makeHeaders(HttpServletRequest req, FileData fd, DlnaResult dr, Long size)
	{
		HttpHeaders hdr = new HttpHeaders();
		
		hdr.setContentType(dr.getMimeString());
		if (size != null)
		{
			hdr.setHeader(CONTENT_LENGTH, size.toString());
			hdr.setHeader(ACCEPT_RANGES, BYTES);
		}
		
		DlnaTransferMode dtm = getDlnaTransferMode(req);
		if (dtm == null)
		{
			switch (fd.getMediaClass())
			{
				case PHOTO:
					dtm = DlnaTransferMode.Interactive;
					break;
				default:
					dtm = DlnaTransferMode.Streaming;
					break;
			}
		}
		if (dtm != null)
		{
			hdr.setHeader("TransferMode.DLNA.ORG", dtm.name());
		}
		
		if (req.getHeader(GET_CONTENT_FEATURES_DLNA_ORG) != null)
		{
			hdr.setHeader(CONTENT_FEATURES_DLNA_ORG, dr.record.toString(false));
		}
		
		return hdr;
	}
	
	/**
	 * Thumbnails are made on first request. The response is 404 when the file is not marked for
	 * thumbnails or when creation fails. The file data is saved after every creation attempt,
	 * failed or not.
	 */
	private void serveThumb(FileData fd, HttpServletRequest req, HttpServletResponse res, boolean head) throws Exception
	{
		if (!fd.isMakeThumb())
		{
			error(res, HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		
		if (!fd.isThumbCreated())
		{
			if (!srv().getPlugins().makeThumb(fd))
			{
				plugins.saveFileData(fd);
				error(res, HttpServletResponse.SC_NOT_FOUND);
				return;
			}
			plugins.saveFileData(fd);
		}
		
		HttpHeaders hdr;
		
		hdr = makeHeaders(req, fd, DlnaResult.THUMB_RESULT, fd.getThumbSize());
		
		if (isDebugHeaders())
		{
			log.debug("Thumb RESPONSE:\n{}", hdr);
		}
		
		hdr.apply(res);
		
		if (head)
		{
			return;
		}
		
		try
		{
			// The headers are already applied at this point, so copy failures are only logged.
			Streams.copy(new ByteArrayInputStream(fd.getThumbData()), res.getOutputStream(), false);
		}
		catch (Exception e)
		{
			log.debug("Thumb serve error: {}", e.toString());
		}
	}
	
	private static boolean isDebugHeaders()
	{
		return Cfg.DEBUG_HTTP.get();
	}
	
	private DlnaTransferMode getDlnaTransferMode(HttpServletRequest req)
	{
		// TransferMode
		String hdr = req.getHeader("TransferMode.DLNA.ORG");
		return hdr == null ? null : DlnaTransferMode.MAP.get(hdr);
	}
	
	/**
	 * Adds value to the address's count. Entries are removed on read and put back only while
	 * positive, so an address at zero leaves the map, and a decrement for an absent address is
	 * ignored. Example: +1 on a new address stores 1; a later -1 gives 0 and the entry is gone.
	 */
	private void countRequest(String remoteAddress, int value)
	{
		synchronized (ipmap)
		{
			Integer count = ipmap.remove(remoteAddress);
			if (count == null)
			{
				if (value < 0)
				{
					return;
				}
				
				count = new Integer(0);
			}
			
			count = count + value;
			
			if (count > 0)
			{
				ipmap.put(remoteAddress, count);
			}
		}
	}
	
	/**
	 * Sums the active counts of every address except the given one, so the result is 0 when only
	 * that address is being served.
	 */
	private int getRequestCount(String skipAdress)
	{
		int rv = 0;
		synchronized (ipmap)
		{
			for (String ip : ipmap.keySet())
			{
				if (!ip.equals(skipAdress))
				{
					rv += Lang.nvl(ipmap.get(ip), 0);
				}
			}
		}
		return rv;
	}
	
	@Override
	protected Logger getLog()
	{
		return log;
	}
	
	/**
	 * Prints parseHourTime("01:0:0.000"), which is 3600000.
	 */
	public static void main(String[] args)
	{
		System.out.println(parseHourTime("01:0:0.000"));
	}
}
