/*
 * Runs the decoder calls an app makes, in their usual order, and prints each result without
 * asserting any. The order is feature file, licence generation, open with that licence, version,
 * one decode, scene change detection over two frames, then close.
 */
package com.hd.decoder;

import android.content.Context;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The calls an app makes, in order, each result printed. Run with: mvn test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() {
        Context context = RuntimeEnvironment.getApplication();
        Decoder_jni decoder = Decoder_jni.getInstance();
        // A relative path, so the file lands under the working directory; generate_license writes
        // to it and decoder_iOpen reads the same path.
        String license = "target/decoder.lic";

        System.out.println("get_feature: " + decoder.get_feature(context, "target/feature.txt"));
        System.out.println("generate_license: "
            + decoder.generate_license(context, license, "127.0.0.1", 8080, "account", "password"));
        System.out.println("decoder_iOpen: " + decoder.decoder_iOpen(context, "", license));
        System.out.println("decoder_iGetDecoderVer: " + decoder.decoder_iGetDecoderVer());

        // An all-zero 8 by 8 frame, one byte per pixel, reused as the first scene-change frame.
        byte[] frame = new byte[8 * 8];
        Result result = decoder.decoder_iDecode(frame, 8, 8);
        System.out.println("decoder_iDecode: "
            + (result == null ? "null" : "retVal=" + result.getRetVal() + ", length=" + result.getLength()));

        byte[] changed = new byte[8 * 8];
        Arrays.fill(changed, (byte) 200);
        // Detection needs Init before frames are passed and UnInit after.
        decoder.InitSceneChangeDetection(30, 0.2f);
        System.out.println("SceneChangeDetection: " + decoder.SceneChangeDetection(frame, 8, 8));
        System.out.println("SceneChangeDetection: " + decoder.SceneChangeDetection(changed, 8, 8));
        decoder.UnInitSceneChangeDetection();

        System.out.println("decoder_iClose: " + decoder.decoder_iClose(0));
    }
}
