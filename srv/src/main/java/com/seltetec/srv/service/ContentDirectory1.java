/*
 * Answers ContentDirectory:1 actions. Browse looks up the renderer by the caller's address, builds
 * a BrowseRequest, and asks the server's browser for either an object's children or its own
 * metadata. The resulting DIDL is serialized to XML and returned with the counts and system update
 * ID, in the order the ActionOut names list them. Search raises a not-implemented fault, and both
 * capability queries answer "*".
 */
package com.seltetec.srv.service;

import com.seltetec.srv.Cfg;
import com.seltetec.srv.browse.BrowseRequest;
import com.seltetec.srv.didl.Didl;
import com.seltetec.srv.file.Oid;
import com.seltetec.srv.renderer.Renderer;
import com.seltetec.srv.service.action.ActionIn;
import com.seltetec.srv.service.action.ActionOut;
import com.seltetec.util.Lang;

import java.io.StringWriter;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ContentDirectory1 extends UpnpService {
	public final String URN = "urn:schemas-upnp-org:service:ContentDirectory:1";
	
	@Override
	public String getUrn() {
		return URN;
	}
	
	// -------------------------------------------------
	// ----- upnp interface
	// -------------------------------------------------
	
	protected static final String BROWSE_DIRECT_CHILDREN = "BrowseDirectChildren";		
	protected static final String BROWSE_METADATA = "BrowseMetadata";
	private final Logger log = LoggerFactory.getLogger(ContentDirectory1.class);
	
	@ActionOut("Id")
	public int GetSystemUpdateID(ActionData data) throws Exception {
		return Cfg.SYSTEM_UPDATE_ID;
	}
	
	@ActionIn({"ContainerID", "SearchCriteria", "Filter", "StartingIndex", "RequestedCount", "SortCriteria"})
	@ActionOut({})
	public Object Search(ActionData data, String oid, String criteria, String filter, Integer start, Integer max, String sort) throws Exception  {
		throw UpnpFault.Optional_Action_Not_Implemented.getException();
	}
	
	@ActionOut("SearchCaps")
	public String GetSearchCapabilities(ActionData data) throws Exception {
		return "*";
	}
	
	@ActionOut("SortCaps")
	public String GetSortCapabilities(ActionData data) throws Exception {
		return "*";
	}
	
	@SuppressWarnings("boxing")
	@ActionIn({"ObjectID", "BrowseFlag", "Filter", "StartingIndex", "RequestedCount", "SortCriteria"})
	@ActionOut({"Result", "NumberReturned", "TotalMatches", "UpdateID"})	
	public List<Object> Browse(ActionData data, String oid, String flag, String filter, Integer start, Integer count, String sort) throws Exception {
		// The renderer found for the caller is passed into the request, so browse results can
		// depend on the device.
		Renderer rdr = srv.getRenderer(data.getRemoteAddress());
		
		int startIndex = Lang.nvl(start, 0);
		// Missing start gives 0 and missing count gives 100, so a count of 25 stays 25 while null
		// or 0 both become 100.
		int requestedCount = Lang.nvl(count, 100);
		// a requested count of 0 falls back to a page of 100
		if (requestedCount == 0)
			requestedCount = 100;
		
		BrowseRequest breq = new BrowseRequest(data.getServerAddress(), rdr, new Oid(oid), filter, startIndex, requestedCount, sort);
		
		Didl didl;
		int numberReturned;
		int totalMatches;
		
		// A BrowseFlag matching neither constant, including null, ends in an Invalid_Args fault.
		if (BROWSE_DIRECT_CHILDREN.equals(flag)) {
			didl = srv.getBrowser().browseChildren(breq);
			numberReturned = didl.size();
			totalMatches = didl.getTotalMatches();
		}
		else if (BROWSE_METADATA.equals(flag)) {
			didl = srv.getBrowser().browseMetadata(breq);
			// Metadata always reports one returned and one matching object, whatever the DIDL
			// holds.
			numberReturned = 1;
			totalMatches = 1;
		}
		else {
			throw UpnpFault.Invalid_Args.getException();			
		}
		
		// The XML is returned as the writer itself; 512 is only its starting capacity.
		StringWriter out = new StringWriter(512);
		didl.toXML(out);
		
		// The order must match the ActionOut names: Result, NumberReturned, TotalMatches,
		// UpdateID.
		return Arrays.asList(out, numberReturned, totalMatches, Cfg.SYSTEM_UPDATE_ID);
	}

}
