/*
 * One playable link of a media object. The URL becomes the text of the res element, and every
 * other field becomes one of its attributes.
 */
package com.seltetec.srv.didl;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * Lists only the attribute properties; the URL is the element value and is not listed.
 */
@XmlType(propOrder={
	"sampleFrequency",
	"nrAudioChannels",
	"colorDepth",
	"bitrate",
	"resolution",
	"duration",
	"size",
	"protocolInfo"
})
public class Resource {

	private String url;
	private String protocolInfo;
	// Boxed types let unset values stay null, and JAXB then leaves their attributes out.
	private Long size;
	private String resolution;
	private Integer colorDepth;
	private String duration;
	private Integer bitrate;
	private Integer nrAudioChannels;
	private Integer sampleFrequency;

	public Resource() {}
	
	// Sets only the first five properties; duration, bitrate, channel count and sample frequency
	// stay null until their setters are called.
	public Resource(String url, String protocolInfo, Long size, String resolution, Integer colorDepth) {
		this.url = url;
		this.protocolInfo = protocolInfo;
		this.size = size;
		this.resolution = resolution;
		this.colorDepth =  colorDepth;
	}
	
	// Written as the element's text content, not as an attribute.
	@XmlValue
	public String getUrl() {
		return url;
	}
	
	// Returns this, as setProtocolInfo does, so calls can be chained; the other setters return
	// nothing.
	public Resource setUrl(String url) {
		this.url = url;
		return this;
	}
	
	@XmlAttribute
	public String getProtocolInfo() {
		return protocolInfo;
	}

	public Resource setProtocolInfo(String protocolInfo) {
		this.protocolInfo = protocolInfo;
		return this;
	}
	
	@XmlAttribute
	public Long getSize() {
		return size;
	}

	public void setSize(Long size) {
		this.size = size;
	}
	
	@XmlAttribute
	public String getResolution() {
		return resolution;
	}
	
	public void setResolution(String resolution) {
		this.resolution = resolution;
	}
	
	@XmlAttribute
	public Integer getColorDepth() {
		return colorDepth;
	}
	
	public void setColorDepth(Integer colorDepth) {
		this.colorDepth = colorDepth;
	}
	
	@XmlAttribute
	public String getDuration() {
		return duration;
	}
	
	public void setDuration(String duration) {
		this.duration = duration;
	}
	
	@XmlAttribute
	public Integer getBitrate() {
		return bitrate;
	}
	
	public void setBitrate(Integer bitrate) {
		this.bitrate = bitrate;
	}
	
	@XmlAttribute
	public Integer getNrAudioChannels() {
		return nrAudioChannels;
	}
	
	public void setNrAudioChannels(Integer nrAudioChannels) {
		this.nrAudioChannels = nrAudioChannels;
	}
	
	@XmlAttribute
	public Integer getSampleFrequency() {
		return sampleFrequency;
	}
	
	public void setSampleFrequency(Integer sampleFrequency) {
		this.sampleFrequency = sampleFrequency;
	}

}
