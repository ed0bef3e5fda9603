/*
 * Builds a nested text report with one top-level section per renderer, holding its description,
 * native sink, recognized DLNA sink records and, when file data is set, the DLNA profile, MIME
 * type and transcode flag matched for that file. Both inputs are set through setters before format
 * is called.
 */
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
		// With no renderers nothing is written, and the builder is not returned.
		if (renderers == null || renderers.size() == 0) return "";
		
		int level = 0;
		for (Renderer r : renderers) {
			// Heading falls back to the model name when no friendly name is set; for a renderer
			// with only a description, levels go 0, 1, text at 2, end 1, end 0.
			section(level++, Lang.nvl(r.getFriendlyName(), r.getModelName()));
			
			if (r.getDescription() != null) {
				section(level++, "Description");
				text(level, r.getDescription());
				// Every nested section decrements level back, so level returns to 0 after each
				// renderer.
				endSection(--level);
			}
			
			if (r.getNativeSink() != null) {
				section(level++, "Native Sink");
				text(level, r.getNativeSink());
				endSection(--level);
			}
			
			if (r.getDlnaSink() != null) {
				section(level++, "Recognized Sink");
				for (DlnaRecord rec : r.getDlnaSink().values()) {
					text(level, rec.toString());
				}
				endSection(--level);
			}
			
			if (fileData != null) {
				// No "DLNA Result" section is written when the file has no match for this
				// renderer.
				DlnaResult dr = DlnaResolver.match(fileData, r);
				if (dr != null) {
					section(level++, "DLNA Result");
					nv(level, "profile", dr.profile);
					nv(level, "mime", dr.getMimeString());
					nv(level, "transcode", dr.transcode);
					endSection(--level);
				}
			}
			
			endSection(--level);
		}
		
		return sb.toString();
	}

}
