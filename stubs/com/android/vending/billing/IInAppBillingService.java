// Stand-in for the Play Store's in-app billing service interface (API 3; not served by any
// registry), with the members IabHelper calls. Its Stub is the service side, reached in-process.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface
{
	int isBillingSupported( int in_api_version, String in_package_name, String in_type ) throws RemoteException;

	Bundle getBuyIntent( int in_api_version, String in_package_name, String in_sku, String in_type, String in_developer_payload ) throws RemoteException;

	Bundle getPurchases( int in_api_version, String in_package_name, String in_type, String in_continuation_token ) throws RemoteException;

	int consumePurchase( int in_api_version, String in_package_name, String in_purchase_token ) throws RemoteException;

	abstract class Stub extends Binder implements IInAppBillingService
	{
		private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService" ;

		public Stub()
		{
			attachInterface( this, DESCRIPTOR ) ;
		}

		/** The service behind the binder, or null when the binder is none or not this service. */
		public static IInAppBillingService asInterface( IBinder in_binder )
		{
			// A remote binder gives null here; AIDL-generated stubs return a proxy for it.
			return null == in_binder ? null : (IInAppBillingService)in_binder.queryLocalInterface( DESCRIPTOR ) ;
		}

		@Override
		public IBinder asBinder()
		{
			return this ;
		}
	}
}
