/*
 * Stores a DeviceData object as a serialized byte array in preferences. A missing entry, or data
 * that fails to deserialize, loads as null rather than as the given default.
 */
package com.seltetec.srv.config;

import com.seltetec.srv.renderer.DeviceData;
import com.seltetec.util.Streams;

import java.util.prefs.Preferences;

public class DeviceConfig extends ConfigValue<DeviceData> {
	
	public DeviceConfig(Preferences prefs, String name) {
		super(prefs, name);
	}

	@Override
	protected DeviceData load(DeviceData def) {
		byte[] bytes = prefs.getByteArray(name, null);
		if (bytes == null) {
			return null;
		}
		try {
			return (DeviceData) Streams.deserialize(bytes, false);
		} catch (Exception e) {
			return null;
		}

	}

	@Override
	protected void save() {
		prefs.putByteArray(name, Streams.serialize(value, false));
	}
}
