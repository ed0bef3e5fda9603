/*
 * Wraps a map of request headers and pulls a client name out of it. The user agent, the mn= field
 * of X-AV-CLIENT-INFO and the pa= field of X-AV-PHYSICAL-UNIT-INFO are read once, in the
 * constructor.
 */
package com.seltetec.srv.service;

import com.seltetec.util.Strings;

import java.util.List;
import java.util.Map;

public class RequestHeaders
{
	private static final long serialVersionUID = 910666025555390262L;
	
	private static final String USER_AGENT = "USER-AGENT";
	private static final String CLIENT_INFO = "X-AV-CLIENT-INFO";
	private static final String UNIT_INFO = "X-AV-PHYSICAL-UNIT-INFO";
	
	private static final String MN = "mn=";
	private static final String PA = "pa=";
	
	private final Map<String, String> map;
	
	private String userAgent;
	private String clientInfo;
	private String unitInfo;
	
	public RequestHeaders(Map<String, String> map)
	{
		this.map = map;
		
		parse();
	}
	
	private void parse()
	{
		// Keys are looked up exactly as written here, in upper case.
		userAgent = map.get(USER_AGENT);
		clientInfo = parseHeader(map.get(CLIENT_INFO), MN);
		unitInfo = parseHeader(map.get(UNIT_INFO), PA);
	}
	
	/**
	 * Returns the first ';'-separated part that starts with the prefix, stripped of the prefix and
	 * surrounding quotes, or null if none does. Example: 'av=5.0; mn="Living Room"' with "mn="
	 * gives Living Room.
	 */
	private String parseHeader(String hstr, String prefix)
	{
		if (hstr == null)
		{
			return null;
		}
		
		List<String> clist = Strings.fastSplit(hstr, ';', false);
		for (String c : clist)
		{
			c = c.trim();
			
			if (c.startsWith(prefix))
			{
				c = c.substring(prefix.length());
				if (c.startsWith("\""))
				{
					c = c.substring(1);
				}
				if (c.endsWith("\""))
				{
					c = c.substring(0, c.length() - 1);
				}
				
				return c.trim();
			}
		}
		
		return null;
	}
	
	/**
	 * Prefers the client info name, then the physical unit name, then the user agent.
	 */
	public String getClientName()
	{
		if (clientInfo != null)
		{
			return clientInfo;
		}
		
		if (unitInfo != null)
		{
			return unitInfo;
		}
		
		return userAgent;
	}
	
	public String getUserAgent()
	{
		return userAgent;
	}
	
	public String getClientInfo()
	{
		return clientInfo;
	}
	
	public String getUnitInfo()
	{
		return unitInfo;
	}
	
	public String get(String name)
	{
		return map.get(name);
	}
	
	@Override
	public String toString()
	{
		return map.toString();
	}
}
