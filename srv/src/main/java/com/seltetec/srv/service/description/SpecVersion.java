package com.seltetec.srv.service.description;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * UPnP spec version written as major then minor, 1.0 by default.
 */
@XmlType(propOrder = {"major", "minor"})
public class SpecVersion {

  // Ints are always written, so both elements are always present.
  private int major = 1;
  private int minor = 0;

  public SpecVersion() {    
  }

  /**
   * @return the major
   */
  @XmlElement
  public int getMajor() {
    return major;
  }

  /**
   * @param major the major to set
   */
  public void setMajor(int major) {
    this.major = major;
  }

  /**
   * @return the minor
   */
  @XmlElement
  public int getMinor() {
    return minor;
  }

  /**
   * @param minor the minor to set
   */
  public void setMinor(int minor) {
    this.minor = minor;
  }
}
