package com.seltetec.srv.file;

import com.seltetec.util.Maps;
import com.seltetec.util.Strings;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Subtitle files found while scanning, kept per thread and keyed by file name. offer fills it,
 * customize reads it, and clear empties it between scans.
 */
public final class SubCache {

	/**
	 * Charset names offered for subtitle text, listed roughly from universal to regional
	 * encodings.
	 */
	public static final String[] SUB_CP = {
		"UTF-8", "UTF-16", "UTF-16BE", "UTF-16LE", "GB18030",
		"ISO-8859-15", //Latin 9 (aka Western)
		"Windows-1252", //Windows 1252
		"ISO-8859-2", //Latin 2
		"Windows-1250", //Windows 1250
		"ISO-8859-3", //Latin 3 (Esperanto)
		"ISO-8859-10", //Latin 6 (Nordic)
		"Windows-1251", //Windows Cyrillic (Cyrillic)
		"KOI8-R", //Russian/Ukrainian
		"KOI8-U", //Russian/Ukrainian
		"ISO-8859-6", //Arabic (ISO)
		"Windows-1256", //WIndows 1256 (Arabic)
		"ISO-8859-7", //Greek (ISO)
		"Windows-1253", //Windows (Greek)
		"ISO-8859-8", //Hebrew ISO-Visual (ISO)
		"Windows-1255", //Windows 1255 (Hebrew)
		"ISO-8859-9", //Latin 5 (Turkish)
		"Windows-1254", //Windows 1254 (Turkish)
		"ISO-8859-11", //Thai 11
		"Windows-874", //Windows 874 (TIS-620) (Thai840)
		"ISO-8859-13", //Latin 7 (Baltic)
		"Windows-1257", //Windows 1257 (Baltic)
		"ISO-8859-14", //Latin 8 (Celtic)
		"ISO-8859-16", //Latin 10 (South-Eastern European)
		"ISO-2022-CN-EXT", //Simplified Chinese
		"EUC-CN", //Simplified Chinese (Unix)
		"ISO-2022-JP-2", //Japanese JIS-7
		"EUC-JP", //Japanese (Unix)
		"Shift_JIS", //Shift-JIS Japanese
		"CP949", //Korean (English) use EUC-KR instead?
		"ISO-2022-KR", //Korean (English)
		"Big5", //Traditional Chinese (Big5)
		"ISO-2022-TW", //Traditional Chinese (Unix)
		"Big5-HKSCS",// (HKSCS)(Big5)
		"VISCII",//Vietnamese
		"Windows-1258" //Vietnamese (Windows)
	};

	/**
	 * Display names for the charsets, listed in roughly the same order as SUB_CP.
	 */
	public static final String[] SUB_NAMES = {
		"Universal (UTF-8)", 
		"Universal (UTF-16)", 
		"Universal (big endian UTF-16)", 
		"Universal (little endian UTF-16)", 
		"Universal, Chinese (GB18030)",
		"Western European (Latin-9)",
		"Western European (Windows-1252)", 
		"Eastern European (Latin-2)",
		"Eastern European (Windows-1250)",
		"Esperanto (Latin-3)",
		"Nordic (Latin-6)",
		"Cyrillic (Windows-1251)",
		"Russian (KOI8-R)",
		"Ukrainian (KOI8-U)",
		"Arabic (ISO 8859-6)",
		"Arabic (Windows-1256)",
		"Greek (ISO 8859-7)",
		"Greek (Windows-1253)",
		"Hebrew (ISO 8859-8)",
		"Hebrew (Windows-1255)",
		"Turkish (ISO 8859-9)",
		"Turkish (Windows-1254)",
		"Thai (TIS 620-2533/ISO 8859-11)",
		"Thai (Windows-874)",
		"Baltic (Latin-7)",
		"Baltic (Windows-1257)",
		"Celtic (Latin-8)",
		"South-Eastern European (Latin-10)",
		"Simplified Chinese (ISO-2022-CN-EXT)",
		"Simplified Chinese Unix (EUC-CN)",
		"Japanese (7-bits JIS/ISO-2022-JP-2)",
		"Japanese Unix (EUC-JP)",
		"Japanese (Shift JIS)",
		"Korean (EUC-KR/CP949)",
		"Korean (ISO-2022-KR)",
		"Traditional Chinese (Big5)",
		"Traditional Chinese Unix (EUC-TW)",
		"Hong-Kong Supplementary (HKSCS)",
		"Vietnamese (VISCII)",
		"Vietnamese (Windows-1258)"
	};

	/**
	 * The extensions accepted as subtitle files. The match is exact, so case must agree with what
	 * getExtension returns.
	 */
	private static final Set<String> extset = Maps.hashSet(
		"idx", "sub", "srt", "ssa", 
		"ass", "smi", "utf", "utf8", 
		"utf-8", "txt", "rt", "aqt",
		"usf", "jss", "cdg", "psb",
		"mpsub", "mpl2", "pjs", "dks"
	);

	/**
	 * One map per thread, so concurrent scans never see each other's files. A thread that never
	 * calls clear keeps its entries.
	 */
	private static final ThreadLocal<Map<String,File>> cache = new ThreadLocal<Map<String,File>>(){
		protected Map<String,File> initialValue() {
			return new HashMap<>();
		}
	};

	private SubCache(){}

	private static Map<String,File> get(){
		return cache.get();
	}

	public static void clear(){
		get().clear();
	}

	public static void offer(File file){
		// Directories and null are ignored. A later file with the same name replaces the earlier
		// one.
		if(file == null || file.isDirectory()) return;
		final String ext = Strings.getExtension(file);
		if(ext != null && extset.contains(ext)) {
			get().put(file.getName(), file);
		}
	}

	/**
	 * Adds a text subtitle stream to fd for every cached file whose name contains the media file's
	 * base name, ignoring case. For example, "movie.avi" matches "Movie.en.srt". Several matches
	 * add several streams, and nothing is removed from the cache.
	 */
	public static void customize(FileData fd){
		
		File file = fd.getFile();
		if(file == null || file.isDirectory()) return;
		Map<String,File> map = get();
		// With nothing cached, this returns before any name work is done.
		if(map.size() == 0) return;
		String fname = Strings.stripExtension(file.getName()).toLowerCase();
		
		for(String sname : map.keySet()){
			if(!sname.toLowerCase().contains(fname)) continue;
			StreamData sd = new StreamData();
			sd.setCodecType(CodecType.CODEC_TYPE_SUBTITLE);
			sd.setCodecId(CodecID.CODEC_ID_TEXT);
			sd.setDataFile(map.get(sname));
			fd.addStream(sd);
		}
		
	}

}
