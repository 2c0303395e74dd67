/*
 * Checks how CAIVSData keeps nine device settings in an XML properties file. Constructing one
 * writes a default for every missing key. Setters change only the in-memory values until
 * SavePropertyToXML writes them, and a malformed file makes the constructor throw. The file is
 * removed before and after every test, so each constructor starts from first use unless the test
 * writes the file itself.
 */
package com.melrolia.Caivs_FIH;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.InvalidPropertiesFormatException;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CAIVSDataTest {
	private final File file = new File("/data/data/com.melrolia.Caivs/CAIVSINFO.xml");

	@Before
	@After
	public void deleteFile() {
		file.delete();
	}

	/**
	 * Reads the file directly rather than through CAIVSData, so the assertions show what is really
	 * on disk.
	 */
	private Properties saved() throws Exception {
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(file)) {
			p.loadFromXML(in);
		}
		return p;
	}

	@Test
	public void firstUseWritesEveryDefault() throws Exception {
		new CAIVSData();
		Properties p = saved();
		assertEquals(9, p.size());
		for (String key : new String[] { "DeviceRegistered", "DeviceRegisteredLocation",
				"DeviceUserRejected", "DeviceAutoDataConnected", "DeviceDataRegistering" })
			assertEquals("false", p.getProperty(key));
		for (String key : new String[] { "DeviceRegisteredData", "DeviceRegisteredDualData",
				"DeviceRegisteredDualDataForSim", "DeviceTime" })
			assertEquals("", p.getProperty(key));
	}

	@Test
	public void setValuesReachFileOnlyThroughSave() throws Exception {
		CAIVSData data = new CAIVSData();
		data.SetRegistered(true);
		data.SetRegisteredData("abc");
		data.SetTime("12:00");
		// The file still holds the default, which shows that the setters alone never write.
		assertEquals("false", saved().getProperty("DeviceRegistered"));
		data.SavePropertyToXML();

		// A second instance can only see the values by loading them back from the file.
		CAIVSData read = new CAIVSData();
		assertTrue(read.IsRegistered());
		assertEquals("abc", read.GetRegisteredData());
		assertEquals("12:00", read.GetTime());
		assertFalse(read.IsUserRejected());
	}

	@Test
	public void missingKeysAreDefaultedAndSaved() throws Exception {
		// FileOutputStream does not create missing directories, so the parent is made first.
		file.getParentFile().mkdirs();
		Properties p = new Properties();
		p.setProperty("DeviceRegistered", "true");
		try (FileOutputStream out = new FileOutputStream(file)) {
			p.storeToXML(out, null);
		}
		CAIVSData data = new CAIVSData();
		assertTrue(data.IsRegistered());
		assertEquals("", data.GetRegisteredDualData());
		p = saved();
		// Nine keys means the eight absent ones were filled in and written back, while the one
		// already present kept "true".
		assertEquals(9, p.size());
		assertEquals("true", p.getProperty("DeviceRegistered"));
	}

	@Test(expected = InvalidPropertiesFormatException.class)
	public void malformedFileIsRefused() throws Exception {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), "<properties><oops".getBytes(StandardCharsets.UTF_8));
		new CAIVSData();
	}
}
