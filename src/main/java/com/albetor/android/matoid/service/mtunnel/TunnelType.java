/*
 * Defines eight tunnel type constants numbered 0 to 7: BYPASS, HTTP, then WSP_TCP and WSP_UDP
 * variants with suffixes 1, 3 and 5. fromOrdinal, and the overridden a through it, turns a number
 * back into the shared instance. The static block records the numbers and fills an array indexed
 * the same way.
 */
package com.albetor.android.matoid.service.mtunnel;

import com.google.a.e;

public final class TunnelType extends e
{
	
	public static final TunnelType BYPASS = new TunnelType(0, "BYPASS");
	
	public static final TunnelType HTTP = new TunnelType(1, "HTTP");
	
	public static final TunnelType WSP_TCP_1 = new TunnelType(2, "WSP_TCP_1");
	
	public static final TunnelType WSP_TCP_3 = new TunnelType(3, "WSP_TCP_3");
	
	public static final TunnelType WSP_TCP_5 = new TunnelType(4, "WSP_TCP_5");
	
	public static final TunnelType WSP_UDP_1 = new TunnelType(5, "WSP_UDP_1");

	public static final TunnelType WSP_UDP_3 = new TunnelType(6, "WSP_UDP_3");
	
	public static final TunnelType WSP_UDP_5 = new TunnelType(7, "WSP_UDP_5");
	private static int ordinalBase;
	private static int httpOrdinal;
	private static int wspTcp1Ordinal;
	private static int wspTcp3Ordinal;
	private static int wspTcp5Ordinal;
	private static int wspUdp1Ordinal;
	private static int wspUdp3Ordinal;
	private static int wspUdp5Ordinal;
	private static TunnelType[] constants;
	
	static
	{
		httpOrdinal = 1;
		wspTcp1Ordinal = 2;
		wspTcp3Ordinal = 3;
		wspTcp5Ordinal = 4;
		wspUdp1Ordinal = 5;
		wspUdp3Ordinal = 6;
		wspUdp5Ordinal = 7;
		
		// Length 8 matches the eight constants, and index equals ordinal, so constants[5] is
		// WSP_UDP_1.
		constants = new TunnelType[8];
		constants[0] = BYPASS;
		constants[1] = HTTP;
		constants[2] = WSP_TCP_1;
		constants[3] = WSP_TCP_3;
		constants[4] = WSP_TCP_5;
		constants[5] = WSP_UDP_1;
		constants[6] = WSP_UDP_3;
		constants[7] = WSP_UDP_5;
	}
	
	private TunnelType(int ordinal, String name)
	{
		super(ordinal, name);
	}
	
	public static TunnelType fromOrdinal(int ordinal)
	{
		switch (ordinal)
		{
		default:
			throw new IllegalArgumentException(Integer.toString(ordinal));
		case 0:
			return BYPASS;
		case 1:
			return HTTP;
		case 2:
			return WSP_TCP_1;
		case 3:
			return WSP_TCP_3;
		case 4:
			return WSP_TCP_5;
		case 5:
			return WSP_UDP_1;
		case 6:
			return WSP_UDP_3;
		// Case 7 falls out of the switch to the WSP_UDP_5 return; numbers outside 0 to 7 throw,
		// with the number as the message.
		case 7:
		}
		return WSP_UDP_5;
	}
	
	private static TunnelType[] getConstants()
	{
		return constants;
	}
	
	@Override
	public final e a(int ordinal)
	{
		return fromOrdinal(ordinal);
	}
}
