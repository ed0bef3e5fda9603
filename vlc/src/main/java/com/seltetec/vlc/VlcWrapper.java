/*
 * Builds the command line for a VLC process that transcodes a media file and streams the result.
 * The constructor fixes global options that run VLC headless and quiet and points the stream
 * output at stdout. The setters then add per-input options (colon prefix) directly, send codec,
 * bitrate, size and audio settings to the inherited transcode options, and map MIME types and
 * codec IDs to VLC names. A canvas video filter is created lazily and shared by all the canvas
 * methods.
 */
package com.seltetec.vlc;

import com.seltetec.srv.dlna.MimeType;
import com.seltetec.srv.file.CodecID;
import com.seltetec.srv.file.Res;
import com.seltetec.util.Platform;

final class VlcWrapper extends VlcProc {

  private VlcCanvas canvas;

  VlcWrapper() {
    // The dummy interface lets VLC run with no window or interactive interface.
    add("--intf", "dummy");

    // Keeps any saved user configuration from changing how the process behaves.
    add("--ignore-config");

    add("--no-stats");
    add("--no-media-library");

    add("--quiet-synchro");
    add("--no-sub-autodetect-file");

    add("--no-keyboard-events");
    add("--no-mouse-events");

    add("--album-art", 0);
    add("--avi-index", 2);
    if (Platform.isWin()) {
      add("--dummy-quiet");
    }
    add("--quiet");

    // Write the output stream to stdout.
    std.setAccess("file");
    std.setDst("-");
  }

  public void setStartTime(long seconds) {
    add(":start-time", seconds);
  }

  public void setFormat(MimeType mimeType) {
    String mux;
    // Picks the muxer from the response MIME type, e.g. VIDEO_MPEG_TTS gives ts; a MIME type not
    // listed throws IllegalArgumentException before the mux is changed.
    switch (mimeType) {
      case VIDEO_MPEG_TTS: mux = "ts"; break;
      case VIDEO_MPEG: mux = "ps"; break;
      case VIDEO_WMV: mux = "asf"; break;
      case VIDEO_AVI: mux = "avi"; break;
      case VIDEO_MP4: mux = "mp4"; break;
      case AUDIO_L16: mux = "raw"; break;
      default: throw new IllegalArgumentException("Invalid mux format: " + mimeType);
    }
    std.setMux(mux);
  }

  // Video - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

  public void setVideoCodec(CodecID codec) {
    final String name;
    // Only three codecs are mapped; any other CodecID throws and leaves the transcode options
    // untouched.
    switch (codec) {
      case CODEC_ID_MPEG2VIDEO: name = "mp2v"; break;
      case CODEC_ID_WMV2: name = "wmv2"; break;
      case CODEC_ID_MJPEG: name = "mjpg"; break;
      default: throw new IllegalArgumentException("Unrecognized video codec: " + codec);
    }
    tcd.setVcodec(name);
  }

  public void setVideoBitrate(int bitrateKbit) {
    tcd.setVb(bitrateKbit);
  }

  public void setVideoFrameRate(int frameRate) {
    // The transcode fps option is stored as text, so the integer is converted here.
    tcd.setFps(Integer.toString(frameRate));
  }

  public void setVideoSize(Res res) {
    // A null resolution leaves width and height unset instead of throwing.
    if (res != null) {
      tcd.setWidth(res.width);
      tcd.setHeight(res.height);
    }
  }

  public void setVideoProgram(int program) {
    add(":program", program);
  }

  // Audio - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

  public void setAudioTrack(int trackIndexWithinAudioTracks) {
    add(":audio-track", trackIndexWithinAudioTracks);
  }

  public void setAudioChannels(int channels) {
    tcd.setChannels(channels);
  }

  public void setAudioBitrate(int bitrateKbit) {
    tcd.setAb(bitrateKbit);
  }

  public void setAudioCodec(CodecID codec) {
    final String name;
    // CODEC_ID_AC3 maps to a52, VLC's name for that codec; unknown codecs throw.
    switch (codec) {
      case CODEC_ID_MP2: name = "mp2a"; break;
      case CODEC_ID_AC3: name = "a52"; break;
      case CODEC_ID_MP3: name = "mp3"; break;
      case CODEC_ID_WMAV2: name = "wma"; break;
      case CODEC_ID_PCM_S16BE: name = "s16b"; break;

      default: throw new IllegalArgumentException("Unrecognized audio codec: " + codec);
    }
    tcd.setAcodec(name);
  }

  public void setSampleRate(int sampleRate) {
    tcd.setSampleRate(sampleRate);
  }

  // Subtitles

  public void setSubFPS(int subFrameRate) {
    add(":sub-fps", subFrameRate);
  }

  public void setSubTrack(int trackIndexWithinSubTracks) {
    add(":sub-track", trackIndexWithinSubTracks);
  }

  public void setSubFile(String filePath) {
    add(":sub-file", filePath);
  }

  /**
   * Global, since VLC reads a sub-file's encoding only from a global option.
   */
  public void setSubEncoding(String enc) {
    add("--subsdec-encoding", enc);
  }

  public void setSubOverlay() {
    // The boolean is ignored by setSoverlay; only the flag is added.
    tcd.setSoverlay(true);
  }

  public void setSubMargin(int margin) {
    add(":sub-margin", margin);
  }

  // Cache
  public void setFileCaching(int millis) {
    add(":file-caching", millis);
  }
  public void setMuxCaching(int millis) {
    add(":sout-mux-caching", millis);
  }

  public void setSubDelay(int delayTenthOfSecond) {
    add(":sub-delay", delayTenthOfSecond);
  }

  // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

  private void initCanvas() {
    // Creates the canvas at most once and registers it as the video filter at that moment; later
    // size or aspect changes mutate that same object.
    if (canvas == null) {
      canvas = new VlcCanvas();
      tcd.setVideoFilter(canvas);
    }
  }

  public void setVideoScale(String scaleFloat) {
    tcd.setScale(scaleFloat);
  }

  public void setCanvasSize(Res res) {
    setCanvasSize(res.width, res.height);
  }

  public void setCanvasSize(int width, int height) {
    initCanvas();
    canvas.setWidth(width);
    canvas.setHeight(height);
  }

  public VlcCanvas getCanvas() {
    // Calling this also creates the canvas and adds the video filter, even if no size is ever set.
    initCanvas();
    return canvas;
  }

  public void setCanvasAspectRatio(String aspectRatio) {
    initCanvas();
    canvas.setAspect(aspectRatio);
  }
}
