/*
 * Defines five fixed compression level constants, numbered 0 (NONE) to 4 (LOSSLESS), each built
 * through the base class constructor with its number and name. fromOrdinal, and the overridden a
 * through it, turns a number back into the shared instance.
 */
package com.albetor.android.matoid.service.mtunnel;

import com.google.a.e;

public final class CompressionLevel extends e
{
	public static final CompressionLevel NONE = new CompressionLevel(0, "NONE");
	
	public static final CompressionLevel LOW = new CompressionLevel(1, "LOW");
	
	public static final CompressionLevel MEDIUM = new CompressionLevel(2, "MEDIUM");
	
	public static final CompressionLevel HIGH = new CompressionLevel(3, "HIGH");
	
	public static final CompressionLevel LOSSLESS = new CompressionLevel(4, "LOSSLESS");
	private static int ordinalBase;
	private static int lowOrdinal;
	private static int mediumOrdinal;
	private static int highOrdinal;
	private static int losslessOrdinal;
	private static CompressionLevel[] constants;

	static
	{
		lowOrdinal = 1;
		mediumOrdinal = 2;
		highOrdinal = 3;
		losslessOrdinal = 4;
		
		// Slot i holds the constant built with number i, so an index equals its constant's
		// ordinal: constants[3] is HIGH.
		constants = new CompressionLevel[5];
		constants[0] = NONE;
		constants[1] = LOW;
		constants[2] = MEDIUM;
		constants[3] = HIGH;
		constants[4] = LOSSLESS;
	}

	private CompressionLevel(int ordinal, String name)
	{
		super(ordinal, name);
	}

	public static CompressionLevel fromOrdinal(int ordinal)
	{
		switch (ordinal)
		{
		default:
			throw new IllegalArgumentException(Integer.toString(ordinal));
		case 0:
			return NONE;
		case 1:
			return LOW;
		case 2:
			return MEDIUM;
		case 3:
			return HIGH;
		// Case 4 has no body and drops out of the switch to the LOSSLESS return below; any number
		// outside 0 to 4, such as 5 or -1, throws with that number as the message.
		case 4:
		}
		return LOSSLESS;
	}

	private static CompressionLevel[] getConstants()
	{
		return constants;
	}

	@Override
	public final e a(int ordinal)
	{
		return fromOrdinal(ordinal);
	}
}
