/*
 * Defines three WebP mode constants numbered 0 (WEBP_NONE), 1 (WEBP_NOALPHA) and 2 (WEBP_ALL), and
 * maps a number back to the shared instance.
 */
package com.albetor.android.matoid.service.mtunnel;

import com.google.a.e;

public final class WebpMode extends e
{

	public static final WebpMode WEBP_NONE = new WebpMode(0, "WEBP_NONE");
	
	public static final WebpMode WEBP_NOALPHA = new WebpMode(1, "WEBP_NOALPHA");
	
	public static final WebpMode WEBP_ALL = new WebpMode(2, "WEBP_ALL");
	private static int ordinalBase;
	private static int noAlphaOrdinal = 1;
	private static int allOrdinal = 2;
	private static WebpMode[] constants;

	static
	{
		constants = new WebpMode[3];
		constants[0] = WEBP_NONE;
		constants[1] = WEBP_NOALPHA;
		constants[2] = WEBP_ALL;
	}

	private WebpMode(int ordinal, String name)
	{
		super(ordinal, name);
	}

	public static WebpMode fromOrdinal(int ordinal)
	{
		switch (ordinal)
		{
		default:
			throw new IllegalArgumentException(Integer.toString(ordinal));
		case 0:
			return WEBP_NONE;
		case 1:
			return WEBP_NOALPHA;
		// Case 2 falls out of the switch to the WEBP_ALL return; any number outside 0 to 2 throws.
		case 2:
		}
		return WEBP_ALL;
	}

	/**
	 * Public here, and it returns the shared array itself rather than a copy, so a write into it
	 * is seen by every later caller.
	 */
	public static WebpMode[] getConstants()
	{
		return constants;
	}

	@Override
	public final e a(int ordinal)
	{
		return fromOrdinal(ordinal);
	}
}
