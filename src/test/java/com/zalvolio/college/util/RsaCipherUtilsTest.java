/*
 * Checks that RsaCipherUtils, given the app's context, turns text into Base64 of whole 128-byte
 * blocks and decrypts it back, that a signature from SignUtil decrypts to its dot-joined parts,
 * and that decrypting Base64 which is not cipher text gives null.
 */
package com.zalvolio.college.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RsaCipherUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void encryptsWithAssetKeyInBlocksAndDecryptsBack() {
        String password = "password123";
        String sealed = RsaCipherUtils.encrypt(context, password);
        // Eleven bytes fit in one block, so the decoded cipher text is exactly 128 bytes.
        assertEquals(128, Base64Util.decodeBase64(sealed).length);
        assertNotEquals(password, sealed);
        assertEquals(password, RsaCipherUtils.decrypt(context, sealed));

        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 100; i++) {
            text.append("学");   // 3 bytes each: 300 bytes = 117 + 117 + 66
        }
        String long3 = RsaCipherUtils.encrypt(context, text.toString());
        // Three input chunks give three blocks laid end to end: 384 bytes.
        assertEquals(3 * 128, Base64Util.decodeBase64(long3).length);
        assertEquals(text.toString(), RsaCipherUtils.decrypt(context, long3));

        String signature = SignUtil.buildSignatureFromParts(context, "sign", "1700000000", "salt");
        assertEquals("sign.1700000000.salt", RsaCipherUtils.decrypt(context, signature));

        assertNull(RsaCipherUtils.decrypt(context, Base64Util.encodeBase64String("not a cipher text")));
    }
}
