/*
 * Supplies servlets paired with the paths they are to be mounted at.
 */
package com.seltetec.srv.service;

import java.util.Collection;

import javax.servlet.Servlet;

public interface ServletProvider
{
	Collection<ServletData> getServletData();
	
	public static class ServletData
	{
		public final String path;
		public final Servlet servlet;
		
		public ServletData(String path, Servlet servlet)
		{
			this.path = path;
			this.servlet = servlet;
		}
	}
}
