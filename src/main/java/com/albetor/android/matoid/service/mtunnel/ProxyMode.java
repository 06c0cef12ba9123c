/*
 * Defines two proxy mode constants, SDK as 0 and VPN as 1, and maps a number back to one of them.
 */
package com.albetor.android.matoid.service.mtunnel;

import com.google.a.e;

public final class ProxyMode extends e
{

	public static final ProxyMode SDK = new ProxyMode(0, "SDK");
	
	/**
	 * Though private, VPN is still handed out by fromOrdinal(1).
	 */
	private static ProxyMode VPN = new ProxyMode(1, "VPN");
	private static int ordinalBase;
	private static int vpnOrdinal = 1;
	private static ProxyMode[] constants;

	static
	{
		constants = new ProxyMode[2];
		constants[0] = SDK;
		constants[1] = VPN;
	}

	private ProxyMode(int ordinal, String name)
	{
		super(ordinal, name);
	}

	public static ProxyMode fromOrdinal(int ordinal)
	{
		switch (ordinal)
		{
		default:
			throw new IllegalArgumentException(Integer.toString(ordinal));
		case 0:
			return SDK;
		// Case 1 falls through to the VPN return; any number but 0 or 1 throws.
		case 1:
		}
		return VPN;
	}

	private static ProxyMode[] getConstants()
	{
		return constants;
	}

	@Override
	public final e a(int ordinal)
	{
		return fromOrdinal(ordinal);
	}
}
