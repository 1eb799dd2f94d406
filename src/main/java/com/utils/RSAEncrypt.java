/*
 * Wraps the Java security API for RSA with PKCS#1 v1.5 padding over Base64 text: encryption under
 * a public key, block-wise decryption under a public key, and SHA1withRSA signing with a private
 * key. Keys arrive as Base64 strings of X.509 (public) or PKCS#8 (private) encodings and are
 * parsed by loadPublicKey, getPublicKey or getPrivateKey, each building a fresh KeyFactory.
 * Encryption and signing Base64-encode their output through Base64Utils, while decryptPublicKey
 * and getPublicKey decode with the separate Base64 class. Only decryptPublicKey splits its input
 * into cipher-sized blocks, via cycleDoFinal.
 */
package com.utils;

import java.io.ByteArrayOutputStream;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RSAEncrypt {

    private static String RSA = "RSA/ECB/PKCS1Padding";
    public static final String SIGN_ALGORITHMS = "SHA1WithRSA";

    /**
     * 加密
     * @param pubKey
     * @param srcStr
     * @return
     * @throws Exception
     */
    public static String encryptPublicKey(String pubKey, String srcStr) throws Exception {

        // loadPublicKey has already turned a missing or malformed key string into an Exception
        // with a message before this point.
        PublicKey pk = loadPublicKey(pubKey);
        if (pk == null) {
            throw new Exception("加密公钥为空, 请设置");
        }
        try {
            Cipher cipher = Cipher.getInstance(RSA);
            cipher.init(Cipher.ENCRYPT_MODE, pk);
            // The whole plaintext goes through one doFinal call, so input longer than one RSA
            // block fails with IllegalBlockSizeException and is reported as an illegal plaintext
            // length; the text becomes bytes in the platform default charset.
            byte[] output = cipher.doFinal(srcStr.getBytes());

            return Base64Utils.encode(output);

        } catch (NoSuchAlgorithmException e) {
            throw new Exception("无此加密算法");
        } catch (NoSuchPaddingException e) {
            // This failure returns null instead of throwing, so callers must handle a null result
            // as well as exceptions.
            return null;
        } catch (InvalidKeyException e) {
            throw new Exception("加密公钥非法,请检查");
        } catch (IllegalBlockSizeException e) {
            throw new Exception("明文长度非法");
        } catch (BadPaddingException e) {
            throw new Exception("明文数据已损坏");
        }
    }

    /**
     * 128 bytes is one ciphertext block of a 1024-bit RSA key, and 117 is that size minus the 11
     * bytes that PKCS#1 v1.5 padding reserves, the largest plaintext such a key takes in one call.
     */
    private static final int MAX_DECRYPT_BLOCK = 128;
    private static final int MAX_ENCRYPT_BLOCK = 117;


    /**
     * Cuts the input into MAX_LENGTH slices, runs doFinal on each and concatenates the outputs;
     * each doFinal resets the cipher so it can take the next slice. For 300 bytes with MAX_LENGTH
     * 128, it processes 0-128, 128-256 and a final 44-byte slice, then stops when 300 - 3*128 goes
     * negative. Empty input yields an empty array.
     */
    private static byte[] cycleDoFinal(Cipher cipher, byte[] emData, int MAX_LENGTH) throws IllegalBlockSizeException, BadPaddingException {
        int len = emData.length;
        int i = 0;
        byte[] emBlob = null;
        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        while (len - i * MAX_LENGTH > 0) //解密block块
        {
            if (len - i * MAX_LENGTH > MAX_LENGTH) {
                emBlob = cipher.doFinal(emData, i * MAX_LENGTH, MAX_LENGTH);
            } else {
                emBlob = cipher.doFinal(emData, i * MAX_LENGTH, len - i * MAX_LENGTH > MAX_LENGTH ? MAX_LENGTH : len - i * MAX_LENGTH);
            }
            bs.write(emBlob, 0, emBlob.length);
            i++;
        }
        return bs.toByteArray();
    }

    /**
     * 公钥解密
     *
     * @param pubKey
     * @param encryptedData
     * @return
     * @throws Exception
     */
    public static String decryptPublicKey(String pubKey, String encryptedData) throws Exception {
        PublicKey publicKey = getPublicKey(pubKey);
        Cipher cipher = Cipher.getInstance(RSA);
        cipher.init(Cipher.DECRYPT_MODE, publicKey);
        // After Base64 decoding, the ciphertext is expected to be whole 128-byte blocks, since
        // cycleDoFinal hands each 128-byte slice to the cipher as one block.
        byte[] data = Base64.decodeBase64(encryptedData.getBytes("utf-8"));

        byte[] output = cycleDoFinal(cipher, data, MAX_DECRYPT_BLOCK);

        // The decrypted bytes are turned into text with the platform default charset.
        return new String(output);
    }

    /**
     * 私钥签名
     *
     * @param priKey
     * @param srcStr
     * @return
     * @throws Exception
     */
    public static String encryptPrivateKey(String priKey, String srcStr) throws Exception {

        PrivateKey privateKey = getPrivateKey(priKey);
        // Produces a SHA1withRSA signature of the UTF-8 bytes, not a ciphertext; the result is
        // checked with the matching public key, not decrypted.
        Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
        signature.initSign(privateKey);
        signature.update(srcStr.getBytes("utf-8"));
        return Base64Utils.encode(signature.sign());
    }

    static PublicKey loadPublicKey(String publicKeyStr) throws Exception {
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");

            byte[] buffer = Base64Utils.decode(publicKeyStr);
            KeySpec keySpec = new X509EncodedKeySpec(buffer);

            return keyFactory.generatePublic(keySpec);

        } catch (NoSuchAlgorithmException e) {
            throw new Exception("无此算法");
        } catch (InvalidKeySpecException e) {
            throw new Exception("公钥非法");
        } catch (NullPointerException e) {
            throw new Exception("公钥数据为空");
        }
    }

    public static PrivateKey getPrivateKey(String privateKey) throws Exception {
        byte[] privateKeyBytes = Base64Utils.decode(privateKey);
        PKCS8EncodedKeySpec keySpecPKCS8 = new PKCS8EncodedKeySpec(privateKeyBytes);
        // Asks for the provider registered as BC by name, so this throws NoSuchProviderException
        // when that provider is not installed; the public-key loaders use the default provider.
        KeyFactory factory = KeyFactory.getInstance("RSA", "BC");
        return factory.generatePrivate(keySpecPKCS8);


    }

    public static PublicKey getPublicKey(String publicKey) throws Exception {

        // Unlike loadPublicKey, bad or null input surfaces here as the raw library exception and
        // not as a messaged one.
        X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(
                Base64.decodeBase64(publicKey.getBytes()));
        KeyFactory fact = KeyFactory.getInstance("RSA");
        return fact.generatePublic(x509EncodedKeySpec);
    }
}
