/*
 * Collects the options of a VLC transcode block. The constructor names the option group after the
 * transcode keyword, and each setter stores one key under it through the inherited add method.
 * Video settings (codec, bitrate, size, frame rate, scale, filter, deinterlace, threads) and audio
 * settings (codec, bitrate, channels, sample rate, sync, filter) each go to their own key, and no
 * setter reads or depends on another.
 */
package com.seltetec.vlc;

import com.seltetec.srv.file.Res;

class VlcTranscode extends VlcOptions {
  private static final String TRANSCODE = "transcode";

  private static final String VENC = "venc";

  private static final String VCODEC = "vcodec";
  private static final String VB = "vb";
  private static final String FPS = "fps";
  private static final String WIDTH = "width";
  private static final String HEIGHT = "height";
  private static final String SCALE = "scale";
  private static final String VFILTER = "vfilter";
  private static final String AFILTER = "afilter";

  private static final String AENC = "aenc";

  private static final String ACODEC = "acodec";
  private static final String AB = "ab";
  private static final String CHANNELS = "channels";
  private static final String SAMPLERATE = "samplerate";
  private static final String AUDIO_SYNC = "audio-sync";

  private static final String SOVERLAY = "soverlay";

  private static final String DEINTERLACE = "deinterlace";

  private static final String THREADS = "threads";

  VlcTranscode() {
    super(TRANSCODE);
  }

  public void setVideoEncoder(String videoEncoder) { add(VENC, videoEncoder); }
  public void setVcodec(String vcodec) { add(VCODEC, vcodec); }
  public void setVb(Integer vb) { add(VB, vb); }
  public void setFps(String fps) { add(FPS, fps); }
  public void setWidth(Integer width) { add(WIDTH, width); }
  public void setHeight(Integer height) { add(HEIGHT, height); }
  /**
   * Shorthand for setWidth then setHeight from one resolution; res must not be null, since its
   * fields are read with no check.
   */
  public void setVideoSize(Res res) {
    setWidth(res.width);
    setHeight(res.height);
  }
  public void setScale(String scale) { add(SCALE, scale); }
  /**
   * Takes Object rather than String; VlcWrapper passes a VlcCanvas here, once, when its canvas is
   * first created.
   */
  public void setVideoFilter(Object vfilter) { add(VFILTER, vfilter); }
  /**
   * A flag with no value: the key is stored with null, the same way as setAudioSync and
   * setSoverlay.
   */
  public void setDeinterlace() { add(DEINTERLACE, null); }
  public void setThreads(int threads) { add(THREADS, threads); }

  public void setAudioEncoder(String audioEncoder) { add(AENC, audioEncoder); }
  public void setAcodec(String acodec) { add(ACODEC, acodec); }
  public void setAb(Integer ab) { add(AB, ab); }
  public void setChannels(Integer channels) { add(CHANNELS, channels); }
  public void setSampleRate(Integer sampleRate) {
    add(SAMPLERATE, sampleRate);
  }
  public void setAudioSync() {
    add(AUDIO_SYNC, null);
  }
  public void setAudioFilter(Object afilter) { add(AFILTER, afilter); }

  // Added as a bare flag; the argument is not used.
  public void setSoverlay(boolean soverlay) {
    add(SOVERLAY, null);
  }
}
