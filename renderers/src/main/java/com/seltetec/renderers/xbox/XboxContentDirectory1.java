/*
 * Content directory variant that restates Browse with its action bindings and turns any Search
 * into a direct-children browse. In a search, container "4" is redirected to the music root, the
 * search criteria are ignored, and filter, paging and sorting are passed through.
 */
package com.seltetec.renderers.xbox;

import com.seltetec.srv.file.Oid;
import com.seltetec.srv.service.ActionData;
import com.seltetec.srv.service.ContentDirectory1;
import com.seltetec.srv.service.action.ActionIn;
import com.seltetec.srv.service.action.ActionOut;

import java.util.List;

public class XboxContentDirectory1 extends ContentDirectory1 {
	
	@Override
	@ActionIn({
		"ContainerID",
		"BrowseFlag",
		"Filter",
		"StartingIndex",
		"RequestedCount",
		"SortCriteria"
	})
	@ActionOut({
		"Result",
		"NumberReturned",
		"TotalMatches",
		"UpdateID"
	})
	public List<Object> Browse(ActionData data,
			String ObjectId,
			String BrowseFlag,
			String Filter,
			Integer StartingIndex,
			Integer RequestedCount,
			String SortCriteria
			) throws Exception {
		
		// Passes every argument through unchanged. Only the ActionIn and ActionOut bindings are
		// restated on this method.
		return super.Browse(data, ObjectId, BrowseFlag, Filter, StartingIndex, RequestedCount, SortCriteria);
	}
	
	@ActionIn({
		"ContainerID",
		"SearchCriteria",
		"Filter",
		"StartingIndex",
		"RequestedCount",
		"SortCriteria"
	})
	@ActionOut({
		"Result",
		"NumberReturned",
		"TotalMatches",
		"UpdateID"
	})
	public Object Search(ActionData data,
			String ContainerID,
			String SearchCriteria,
			String Filter,
			Integer StartingIndex,
			Integer RequestedCount,
			String SortCriteria) throws Exception {
		
		// ContainerID must not be null, because equals is called on it. Any value other than "4"
		// is used as the object id unchanged.
		String oid;
		
		// Container "4" is mapped to the music root
		if(ContainerID.equals("4"))
			oid = Oid.MUSIC.id;
		else
			oid = ContainerID;
		
		// Search("4", anyCriteria, f, 0, 10, s) becomes a browse of the first ten direct children
		// of Oid.MUSIC.id, with filter f and sort s. The BrowseFlag is always
		// BROWSE_DIRECT_CHILDREN.
		return super.Browse(data, oid, BROWSE_DIRECT_CHILDREN, Filter, StartingIndex, RequestedCount, SortCriteria);
	}

}
