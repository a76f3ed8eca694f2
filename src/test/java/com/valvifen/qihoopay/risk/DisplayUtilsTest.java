/*
 * Tests for DisplayUtils, the class that signs request maps and encrypts their sensitive fields.
 * The sign check shows that a signature made with sign is accepted by verifySign, and refused
 * after a change of key or value or once the sign entry is removed. The encryption check shows
 * that encryptParams moves cardno out of the map into an AES ciphertext, which can be decrypted
 * with halves of the same key.
 */
package com.valvifen.qihoopay.risk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valvifen.qihoopay.Await;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DisplayUtilsTest {

    @Test
    public void signedRecordVerifiesInAnyOrderAndTamperingIsRefused() {
        Map<String, String> sent = new LinkedHashMap<String, String>();
        sent.put("token", Await.TOKEN);
        sent.put("ts", "1700000000000");
        sent.put("paydata", "10.00");
        String sign = DisplayUtils.sign(sent, Await.KEY);
        // The copy into a HashMap loses the insertion order used when signing, so verification
        // must not depend on the order of the map.
        HashMap<String, String> record = new HashMap<String, String>(sent);
        record.put("sign", sign);
        assertTrue(DisplayUtils.verifySign(record, Await.KEY));
        assertFalse(DisplayUtils.verifySign(record, Await.KEY.replace('R', 'r')));
        record.put("paydata", "0.01");
        assertFalse(DisplayUtils.verifySign(record, Await.KEY));
        record.remove("sign");
        assertFalse(DisplayUtils.verifySign(record, Await.KEY));
    }

    @Test
    public void secureParametersLeaveTheMapEncryptedWithRiskData() throws Exception {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", Await.TOKEN);
        params.put("cardno", "6222020000112233333");
        String secure = DisplayUtils.encryptParams(RuntimeEnvironment.getApplication(), params, Await.KEY);
        // encryptParams changes the map it is given: cardno is taken out, and isapk is added with
        // the value Y.
        assertNull(params.get("cardno"));
        assertEquals("Y", params.get("isapk"));
        // The first 16 characters of the key and the remainder are passed to AesCipher for AES-CBC
        // with PKCS5 padding, and the returned string is Base64 that decodes to the ciphertext.
        AesCipher aes = new AesCipher(Await.KEY.substring(0, 16), Await.KEY.substring(16), "AES/CBC/PKCS5Padding", 128);
        String plain = new String(aes.decrypt(Base64Util.decode(secure)), "UTF-8");
        // The plaintext is in key=value form, starting with the card number.
        assertTrue(plain, plain.startsWith("cardno=6222020000112233333"));
    }
}
