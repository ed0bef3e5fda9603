/*
 * Holds the properties of one media stream (codec, timing, size, audio settings, language and
 * metadata) as a mutable serializable bean, with helpers that derive a frame-rate number, a Res
 * and the video, audio or subtitle kind from the raw fields. Numeric fields left unset stay zero,
 * and the helpers treat zero as unknown. A stream may also point at a separate data file. clone
 * copies every field and gives the copy its own metadata map.
 */
package com.seltetec.srv.file;

import java.io.File;
import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class StreamData implements Serializable, Cloneable {

	private static final long serialVersionUID = -9118587796351487491L;

	private int id; //pid/sid
	private int index;
	private long duration;
	private Rational frameRate;
	private Rational timeBase;
	private String language;
	
	private Map<String, String> metaData; // dictionary

	private Rational aspectRatio;

	private int bitRate;
	private int channels;
	private CodecID codecId;
	private CodecType codecType;
	private String codecString;

	private int height;
	private int width;

	private int sampleRate;
	
	private long startTime;
	
	private File dataFile;
	/**
	 * Stored negated so that the default false leaves a new instance valid; isValid and setValid
	 * invert it.
	 */
	private boolean invalid;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public Rational getFrameRate() {
		return frameRate;
	}
	
	/**
	 * A missing frame rate yields 0 instead of null.
	 */
	public double getFrameRateValue() {
		return (frameRate != null) ? frameRate.value : 0;
	}

	public void setFrameRate(Rational frameRate) {
		this.frameRate = frameRate;
	}

	public Rational getTimeBase() {
		return timeBase;
	}

	public void setTimeBase(Rational timeBase) {
		this.timeBase = timeBase;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}
	
	/**
	 * Returns null both when no map has been set and when the key is absent.
	 */
	public String getMetaValue(String key){
		return metaData != null ? metaData.get(key) : null;
	}

	public Map<String, String> getMetaData() {
		return metaData;
	}
	/**
	 * Key - Value pairs of metadata
	 * @param metaData
	 */
	public void setMetaData(Map<String, String> metaData) {
		this.metaData = metaData;
	}

	public Rational getAspectRatio() {
		return aspectRatio;
	}

	public void setAspectRatio(Rational aspectRatio) {
		this.aspectRatio = aspectRatio;
	}

	public int getBitRate() {
		return bitRate;
	}

	public void setBitRate(int bitRate) {
		this.bitRate = bitRate;
	}

	public int getChannels() {
		return channels;
	}

	public void setChannels(int channels) {
		this.channels = channels;
	}

	public CodecID getCodecId() {
		return codecId;
	}

	public void setCodecId(CodecID codecId) {
		this.codecId = codecId;
	}

	public CodecType getCodecType() {
		return codecType;
	}

	public void setCodecType(CodecType codecType) {
		this.codecType = codecType;
	}

	public String getCodecString() {
		return codecString;
	}

	public void setCodecString(String codecString) {
		this.codecString = codecString;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}
	
	/**
	 * Zero or negative means the rate is unknown.
	 */
	public boolean hasSampleRate(){
		return sampleRate > 0;
	}

	public int getSampleRate() {
		return sampleRate;
	}

	public void setSampleRate(int sampleRate) {
		this.sampleRate = sampleRate;
	}	

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public boolean hasResolution(){
		return width > 0 & height > 0;
	}

	/**
	 * Builds a new Res on each call, or returns null unless both sides are positive; for example,
	 * 1920 by 0 gives null.
	 */
	public Res getResolution() {
		return (width > 0 && height > 0) ? new Res(width, height) : null;
	}

	public File getDataFile() {
		return dataFile;
	}
	
	public void setDataFile(File dataFile) {
		this.dataFile = dataFile;
	}

	public boolean isValid() {
		return !invalid;
	}
	
	public void setValid(boolean valid) {
		invalid = !valid;
	}

	/**
	 * A null codecType makes all three kind checks false.
	 */
	public boolean isVideo(){
		return codecType == CodecType.CODEC_TYPE_VIDEO;
	}

	public boolean isAudio(){
		return codecType == CodecType.CODEC_TYPE_AUDIO;
	}
	
	public boolean isSubtitle(){
		return codecType == CodecType.CODEC_TYPE_SUBTITLE;
	}

	@Override
	public StreamData clone() {
		try{
			// super.clone copies every field shallowly, so the Rational, File and enum references
			// are shared with the original.
			StreamData sd = (StreamData) super.clone();
			sd.dataFile = dataFile;
			// Only the metadata map is duplicated, into a LinkedHashMap that keeps the source's
			// iteration order, so puts on the copy do not reach the original. A null map stays
			// null.
			if(metaData != null){
				sd.metaData = new LinkedHashMap<String, String>(metaData);
			}
			return sd;
		}catch(CloneNotSupportedException e){
			// Cannot happen because the class implements Cloneable; wrapping it spares callers a
			// checked exception.
			throw new RuntimeException(e);
		}
	}

}
