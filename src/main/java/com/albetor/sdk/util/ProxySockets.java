package com.albetor.sdk.util;

import android.content.Context;

import com.albetor.sdk.proxy.Address;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Locale;

/**
 * Opens sockets to remote hosts through the local tunnel. setup() is given the tunnel's address
 * when the proxy starts; connect() then opens a socket to the tunnel and asks it, with an HTTP
 * CONNECT, for a stream to the host. Without a tunnel address (not started, or bypassed) the
 * socket goes to the host directly.
 */
public final class ProxySockets {
    private static volatile Address proxyAddress;

    private ProxySockets() {
    }

    /**
     * @param context the app context
     * @param address the tunnel's local address, null for direct connections
     * @param monitorEnabled whether the system proxy is pointed at the tunnel too
     */
    public static void setup(Context context, Address address, boolean monitorEnabled) {
        proxyAddress = address;
        LogManager.getInstance().debug("proxy sockets via "
                + (address == null ? "direct" : address.getHost() + ":" + address.getPort())
                + (monitorEnabled ? ", system proxy on" : ""));
    }

    /**
     * Connects to host:port, through the tunnel when there is one.
     *
     * @param timeout connect and handshake timeout in milliseconds
     * @throws IOException when the connection or the tunnel's handshake fails
     */
    public static Socket connect(String host, int port, int timeout) throws IOException {
        Address address = proxyAddress;
        Socket socket = new Socket();
        try {
            if (address == null) {
                socket.connect(new InetSocketAddress(host, port), timeout);
                return socket;
            }
            socket.connect(new InetSocketAddress(address.getHost(), address.getPort()), timeout);
            socket.setSoTimeout(timeout);
            String target = host + ":" + port;
            OutputStream out = socket.getOutputStream();
            out.write(("CONNECT " + target + " HTTP/1.1\r\nHost: " + target + "\r\n\r\n").getBytes("ISO-8859-1"));
            out.flush();
            String status = readHeaders(socket.getInputStream());
            String[] parts = status.split(" ");
            if (parts.length < 2 || !parts[1].equals("200")) {
                throw new IOException("tunnel refused " + target + ": " + status);
            }
            socket.setSoTimeout(0);
            return socket;
        } catch (IOException e) {
            socket.close();
            throw e;
        }
    }

    /**
     * Reads the response head up to the empty line and returns its status line.
     */
    private static String readHeaders(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        String status = null;
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                String text = line.toString().trim();
                if (status == null) {
                    status = text;
                } else if (text.length() == 0) {
                    return status;
                }
                line.setLength(0);
            } else {
                line.append((char) c);
            }
        }
        throw new IOException("tunnel closed the connection" + (status == null ? "" : " after " + status.toLowerCase(Locale.US)));
    }
}
