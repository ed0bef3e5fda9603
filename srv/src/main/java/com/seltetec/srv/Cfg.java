/*
 * Holds the server's process-wide settings as static fields. Most are typed wrappers that store
 * their values in one per-user Preferences node, so they persist between runs. Output directories
 * come from JVM system properties and the detected platform. A static initializer creates the data
 * directory while the class loads, and fails class initialization if it cannot. Factory methods
 * add further entries in the same node, and device configs are cached by name. The class also
 * builds the identifiers the server announces: the user agent, the USN and a UUID derived from the
 * network interface.
 */
package com.seltetec.srv;

import com.seltetec.gui.os.OSFactory;
import com.seltetec.srv.config.AppLocale;
import com.seltetec.srv.config.BoolConfig;
import com.seltetec.srv.config.BoolProp;
import com.seltetec.srv.config.CmdArgs;
import com.seltetec.srv.config.DataConfig;
import com.seltetec.srv.config.DeviceConfig;
import com.seltetec.srv.config.FileConfig;
import com.seltetec.srv.config.IntConfig;
import com.seltetec.srv.config.RootFolders;
import com.seltetec.srv.config.StringConfig;
import com.seltetec.srv.i18n.SrvMsg;
import com.seltetec.util.Digester;
import com.seltetec.util.Platform;
import com.seltetec.util.i18n.Lc;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.prefs.Preferences;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Cfg {
    private final static Logger log = LoggerFactory.getLogger(Cfg.class);

    public final static BoolProp NEWDB = new BoolProp("com.seltetec.newdb");

    public final static int VERSION         = 176;
    public final static String VERSION_STRING = "1.7.9";
    private static final String DEF_UUID    = "dc838453-4bdf-4d5d-bd1a-a0ef97daaa89";
    public final static String FILE_SERVLET = "/file";

    /**
     * Every config field and factory method below stores into this single node under the user
     * root, so settings are kept per OS user and survive restarts.
     */
    private final static Preferences plocal = Preferences.userRoot().node("com/seltetec/server1");

    public final static IntConfig    HTTP_PORT = new IntConfig(plocal, "httpPort", 8081);
    public final static IntConfig  TCODE_BITRATE = new IntConfig(plocal, "tcodeBitrate", 6000);

    public final static BoolConfig      SUB = new BoolConfig(plocal, "subEnable", true);
    public final static BoolConfig SUB_ALWAYS = new BoolConfig(plocal, "subAlways", false);
    public final static IntConfig       SUB_CP = new IntConfig(plocal, "subCP", 6);

    public final static boolean TCODE_DEV = false;
    public final static BoolConfig TCODE_16x9       = new BoolConfig(plocal, "tcode16x9", false);
    public final static BoolConfig TCODE_LETTERBOX  = new BoolConfig(plocal, "tcodeLetterbox", false);
    public final static IntConfig  TCODE_ENGINE     = new IntConfig(plocal, "tcodeEngine", 0);
    public final static IntConfig  TCODE_LETTERBOX_METHOD    = new IntConfig(plocal, "tcodeLetterboxMethod", 0);
    public final static IntConfig  TCODE_ASPECT_METHOD       = new IntConfig(plocal, "tcodeAspectMethod", 0);
    public final static IntConfig  TCODE_VQSCALE             = new IntConfig(plocal, "tcodeVqscale", 10);

    public final static BoolConfig    TCODE_USE_CMD = new BoolConfig(plocal, "tcodeUseCmd", false);
    public final static BoolConfig  TCODE_DEINTERLACE = new BoolConfig(plocal, "tcodeDeinterlace", false);
    public final static StringConfig    TCODE_CMD = new StringConfig(plocal, "tcodeCmd", "");

    public final static BoolConfig         SHOW_CHILD_COUNT = new BoolConfig(plocal, "showChildCount", true);

    public final static BoolConfig         START_MINIMIZED = new BoolConfig(plocal, "startMinimized", false);
    public final static BoolConfig         SHOW_DOCK_ICON = new BoolConfig(plocal, "showDockIcon", true);
    public final static BoolConfig         FIRST_RUN = new BoolConfig(plocal, "firstRun", true);

    public final static BoolConfig         WEB_ACTIVE = new BoolConfig(plocal, "webActive", true);
    public final static BoolConfig         WEB_BLANK = new BoolConfig(plocal, "webBlank", false);


    public final static BoolConfig         VIDEO_UPSCALE = new BoolConfig(plocal, "videoUpscale", false);

    public final static BoolConfig         DEBUG_HTTP = new BoolConfig(plocal, "debugHttpHeaders", false);
    public final static BoolConfig         DEBUG_SOAP = new BoolConfig(plocal, "debugSOAP", false);
    public final static BoolConfig         DEBUG_CONSOLE = new BoolConfig(plocal, "debugConsole", false);
    public final static BoolConfig         DEBUG_TRANSCODE = new BoolConfig(plocal, "debugTranscoding", false);
    public final static BoolConfig         SHOW_LOG_ONSTART = new BoolConfig(plocal, "showLogOnStart", false);
    public final static BoolConfig         UPNP_CONSTANT_DISCOVERY = new BoolConfig(plocal, "upnpAggressiveAlive", false);

    public final static StringConfig      USER_MAIL = new StringConfig(plocal, "user.mail", null);
    public final static AppLocale         LOCALE = new AppLocale(plocal, "locale", null);

    /**
     * Static fields initialize in text order, so LOCALE must stay declared above this line;
     * otherwise LOCALE.get() would run on a null field.
     */
    public final static SrvMsg             msg    = Lc.create(SrvMsg.class, LOCALE.get());

    public final static File APP_DIR  = new File(System.getProperty("user.dir"));
    public final static File TMP_DIR  = new File(System.getProperty("java.io.tmpdir"));
    public final static File USER_HOME_DIR  = new File(System.getProperty("user.home"));
    /**
     * On macOS the data and log folders sit under the user's Library folders, and elsewhere under
     * the working directory in "db" and "log". Both paths are fixed when the class loads.
     */
    public final static File DATA_DIR = Platform.isMac() ? new File(USER_HOME_DIR.getPath() + "/Library/Caches/iSedora/v1") : new File(APP_DIR, "db");
    public final static File LOG_DIR  = Platform.isMac() ? new File(USER_HOME_DIR.getPath() + "/Library/Logs/iSedora/v1")  : new File(APP_DIR, "log");

    /**
     * Like msg, this needs LOCALE to be initialized first, which is why it is declared after it.
     */
    public final static DataConfig       DATA = new DataConfig(plocal, "lic", Cfg.LOCALE);

    /**
     * Computed once at class load; it can use VERSION_STRING because that is a compile-time
     * constant.
     */
    public final static String USER_AGENT = getUserAgent();

    public final static StringConfig SERVER_NAME = new StringConfig(plocal, "ServerName", null);

    public final static int TIME_TO_LIVE          = 2;  // SSDP TTL
    public final static String DESCRIPTION_PATH   = "/description.xml";
    public final static Integer SYSTEM_UPDATE_ID  = 1;

    public final static RootFolders PHOTO    = new RootFolders(plocal, "photoRoots");
    public final static RootFolders MUSIC    = new RootFolders(plocal, "musicRoots");
    public final static RootFolders VIDEO    = new RootFolders(plocal, "videoRoots");

    public final static CmdArgs     ARGS     = new CmdArgs();

    static {
        // Runs after every field above has been initialized. If the folder is missing and mkdirs
        // fails, class initialization fails, and any later use of Cfg in this JVM throws
        // NoClassDefFoundError.
        if(!DATA_DIR.isDirectory() && !DATA_DIR.mkdirs()) {
            throw new ExceptionInInitializerError("Error creating DATA_DIR: " + DATA_DIR);
        }
    }

    /**
     * Backing map for newDeviceConfig. It is a plain HashMap, and it is only read or written
     * inside that synchronized method.
     */
    private static final Map<String, DeviceConfig> devmap = new HashMap<>();

    /**
     * Returns a new wrapper on every call, unlike newDeviceConfig, which caches one per name.
     */
    public static FileConfig newFileConfig(String name) {
        return new FileConfig(plocal, name);
    }

    public static StringConfig newStringConfig(String name) {
        return new StringConfig(plocal, name);
    }

    public static StringConfig newStringConfig(String name, String def) {
        return new StringConfig(plocal, name, def);
    }

    /**
     * Repeated calls with the same name return the very same instance. A null name is a legal
     * HashMap key, so it is cached once as well.
     */
    public static synchronized DeviceConfig newDeviceConfig(String name) {
        DeviceConfig cfg = devmap.get(name);
        if(cfg == null) {
            cfg = new DeviceConfig(plocal, name);
            devmap.put(name, cfg);
        }
        return cfg;
    }

    /**
     * Builds the system identifying string used by the server
     * @return system UPnP identifier
     */
    private static String getUserAgent() {
        // Example: os.name "Windows 10", os.arch "amd64" and os.version "10.0" become
        // "Windows_10-amd64-10.0", followed by the UPnP and version suffix.
        StringBuilder sb = new StringBuilder();
        sb.append(System.getProperty("os.name"));
        sb.append("-");
        sb.append(System.getProperty("os.arch"));
        sb.append("-");
        sb.append(System.getProperty("os.version"));
        // no white space in the identifier
        for (int i = 0; i < sb.length(); i++) {
            if (sb.charAt(i) == ' ') {
                sb.setCharAt(i, '_');
            }
        }
        // The suffix is appended after the replacement loop, so the spaces after its commas are
        // kept.
        sb.append(", UPnP/1.0, selteTec/" + VERSION_STRING);
        return sb.toString();

    }

    /**
     * The UUID comes from the OS helper, not from getNetInterfaceUID; the "uuid:" prefix gives the
     * form used for a UPnP USN.
     */
    static String getUSN() {
        return "uuid:" + OSFactory.ENHANCER.getSystemUUID();
    }

    public static String getNetInterfaceUID() {
        try {
            // Resolves the local host address, finds the interface that owns it, then reads that
            // interface's MAC address.
            InetAddress address = InetAddress.getLocalHost();
            NetworkInterface iface = NetworkInterface.getByInetAddress(address);
            if (iface != null) {
                byte[] bytes = iface.getHardwareAddress();
                if (bytes != null) {
                    // The MAC bytes are digested and then fed to nameUUIDFromBytes, which gives a
                    // type 3 (MD5, name-based) UUID. The same hardware therefore always yields the
                    // same identifier.
                    byte[] digest = Digester.digestToBytes(bytes, 0, bytes.length);
                    return UUID.nameUUIDFromBytes(digest).toString();
                }
            }
        }
        catch(Exception e) {
            // Any lookup failure is only logged, and control falls through to the default below.
            log.error("Error getting hardware address: {}", e.toString());
        }
        // Reached when no interface matches the address, when the interface has no hardware
        // address (as with loopback), or after an exception.
        log.warn("Using default system UUID");
        return DEF_UUID;
    }
}
