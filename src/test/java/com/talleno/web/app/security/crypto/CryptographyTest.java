/*
 * Checks that Cryptography.encrypt returns Base64 text of a portable serialized CipherText, which
 * Cryptography.decrypt turns back into the original string, and that both methods report failure
 * as CryptographyException.
 */
package com.talleno.web.app.security.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import com.talleno.web.app.security.exceptions.CryptographyException;

import org.junit.Test;
import org.owasp.esapi.ESAPI;
import org.owasp.esapi.crypto.CipherText;

public class CryptographyTest {

	@Test
	public void staticEncryptPairsWithDecrypt() throws Exception {
		String encrypted = Cryptography.encrypt("my secret 42");
		assertNotEquals("my secret 42", encrypted);

		// These decode steps mirror what encrypt must produce: Base64 of the portable serialized
		// bytes.
		CipherText cipherText = CipherText.fromPortableSerializedBytes(ESAPI.encoder().decodeFromBase64(encrypted));
		assertEquals("my secret 42", Cryptography.decrypt(cipherText));
	}

	@Test
	public void staticPairThrowsWhenTheEncryptorFails() {
		try {
			// A null plaintext and an empty CipherText both make the encryptor fail.
			Cryptography.encrypt(null);
			fail("encrypt returned a value");
		} catch (CryptographyException expected) {
		}
		try {
			Cryptography.decrypt(new CipherText());
			fail("decrypt returned a value");
		} catch (CryptographyException expected) {
		}
	}
}
