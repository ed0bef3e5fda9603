package com.seltetec.srv.renderer;

import com.seltetec.srv.dlna.DlnaRecord;
import com.seltetec.srv.dlna.DlnaResolver;
import com.seltetec.srv.dlna.DlnaResult;
import com.seltetec.srv.file.FileData;
import com.seltetec.util.FormattedText;
import com.seltetec.util.Lang;

import java.util.List;

public class RenderersInfo extends FormattedText {
	private List<Renderer> renderers;
	private FileData fileData;
	
	public void setRenderers(List<Renderer> renderers) {
		this.renderers = renderers;
	}
	
	public void setFileData(FileData fileData) {
		this.fileData = fileData;
	}
	
	@Override
	public String format() {
		// An empty or unset renderer list produces an empty string, not an empty document.
		if (renderers == null || renderers.size() == 0) return "";
		
		int l = 0;
		for (Renderer r : renderers) {
			// The section title falls back to the model name when there is no friendly name; each
			// renderer opens one nesting level.
			section(l++, Lang.nvl(r.getFriendlyName(), r.getModelName()));
			
			if (r.getDescription() != null) {
				section(l++, "Description");
				text(l, r.getDescription());
				// Every nested section decrements l back, so l returns to 0 after each renderer.
				endSection(--l);
			}
			
			if (r.getNativeSink() != null) {
				section(l++, "Native Sink");
				text(l, r.getNativeSink());
				endSection(--l);
			}
			
			if (r.getDlnaSink() != null) {
				section(l++, "Recognized Sink");
				for (DlnaRecord rec : r.getDlnaSink().values()) {
					text(l, rec.toString());
				}
				endSection(--l);
			}
			
			if (fileData != null) {
				// The DLNA match is shown only when file data was set and a match is found for
				// this renderer.
				DlnaResult dr = DlnaResolver.match(fileData, r);
				if (dr != null) {
					section(l++, "DLNA Result");
					nv(l, "profile", dr.profile);
					nv(l, "mime", dr.getMimeString());
					nv(l, "transcode", dr.transcode);
					endSection(--l);
				}
			}
			
			endSection(--l);
		}
		
		return sb.toString();
	}

}
