/*
 * Builder.create ignores its alias, password and key and returns a Builder with default fields,
 * and the constructor reads nothing from the builder, so no setting changes what decrypt does.
 */
package app.campaign;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.spec.IvParameterSpec;

/**
 * Deciphers the stored API keys. The decoder is withheld: decrypt always fails, and Utils goes on
 * with a null key.
 */
public class ApiKeyCipher {

    public ApiKeyCipher(Builder builder) {
    }

    public String decrypt(String value) throws Exception {
        throw new GeneralSecurityException("API key decoder withheld");
    }

    public static class Builder {
        public SecureRandom random;
        public String randomAlgorithm = "SHA1PRNG";
        public IvParameterSpec ivSpec;
        public byte[] ivBytes = new byte[16];

        public static Builder create(String alias, String password, byte[] key) {
            return new Builder();
        }
    }
}
