/*
 * Keeps static RSA state that turns a hex-encoded ciphertext back into text using a public key.
 * init must run first. It creates the shared cipher once and parses the hex X.509 key, reusing the
 * parsed key while the same string is passed again. generateDecryptedTextByPubKey then decrypts
 * with that key. Since all state is static, every caller shares one key and one Cipher instance.
 */
package com.samsung.FPAPVerifier;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class KeyVerifyHelper {
	/**
	 * Stays null until init parses a key.
	 */
	static PublicKey publicKey;

	static KeyFactory ukeyFactory;
	static X509EncodedKeySpec ukeySpec;
	static String pubKeyStr = "";

	static String encryptedSecretKey = "";
	
	static Cipher cipher;


	public static boolean init(String _pubKeyStr) throws NoSuchAlgorithmException, NoSuchProviderException, NoSuchPaddingException,
	        AbnormalCaseException {
	    // Created once, on the first call, and reused by later calls.
	    if (cipher == null) {
	        cipher = Cipher.getInstance("RSA/ECB/PKCS1PADDING");
	    }

        if (_pubKeyStr == null) {
            throw new AbnormalCaseException();
        }
            
		// Rebuild the public key only when a different key string is supplied
		if (!pubKeyStr.equals(_pubKeyStr)) {
			// The string is stored before parsing, so a string that fails to parse is not parsed
			// again on a later call with the same value. The previous publicKey stays in place,
			// and the failure is only printed.
			pubKeyStr = _pubKeyStr;

			System.out.println("Here is pubKeyStr ....>" + pubKeyStr);

			ukeySpec = new X509EncodedKeySpec(Util.hexToByteArray(pubKeyStr));
			ukeyFactory = KeyFactory.getInstance("RSA");

			try {
				publicKey = ukeyFactory.generatePublic(ukeySpec);
				System.out.println("pubKeyHex:" + Util.byteArrayToHex(publicKey.getEncoded()));
			} catch (InvalidKeySpecException e) {
				e.printStackTrace();
			}
		}

		return true;
	}
	
	public static String getEncryptedSecretKey() throws NoInitiateException {
		if (encryptedSecretKey == null || "".equals(encryptedSecretKey)) {
			throw new NoInitiateException();
		}
		return encryptedSecretKey;
	}
	
	/**
	 * Requires init to have created the cipher. Decrypting with the public key recovers data that
	 * was RSA-encrypted with the matching private key under PKCS#1 padding. The input is
	 * hex-decoded first, and the plain bytes become a String in the platform default charset.
	 */
	public static String generateDecryptedTextByPubKey(String encryptedText) throws InvalidKeyException, IllegalBlockSizeException, BadPaddingException, AbnormalCaseException {
	    
	    if (cipher == null) {
	        throw new AbnormalCaseException();
	    }
	    
		System.out.println("EncryptedTextByteString:(" + encryptedText.length() + ")");

		byte[] input = Util.hexToByteArray(encryptedText);
		System.out.println("EncryptedText:(" + input.length + ")");
		
        cipher.init(Cipher.DECRYPT_MODE, publicKey);
		byte[] plainText = cipher.doFinal(input);
		System.out.println("inputHex:(" + input.length + ")");
		System.out.println("ouputHex:(" + plainText.length + ")");
		System.out.println("plainText:(" + plainText.length + ")");

		return new String(plainText);
	}
	
	
}
