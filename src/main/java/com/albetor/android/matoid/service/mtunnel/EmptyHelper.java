/*
 * Holds a single static method that does nothing; the private constructor blocks instances.
 */
package com.albetor.android.matoid.service.mtunnel;

public final class EmptyHelper {

	private EmptyHelper() {

	}

	public static void noOp() {
	}

}
