/*
 * Manages one process-wide AES key and encrypts byte arrays with it. The key lives in the static
 * secretKey field. readKey fills it by loading key.txt from the app's private files or, when that
 * file is absent or empty, by calling generateKey, which creates a 256-bit key and writes it
 * there; setSecretKey can also install a key directly. Each encryptData call runs initCipher to
 * build a fresh AES/CBC/PKCS5Padding cipher from that key and returns the ciphertext
 * Base64-encoded. A key must be in place before encrypting, and since all state is static every
 * caller shares the same key and cipher.
 */
package com.samsung.accessory.contactsdk;

import android.content.Context;
import android.util.Base64;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SAContactSecurityManager {

    private static final String TAG = "SAContactSecurityManager";
    private static final String ALGO = "AES";
    /**
     * Shared by every method here; null until readKey, generateKey or setSecretKey assigns it.
     */
    private static SecretKey secretKey;
    public static final String STRING_KEY = "key :";
    private static IvParameterSpec ivParameterSpec;
    private static final String transformation = "AES/CBC/PKCS5Padding";
    /**
     * Rebuilt by initCipher on every encryptData call, so it carries no state from an earlier
     * message.
     */
    private static Cipher encryptCipher;
    public static boolean isEncryptionSupported = false;
    public static boolean isComPressionRequired = false;
    private static final String FILENAME = "key.txt";
    public static final String CRYPT = "crypt";

    /**
     * Generate a new secret key using 256-bit AES algorithm and save it to file.
     *
     * @return returns a new secret key.
     */
    public static SecretKey generateKey(Context mContext) throws Exception {
        SecLog.d(TAG, "generateKey --1");
        try {
            // Get the KeyGenerator
            KeyGenerator keygenerator = KeyGenerator.getInstance(ALGO);
            // 256 bits gives a 32-byte key, which writeKey stores as raw bytes.
            keygenerator.init(256);

            secretKey = keygenerator.generateKey();
            writeKey(secretKey, mContext);
            SecLog.e(TAG, "==write key sucessful==");

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }

        // If one of the caught exceptions is thrown, the previously held key, possibly null, is
        // returned unchanged.
        return secretKey;
    }

    public static byte[] encryptData(byte[] dataToEncrypt) throws IllegalBlockSizeException, BadPaddingException,
            IllegalStateException {
        SecLog.d(TAG, "encryptData --3");
        initCipher();

        // Example: a 20-byte input is padded by PKCS5 to 32 bytes, which Base64 turns into 44
        // characters; flag 0 is Base64.DEFAULT, which also wraps long output and ends it with a
        // newline.
        return Base64.encode(encryptCipher.doFinal(dataToEncrypt), 0);
    }

    public static void decryptData(byte[] data) throws IllegalBlockSizeException, BadPaddingException {

    }

    /**
     * Write key to file.
     *
     * @param ky -KeY which we want to write.
     */
    private static void writeKey(SecretKey ky, Context context) throws Exception {
        // getEncoded returns the key's raw bytes, so the stored content is exactly those bytes
        // with no header, which is what readKey wraps back into a key.
        byte[] kb = ky.getEncoded();
        try {
            // Mode 0 is Context.MODE_PRIVATE, which overwrites any earlier content; an IOException
            // is only logged, and the in-memory key stays in use.
            BufferedOutputStream bos = new BufferedOutputStream(context.openFileOutput(FILENAME, 0)); // MODE_PRIVATE
            bos.write(kb);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            SecLog.e(TAG, "File write failed: " + e.toString());
        }
    }

    /**
     * Read key from file, generating and saving a new one if the file is missing.
     *
     * @return return same generated key.
     */
    public static SecretKey readKey(Context context) throws Exception {

        SecLog.d(TAG, "readKey --1");
        // Resolves to the same private-files location that writeKey writes through openFileOutput.
        File file = context.getFileStreamPath(FILENAME);
        if (!file.exists()) {
            SecLog.d(TAG, "readKey not able to find key file, now going to generate and save--1");
            secretKey = generateKey(context);
            return secretKey;
        } else {
            InputStream fis = context.openFileInput(FILENAME);
            // The whole content is read in one call sized by available(); a zero-length result
            // takes the regeneration branch below.
            int kl = fis.available();
            byte[] kb = new byte[kl];
            fis.read(kb);
            fis.close();
            if (kb == null || kb.length <= 0) {
                SecLog.e(TAG, "key is null or length is zero");
                // generateKey stores the new key in secretKey, so the return below still yields it
                // even though the result here is discarded.
                generateKey(context);

            } else {
                SecLog.d(TAG, "old key-->");
                SecLog.d(TAG, "old key made short-->");
                SecLog.d(TAG, "old key made short1-->");
                // The bytes written by writeKey are wrapped back into an AES key object.
                secretKey = new SecretKeySpec(kb, 0, kb.length, ALGO);
                SecLog.d(TAG, "old key is present");
            }
            return secretKey;
        }
    }

    /**
     * Initialize Cipher.
     *
     */
    public static void initCipher() {
        SecLog.d(TAG, "initCipher --2");
        try {
            // The IV is 16 bytes because CBC mode needs one the size of an AES block.
            byte[] iv = new byte[16];
            ivParameterSpec = new IvParameterSpec(iv);
            encryptCipher = Cipher.getInstance(transformation);
            // secretKey must already be set; initialization failures are only printed, leaving
            // encryptCipher as it was.
            encryptCipher.init(Cipher.ENCRYPT_MODE, secretKey, ivParameterSpec);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
    }

    public static SecretKey getSecretKey() {
        return secretKey;
    }

    /**
     * A key installed here skips key.txt entirely; the next encryptData uses it because initCipher
     * reads secretKey on every call.
     */
    public static void setSecretKey(SecretKey secretKey) {
        SAContactSecurityManager.secretKey = secretKey;
    }

    /**
     * Do encryption if @param isEncryptionSupported set true
     *
     * @param dataToEncrypt
     *            , byte data to Encrypt.
     * @param isEncryptionSupported
     *            , if true do encryption else skip.
     * @return , encrypted data or same input data.
     */
    public static byte[] encryptData(byte[] dataToEncrypt, boolean isEncryptionSupported) {
        byte[] data = null;
        if (isEncryptionSupported) {
            try {
                data = encryptData(dataToEncrypt);
            } catch (IllegalBlockSizeException e) {
                e.printStackTrace();
            } catch (BadPaddingException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        } else {
            data = dataToEncrypt;
        }

        return data;
    }
}
