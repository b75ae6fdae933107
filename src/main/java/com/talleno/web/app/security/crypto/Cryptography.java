/*
 * Encrypts and decrypts values with the ESAPI encryptor and carries ciphertext as Base64 text of
 * ESAPI's portable serialized form. The two boolean methods work on one request parameter named by
 * a validation Field. They act only when SecurityUtil reports the Cryptography module as running,
 * and they hand the result to SecurityUtil's modified-parameter map instead of changing params.
 * They report any failure as false. The String and CipherText pair is for direct calls and raises
 * CryptographyException instead.
 */
package com.talleno.web.app.security.crypto;

import com.talleno.web.app.security.exceptions.CryptographyException;
import com.talleno.web.app.security.util.SecurityUtil;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.validator.Field;
import org.owasp.esapi.ESAPI;
import org.owasp.esapi.Logger;
import org.owasp.esapi.crypto.CipherText;
import org.owasp.esapi.crypto.PlainText;

public class Cryptography {

	private static Logger LOG = ESAPI.getLogger("SECURITY_LOGGER");

	public static boolean encrypt(Map params, Field field,
			HttpServletRequest argRequest) {

		// When the module is off, nothing is read or stored and the method still returns true at
		// the end.
		if (SecurityUtil.isRunModule("Cryptography")) {
			CipherText cipherText = null;
			LOG.info(Logger.SECURITY_AUDIT, "encrypt starts");

			String value = (String) params.get(field.getKey());
			LOG.info(Logger.SECURITY_AUDIT, "Key" + field.getKey());
			try {
				cipherText = ESAPI.encryptor()
						.encrypt(new PlainText(value));
				// The false argument turns off line wrapping, so the ciphertext stays a
				// single-line string that can stand in as a parameter value.
				String rawCipherText = ESAPI.encoder().encodeForBase64(
						cipherText.asPortableSerializedByteArray(), false);

				SecurityUtil.addToModifiedParamsMap(field.getKey(),
						rawCipherText, argRequest);

			} catch (Exception e) {
				LOG.info(Logger.SECURITY_AUDIT, "false");
				return false;
			}
			LOG.info(Logger.SECURITY_AUDIT, "encrypt ends");
		}

		return true;

	}

	public static boolean decrypt(Map params, Field field,
			HttpServletRequest argRequest) {

		if (SecurityUtil.isRunModule("Cryptography")) {
			CipherText cipherText = null;
			PlainText plainText = null;
			LOG.info(Logger.SECURITY_AUDIT, "decrypt starts");
			String value = (String) params.get(field.getKey());
			LOG.info(Logger.SECURITY_AUDIT, field.getKey());

			try {
				cipherText = CipherText.fromPortableSerializedBytes(ESAPI.encoder().decodeFromBase64(value));
				plainText = ESAPI.encryptor().decrypt(cipherText);
				String decryptedParamValue = plainText.toString();

				SecurityUtil.addToModifiedParamsMap(field.getKey(),
						decryptedParamValue, argRequest);
			} catch (Exception e) {
				LOG.info(Logger.SECURITY_AUDIT, "false");
				return false;
			}
			LOG.info(Logger.SECURITY_AUDIT, "decrypt ends");
		}
		return true;

	}

	public static String encrypt(String value) throws CryptographyException {
		CipherText cipherText = null;
		String rawCipherText = "";
		try {

			cipherText = ESAPI.encryptor().encrypt(new PlainText(value));
			rawCipherText = ESAPI.encoder().encodeForBase64(cipherText.asPortableSerializedByteArray(), false);

		} catch (Exception e) {
			LOG.info(Logger.SECURITY_AUDIT, "Encryption exception");
			throw new CryptographyException("Encryption exception : " + e.getMessage());
		}
		LOG.info(Logger.SECURITY_AUDIT, "encrypt ends");
		return rawCipherText;

	}

	public static String decrypt(CipherText cipherText) throws CryptographyException {
		String decryptedValue = "";
		PlainText plainText = null;
		try {
			plainText = ESAPI.encryptor().decrypt(cipherText);
			decryptedValue = plainText.toString();

		} catch (Exception e) {
			LOG.info(Logger.SECURITY_AUDIT, "Encryption exception");
			throw new CryptographyException("Decryption exception : " + e.getMessage());
		}
		LOG.info(Logger.SECURITY_AUDIT, "encrypt>>>>");
		return decryptedValue;

	}

}
