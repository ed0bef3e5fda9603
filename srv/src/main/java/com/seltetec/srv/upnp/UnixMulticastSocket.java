/*
 * Creates a multicast socket with address and port reuse turned on before it is bound, so several
 * sockets can share one port. A static block looks up DatagramSocket's non-public getImpl method
 * and oldImpl field by reflection. The constructor uses getImpl to reach the socket's
 * implementation, calls its socketSetOption method with the SO_REUSEPORT code, and then binds.
 * main opens one of these sockets on the UPnP port, joins the group and closes it.
 */
package com.seltetec.srv.upnp;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketOptions;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Multicast socket that enables SO_REUSEPORT through reflection before binding.
 */
class UnixMulticastSocket extends MulticastSocket {
	private final static Logger log = LoggerFactory.getLogger(UnixMulticastSocket.class);
    private static final int SO_REUSEPORT = 0x0200;
    private static Method getImpl;
    private static Field oldImpl;
    
    static {
    	Method[] methods = DatagramSocket.class.getDeclaredMethods();
    	for(Method m : methods) {
    		if(m.getName().equals("getImpl")) {
    			m.setAccessible(true);
    			getImpl = m;
    			break;
    		}
    	}
    	
    	Field[] fields = DatagramSocket.class.getDeclaredFields();
    	for(Field f : fields) {
    		if(f.getName().equals("oldImpl")) {
    			f.setAccessible(true);
    			oldImpl = f;
    			break;
    		}
    	}
    }

    UnixMulticastSocket(final int port) throws IOException  {
        // The socket starts unbound so the reuse options can be set before bind, because they must
        // be in place when the port is bound.
        super((SocketAddress)null);
        
        setReuseAddress(true);
        
        SocketOptions socketOptions = getSocketOptions();
        Method[] methods = socketOptions.getClass().getDeclaredMethods();
        for(Method m : methods) {
        	if(!m.getName().equals("socketSetOption")) {
        		continue;
        	}
        	m.setAccessible(true);
	        try {
				// A failure here is only logged, and the socket is still bound below without the
				// option.
				m.invoke(socketOptions, SO_REUSEPORT, Boolean.TRUE);
			} catch (IllegalAccessException e) {
				log.error(e.toString());
			} catch (InvocationTargetException e) {
				log.error(e.getCause().toString());
			}
	        // Only the first method named socketSetOption is tried.
	        break;
        }
        bind(new InetSocketAddress(port));
    }
    
    private boolean isOldImpl() throws SocketException {
    	try {
			return oldImpl.getBoolean(this);
		} catch (IllegalAccessException e) {
			throw new SocketException(e.toString());
		}
    }
    
    private SocketOptions getSocketOptions() throws SocketException {
    	try {
			// Reflective failures become a SocketException, so callers deal with one checked type.
			return (SocketOptions) getImpl.invoke(this);
		} catch (IllegalAccessException e) {
	        throw new SocketException(e.toString());
		} catch (InvocationTargetException e) {
	        throw new SocketException(e.getCause().toString());
		}
    }

    /**
     * Small Multicast Sockets Test
     */
    public static void main(String[] args) throws Exception {
		MulticastSocket mc = new UnixMulticastSocket(Upnp.UPNP_PORT);
		mc.joinGroup(Upnp.UPNP_ADDRESS);
		
		System.out.println(mc);
		
		mc.close();
	}
}
