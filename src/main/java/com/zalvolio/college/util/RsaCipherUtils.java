/*
 * Turns strings into Base64 RSA ciphertext and back. encrypt reads a Base64 X.509 public key from
 * an app asset. decrypt parses the Base64 PKCS#8 string held in PRIVATE_KEY. Both pass through the
 * segment helpers with a 1024-bit key size, 11 reserved padding bytes and RSA/ECB/PKCS1Padding, so
 * long input is handled one block at a time. The key-pair helpers produce Base64 strings in the
 * same encodings that parsePublicKey and parsePrivateKey read.
 */
package com.zalvolio.college.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts with the public key read from the asset "ralreno_pwd.pub" and decrypts with PRIVATE_KEY.
 * Both sides use 1024-bit RSA with PKCS#1 padding, split into blocks.
 */
public class RsaCipherUtils {

    /**
     * Base64 PKCS#8 text, parsed again by parsePrivateKey on each decrypt call.
     */
    private static final String PRIVATE_KEY = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgBFHuDJZEHCBMV665nJ/FfJJxf3+qptV0tFQHi48lHmhihD6I1g8TxeCWvbkUrAzk+7yARENS2H7PRF6fT7MDcSWPmIApnmOGHhEnbtpBvNggQsgHoW3Fi7j4XaOyCjb9p9Xv6YvilOanA6f7LEdytixN/gRjblXxKAqh5C/NQCNeL/QZcsFxZBSVWBpLWLtxzGbKed94noUMsqfbUXAi9K9ds8UR1wHzkLNqvnpHEieWNICpV8so/lKM8VKELDRzOOXUBQpqtY6i2zc19jnEW25/8P+EV73jCM6ja86ee6gkf+ntb0+ECUbI/i/Fo7P0XOOlIUKLSbLrO0/P085R5gRhQO1i+xWkhAxOWXAKDPCVrvB0AJM+Ij+R+1zpg1Lpf5z6srP1GPEh2Zx4/v6BR+UKgbzSaK+YsmMv+bibXmd1ionJ57pD0G7GlmUr+55kLSIFTZJwcB2fqMtZ+Tv1+LYEB7v2kHSu8+CGSGXDbA5PgMPl/kAn42VrRkYQlIbeqPU9bw0G9GYZI95ZHOfAMXOI9/KnK1b3GY3coxxLEm21KteNu3rZ6Oh40YS/yZ7v57k4zIAYlNmsGl6f6DznioFIJRWeJ6Lhrgs1aTeSPf636oOXriHmOCbGMZXLDIHmrRYPxp0LFEMbvZCwecyzXH4IGyLTiDAGPS09HoIQe09z+WOX2+5cJp6CVrtl5UuBy7qOA5azEMuaMFQIO1RZJjSuyYRF4At+1UsM5OL5BBvF9m4mEPl0oGQb3slTSE5IPj8QM4CTRMLV92p2dwLu3z6DUd6hwP36FYL3h=";

    /**
     * Reads and parses the asset key on each call, since nothing is cached. Any failure prints the
     * stack trace and returns "", while decrypt returns null on failure, so callers see a
     * different failure value from each.
     */
    public static String encrypt(Context context, String data) {
        try {
            String publickey = CommonUtils.readAssetFile(context, "ralreno_pwd.pub");
            PublicKey pubKey = parsePublicKey(publickey);
            // Worked example: 200 input bytes need ceil(200 / 117) = 2 blocks, giving 256
            // ciphertext bytes before Base64 encoding.
            return Base64Util.encodeBase64(encryptSegments(data.getBytes(), pubKey, 1024, 11, "RSA/ECB/PKCS1Padding"));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String decrypt(Context context, String data) {
        try {
            PrivateKey priKey = parsePrivateKey(PRIVATE_KEY);
            byte[] result = decryptSegments(Base64Util.decodeBase64(data), priKey, 1024, 11, "RSA/ECB/PKCS1Padding");
            // Each block's plaintext is joined first and only then decoded as UTF-8, so a
            // character split across block borders is still rebuilt.
            return new String(result, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Encrypts in blocks of (keySize / 8 - reserveSize) bytes, reserveSize being the padding overhead.
     **/
    private static byte[] encryptSegments(byte[] bytes, PublicKey publicKey, int keySize, int reserveSize, String cipherAlgorithm) throws Exception {
        // With keySize 1024 and reserveSize 11, at most 117 plaintext bytes fit in each block, and
        // each block encrypts to 128 bytes.
        int maxBlock = keySize / 8 - reserveSize;
        int blocksize = keySize / 8;
        // Rounds the block count up: 234 bytes give exactly 2 blocks, and 235 give 3.
        int size = bytes.length / maxBlock;
        if ((bytes.length % maxBlock) != 0) {
            size += 1;
        }
        ByteArrayOutputStream out = null;
        byte[] encryptedData = null;
        try {
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // The count only sizes the initial buffer capacity; the stream still grows if more is
            // written.
            out = new ByteArrayOutputStream(size * blocksize);
            for (int offset = 0; offset < bytes.length; offset += maxBlock) {
                int inputLen = bytes.length - offset;
                if (inputLen > maxBlock) {
                    inputLen = maxBlock;
                }
                // doFinal resets the cipher after each block, so one initialized cipher serves the
                // whole loop. PKCS#1 v1.5 padding is randomized, so the same input gives different
                // ciphertext on each call.
                byte[] cache = cipher.doFinal(bytes, offset, inputLen);
                out.write(cache);
            }
            out.flush();
            encryptedData = out.toByteArray();
        } catch (Exception e) {
            // Any cipher failure is rethrown wrapped with an "ENCRYPT ERROR:" message, and encrypt
            // turns it into "".
            throw new Exception("ENCRYPT ERROR:", e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    throw new Exception("CLOSE ByteArrayOutputStream ERROR:", e);
                }
            }
        }
        return encryptedData;
    }

    /**
     * Generates a new RSA key pair.
     **/
    private static KeyPair generateKeyPair() throws Exception {
        final String KEY_ALGORITHM = "RSA";
        final int KEY_SIZE = 1024;
        KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance(KEY_ALGORITHM);
        keyPairGen.initialize(KEY_SIZE);
        return keyPairGen.generateKeyPair();
    }

    /**
     * Returns the Base64 encoded private key of the pair.
     **/
    private static String getPrivateKeyString(KeyPair keyPair) throws Exception {
        PrivateKey privateKey = keyPair.getPrivate();
        // getEncoded on an RSA private key yields PKCS#8 bytes, the form parsePrivateKey expects.
        byte[] privateKeyBytes = privateKey.getEncoded();
        return Base64Util.encodeBase64(privateKeyBytes);
    }

    /**
     * Returns the Base64 encoded public key of the pair.
     **/
    private static String getPublicKeyString(KeyPair keyPair) throws Exception {
        PublicKey publicKey = keyPair.getPublic();
        // getEncoded on an RSA public key yields X.509 SubjectPublicKeyInfo bytes, the form
        // parsePublicKey expects.
        byte[] publicKeyBytes = publicKey.getEncoded();
        return Base64Util.encodeBase64(publicKeyBytes);
    }

    /**
     * Parses a Base64 encoded PKCS#8 private key.
     **/
    private static PrivateKey parsePrivateKey(String privateKeyString) throws Exception {
        byte[] keyBytes = Base64Util.decodeBase64(privateKeyString);
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return keyFactory.generatePrivate(keySpec);
    }

    /**
     * Parses a Base64 encoded X.509 public key.
     **/
    private static PublicKey parsePublicKey(String publicKeyString) throws Exception {
        byte[] keyBytes = Base64Util.decodeBase64(publicKeyString);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return keyFactory.generatePublic(keySpec);
    }

    /**
     * Encrypts the data in a single block.
     **/
    private static byte[] rsaEncrypt(byte[] data, PublicKey publicKey) throws Exception {
        // The bare "RSA" transformation leaves mode and padding to the provider's default, unlike
        // the explicit transformation the segment helpers use. A single doFinal also limits the
        // input to one key-sized block.
        Cipher cipher = Cipher.getInstance("RSA");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return cipher.doFinal(data);
    }

    /**
     * Decrypts the data in a single block.
     **/
    private static byte[] rsaDecrypt(byte[] data, PrivateKey privateKey) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA");
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        return cipher.doFinal(data);
    }

    /**
     * Decrypts in blocks of keySize / 8 bytes.
     **/
    private static byte[] decryptSegments(byte[] bytes, PrivateKey privateKey, int keySize, int reserveSize, String cipherAlgorithm) throws Exception {
        // Ciphertext is read in 128-byte blocks (keyLightten), and each block yields at most 117
        // plaintext bytes. For example, 256 input bytes make 2 blocks and an initial capacity of
        // 234.
        int maxBlock = keySize / 8 - reserveSize;
        int keyLightten = keySize / 8;
        int size = bytes.length / keyLightten;
        ByteArrayOutputStream out = null;
        byte[] decryptedData = null;
        try {
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            out = new ByteArrayOutputStream(size * maxBlock);
            // The input is expected to be a whole number of 128-byte blocks, as encryptSegments
            // produces.
            for (int offset = 0; offset < bytes.length; offset += keyLightten) {
                int inputLen = bytes.length - offset;
                if (inputLen > keyLightten) {
                    inputLen = keyLightten;
                }
                byte[] cache = cipher.doFinal(bytes, offset, inputLen);
                out.write(cache);
            }
            out.flush();
            decryptedData = out.toByteArray();
        } catch (Exception e) {
            // Failures are wrapped with a "DEENCRYPT ERROR:" message, which decrypt catches and
            // turns into null.
            throw new Exception("DEENCRYPT ERROR:", e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    throw new Exception("CLOSE ByteArrayOutputStream ERROR:", e);
                }
            }
        }
        return decryptedData;
    }
}
