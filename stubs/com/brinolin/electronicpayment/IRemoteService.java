// Stand-in for the Bank of China payment app's remote service interface (an AIDL interface): the
// binder the app binds to by this interface's name.
package com.brinolin.electronicpayment;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IRemoteService extends IInterface {

	abstract class Stub extends Binder implements IRemoteService {
		private static final String DESCRIPTOR = "com.brinolin.electronicpayment.IRemoteService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/** The interface of a bound service's binder, null for none. */
		public static IRemoteService asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface local = binder.queryLocalInterface(DESCRIPTOR);
			if (local instanceof IRemoteService) {
				return (IRemoteService) local;
			}
			return new Proxy(binder);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		private static class Proxy implements IRemoteService {
			private final IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}
		}
	}
}
