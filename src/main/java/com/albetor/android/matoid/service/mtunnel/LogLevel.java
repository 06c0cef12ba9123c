/*
 * Defines five log level constants numbered 0 (LOG_INFO) to 4 (LOG_NONE), with fromOrdinal, and
 * the overridden a through it, turning a number back into the shared instance.
 */
package com.albetor.android.matoid.service.mtunnel;

import com.google.a.e;

public final class LogLevel
			extends e
{
	public static final LogLevel LOG_INFO = new LogLevel(0, "LOG_INFO");
	private static LogLevel LOG_WARNING = new LogLevel(1, "LOG_WARNING");
	private static LogLevel LOG_ERROR;
	private static LogLevel LOG_FATAL;
	public static final LogLevel LOG_NONE = new LogLevel(4, "LOG_NONE");
	private static int ordinalBase;
	private static int warningOrdinal = 1;
	private static int errorOrdinal = 2;
	private static int fatalOrdinal = 3;
	private static int noneOrdinal = 4;
	private static LogLevel[] constants;

	static
	{
		// Static initializers run in source order, so LOG_ERROR and LOG_FATAL are built here
		// before the array below is filled, leaving no slot null.
		LOG_ERROR = new LogLevel(2, "LOG_ERROR");
		LOG_FATAL = new LogLevel(3, "LOG_FATAL");
		constants = new LogLevel[5];
		constants[0] = LOG_INFO;
		constants[1] = LOG_WARNING;
		constants[2] = LOG_ERROR;
		constants[3] = LOG_FATAL;
		constants[4] = LOG_NONE;
	}

	private LogLevel(int ordinal, String name)
	{
		super(ordinal, name);
	}

	public static LogLevel fromOrdinal(int ordinal)
	{
		switch (ordinal)
		{
			default:
				throw new IllegalArgumentException(Integer.toString(ordinal));
			case 0:
				return LOG_INFO;
			case 1:
				return LOG_WARNING;
			case 2:
				return LOG_ERROR;
			case 3:
				return LOG_FATAL;
			// Case 4 falls out of the switch to the LOG_NONE return; any number outside 0 to 4
			// throws with that number as the message.
			case 4:
		}
		return LOG_NONE;
	}

	private static LogLevel[] getConstants()
	{
		return constants;
	}

	@Override
	public final e a(int ordinal)
	{
		return fromOrdinal(ordinal);
	}
}
