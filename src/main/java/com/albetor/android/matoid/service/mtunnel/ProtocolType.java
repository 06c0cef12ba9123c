/*
 * Defines four protocol constants numbered 0 (PROTO_NONE) to 3 (PROTO_HTTPS_TCP) and maps a number
 * back to its shared instance through fromOrdinal, which the overridden a also uses.
 */
package com.albetor.android.matoid.service.mtunnel;

import com.google.a.e;

public final class ProtocolType extends e
{
	public static final ProtocolType PROTO_NONE = new ProtocolType(0, "PROTO_NONE");
	
	public static final ProtocolType PROTO_HTTPS = new ProtocolType(1, "PROTO_HTTPS");
	
	public static final ProtocolType PROTO_TCP = new ProtocolType(2, "PROTO_TCP");
	
	public static final ProtocolType PROTO_HTTPS_TCP = new ProtocolType(3, "PROTO_HTTPS_TCP");
	private static int ordinalBase;
	private static int httpsOrdinal = 1;
	private static int tcpOrdinal = 2;
	private static int httpsTcpOrdinal = 3;
	private static ProtocolType[] constants;
	
	static
	{
		// Index equals ordinal, so constants[2] is PROTO_TCP.
		constants = new ProtocolType[4];
		constants[0] = PROTO_NONE;
		constants[1] = PROTO_HTTPS;
		constants[2] = PROTO_TCP;
		constants[3] = PROTO_HTTPS_TCP;
	}
	
	private ProtocolType(int ordinal, String name)
	{
		super(ordinal, name);
	}
	
	public static ProtocolType fromOrdinal(int ordinal)
	{
		switch (ordinal)
		{
		default:
			throw new IllegalArgumentException(Integer.toString(ordinal));
		case 0:
			return PROTO_NONE;
		case 1:
			return PROTO_HTTPS;
		case 2:
			return PROTO_TCP;
		// Case 3 falls out of the switch to the PROTO_HTTPS_TCP return, so only 0 to 3 succeed and
		// fromOrdinal(4) throws with message 4.
		case 3:
		}
		return PROTO_HTTPS_TCP;
	}
	
	private static ProtocolType[] getConstants()
	{
		return constants;
	}

	@Override
	public final e a(int ordinal)
	{
		return fromOrdinal(ordinal);
	}
}
