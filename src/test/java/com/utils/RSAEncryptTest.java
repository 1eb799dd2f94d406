/*
 * Tests RSAEncrypt against a 1024-bit key pair made fresh before each test. decryptPublicKey must
 * recover text that the private key encrypted in blocks. encryptPublicKey must produce what the
 * private key decrypts, and it must refuse over-long input. encryptPrivateKey must yield a
 * signature that Signature verifies with SIGN_ALGORITHMS over the UTF-8 bytes. pub holds the
 * encoded public key as unwrapped Base64.
 */
package com.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.util.Base64;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Security;
import java.security.Signature;

import javax.crypto.Cipher;

@RunWith(RobolectricTestRunner.class)
public class RSAEncryptTest {
    private KeyPair keys;
    private String pub;

    @Before
    public void keys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A 1024-bit modulus is 128 bytes, so PKCS#1 v1.5 padding leaves at most 128 - 11 = 117
        // plaintext bytes per block.
        generator.initialize(1024);
        keys = generator.generateKeyPair();
        pub = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
    }

    @After
    public void dropProvider() {
        // The signing test registers BC; removing it here keeps it from staying registered for
        // tests that run later in the same process.
        Security.removeProvider("BC");
    }

    @Test
    public void decryptsWithThePublicKeyWhatThePrivateKeyEncrypted() throws Exception {
        StringBuilder token = new StringBuilder("006");
        // "006" plus thirteen 11-character chunks is 146, so a fourteenth takes it to 157 bytes,
        // sealed below as a 117-byte block and a 40-byte block.
        while (token.length() < 150) {
            token.append("abcDEF123+/");
        }
        byte[] plain = token.toString().getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keys.getPrivate());
        ByteArrayOutputStream sealed = new ByteArrayOutputStream();
        for (int i = 0; i < plain.length; i += 117) {
            sealed.write(cipher.doFinal(plain, i, Math.min(117, plain.length - i)));
        }
        // Base64.DEFAULT wraps lines, so decryptPublicKey must accept line breaks and more than
        // one 128-byte block.
        assertEquals(token.toString(), RSAEncrypt.decryptPublicKey(pub, Base64.encodeToString(sealed.toByteArray(), Base64.DEFAULT)));
    }

    @Test
    public void encryptsWithThePublicKeyAndSignsWithThePrivateKey() throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        String sealed = RSAEncrypt.encryptPublicKey(pub, "hot=1");
        assertEquals("hot=1", new String(cipher.doFinal(Base64.decode(sealed, Base64.DEFAULT))));
        try {
            // 118 characters is one byte over the 117-byte limit, the shortest input that must
            // fail with the length message.
            RSAEncrypt.encryptPublicKey(pub, new String(new char[118]).replace('\0', 'x'));
            fail();
        } catch (Exception e) {
            assertEquals("明文长度非法", e.getMessage());
        }

        Security.addProvider(new BouncyCastleProvider());
        String sign = RSAEncrypt.encryptPrivateKey(Base64.encodeToString(keys.getPrivate().getEncoded(), Base64.NO_WRAP), "订单=1");
        Signature verify = Signature.getInstance(RSAEncrypt.SIGN_ALGORITHMS);
        verify.initVerify(keys.getPublic());
        verify.update("订单=1".getBytes(StandardCharsets.UTF_8));
        assertTrue(verify.verify(Base64.decode(sign, Base64.DEFAULT)));
    }
}
