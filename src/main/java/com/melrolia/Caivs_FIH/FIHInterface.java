/*
 * Static helpers that read telephony identity data and switch mobile data on or off. Single-SIM
 * queries use the platform TelephonyManager. Dual-SIM queries use TelephonyManagerFihAdaptorDual,
 * which is first probed with Class.forName so its absence surfaces as a catchable exception. The
 * data-connectivity calls go to the phone service's ITelephony binder, looked up by reflection
 * through ServiceManager. Most methods catch their exceptions and return a default (null, false or
 * the non-CDMA header) instead of throwing.
 */
package com.melrolia.Caivs_FIH;

import android.content.Context;
import android.os.IBinder;
import android.os.SystemProperties;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.android.internal.telephony.ITelephony;
import com.melrolia.telephony.TelephonyManagerFihAdaptorDual;

import java.lang.reflect.Method;

public class FIHInterface {
	
	//dual sim>>
	private static String simConfig = SystemProperties.get("persist.multisim.config");
	//dual sim<<
	private static final String HEADER_CDMA = "175008171;";
	/**
	 * Request header prefixes; the CDMA one is chosen when the phone type is CDMA, the other in
	 * all other cases.
	 */
	private static final String HEADER = "175008191;";
	
	private static TelephonyManager mTelephonyManager;
	
	/**
	 * Get interface to the telephony service.
	 * @return
	 */
	private static ITelephony getITelephony() 
	{
		// ServiceManager is a hidden class, so checkService is reached by reflection. A null
		// binder yields a null interface from asInterface, and the callers' catch blocks turn the
		// resulting failure into false.
		Class<?> c = null;
		Method m = null;
	
		Object o = null;
	
		try {
			c = Class.forName("android.os.ServiceManager");
			m = c.getMethod("checkService", String.class);
			o = m.invoke(null, "phone");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	
		return ITelephony.Stub.asInterface((IBinder) o);
	}
	
	
	/**
	 * request header
	 * @return
	 */
	public static String getHeader(Context cxt) {
		// Starts as the non-CDMA header, so a failed service lookup also returns HEADER.
		String info = HEADER;
		
		try {
			TelephonyManager mTelephonyManager = (TelephonyManager) cxt.getSystemService(Context.TELEPHONY_SERVICE);
			if (mTelephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA)
	          {info = HEADER_CDMA;	          
	          }
			else
			{
			info=HEADER;
			}
		   }
		   catch (Exception ex) {
			   ex.printStackTrace();
		   }
		
		return info;
	}
	
	//dual sim>>
	public static String getHeaderdual(Context cxt) {
		// Decides by the phone type of slot 0 only. Only ClassNotFoundException is caught; any
		// other exception from the adaptor propagates to the caller.
		String info = HEADER;
		
		try {
			Class.forName("com.melrolia.telephony.TelephonyManagerFihAdaptorDual");
	        TelephonyManagerFihAdaptorDual mManage = TelephonyManagerFihAdaptorDual.getDefault();
			if (mManage.getPhoneType(0) == TelephonyManager.PHONE_TYPE_CDMA)
	          {info = HEADER_CDMA;	          
	          }
			else
			{
			info=HEADER;
			}
		   }
		   catch (ClassNotFoundException ex) {
			   ex.printStackTrace();
		   }
		
		return info;
	}
	//dual sim<<
	
	
	/**
	 * get IMEI
	 * @return
	 */
	public static String getIMEIORMEID(Context cxt){
		// If getDeviceId throws, the fifteen-zero string assigned just before it is returned; if
		// the service lookup itself fails, null is returned.
		String MEID = null;
		try {
			TelephonyManager mTelMan = (TelephonyManager) cxt.getSystemService(Context.TELEPHONY_SERVICE);
			MEID = "000000000000000";
			MEID = mTelMan.getDeviceId();

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return MEID;

	}
	
    //dual sim>>
	
	public static String getIMEIORMEID1(Context cxt) {
		// Reads slot 0 through the adaptor. On any exception it falls back to the single-SIM
		// device id and logs it; an exception in that fallback is not caught.
		String MEID = null;
		try {
			Class.forName("com.melrolia.telephony.TelephonyManagerFihAdaptorDual");
			TelephonyManagerFihAdaptorDual mManage = TelephonyManagerFihAdaptorDual.getDefault();
			MEID = mManage.getDeviceId(0);
		} catch (Exception e) {
			// adaptor not available, fall back to the standard telephony manager
			MEID = ((TelephonyManager) cxt.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			Log.d("Caivs", "TelephonyManager IMEI="+MEID);
		}
		
		return MEID;
	}
	
	/**
	 * Reads slot 1. Returns null when the adaptor class is absent, and the fifteen-zero string
	 * when getDeviceId itself throws.
	 */
	public static String getIMEIORMEID2(Context cxt){
		String MEID2=null;
        try {
        	Class.forName("com.melrolia.telephony.TelephonyManagerFihAdaptorDual");
        	TelephonyManagerFihAdaptorDual mManage = TelephonyManagerFihAdaptorDual.getDefault();
        	MEID2 = "000000000000000";
        	MEID2 =mManage.getDeviceId(1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return MEID2;
	}
	
	//dual sim<<
	

	/**
	 * get service center adress
	 * 
	 * @param context
	 * @return
	 */
	public static String getServiceCenter(Context context) {
        // Takes the slot 0 service center and falls back to slot 1 when that is null, empty,
        // "RADIO_NOT_AVAILABLE" or "ERROR". Example: slot 0 gives "ERROR" and slot 1 gives "" → ""
        // is returned.
        String SVC = null;
        
		try {
			Class.forName("com.melrolia.telephony.TelephonyManagerFihAdaptorDual");
	        
			TelephonyManagerFihAdaptorDual mManage = TelephonyManagerFihAdaptorDual.getDefault();
			SVC = mManage.getSmscAddress(0);

			if (SVC == null) {
	            SVC = mManage.getSmscAddress(1);
	        } else if (SVC.isEmpty()) {
	            SVC = mManage.getSmscAddress(1);
	        } else if (SVC.equals("RADIO_NOT_AVAILABLE")) {
	            SVC = mManage.getSmscAddress(1);
	        } else if (SVC.equals("ERROR")) {
	            SVC = mManage.getSmscAddress(1);
	        }
	        
	        // The two marker strings are turned into null; an empty slot 1 result is returned
	        // unchanged as "".
	        if (SVC != null) {
	            if (SVC.equals("RADIO_NOT_AVAILABLE")) {
	                SVC = null;
	            } else if (SVC.equals("ERROR")) {
	                SVC = null;
	            }
	        }
		} catch (Exception ex) {

		}
        return SVC;

	}
	
	/**
	 * enable data connectivity
	 * @param context
	 */
	public static boolean enableDataConnectivity(Context context) {
		// Passes this app's package name as the caller. Returns false when the call fails,
		// including when getITelephony returned null.
		boolean ret = false;

		try {
			ret = getITelephony().enableDataConnectivity(context.getPackageName());
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return ret;
	}

	/**
	 * disable data connectivity
	 * @param context
	 */
	public static boolean disableDataConnectivity(Context context) {
		boolean ret = false;

		try {
			ret = getITelephony().disableDataConnectivity(context.getPackageName());
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return ret;
	}
	
	/**
	 * Asks about the current default data subscription; false on any failure.
	 */
	public static boolean isDataConnectivityPossible(Context context) {
		boolean ret = false;

		try {
			ret = getITelephony().isDataConnectivityPossible(SubscriptionManager.getDefaultDataSubscriptionId());
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return ret;
	}
	
	
}
