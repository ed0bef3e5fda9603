package com.seltetec.srv.service.description;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder fixes the element order in the XML; each entry must match a property name, and a
 * property missing here breaks JAXB context creation.
 */
@XmlType(propOrder = {"dlnaDoc", "deviceType", "friendlyName", "manufacturer","manufacturerURL","modelName","modelDescription","modelNumber","modelURL","XCompatibleId","XDeviceCategory","UDN","iconList","presentationURL","serviceList"})
public class Device {

  // Written as one X_DLNADOC element per entry in the DLNA namespace.
  private String[] dlnaDoc = new String[]{"DMS-1.50", "M-DMS-1.50"};  
  private String deviceType = "urn:schemas-upnp-org:device:MediaServer:1";
  private String friendlyName = "Mediavend Media Server";
  private String manufacturer ="mediavend.example";
  private String manufacturerURL ="http://www.mediavend.example";
  private String modelDescription=  "UPnP/AV 1.0 Media Server";
  private String modelName="Mediavend";
  private String modelNumber = "01";
  private String modelURL="http://www.mediavend.example";
  // Null by default; JAXB leaves out null elements, so these two extension elements appear only
  // when set.
  private String XCompatibleId = null;    
  private String XDeviceCategory = null;
  private final IconList iconList = new IconList();
  // Null unless set, so presentationURL and UDN are omitted until assigned.
  private String presentationURL;
  private String UDN;
  private final ServiceList serviceList = new ServiceList();
 
  /**
   * @return the dlnaDoc
   */
  @XmlElement(name="X_DLNADOC", namespace = "urn:schemas-dlna-org:device-1-0")
  public String[] getDlnaDoc() {
    return dlnaDoc;
  }

  /**
   * @param dlnaDoc the dlnaDoc to set
   */
  public void setDlnaDoc(String[] dlnaDoc) {
    this.dlnaDoc = dlnaDoc;
  }

  /**
   * @return the deviceType
   */
  @XmlElement
  public String getDeviceType() {
    return deviceType;
  }

  /**
   * @param deviceType the deviceType to set
   */
  public void setDeviceType(String deviceType) {
    this.deviceType = deviceType;
  }

  /**
   * @return the friendlyName
   */
  @XmlElement
  public String getFriendlyName() {
    return friendlyName;
  }

  /**
   * @param friendlyName the friendlyName to set
   */
  public void setFriendlyName(String friendlyName) {
    this.friendlyName = friendlyName;
  }

  /**
   * @return the manufacturer
   */
  @XmlElement
  public String getManufacturer() {
    return manufacturer;
  }

  /**
   * @param manufacturer the manufacturer to set
   */
  public void setManufacturer(String manufacturer) {
    this.manufacturer = manufacturer;
  }
  
    /**
   * @return the manufacturerURL
   */
  @XmlElement
  public String getManufacturerURL() {
    return manufacturerURL;
  }

  /**
   * @param manufacturerURL the manufacturerURL to set
   */
  public void setManufacturerURL(String manufacturerURL) {
    this.manufacturerURL = manufacturerURL;
  }
  
  /**
   * @return the modelDescription
   */
  @XmlElement
  public String getModelDescription() {
    return modelDescription;
  }

  /**
   * @param modelDescription the modelDescription to set
   */
  public void setModelDescription(String modelDescription) {
    this.modelDescription = modelDescription;
  }
  
   /**
   * @return the modelName
   */
  @XmlElement
  public String getModelName() {
    return modelName;
  }

  /**
   * @param modelName the modelName to set
   */
  public void setModelName(String modelName) {
    this.modelName = modelName;
  }  
   
   /**
   * @return the modelNumber
   */
  @XmlElement
  public String getModelNumber() {
    return modelNumber;
  }

  /**
   * @param modelNumber the modelNumber to set
   */
  public void setModelNumber(String modelNumber) {
    this.modelNumber = modelNumber;
  }  
  
   /**
   * @return the modelURL
   */
  @XmlElement
  public String getModelURL() {
    return modelURL;
  }

  /**
   * @param modelURL the modelURL to set
   */
  public void setModelURL(String modelURL) {
    this.modelURL = modelURL;
  }
  
    /**
   * @return the UDN
   */
  @XmlElement
  public String getUDN() {
    return this.UDN;
  }

  /**
   * @param UDN the UDN to set
   */
  public void setUDN(String UDN) {
    this.UDN = UDN;
  }
  
  
    /**
   * @return the iconList
   */
  @XmlElement
  public IconList getIconList() {
    return this.iconList;
  }
  
  /**
   * @return the presentationURL
   */
  @XmlElement
  public String getPresentationURL() {
    return this.presentationURL;
  }
  
  /**
   * @param presentationURL the presentationURL to set
   */
  public void setPresentationURL(String presentationURL) {
    this.presentationURL = presentationURL;
  }
  
    
    /**
   * @return the serviceList
   */
  @XmlElement
  public ServiceList getServiceList() {
    return this.serviceList;
  }
  
  
  // Element names and namespace differ from the property; the prefix mapper gives this namespace
  // "pnpx".
  @XmlElement(name="X_compatibleId", namespace = "http://schemas.microsoft.com/windows/pnpx/2005/11")
  public String getXCompatibleId() {
    return XCompatibleId;
  }

  public void setXCompatibleId(String XCompatibleId) {
    this.XCompatibleId = XCompatibleId;
  }
  
  
  @XmlElement(name="X_deviceCategory", namespace = "http://schemas.microsoft.com/windows/pnpx/2005/11")
  public String getXDeviceCategory() {
    return XDeviceCategory;
  }

  public void setXDeviceCategory(String XDeviceCategory) {
    this.XDeviceCategory = XDeviceCategory;
  }
  
}
