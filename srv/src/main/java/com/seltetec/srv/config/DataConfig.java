/*
 * Holds data that is stored as one encoded preference string and decoded with a key made from the
 * system UUID into a type code, a time stamp, a serial and a UUID. The decoded fields are kept
 * only when the UUID inside the data equals this machine's UUID; otherwise they are reset. get
 * always returns null, so the encoded string is not exposed as the setting's value. Readers
 * instead use getType, getSerial, getUuid and getExpire.
 */
package com.seltetec.srv.config;

import com.seltetec.gui.os.OSFactory;
import com.seltetec.gui.os.UIEnhancer;
import com.seltetec.util.Encoder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.prefs.Preferences;

public final class DataConfig extends ConfigValue<String> {
	public static enum Type {
		DEMO, STARTER, PERSONAL, MULTIROOM
	}
	private final LocaleConfig localeConfig;
	
	private int type = -1;
	private long stamp = 0;
	private String serial;
	private String uuid;
	
	private final Preferences plocal;
	
	public DataConfig(Preferences prefs, String name, LocaleConfig localeConfig) {
		super(prefs, name);
		this.localeConfig = localeConfig;
		// plocal is assigned after super returns, which is why load must not use it and simply
		// returns null.
		plocal = prefs;
		
		update(getPrefValue());
	}
	
	@Override
	public String get() {
		return null;
	}
	
	private String getPrefValue() {
		return plocal.get(name, null);
	}
	
	private void resetData() {
		type = -1;
		stamp = 0;
		serial = null;
		uuid = null;
	}
	
	private boolean update(String encoded) {
		if (encoded == null) {
			resetData();
			return true;
		}
		try {
			UIEnhancer enhancer = OSFactory.ENHANCER;
			String systemUuid = enhancer.getSystemUUID();
			
			Encoder enc = new Encoder(systemUuid.toCharArray());
			// The decoded array is read by position: an Integer type, a Long stamp, then the
			// serial string and the UUID string. Any cast or decode exception leads to the catch
			// below.
			Object[] data = (Object[]) enc.decode(encoded);
			
			type = ((Integer) data[0]).intValue();
			stamp = ((Long) data[1]).longValue();
			serial = (String) data[2];
			uuid = (String) data[3];
			
			//defence
			if (!uuid.equals(systemUuid)) {
				resetData();
				return false;
			}
			
			//store locally
			plocal.put("lickey", serial);
			
			return true;
		} catch (Exception e) {
			resetData();
			return false;
		}
	}
	
	@Override
	public void set(String newValue) {
		// The new string is stored, or its key removed, only when it decodes and passes the UUID
		// check. Flushing and listener notification happen either way.
		if (update(newValue)) {
			if (newValue != null) {
				plocal.put(name, newValue);
			} else {
				plocal.remove(name);
			}
		}
		
		flush(plocal);
		
		
		// Listeners receive nulls here, so they must read the getters to see the new state.
		fireValueChange(null, null);
	}

	@Override
	protected String load(String def) {
		return null;
	}

	@Override
	protected void save() {
	}
	
	public boolean isData() {
		// True while no data has been decoded, since resetData sets the type to -1.
		return type == -1;
	}
	
	public boolean isMultiroom() {
		return type == 1;
	}
	
	public Type getType() {
		// Codes 0, 1 and 2 map to PERSONAL, MULTIROOM and STARTER; any other code, including -1,
		// maps to DEMO.
		switch (type) {
			case 0:
				return Type.PERSONAL;
			case 1:
				return Type.MULTIROOM;
			case 2:
				return Type.STARTER;
			default:
				return Type.DEMO;
		}
	}

	public String getSerial() {
		return serial;
	}

	public String getUuid() {
		return uuid;
	}
	
	public String getExpire() {
		if (stamp == 0) {
			//invalid
			return "invalid";
		}
		
		// The stamp is treated as epoch milliseconds and formatted as day, full month name and
		// year in the configured locale.
		SimpleDateFormat sdf = new SimpleDateFormat("dd MMMMM yyyy", localeConfig.get());
		return sdf.format(new Date(stamp));
	}
}
