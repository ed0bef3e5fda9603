/*
 * Collects a response's status, content type and headers so they can be built, logged and then
 * written to an HttpServletResponse in one apply call. Header names are stored lowercased in
 * insertion order, so setting a name twice in any case keeps the later value in the original
 * position.
 */
package com.seltetec.srv.service;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

class HttpHeaders
{
	private final Map<String, Object> map;
	private int status;
	private String contentType;
	
	HttpHeaders()
	{
		map = new LinkedHashMap<String, Object>(8);
	}
	
	void setStatus(int status)
	{
		this.status = status;
	}
	
	void setContentType(String contentType)
	{
		this.contentType = contentType;
	}
	
	void setHeader(String name, String value)
	{
		map.put(name.toLowerCase(), value);
	}
	
	void setIntHeader(String name, int value)
	{
		map.put(name.toLowerCase(), value);
	}
	
	void setDateHeader(String name, long value)
	{
		map.put(name.toLowerCase(), value);
	}
	
	/**
	 * A status of 0 counts as unset. The value type picks the servlet call: String goes to
	 * setHeader, Integer to setIntHeader and Long to setDateHeader. Null values and other types
	 * are skipped.
	 */
	public void apply(HttpServletResponse res)
	{
		if (status != 0)
		{
			res.setStatus(status);
		}
		
		if (contentType != null)
		{
			res.setContentType(contentType);
		}
		
		for (String key : map.keySet())
		{
			Object val = map.get(key);
			if (val == null)
			{
				continue;
			}
			if (val instanceof String)
			{
				res.setHeader(key, (String) val);
				continue;
			}
			if (val instanceof Integer)
			{
				res.setIntHeader(key, (Integer) val);
				continue;
			}
			if (val instanceof Long)
			{
				res.setDateHeader(key, (Long) val);
				continue;
			}
		}
	}
	
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		
		if (status != 0)
		{
			sb.append("Status: ").append(status).append("\n");
		}
		
		if (contentType != null)
		{
			sb.append("Contenty-Type: ").append(contentType).append("\n");
		}
		
		for (String key : map.keySet())
		{
			sb.append(key).append(": ").append(map.get(key)).append("\n");
		}
		
		return sb.toString();
	}
}
