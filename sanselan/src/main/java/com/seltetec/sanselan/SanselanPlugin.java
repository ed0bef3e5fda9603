/*
 * Reads basic image properties and EXIF orientation for image files through the Sanselan library
 * and writes them into a FileData record. fillInfo filters by extension, asks Sanselan for format,
 * size and bit depth, then calls getPhotoOrientation, which re-reads the file's metadata.
 * getPhotoOrientation copies the metadata items into the record and extracts the orientation tag.
 */
package com.seltetec.sanselan;

import com.seltetec.srv.file.FileData;
import com.seltetec.srv.file.Res;
import com.seltetec.srv.plugin.AbstractMediaPlugin;
import com.seltetec.srv.plugin.InfoPlugin;
import com.seltetec.srv.plugin.PluginPriority;
import com.seltetec.util.Maps;

import java.util.ArrayList;
import java.util.Set;

import org.apache.sanselan.ImageInfo;
import org.apache.sanselan.Sanselan;
import org.apache.sanselan.common.IImageMetadata;
import org.apache.sanselan.common.ImageMetadata;
import org.apache.sanselan.formats.jpeg.JpegImageMetadata;
import org.apache.sanselan.formats.tiff.TiffField;
import org.apache.sanselan.formats.tiff.TiffImageMetadata;
import org.apache.sanselan.formats.tiff.constants.TiffConstants;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Plugin implementation using Sanselan library.
 */
@SuppressWarnings({"UnusedDeclaration"})
public class SanselanPlugin extends AbstractMediaPlugin implements InfoPlugin {

  private final Logger log = LoggerFactory.getLogger(SanselanPlugin.class);

  public String getVersionInfo() {
    return "Sanselan-0.97";
  }

  // Only files with one of these extensions are opened; any other extension, or none, makes
  // fillInfo return false without reading the file.
  private final Set<String> extSet = Maps.hashSet("jpg", "jpeg", "bmp", "gif", "tif", "tiff", "png");

  public PluginPriority getInfoPriority() {
    return PluginPriority.HIGHEST;
  }

  @Override
  public boolean fillInfo(FileData data) throws Exception {

    String ext = data.getExtension();
    if (ext == null || !extSet.contains(ext)) {
      return false;
    }

    ImageInfo sInfo;
    try {
      // A failure to parse is logged at debug level and reported as false rather than thrown.
      sInfo = Sanselan.getImageInfo(data.getFile());
    } catch (Exception e) {
      // Unreadable or unsupported image
      log.debug(e.toString());
      return false;
    }

    if (sInfo == null) {
      return false;
    }

    data.setFormatShort(sInfo.getFormat().name.toLowerCase());
    data.setWidth(sInfo.getWidth());
    data.setHeight(sInfo.getHeight());
    data.setColorDepth(sInfo.getBitsPerPixel());

    data.setOrientation(getPhotoOrientation(data));

    // The thumbnail flag is only ever turned on here, for images whose resolution is at most
    // IMAGE_LRG; larger images leave it unchanged.
    if (data.getResolution().lessOrEqual(Res.IMAGE_LRG)) {
      data.setMakeThumb(true);
    }
    return true;
  }

  private static int getPhotoOrientation(FileData data) {
    // Supported image formats = JPEG + TIFF
    if (!("jpeg".equals(data.getFormatShort())) && !("tiff".equals(data.getFormatShort()))) {
      return 0;
    }

    try {
      // Fetch image metadata
      IImageMetadata metadata = Sanselan.getMetadata(data.getFile());
      if (metadata == null) {
        return 0;
      }

      // Fill metadata info into the FileData object
      ArrayList rawItems = metadata.getItems();
      if (rawItems != null && rawItems.size() > 0) {
        for (Object rawItem : rawItems) {
          // Only ImageMetadata.Item entries are copied; other entry types are skipped.
          if (rawItem instanceof ImageMetadata.Item) {
            ImageMetadata.Item item = (ImageMetadata.Item) rawItem;
            data.addMeta(item.getKeyword(), item.getText());
          }
        }
      }

      // Get Photo Orientation Value
      TiffField orField;
      if (metadata instanceof TiffImageMetadata) {
        TiffImageMetadata tMeta = (TiffImageMetadata) metadata;
        // The EXIF orientation tag takes precedence, with the plain TIFF orientation tag as
        // fallback.
        orField = tMeta.findField(TiffConstants.EXIF_TAG_ORIENTATION);
        if (orField == null) {
          orField = tMeta.findField(TiffConstants.TIFF_TAG_ORIENTATION);
        }
        // 0 means no orientation was found.
        return orField != null ? orField.getIntValue() : 0;
      } else if (metadata instanceof JpegImageMetadata) {
        JpegImageMetadata jMeta = (JpegImageMetadata) metadata;
        orField = jMeta.findEXIFValue(TiffConstants.EXIF_TAG_ORIENTATION);
        return orField != null ? orField.getIntValue() : 0;
      }
      return 0;
    } catch (Exception e) {
      return 0;
    }
  }
}
