/*
 * Keeps a device's registration state (flags and strings) in fields and mirrors it into a
 * Properties set that is stored as an XML file in a fixed data folder. The constructor first
 * resolves the folder, the file and an empty Properties, then loads. An existing file is read and
 * each key copied into its field. A missing file is created and written with defaults. Any key
 * still absent is then defaulted and saved, so every field is non-null once construction succeeds.
 * Setters change only the field and the Properties; the file changes only when SavePropertyToXML
 * is called.
 */
package com.melrolia.Caivs_FIH;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.InvalidPropertiesFormatException;
import java.util.Properties;

public class CAIVSData {

	/**
	 * Log tag shared by every message from this class.
	 */
	private static String TAG = "CAIVS";
	/** File path for XML File : Register **/
	private String strFile_Registration_FOLDER = "/data/data/com.melrolia.Caivs/";
	private String strFile_Registration_FILE = "CAIVSINFO.xml";
	/* Property string */
	private final String DeviceRegistered = "DeviceRegistered";
	/**
	 * Property keys under which each value is stored; changing a key string means values saved
	 * under the old key are no longer read and are reset to defaults on the next load.
	 */
	private final String DeviceRegisteredLocation = "DeviceRegisteredLocation";
	private final String DeviceRegisteredData = "DeviceRegisteredData";
	private final String DeviceRegisteredDualData = "DeviceRegisteredDualData";
	private final String DeviceRegisteredDualDataForSim = "DeviceRegisteredDualDataForSim";
	private final String DeviceUserRejected = "DeviceUserRejected";
	private final String DeviceAutoDataConnected = "DeviceAutoDataConnected";
	private final String DeviceDataRegistering = "DeviceDataRegistering";
	private final String DeviceTime = "DeviceTime";

	/**
	 * In-memory copy of the stored keys; loaded once in the constructor and written to disk only
	 * by SavePropertyToXML.
	 */
	private Properties xmlProperties;
	private File xmlFile;
	/**
	 * Flags are kept as the strings "true"/"false", the form Properties stores, and the Is*
	 * getters compare against "true", so any other stored text reads as false.
	 */
	private String RegisteredDataValue = "";
	private String RegisteredDualDataValue = "";
	private String RegisteredDualDataValueForSim = "";
	private String IsRegistered = "false";
	private String IsRegisteredLocation = "false";
	private String IsUserRejected = "false";
	private String IsAutoDataConnected = "false";
	private String IsDataRegistering = "false";
	private String Time = "";

	/**
	 * A malformed XML file makes loadFromXML throw, and that exception leaves the constructor
	 * unhandled.
	 */
	public CAIVSData() throws InvalidPropertiesFormatException, IOException {
		/** File path for XML File : Register **/
		InitFileData(strFile_Registration_FOLDER, strFile_Registration_FILE);
		// Load file setting data
		loadPropertyData();
	}

	/**
	 * Either reads an existing file or creates one with defaults, then repairs any key the file
	 * lacked.
	 */
	private void loadPropertyData() throws InvalidPropertiesFormatException,
			IOException {
		if (xmlFile.exists()) {
			Log.d(TAG, "file already existed!, check the property in xml.");
			// property exist, check value, if null, set and save.
			GetPropertyFromXML();
			// getProperty returns null for a key missing from the file, for example one added
			// after the file was first written; the checks after the if/else replace those nulls.
			IsRegistered = xmlProperties.getProperty(DeviceRegistered);
			IsRegisteredLocation = xmlProperties
					.getProperty(DeviceRegisteredLocation);
			RegisteredDualDataValue = xmlProperties
					.getProperty(DeviceRegisteredDualData);
			RegisteredDualDataValueForSim = xmlProperties
					.getProperty(DeviceRegisteredDualDataForSim);
			IsUserRejected = xmlProperties.getProperty(DeviceUserRejected);
			IsAutoDataConnected = xmlProperties
					.getProperty(DeviceAutoDataConnected);
			IsDataRegistering = xmlProperties
					.getProperty(DeviceDataRegistering);
			RegisteredDataValue = xmlProperties.getProperty(DeviceRegisteredData);
			Time = xmlProperties.getProperty(DeviceTime);
		} else {
			Log.d(TAG,"file does not exist!, we will create xml file and set defual value in xml.");
			// create file and set default value.
			CreateFile();
			// Every key is set before the single save so the new file is complete; the null checks
			// below then find nothing to repair.
			SetRegistered(false);
			SetRegisteredLocation(false);
			SetRegisteredData("");
			SetRegisteredDualData("");
			SetRegisteredDualDataForSim("");
			SetUserRejected(false);
			SetAutoDataConnected(false);
			SetDataRegistering(false);
			SetTime("");
			SavePropertyToXML();
		}

		// check every settings, if null, set the value.
		if (IsRegistered == null) {
			SetRegistered(false);
			SavePropertyToXML();
		}
		if (IsRegisteredLocation == null) {
			SetRegisteredLocation(false);
			SavePropertyToXML();
		}
		if (RegisteredDataValue == null) {
			SetRegisteredData("");
			SavePropertyToXML();
		}
		if (RegisteredDualDataValue == null) {
			SetRegisteredDualData("");
			SavePropertyToXML();
		}
		if (RegisteredDualDataValueForSim == null) {
			SetRegisteredDualDataForSim("");
			SavePropertyToXML();
		}
		if (IsUserRejected == null) {
			SetUserRejected(false);
			SavePropertyToXML();
		}
		if (IsAutoDataConnected == null) {
			SetAutoDataConnected(false);
			SavePropertyToXML();
		}
		if (IsDataRegistering == null) {
			SetDataRegistering(false);
			SavePropertyToXML();
		}
		if (Time == null) {
			SetTime("");
			SavePropertyToXML();
		}
	}

	/**
	 * True only for the exact lowercase "true"; the field is non-null after construction because
	 * the boolean setters only ever store "true" or "false".
	 */
	public boolean IsRegistered() {
		Log.d(TAG, "IsRegistered =" + IsRegistered);
		boolean ret = false;

		if (IsRegistered.equals("true")) {
			ret = true;
		}
		return ret;
	}

	public boolean IsRegisteredLocation() {
		Log.d(TAG, "IsRegisteredLocation =" + IsRegisteredLocation);
		boolean ret = false;

		if (IsRegisteredLocation.equals("true")) {
			ret = true;
		}
		return ret;
	}

	/**
	 * Returns the stored text unchanged; "" when it was never set.
	 */
	public String GetRegisteredData() {
		Log.d(TAG, "RegisteredDataValue =" + RegisteredDataValue);
		return RegisteredDataValue;
	}

	public String GetRegisteredDualData() {
		Log.d(TAG, "RegisteredDualDataValue =" + RegisteredDualDataValue);
		return RegisteredDualDataValue;
	}

	public String GetRegisteredDualDataForSim() {
		Log.d(TAG, "RegisteredDualDataValueForSim ="
				+ RegisteredDualDataValueForSim);
		return RegisteredDualDataValueForSim;
	}

	/**
	 * Same string-to-boolean rule as IsRegistered.
	 */
	public boolean IsUserRejected() {
		Log.d(TAG, "IsUserRejected =" + IsUserRejected);
		boolean ret = false;

		if (IsUserRejected.equals("true")) {
			ret = true;
		}
		return ret;
	}

	public boolean IsAutoDataConnected() {
		Log.d(TAG, "IsAutoDataConnected =" + IsAutoDataConnected);

		boolean ret = false;

		if (IsAutoDataConnected.equals("true")) {
			ret = true;
		}
		return ret;
	}

	public boolean IsDataRegistering() {
		Log.d(TAG, "IsDataRegistering =" + IsDataRegistering);

		boolean ret = false;

		if (IsDataRegistering.equals("true")) {
			ret = true;
		}
		return ret;
	}

	/**
	 * Time is kept as free text; nothing here parses or validates it.
	 */
	public String GetTime() {
		Log.d(TAG, "Time =" + Time);
		return Time;
	}
	// -------------------------------------------------------------
	public void SetRegistered(boolean value) {
		// Updates the field and the Properties only; persist with SavePropertyToXML.
		if (value) {
			IsRegistered = "true";
		} else {
			IsRegistered = "false";
		}
		xmlProperties.setProperty(DeviceRegistered, IsRegistered);
		Log.d(TAG, "Set IsRegistered =" + IsRegistered);
	}

	public void SetRegisteredLocation(boolean value) {
		if (value) {
			IsRegisteredLocation = "true";
		} else {
			IsRegisteredLocation = "false";
		}
		xmlProperties.setProperty(DeviceRegisteredLocation,
				IsRegisteredLocation);
		Log.d(TAG, "Set IsRegisteredLocation =" + IsRegisteredLocation);
	}

	/**
	 * Properties is a Hashtable, so a null value throws NullPointerException at setProperty; pass
	 * "" to clear.
	 */
	public void SetRegisteredData(String value) {
		RegisteredDataValue = value;
		xmlProperties.setProperty(DeviceRegisteredData, RegisteredDataValue);
		Log.d(TAG, "Set RegisteredDataValue =" + RegisteredDataValue);
	}

	public void SetRegisteredDualData(String value) {
		RegisteredDualDataValue = value;
		xmlProperties.setProperty(DeviceRegisteredDualData,
				RegisteredDualDataValue);
		Log.d(TAG, "Set RegisteredDualDataValue =" + RegisteredDualDataValue);
	}

	public void SetRegisteredDualDataForSim(String value) {
		RegisteredDualDataValueForSim = value;
		xmlProperties.setProperty(DeviceRegisteredDualDataForSim,
				RegisteredDualDataValueForSim);
		Log.d(TAG,
				"Set RegisteredDualDataValueForSim ="
						+ RegisteredDualDataValueForSim);
	}
	
	/**
	 * Same null rule as SetRegisteredData; the value is stored exactly as given.
	 */
	public void SetTime(String value) {
		Time = value;
		xmlProperties.setProperty(DeviceTime, Time);
		Log.d(TAG, "Set Time =" + Time);
	}

	public void SetUserRejected(boolean value) {
		if (value) {
			IsUserRejected = "true";
		} else {
			IsUserRejected = "false";
		}
		xmlProperties.setProperty(DeviceUserRejected, IsUserRejected);
		Log.d(TAG, "Set IsUserRejected =" + IsUserRejected);
	}

	public void SetAutoDataConnected(boolean value) {
		if (value) {
			IsAutoDataConnected = "true";
		} else {
			IsAutoDataConnected = "false";
		}
		xmlProperties.setProperty(DeviceAutoDataConnected, IsAutoDataConnected);
		Log.d(TAG, "Set IsAutoDataConnected =" + IsAutoDataConnected);
	}

	public void SetDataRegistering(boolean value) {
		if (value) {
			IsDataRegistering = "true";
		} else {
			IsDataRegistering = "false";
		}
		xmlProperties.setProperty(DeviceDataRegistering, IsDataRegistering);
		Log.d(TAG, "Set IsDataRegistering =" + IsDataRegistering);
	}

	// ==================================================================================
	private void InitFileData(String strfileNAME_FOLDER, String strFileNAME_XML) {
		// Creates the folder when absent, then builds the file handle and a fresh, empty
		// Properties. Failures are only printed, which leaves xmlFile or xmlProperties null for
		// the load step.
		Log.d(TAG, "Init_file start");
		try {
			File xmlFolder = new File(strfileNAME_FOLDER);
			if (!xmlFolder.exists())
				xmlFolder.mkdirs();

			// Plain string concatenation, so the folder string must end with a path separator.
			xmlFile = new File(strfileNAME_FOLDER + strFileNAME_XML);
			xmlProperties = new Properties();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d(TAG, "Init_file end");
	}

	/**
	 * createNewFile makes an empty file only if none exists; an empty file is not valid properties
	 * XML, which is why the caller saves defaults right after.
	 */
	private void CreateFile() {
		Log.d(TAG, "CreateFile start");
		try {
			xmlFile.createNewFile();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rewrites the whole file with every current property via storeToXML. The finally closes the
	 * stream even if writing fails, and the outer catch only prints, so callers never learn that a
	 * save failed.
	 */
	public void SavePropertyToXML() {
		try {
			Log.d(TAG, "in SavePropertyToXML");
			FileOutputStream out = new FileOutputStream(xmlFile);
			try {
				xmlProperties.storeToXML(out, null);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * loadFromXML adds the file's entries to the existing Properties; a malformed file raises
	 * InvalidPropertiesFormatException to the caller, and the finally still closes the stream.
	 */
	public void GetPropertyFromXML() throws InvalidPropertiesFormatException,
			IOException {
		Log.d(TAG, "in GetPropertyFromXML");
		FileInputStream in = new FileInputStream(xmlFile);
		try {
			if (in != null)
				xmlProperties.loadFromXML(in);
		} finally {
			in.close();
		}
	}
}
