/*
 * Builds a PKCS#10 certificate signing request for a new P-256 EC key pair through Bouncy Castle,
 * with a fixed subject name and key-usage and extended-key-usage attributes, signed with
 * SHA256withECDSA. generateCSR returns the DER bytes. generateCSR2 repeats the same steps and
 * returns a one-line PEM-style string instead. CertificateCon applies that same string wrapping to
 * bytes from generateCSR. Each call makes a new key pair, and the private key is used only to sign
 * the request; it is not returned or stored.
 */
package com.torvolio.restopos.ui.activity.home.certificate;

import android.util.Base64;
import android.util.Log;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.Security;
import java.security.spec.ECGenParameterSpec;
import java.util.Vector;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.pkcs.PKCS10CertificationRequestBuilder;

public class GenerateCertificate {

    private static final String TAG = "GenerateCertificate";

    /**
     * Returns the raw DER encoding; pass the result to CertificateCon to get the text form that
     * generateCSR2 produces.
     */
    public byte[] generateCSR() throws Exception {
        // Registers Bouncy Castle only when no provider named BC is installed, so repeated calls
        // do not register it twice.
        if (Security.getProvider("BC") == null) {
            Security.addProvider(new BouncyCastleProvider());
        }

        // secp256r1 is the NIST P-256 curve, and a fresh SecureRandom makes the key pair different
        // on every call.
        KeyPairGenerator keyGen = KeyPairGenerator.getInstance("EC");
        ECGenParameterSpec ecSpec = new ECGenParameterSpec("secp256r1");
        keyGen.initialize(ecSpec, new SecureRandom());
        KeyPair keyPair = keyGen.generateKeyPair();

        // Every subject field is a fixed value, so each request carries the same subject and
        // differs only in its key and signature.
        X500NameBuilder builder = new X500NameBuilder(X500Name.getDefaultStyle());
        builder.addRDN(BCStyle.CN, "5678912340");
        builder.addRDN(BCStyle.SURNAME, "Example Vendor Certificate");
        builder.addRDN(BCStyle.O, "RBC-D8T8-W8W8");
        builder.addRDN(BCStyle.GIVENNAME, "ER0001");
        builder.addRDN(BCStyle.OU, "5678912340TQ0001");
        builder.addRDN(BCStyle.L, "-05:00");  // Utc
        builder.addRDN(BCStyle.ST, "QC");
        builder.addRDN(BCStyle.C, "CA");  // Country code

        X500Name x500Name = builder.build();

        // Create the SubjectPublicKeyInfo from the public key
        SubjectPublicKeyInfo subjectPublicKeyInfo = SubjectPublicKeyInfo.getInstance(keyPair.getPublic().getEncoded());

        // Build the CSR
        PKCS10CertificationRequestBuilder csrBuilder = new PKCS10CertificationRequestBuilder(x500Name, subjectPublicKeyInfo);
        // Add key usage extension
        csrBuilder.addAttribute(Extension.keyUsage, new KeyUsage(KeyUsage.digitalSignature |
                KeyUsage.keyEncipherment |
                KeyUsage.dataEncipherment |
                KeyUsage.keyAgreement)); // 184

        // Add extended key usage extension
        Vector<KeyPurposeId> keyPurposes = new Vector<>();
        // Both client and server authentication are requested, in this order within the encoded
        // extension.
        keyPurposes.add(KeyPurposeId.id_kp_clientAuth);
        keyPurposes.add(KeyPurposeId.id_kp_serverAuth);
        csrBuilder.addAttribute(Extension.extendedKeyUsage, new ExtendedKeyUsage(keyPurposes));

        // ECDSA matches the EC key type, and the signature shows that the requester holds the
        // private key for the embedded public key.
        JcaContentSignerBuilder jcaContentSignerBuilder = new JcaContentSignerBuilder("SHA256withECDSA");
        ContentSigner contentSigner = jcaContentSignerBuilder.build(keyPair.getPrivate());
        // Signing covers the subject, public key and attributes, so every attribute must be added
        // before this call.
        PKCS10CertificationRequest csr = csrBuilder.build(contentSigner);

        byte[] jresult = csr.getEncoded();
        // Only the length is logged, not the request content.
        Log.d(TAG, "CSR generated, length: " + jresult.length);

        return jresult;
    }

    /**
     * Builds the request the same way as generateCSR, but is static and returns text rather than
     * bytes.
     */
    public static String generateCSR2() throws Exception {
        if (Security.getProvider("BC") == null) {
            Security.addProvider(new BouncyCastleProvider());
        }

        KeyPairGenerator keyGen = KeyPairGenerator.getInstance("EC");
        ECGenParameterSpec ecSpec = new ECGenParameterSpec("secp256r1");
        keyGen.initialize(ecSpec, new SecureRandom());
        KeyPair keyPair = keyGen.generateKeyPair();

        X500NameBuilder builder = new X500NameBuilder(X500Name.getDefaultStyle());
        builder.addRDN(BCStyle.CN, "5678912340");
        builder.addRDN(BCStyle.SURNAME, "Example Vendor Certificate");
        builder.addRDN(BCStyle.O, "RBC-D8T8-W8W8");
        builder.addRDN(BCStyle.GIVENNAME, "ER0001");
        builder.addRDN(BCStyle.OU, "5678912340TQ0001");
        builder.addRDN(BCStyle.L, "-05:00");  // Utc
        builder.addRDN(BCStyle.ST, "QC");
        builder.addRDN(BCStyle.C, "CA");  // Country code

        X500Name x500Name = builder.build();

        // Create the SubjectPublicKeyInfo from the public key
        SubjectPublicKeyInfo subjectPublicKeyInfo = SubjectPublicKeyInfo.getInstance(keyPair.getPublic().getEncoded());

        // Build the CSR
        PKCS10CertificationRequestBuilder csrBuilder = new PKCS10CertificationRequestBuilder(x500Name, subjectPublicKeyInfo);

        // Add key usage extension
        csrBuilder.addAttribute(Extension.keyUsage, new KeyUsage(KeyUsage.digitalSignature |
                KeyUsage.keyEncipherment |
                KeyUsage.dataEncipherment |
                KeyUsage.keyAgreement)); // 184

        // Add extended key usage extension
        Vector<KeyPurposeId> keyPurposes = new Vector<>();
        keyPurposes.add(KeyPurposeId.id_kp_clientAuth);
        keyPurposes.add(KeyPurposeId.id_kp_serverAuth);
        csrBuilder.addAttribute(Extension.extendedKeyUsage, new ExtendedKeyUsage(keyPurposes));

        JcaContentSignerBuilder jcaContentSignerBuilder = new JcaContentSignerBuilder("SHA256withECDSA");
        ContentSigner contentSigner = jcaContentSignerBuilder.build(keyPair.getPrivate());
        PKCS10CertificationRequest csr = csrBuilder.build(contentSigner);

        byte[] jresult = csr.getEncoded();
        Log.d(TAG, "CSR generated, length: " + jresult.length);

        // Base64.DEFAULT breaks its output into lines, and replace removes those breaks; the
        // header and footer are joined to the body by a literal backslash followed by n, not a
        // real line break, so the whole result is one line.
        return "-----BEGIN CERTIFICATE REQUEST-----\\n" + Base64.encodeToString(jresult, Base64.DEFAULT).replace("\n", "") + "\\n-----END CERTIFICATE REQUEST-----";
    }

    /**
     * Gives the same one-line wrapping as generateCSR2 for bytes from generateCSR; an empty array
     * yields the header and footer around an empty body.
     */
    public static String CertificateCon(byte[] csr) throws Exception {
        return "-----BEGIN CERTIFICATE REQUEST-----\\n" + Base64.encodeToString(csr, Base64.DEFAULT).replace("\n", "") + "\\n-----END CERTIFICATE REQUEST-----";
    }
}
