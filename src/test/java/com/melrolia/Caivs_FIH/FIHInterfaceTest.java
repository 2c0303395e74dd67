/*
 * Drives FIHInterface's static helpers against Robolectric's telephony, SMS and service-manager
 * shadows. The phone type chooses a fixed header, device IDs are read per slot, and the SMS
 * service centre falls back from slot 0 to slot 1. Data connectivity goes through the "phone"
 * binder service. One test loads FIHInterface in its own class loader, where the dual-SIM adaptor
 * classes cannot be found.
 */
package com.melrolia.Caivs_FIH;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class FIHInterfaceTest {
	private Application app;
	private ShadowTelephonyManager telephony;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// The shadow is what the tests configure, and FIHInterface reads those values back through
		// the same application context.
		telephony = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
	}

	@Test
	public void headerAndDeviceIdFromTelephonyManager() {
		telephony.setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
		// CDMA and GSM each give a different fixed header, and both end in a semicolon.
		assertEquals("175008171;", FIHInterface.getHeader(app));
		telephony.setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
		assertEquals("175008191;", FIHInterface.getHeader(app));
		telephony.setDeviceId("356938035643809");
		assertEquals("356938035643809", FIHInterface.getIMEIORMEID(app));
	}

	@Test
	public void dualHeaderFollowsSlotZero() {
		// Slot 1 is always set opposite to slot 0, so the header is shown to follow slot 0 alone.
		telephony.setCurrentPhoneType(0, TelephonyManager.PHONE_TYPE_CDMA);
		telephony.setCurrentPhoneType(1, TelephonyManager.PHONE_TYPE_GSM);
		assertEquals("175008171;", FIHInterface.getHeaderdual(app));
		telephony.setCurrentPhoneType(0, TelephonyManager.PHONE_TYPE_GSM);
		telephony.setCurrentPhoneType(1, TelephonyManager.PHONE_TYPE_CDMA);
		assertEquals("175008191;", FIHInterface.getHeaderdual(app));
	}

	@Test
	public void deviceIdOfEachSlot() {
		telephony.setDeviceId(0, "356938035643809");
		telephony.setDeviceId(1, "A0000012345678");
		assertEquals("356938035643809", FIHInterface.getIMEIORMEID1(app));
		assertEquals("A0000012345678", FIHInterface.getIMEIORMEID2(app));
	}

	@Test
	public void secondSlotWithoutAdaptor() throws Exception {
		// FIHInterface loaded where the device's dual-SIM adaptor class can't be found
		ClassLoader noAdaptor = new ClassLoader(getClass().getClassLoader()) {
			@Override
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				// Failing every class in the adaptor package makes FIHInterface's reference to the
				// adaptor unresolvable inside this loader.
				if (name.startsWith("com.melrolia.telephony."))
					throw new ClassNotFoundException(name);
				// All other classes come from the parent, so Android and test types are shared.
				// Only FIHInterface is defined again here, so that its own references resolve
				// through this loader.
				if (!name.equals(FIHInterface.class.getName()))
					return super.loadClass(name, resolve);
				// The class bytes are read as a resource of the parent. defineClass then makes
				// this loader the defining loader of the copy.
				try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
					byte[] code = in.readAllBytes();
					return defineClass(name, code, 0, code.length);
				} catch (IOException e) {
					throw new ClassNotFoundException(name, e);
				}
			}
		};
		Class<?> fih = noAdaptor.loadClass(FIHInterface.class.getName());
		// The copy is a different class from the statically linked FIHInterface, so it is called
		// by reflection. A null result shows that a missing adaptor yields null rather than an
		// exception.
		assertNull(fih.getMethod("getIMEIORMEID2", Context.class).invoke(null, app));
	}

	/**
	 * Subscription IDs 0 and 1 stand for the two slots that getServiceCenter consults.
	 */
	private String serviceCenter(String slot0, String slot1) {
		shadowOf(SmsManager.getSmsManagerForSubscriptionId(0)).setSmscAddress(slot0);
		shadowOf(SmsManager.getSmsManagerForSubscriptionId(1)).setSmscAddress(slot1);
		return FIHInterface.getServiceCenter(app);
	}

	@Test
	public void serviceCenterFallsBackToSlotOne() {
		assertEquals("+886935874443", serviceCenter("+886935874443", "+886932400821"));
		// Null, empty and both error strings each count as a failed slot 0, so slot 1's address is
		// returned.
		for (String failed : new String[] { null, "", "RADIO_NOT_AVAILABLE", "ERROR" })
			assertEquals("+886932400821", serviceCenter(failed, "+886932400821"));
		// When both slots fail, the result is null rather than either error string.
		assertNull(serviceCenter("ERROR", "RADIO_NOT_AVAILABLE"));
		assertNull(serviceCenter("", "ERROR"));
	}

	@Test
	public void dataConnectivityThroughPhoneService() {
		final boolean[] on = { false };
		final String[] caller = { null };
		// The dynamic proxy stands in for ITelephony. It tracks an on flag and records the calling
		// package passed to enableDataConnectivity, and every other method returns null.
		ITelephony phone = (ITelephony) Proxy.newProxyInstance(ITelephony.class.getClassLoader(),
				new Class<?>[] { ITelephony.class }, (proxy, method, args) -> {
					switch (method.getName()) {
					case "enableDataConnectivity":
						caller[0] = (String) args[0];
						// The assignment sets the flag and also yields true, which is autoboxed as
						// the return value.
						return on[0] = true;
					case "disableDataConnectivity":
						on[0] = false;
						return true;
					case "isDataConnectivityPossible":
						return on[0];
					}
					return null;
				});
		// FIHInterface finds the proxy by looking up the "phone" binder service.
		ShadowServiceManager.addBinderService("phone", ITelephony.class, phone);
		assertFalse(FIHInterface.isDataConnectivityPossible(app));
		assertTrue(FIHInterface.enableDataConnectivity(app));
		// The calling package FIHInterface passes is the app's package name.
		assertEquals("com.melrolia.Caivs_FIH", caller[0]);
		assertTrue(FIHInterface.isDataConnectivityPossible(app));
		assertTrue(FIHInterface.disableDataConnectivity(app));
		assertFalse(FIHInterface.isDataConnectivityPossible(app));

		FIHInterface.enableDataConnectivity(app);
		// The flag was just turned on, so false results after this show the failed service lookup,
		// not the proxy's state.
		ShadowServiceManager.setServiceAvailability("phone", false);
		assertFalse(FIHInterface.enableDataConnectivity(app));
		assertFalse(FIHInterface.disableDataConnectivity(app));
		assertFalse(FIHInterface.isDataConnectivityPossible(app));
	}
}
