/*
 * Source of profile instances, returned together as one array.
 */
package com.seltetec.srv.dlna.profile;

public interface ProfileFactory {
	BasicProfile[] getProfiles();
}
