/*
 * Turns PEM text into a Java PrivateKey with Bouncy Castle. Only the first PEM object is read. It
 * is accepted either as a bare PKCS#8 key or as a key pair, whose private half is kept; anything
 * else throws.
 */
package com.torvolio.restopos.ui.activity.home.certificate;

import java.io.StringReader;
import java.security.PrivateKey;

import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;

public class convertPemToPrivateKey {
    public static PrivateKey convertPemToPrivateKey(String privateKeyPem) throws Exception {
        StringReader reader = new StringReader(privateKeyPem);
        PEMParser pemParser = new PEMParser(reader);
        Object object = pemParser.readObject();
        pemParser.close();
        JcaPEMKeyConverter converter = new JcaPEMKeyConverter().setProvider("BC");

        if (object instanceof PrivateKeyInfo) {
            return converter.getPrivateKey((PrivateKeyInfo) object);
        } else if (object instanceof PEMKeyPair) {
            return converter.getPrivateKey(((PEMKeyPair) object).getPrivateKeyInfo());
        } else {
            // Empty input reaches this branch too, because readObject then returns null and null
            // fails both instanceof tests.
            throw new IllegalArgumentException("Invalid PEM format for private key.");
        }
    }
}
