/*
 * Runtime record of one remote playback device, identified by its remote address: equals and
 * hashCode use only that address. It is filled either by the description loader or from request
 * headers through initFromIp. Setting the model name binds a device configuration, and getData,
 * setData and the friendly-name override all work through it. It also carries the device's DLNA
 * record set, its icons with a best-fit lookup, and a current-title counter.
 */
package com.seltetec.srv.renderer;

import com.seltetec.srv.Cfg;
import com.seltetec.srv.config.DeviceConfig;
import com.seltetec.srv.dlna.DlnaBasicRecords;
import com.seltetec.srv.dlna.DlnaRecords;
import com.seltetec.srv.dlna.DlnaRecordsProvider;
import com.seltetec.srv.service.RequestHeaders;
import com.seltetec.srv.upnp.Net;
import com.seltetec.util.Digester;
import com.seltetec.util.Strings;

import java.net.InetAddress;
import java.net.URL;
import java.util.List;

public final class Renderer implements DlnaRecordsProvider {

    private final String localAddress;
    private final String remoteAddress;
    private String location;
    private URL locationURL;
    private final RendererProvider provider;
    private final InetAddress address;
    /**
     * Volatile because a loader thread may replace it while request threads read it.
     */
    private volatile DlnaRecords dlnaSink;

    private List<RendererIcon> icons;
    private String friendlyName;
    private String manufacturer;
    private String manufacturerURL;
    private String modelName;
    private String UDN;

    /**
     * Both flags are volatile so that values written by the loader thread are seen by other
     * threads.
     */
    private volatile boolean ready = false;
    private volatile boolean loaded = false;

    /**
     * Creation time in milliseconds since the epoch.
     */
    private final long stamp;

    private String nativeSink;
    private String description;

    private DeviceConfig devcfg;

    // Current Title
    private String curTitle;
    private int curCount;

    public Renderer(String localAddress, String remoteAddress, String location, RendererProvider provider) {
        this.localAddress = localAddress;
        this.remoteAddress = remoteAddress;
        this.location = location;
        this.provider = provider;
        locationURL = Net.url(location);
        address = Net.addressByName(remoteAddress);

        // Every renderer starts with the basic record set until setDlnaSink replaces it.
        dlnaSink = DlnaBasicRecords.get();

        stamp = System.currentTimeMillis();
    }

    public String getLocalAddress() {
        return localAddress;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Package-private and one-way: nothing here clears ready once it is set.
     */
    void setReady() {
        this.ready = true;
    }

    public DlnaRecords getDlnaSink() {
        return dlnaSink;
    }

    public void setDlnaSink(DlnaRecords dlnaSink) {
        this.dlnaSink = dlnaSink;
    }

    public DlnaRecords getDlnaRecords() {
        return dlnaSink;
    }

    public String getRemoteAddress() {
        return remoteAddress;
    }

    public String getLocation() {
        return location;
    }

    public void initFromIp(RequestHeaders headers) {
        String name = headers.getClientName();
        // Without a description, the UDN is a digest of the remote address, and the name and model
        // fall back to that address when the client name is empty.
        setUDN(Digester.digest(remoteAddress));
        setFriendlyName(!Strings.empty(name) ? Strings.max(name, 60, "...") : remoteAddress);
        // Goes through setModelName, which also binds the device configuration that getData uses.
        setModelName(!Strings.empty(name) ? name : remoteAddress);
    }

    public void setLocation(String location) {
        this.location = location;
        this.locationURL = Net.url(location);
    }

    public URL getLocationURL() {
        return locationURL;
    }

    public InetAddress getAddress() {
        return address;
    }

    public long getStamp() {
        return stamp;
    }

    public List<RendererIcon> getIcons() {
        return icons;
    }

    public void setIcons(List<RendererIcon> icons) {
        this.icons = icons;
    }

    public String getFriendlyName() {
        // A custom name from the device data takes precedence over the name given to
        // setFriendlyName.
        return (getData() != null && getData().getCustomName() != null) ? getData().getCustomName() : friendlyName;
    }

    public void setFriendlyName(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getManufacturer(boolean withIP) {
        if (withIP) {
            // With withIP the remote address is appended in parentheses, or returned alone when
            // the manufacturer is empty.
            return !Strings.empty(manufacturer) ? manufacturer + " (" + remoteAddress + ")" : remoteAddress;
        } else {
            return manufacturer;
        }
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getManufacturerURL() {
        return manufacturerURL;
    }

    public void setManufacturerURL(String manufacturerURL) {
        this.manufacturerURL = manufacturerURL;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
        // Each call replaces the device configuration with one keyed by the digest of the model
        // name, so getData follows the latest model name.
        this.devcfg = Cfg.newDeviceConfig(Digester.digest(modelName));
    }

    public DeviceData getData() {
        // Null until setModelName has run.
        return devcfg != null ? devcfg.get() : null;
    }

    public void setData(DeviceData data) {
        // Unlike getData, this requires setModelName to have run first.
        if (devcfg == null) {
            throw new NullPointerException("DeviceConfig is null");
        }
        devcfg.set(data);
    }

    public String getUDN() {
        return UDN;
    }

    public void setUDN(String UDN) {
        this.UDN = UDN;
    }

    public RendererProvider getProvider() {
        return provider;
    }

    public String getNativeSink() {
        return nativeSink;
    }

    public void setNativeSink(String nativeSink) {
        this.nativeSink = nativeSink;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Only icons whose mime equals the given one are considered, and mime must not be null. An
     * icon whose width plus height equals the requested sum is returned at once; otherwise the
     * last icon in list order with a smaller sum wins. For example, a 48x48 request (sum 96) over
     * 32x32 and 120x120 icons returns the 32x32; a 48x48 icon would be returned directly; with
     * only a 120x120 icon the result is null.
     */
    public RendererIcon findIcon(String mime, int width, int height) {
        if (icons == null || icons.size() == 0) {
            return null;
        }
        int index = -1;
        int sum = width + height;
        for (int i = 0; i < icons.size(); i++) {
            RendererIcon icon = icons.get(i);
            if (mime.equals(icon.getMime())) {
                int isum = icon.getWidth() + icon.getHeight();
                if (isum < sum) {
                    index = i;
                } else if (sum == isum) {
                    return icon;
                }
            }
        }
        return index > -1 ? icons.get(index) : null;
    }

    public String getCurTitle() {
        return curTitle;
    }

    public void setCurTitle(String curTitle) {
        this.curTitle = curTitle;
    }

    public int getCurCount() {
        return curCount;
    }

    public void setCurCount(int curCount) {
        this.curCount = curCount;
    }

    public void incCurCount() {
        curCount++;
    }

    public void decCurCount() {
        curCount--;
    }

    /**
     * Null on either side gives false.
     */
    public boolean isCurTitle(String title) {
        return curTitle != null && title != null && curTitle.equals(title);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Renderer renderer = (Renderer) o;
        // Only the remote address counts, so two renderers at the same address with different
        // locations are equal.
        if (!remoteAddress.equals(renderer.remoteAddress)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return remoteAddress.hashCode();
    }

}
