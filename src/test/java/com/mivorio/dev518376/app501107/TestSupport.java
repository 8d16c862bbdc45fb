/*
 * Helpers the tests share: one reads a stream into a byte array, the other clears Glide's global
 * instance through reflection, so the next test's application starts a new one.
 */
package com.mivorio.dev518376.app501107;

import com.bumptech.glide.Glide;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

/** What the tests share: reading a stream whole, and a fresh Glide for each test's application. */
final class TestSupport {

    /**
     * Copies in 1 KB chunks until read returns -1 and then closes the stream, so callers get all
     * the bytes and cannot reuse the stream.
     */
    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    static void resetGlide() throws Exception {
        // tearDown is not public, so it is looked up and made accessible, then invoked with a null
        // target because it is static.
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
    }
}
