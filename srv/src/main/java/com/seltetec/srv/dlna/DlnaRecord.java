/*
 * Builds and parses one DLNA protocol-info record of the form protocol:network:mime:params, where
 * params is a ';'-joined list of DLNA.ORG_PN, CI, OP and FLAGS name=value pairs. The profile-based
 * constructors take the mime type from the profile, and the single-argument one also picks typical
 * flags from the profile's media class. toString(boolean) writes the record out, leaving out any
 * field that is null. parse splits a string on ':', ';' and '=' and stores the resulting record in
 * a DlnaRecords map keyed by profile.
 */
package com.seltetec.srv.dlna;

import com.seltetec.util.Strings;

import java.util.List;

/**
 * DLNA record is one complete DLNA profile record consisting of the
 * DLNA profile itself, media runtime flags and simply defining it
 * everything else.
 */
public class DlnaRecord {
	private static final String DLNA_ORG_PN = "DLNA.ORG_PN";
	private static final String DLNA_ORG_CI = "DLNA.ORG_CI";
	private static final String DLNA_ORG_OP = "DLNA.ORG_OP";
	private static final String DLNA_ORG_FLAGS = "DLNA.ORG_FLAGS";

	private static final char DLM = ':';
	private static final char EQL = '=';
	private static final char SCL = ';';
	private static final String ANY_PROFILE = "*";
	private static final String DEF_NETWORK = ANY_PROFILE;

	private DlnaProtocol protocol = DlnaProtocol.HTTP_GET;

	private String network = DEF_NETWORK;
	private MimeType mime;
	private DlnaProfile profile;
	private Long flags;
	private DlnaConversion conversion;
	private DlnaOperation operation;
	private String specialMime;
	private boolean empty;
	// Constructors
	public DlnaRecord() {}
	/**
	 * Only PHOTO, MUSIC and VIDEO media classes get flags; any other class leaves flags null, so
	 * DLNA.ORG_FLAGS is left out of the output.
	 */
	public DlnaRecord(DlnaProfile profile) {
		this(profile.getMimeType(), profile);
		switch(profile.getMediaClass()) {
		case PHOTO: flags = DlnaFlags.PHOTO; break;
		case MUSIC: flags = DlnaFlags.MUSIC; break;
		case VIDEO: flags = DlnaFlags.VIDEO; break;
		default:
		}
	}
	/**
	 * An empty record prints "*" where the parameters would go, whatever its profile or flags
	 * hold.
	 */
	public DlnaRecord(MimeType mime, boolean empty) {
		this.mime = mime;
		this.empty = empty;
	}
	public DlnaRecord(DlnaProfile profile, Long flags) {
		this(profile.getMimeType(), profile, flags);
	}
	public DlnaRecord(MimeType mime, DlnaProfile profile) {
		this.mime = mime;
		this.profile = profile;
	}
	public DlnaRecord(MimeType mime, DlnaProfile profile, Long flags) {
		this.mime = mime;
		this.profile = profile;
		this.flags = flags;
	}
	// Fancy accessors
	public DlnaProtocol getProtocol() {
		return protocol;
	}
	public void setProtocol(DlnaProtocol protocol) {
		this.protocol = protocol;
	}
	public String getNetwork() {
		return network;
	}
	public void setNetwork(String network) {
		this.network = network;
	}
	public MimeType getMime() {
		return mime;
	}
	public void setMime(MimeType mime) {
		this.mime = mime;
	}
	public DlnaProfile getProfile() {
		return profile;
	}
	public boolean isEmpty() {
		return empty;
	}
	public void setEmpty(boolean empty) {
		this.empty = empty;
	}
	public void setProfile(DlnaProfile profile) {
		this.profile = profile;
	}
	public Long getFlags() {
		return flags;
	}
	public void setFlags(Long flags) {
		this.flags = flags;
	}
	public void setFlagsValue(String value) {
		this.flags = DlnaFlags.fromString(value);
	}
	public DlnaConversion getConversion() {
		return conversion;
	}
	public void setConversion(DlnaConversion conversion) {
		this.conversion = conversion;
	}
	public DlnaOperation getOperation() {
		return operation;
	}
	public void setOperation(DlnaOperation operation) {
		this.operation = operation;
	}
	public String getSpecialMime() {
		return specialMime;
	}
	public void setSpecialMime(String specialMime) {
		this.specialMime = specialMime;
	}
	// Public methods
	public String toString(boolean full) {
		final StringBuilder sb = new StringBuilder(64);
		// With full false only the parameter part is written, so an empty record then yields just
		// "*".
		if(full) {
			sb.append(protocol).append(DLM).append(network).append(DLM);
			if(specialMime != null) sb.append(specialMime); else sb.append(mime);
			sb.append(DLM);
		}
		if(empty) return sb.append('*').toString();
		// scl records whether a pair has already been written, so ';' goes only between pairs;
		// e.g. profile MP3 with operation RANGE and no conversion or flags gives
		// "DLNA.ORG_PN=MP3;DLNA.ORG_OP=01".
		boolean scl = false;
		if(profile != null) { 
			sb.append(DLNA_ORG_PN).append(EQL).append(profile.name()); scl = true;
		}
		if(conversion != null) {
			if(scl) sb.append(SCL);
			sb.append(DLNA_ORG_CI).append(EQL).append(conversion);
			scl = true;
		}
		if(operation != null) {
			if(scl) sb.append(SCL);
			sb.append(DLNA_ORG_OP).append(EQL).append(operation);
			scl = true;
		}
		if(flags != null) {
			if(scl) sb.append(SCL);
			// Flags are written as 8 upper-case hex digits followed by 24 zeros, 32 characters in
			// all.
			sb.append(DLNA_ORG_FLAGS).append(EQL).append(DlnaFlags.toString(flags));
		}
		return sb.toString();
	}
	@Override
	public String toString() { return toString(true); }
		
	// Static methods
	/**
	 * Parses the specified DLNA record string value and puts the
	 * resulting record(s) into the given DLNA records object.
	 * @param drecs the DLNA records object to add parsed records to.
	 * @param val the string value to parse.
	 */
	public static void parse(DlnaRecords drecs, String val) {
		// Malformed input returns without adding anything; the caller cannot tell a skipped record
		// from a stored one.
		if(val == null || val.length() == 0) return;
		final List<String> plist = Strings.fastSplit(val, ':');
		// The network part (index 1) is never read, so parsed records keep the default "*"
		// network.
		if(plist.size() < 4) return;
		final DlnaRecord rec = new DlnaRecord();
		rec.protocol = DlnaProtocol.MAP.get(plist.get(0));
		if(rec.protocol == null) return;
		rec.mime = MimeType.MAP.get(plist.get(2));
		if(rec.mime == null) return;
		// A "*" parameter part adds one default record for every profile with this mime type,
		// replacing any existing entry for those profiles; only the protocol is carried over.
		if(ANY_PROFILE.equals(plist.get(3))) {
			// special case of using "*" profile record for the Mime
			for(DlnaProfile pf : DlnaProfile.values())
				if(pf.getMimeType() == rec.mime) {
					DlnaRecord any = new DlnaRecord(pf);
					any.protocol = rec.protocol;
					drecs.put(pf, any);
				}
			return;
		}
		final List<String> dlist = Strings.fastSplit(plist.get(3), ';');
		// WARN: this may not work (because = is also a reserved value)
		for(String str : dlist) {
			// Pairs where either the name or the value is null are skipped, and unknown names are
			// ignored.
			final String[] nv = Strings.fastCharSingleSplit(str, '=');
			final String n = nv[0], v = nv[1];
			if(n == null || v == null) continue;
			if(DLNA_ORG_PN.equals(n)) {
				rec.profile = DlnaProfile.MAP.get(v);
				// An unknown profile name drops the whole record, even if other pairs were valid.
				if(rec.profile == null) return;
				continue;
			}
			if(DLNA_ORG_FLAGS.equals(n)) {
				// A flags value that is not exactly 32 characters makes fromString return null, so
				// flags end up unset.
				rec.flags = DlnaFlags.fromString(v);
				continue;
			}
			if(DLNA_ORG_CI.equals(n)) {
				rec.conversion = DlnaConversion.MAP.get(v);
				continue;
			}
			if(DLNA_ORG_OP.equals(n)) {
				rec.operation = DlnaOperation.MAP.get(v);
				continue;
			}
		}
		// A record with no DLNA.ORG_PN is discarded; a later record with the same profile
		// overwrites an earlier one.
		if(rec.profile == null) return;
		drecs.put(rec.profile, rec);
	}
}
