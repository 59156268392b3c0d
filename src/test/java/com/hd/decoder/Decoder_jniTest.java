/*
 * Tests the Java side of the native decoder under Robolectric, one behaviour per test. Calls that
 * need an open decoder fail until open succeeds, and open tells a missing licence file from an
 * invalid one. Licence generation is refused and writes no file, and the activation query checks
 * permissions before its server answer. The feature file gets written, and scene change detection
 * flags a changed frame. Files go under a fresh temporary folder for each test.
 */
package com.hd.decoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Decoder_jniTest {
    // Codes of the stand-in for the native library (stubs/decoder_jni.c).
    private final static int LICENSE_REFUSED = -30;
    private final static int LICENSE_FILE_MISSING = -31;
    private final static int LICENSE_INVALID = -32;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application application = RuntimeEnvironment.getApplication();
    private final Decoder_jni decoder = Decoder_jni.getInstance();

    @Test
    public void openGatesTheDecoderUntilItSucceeds() throws Exception {
        // Closing first, with its result checked, means the decoder starts closed whatever earlier
        // calls left behind.
        assertEquals(0, decoder.decoder_iClose(0));
        // The stand-in accepts no licence, so open fails and the decoder stays closed.
        assertEquals(LICENSE_INVALID, decoder.decoder_iOpen(application, "", folder.newFile().getPath()));
        // While closed, each setter returns -202 whatever its arguments, and decode and version
        // return null.
        assertEquals(-202, decoder.decoder_iSetParameter(0x10001000, 1, 1));
        assertEquals(-202, decoder.decoder_iSetBarcode1D(1));
        assertEquals(-202, decoder.decoder_iSetBarcode2D(1));
        assertEquals(-202, decoder.decoder_iSetBarcodeAll(1));
        assertNull(decoder.decoder_iDecode(new byte[4], 2, 2));
        assertNull(decoder.decoder_iGetDecoderVer());
    }

    @Test
    public void openChecksTheLicenceFile() throws Exception {
        // The root exists but none.lic was never created, so this path names no file; newFile
        // below creates an empty one, which exists yet still fails as invalid.
        assertEquals(LICENSE_FILE_MISSING, decoder.decoder_iOpen(application, "", folder.getRoot() + "/none.lic"));
        assertEquals(LICENSE_INVALID, decoder.decoder_iOpen(application, "", folder.newFile().getPath()));
    }

    @Test
    public void generateLicenseIsRefusedAndWritesNoFile() {
        // Only a path is built here and no file is created, so exists() afterwards shows the
        // refused call wrote nothing.
        File license = new File(folder.getRoot(), "decoder.lic");
        assertEquals(LICENSE_REFUSED,
            decoder.generate_license(application, license.getPath(), "127.0.0.1", 8080, "user", "pass"));
        assertFalse(license.exists());
    }

    @Test
    public void queryActivateCountsChecksPermissionsFirst() {
        WifiManager wifi = (WifiManager) application.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.INTERNET);
        // READ_PHONE_STATE is not granted yet and the call returns -21; granting it below is what
        // changes the result.
        assertEquals(-21, decoder.query_activate_counts(application, "127.0.0.1", 8080, "user", "pass", new int[2]));

        // Wifi off (-23) does not stop the query: the server is still asked.
        wifi.setWifiEnabled(false);
        // Grants made earlier in this test still hold, so this completes all three permissions.
        shadowOf(application).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertEquals(LICENSE_REFUSED,
            decoder.query_activate_counts(application, "127.0.0.1", 8080, "user", "pass", new int[2]));
    }

    @Test
    public void getFeatureWritesTheFeatureFile() throws Exception {
        File feature = new File(folder.getRoot(), "feature");
        assertEquals(0, decoder.get_feature(application, feature.getPath()));
        assertFalse(Files.readString(feature.toPath()).isBlank());
        // The none directory was never made in the temporary folder, so the file cannot be written
        // and a negative code comes back.
        assertTrue(decoder.get_feature(application, folder.getRoot() + "/none/feature") < 0);
    }

    @Test
    public void sceneChangeDetectsAChangedFrame() {
        assertEquals(0, decoder.InitSceneChangeDetection(10, 0.5f));
        // Frames are 16 bytes for a 4 by 4 image, one all 0 and one all 100.
        byte[] dark = new byte[16];
        byte[] bright = new byte[16];
        Arrays.fill(bright, (byte) 100);
        assertEquals(0, decoder.SceneChangeDetection(dark, 4, 4));
        // Repeating the same dark frame still gives 0; only the switch to the bright frame gives
        // 1.
        assertEquals(0, decoder.SceneChangeDetection(dark, 4, 4));
        assertEquals(1, decoder.SceneChangeDetection(bright, 4, 4));
        assertEquals(0, decoder.UnInitSceneChangeDetection());
    }
}
