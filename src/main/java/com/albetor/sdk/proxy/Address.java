package com.albetor.sdk.proxy;

import android.os.Parcel;
import android.os.Parcelable;

import java.net.InetSocketAddress;
import java.net.SocketAddress;

/**
 * The Class Address.
 */
public class Address implements Parcelable {
    /**
     * The creator that Parcel looks up to rebuild an Address.
     */
    public static final Parcelable.Creator<Address> CREATOR;

    static {
        // The creator is built here and stored in the field.
        CREATOR = new Parcelable.Creator() {

            @Override
            public final Object createFromParcel(Parcel source) {
                return createAddress(source);
            }

            private Address createAddress(Parcel source) {
                return new Address(source);
            }

            private Address[] createAddressArray(int size) {
                return new Address[size];
            }

            @Override
            public final Object[] newArray(int size) {
                return createAddressArray(size);
            }
        };
    }
    
    /** The host. */
    private String host;
    
    /** The port. */
    private int port;
    
    /**
     * Instantiates a new address.
     *
     * @param source the source
     */
    public Address(Parcel source) {
        // Fields are read in the order writeToParcel writes them, host string first and then port
        // int; changing one side without the other misreads the parcel.
        host = source.readString();
        port = source.readInt();
    }

    /**
     * Builds a new <code>Address</code>.
     *
     * @param host hostname or IP addreess.
     * @param port port number.
     */
    public Address(String host, int port) {
        this.host = host;
        this.port = port;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.os.Parcelable#describeContents()
     */
    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Returns the host (IP or FQDN).
     * 
     * @return the host
     */
    public String getHost() {
        return host;
    }

    /**
     * Returns the port.
     * 
     * @return the port
     */
    public int getPort() {
        return port;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPort(int port) {
        this.port = port;
    }

    /**
     * To socket address.
     *
     * @return the socket address
     */
    public SocketAddress toSocketAddress() {
        // InetSocketAddress tries to resolve the host name when constructed, so this may do a DNS
        // lookup, and a port outside 0 to 65535 throws IllegalArgumentException.
        return new InetSocketAddress(getHost(), getPort());
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(host);
        dest.writeInt(port);
    }
}
