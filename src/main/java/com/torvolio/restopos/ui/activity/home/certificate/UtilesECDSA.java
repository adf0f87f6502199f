package com.torvolio.restopos.ui.activity.home.certificate;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.util.Arrays;
import java.util.List;

import org.bouncycastle.jce.interfaces.ECPrivateKey;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

public  class UtilesECDSA {

    // Génération d'une paire de clé -------------------

    // Génère une paire de clé ECC et sauvegarde la clé privée dans un fichier du stockage interne.
    public static void KeyPairCreation(String keyName, String password, boolean regenerate, Context context) throws Exception {

        File directory = context.getFilesDir(); // INTERNE, protégé, pas besoin de permission.

        if (!directory.exists()) {
            directory.mkdirs();
        }

        File privateKeyFile = new File(directory, keyName + ".key");

        if (privateKeyFile.exists()) {
            if (!regenerate) {
                return;
            }
            privateKeyFile.delete();
        }

        // The provider is registered only once. getInstance("EC", "BC") below fails without it.
        if (Security.getProvider("BC") == null) {
            Security.addProvider(new BouncyCastleProvider());
        }

        // Génération des clés avec Bouncy Castle
        KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance("EC", "BC");
        keyPairGen.initialize(new ECGenParameterSpec("secp256r1"));
        KeyPair keyPair = keyPairGen.generateKeyPair();
        // The Bouncy Castle interface is what exposes getD().
        ECPrivateKey privateKey = (ECPrivateKey) keyPair.getPrivate();

        // Stockage de la clé privée
        byte[] privateKeyBytes = privateKey.getD().toByteArray();
        FileOutputStream fos = new FileOutputStream(privateKeyFile);
        fos.write(privateKeyBytes);
        fos.close();
    }


    // Signe une portion d'un tableau d'octets en utilisant une clé privée et un algorithme de signature spécifié
    // @param dataToSign  Le tableau d'octets contenant les données à signer
    // @param index          L'index de début dans le tableau d'octets
    // @param count         Le nombre d'octets à signer à partir de l'index
    // @param signAlgorithm  L'algorithme de signature (ex: "SHA256withRSA")
    // @param prK       La clé privée pour la signature
    // @return Un tableau d'octets contenant la signature
    // @throws Exception En cas d'erreur lors de la signature
    public static byte[] signData(byte[] dataToSign, int index, int count,
                                  String signAlgorithm, PrivateKey prK)

            throws Exception {
        if (dataToSign == null) {
            throw new NullPointerException("Data to sign cannot be null");
        }
        // index must be strictly below length, so an empty array is always rejected, even with
        // count 0.
        if (index < 0 || index >= dataToSign.length) {
            throw new IndexOutOfBoundsException("Offset is out of range");
        }
        if (count < 0 || count > (dataToSign.length - index)) {
            throw new IllegalArgumentException("Count is out of range");
        }
        // The name is passed to Signature.getInstance, which throws NoSuchAlgorithmException
        // if it is unknown.
        if (signAlgorithm == null || signAlgorithm.isEmpty()) {
            throw new IllegalArgumentException("Hash algorithm must be specified");
        }

        // Extraction de la portion à signer (Signature calcule le hash elle-même)
        byte[] dataPart = Arrays.copyOfRange(dataToSign, index, index + count);

        // Signature des données avec la clé privée
        return signHash(dataPart, prK, signAlgorithm);
    }

     // Calcule le hash d'une portion d'octets avec l'algorithme spécifié
    private  static byte[] hashData(byte[] toSign, int offset, int length,
                                    String hashAlgorithm) throws Exception {

        MessageDigest md = MessageDigest.getInstance(hashAlgorithm);
        md.update(Arrays.copyOfRange(toSign, offset, offset + length));
        return md.digest();
    }
    // Signe un hash avec une clé privée
    private  static byte[] signHash(byte[] dataHash,
                                               PrivateKey prK,
                                               String signAlgorithm)
            throws Exception {
        Signature signature = Signature.getInstance(signAlgorithm);
        signature.initSign(prK);
        // Signature hashes its input again, so the result covers the digest of dataHash, not of
        // the raw bytes.
        signature.update(dataHash);
        return signature.sign();
    }

    public static String canonicalize(String jsonInit) {
        JsonElement element = JsonParser.parseString(jsonInit);
        return new Gson().toJson(element);
    }

    static byte[] signCanonicalJson(String canonicalJson, PrivateKey privateKey) throws Exception {
        Signature sig = Signature.getInstance("SHA256withECDSA");
        sig.initSign(privateKey); // ⚡ PrivateKey, PAS le certificat !
        sig.update(canonicalJson.getBytes(StandardCharsets.UTF_8));
        return sig.sign();
    }

    /**
     * Signs with the AndroidKeyStore key under alias, checks the DER signature against the
     * certificate's public key, then returns the fixed 64-byte r||s form.
     */
    public static byte[] getSignature(String dataToSign, String alias) throws Exception {

        // ✅ 1. Charger KeyStore Android
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        // AndroidKeyStore must be loaded with null before any lookup.
        keyStore.load(null);

        // ✅ 2. Récupérer la clé privée AndroidKeyStore
        PrivateKey privateKey = (PrivateKey) keyStore.getKey(alias, null);
        if (privateKey == null) {
            throw new Exception("Private key not found for alias: " + alias);
        }

        // ✅ 3. Récupérer la clé publique (pour vérif)
        java.security.cert.Certificate cert = keyStore.getCertificate(alias);
        PublicKey publicKey = cert.getPublicKey();

        // ✅ 4. Encoder les données en UTF-8
        byte[] dataBytes = dataToSign.getBytes(StandardCharsets.UTF_8);

        // ✅ 5. Signer avec SHA256withECDSA (produit du DER)
        Signature sig = Signature.getInstance("SHA256withECDSA");
        sig.initSign(privateKey);
        sig.update(dataBytes);
        byte[] derSignature = sig.sign();


        Log.e("SIG", "DER length = " + derSignature.length);

        // ✅ VERIF si la signature de base est OK
        boolean verified = verifySignature(dataToSign, derSignature, publicKey);
        if (!verified) {
            throw new Exception("DER signature verification failed");
        }


        // ✅ 6. Convertir DER → P1363 (64 octets)
        byte[] p1363Signature = convertDERToP1363(derSignature);
        Log.e("SIG", "P1363 length = " + p1363Signature.length);
        if (p1363Signature.length != 64) {
            throw new Exception("Converted P1363 signature is NOT 64 bytes!!!!");
        }
        return p1363Signature;
    }

    /**
     * The signed bytes are docCp, then BID (both trimmed), then each decoded xml entry in list
     * order, then strict decoded. Changing this order changes the signature. A null xml list is
     * skipped. Invalid Base64 throws IllegalArgumentException.
     */
    public String generateSignaTransm(String docCp, String BID, String strict, List<String> xml, PrivateKey privateKey) throws Exception {


        // === Construction des données à signer ===
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();

        // Nettoyage : suppression des espaces en début et fin

        byteStream.write(docCp.trim().getBytes(StandardCharsets.UTF_8));
        byteStream.write(BID.trim().getBytes(StandardCharsets.UTF_8));
        if (xml != null) {
            for (String b64 : xml) {
                byteStream.write(Base64.decode(b64, Base64.DEFAULT));
            }
        }

        // === Ajouter strictEncode à la fin ===
        byteStream.write(Base64.decode(strict, Base64.DEFAULT));




        byte[] finalData = byteStream.toByteArray();

        // === Signer en ECDSA P-256, SHA-256 ===
        Signature signature = Signature.getInstance("SHA256withECDSA");
        signature.initSign(privateKey);
        signature.update(finalData);

        // Convertir DER → P-1363
        byte[] der = signature.sign();
        byte[] p1363 = derToP1363(der);

        // Encoder Base64

        return Base64.encodeToString(p1363, Base64.NO_WRAP);
    }

    /**
     * Same conversion as convertDERToP1363, but the offsets are fixed. The outer length is taken
     * to be a single byte, so r's length is always read at index 3 and nothing is validated.
     */
    public static byte[] derToP1363(byte[] derSignature) throws Exception {
        // Structure : 0x30 len 0x02 rLen r 0x02 sLen s

        int rLength = derSignature[3];
        byte[] r = new byte[32];
        System.arraycopy(derSignature, 4 + Math.max(0, rLength - 32),
                r, Math.max(0, 32 - rLength), Math.min(32, rLength));

        // This is the index of s's 0x02 tag: 4 header bytes plus r. s's length is at sStart + 1
        // and its value starts at sStart + 2.
        int sStart = 4 + rLength;
        int sLength = derSignature[sStart + 1];
        byte[] s = new byte[32];
        System.arraycopy(derSignature, sStart + 2 + Math.max(0, sLength - 32),
                s, Math.max(0, 32 - sLength), Math.min(32, sLength));

        byte[] p1363 = new byte[64];
        System.arraycopy(r, 0, p1363, 0, 32);
        System.arraycopy(s, 0, p1363, 32, 32);

        return p1363;
    }

    /**
     * The string's UTF-8 bytes are verified as is, with no Base64 decoding, matching how
     * getSignature signs.
     */
    public static boolean verifySignature(String dataBase64, byte[] signatureBytes, PublicKey publicKey) throws Exception {
        Signature signature = Signature.getInstance("SHA256withECDSA");
        signature.initVerify(publicKey);

        // ⚠️ Même encodage que lors de la signature
        byte[] data = dataBase64.getBytes(StandardCharsets.UTF_8);

        signature.update(data);
        return signature.verify(signatureBytes);
    }

    /**
     * Converts a DER ECDSA signature (SEQUENCE of INTEGER r and INTEGER s) into 64 bytes r||s.
     * Each integer is right-aligned in 32 bytes. A 33-byte integer with a leading 0x00 sign byte
     * loses that byte, and a 31-byte integer lands at index 1 with a zero in front.
     */
    public static byte[] convertDERToP1363(byte[] derSignature) throws IOException {
        // On suppose r et s encodés sur 32 octets au plus
        int offset = 0;
        if (derSignature[offset++] != 0x30) {
            throw new IOException("Invalid DER signature");
        }
        int length = derSignature[offset++];
        // When the high bit is set, the length is in long form: the low 7 bits count the length
        // bytes that follow, and they are skipped.
        if ((length & 0x80) != 0) {
            offset += length & 0x7F;
        }

        if (derSignature[offset++] != 0x02) {
            throw new IOException("Invalid DER format (no r)");
        }

        // The mask reads the length as unsigned, so values from 128 to 255 stay positive.
        int rLength = derSignature[offset++] & 0xFF;
        byte[] r = new byte[32];
        System.arraycopy(derSignature, offset + Math.max(0, rLength - 32),
                r, Math.max(0, 32 - rLength), Math.min(32, rLength));
        offset += rLength;

        if (derSignature[offset++] != 0x02) {
            throw new IOException("Invalid DER format (no s)");
        }

        int sLength = derSignature[offset++] & 0xFF;
        byte[] s = new byte[32];
        System.arraycopy(derSignature, offset + Math.max(0, sLength - 32),
                s, Math.max(0, 32 - sLength), Math.min(32, sLength));

        // Résultat final P1363
        byte[] p1363 = new byte[64];
        System.arraycopy(r, 0, p1363, 0, 32);
        System.arraycopy(s, 0, p1363, 32, 32);

        return p1363;
    }

    public static PublicKey getPublicKey(String alias) throws Exception {

        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);

        java.security.cert.Certificate cert = keyStore.getCertificate(alias);

        if (cert == null) {
            throw new Exception("Certificate not found for alias: " + alias);
        }
        return cert.getPublicKey();
    }

    /**
     * Retourne le thumbprint SHA-256 du certificat associé à l'alias.
     */
    public static String getCertificateThumbprint(String alias) throws Exception {
        // ✅ Chargement KeyStore Android
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);

        // ✅ Récupération certificat
        X509Certificate cert = (X509Certificate) keyStore.getCertificate(alias);
        if (cert == null) {
            throw new Exception("❌ Certificate not found for alias: " + alias);
        }

        // ✅ Calcul SHA-256
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        byte[] digest = md.digest(cert.getEncoded());

        // ✅ Conversion HEX
        StringBuilder hexString = new StringBuilder();
        for (byte b : digest) {
            hexString.append(String.format("%02X", b));
        }

        String thumbprint = hexString.toString();
        System.out.println("🔍 Thumbprint for alias [" + alias + "]: " + thumbprint);
        return thumbprint;
    }


    public static byte[] getSignatureBytes(String payload, String alias) throws Exception {
        // 🔹 Charger le KeyStore Android
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);

        // 🔹 Récupérer la clé privée via l’alias
        PrivateKey privateKey = (PrivateKey) keyStore.getKey(alias, null);
        if (privateKey == null) {
            throw new Exception("Private key not found for alias: " + alias);
        }

        // 🔹 Nettoyage du payload (important)
        payload = payload.trim();

        // 🔹 Préparer les données (UTF-8)
        byte[] dataBytes = payload.getBytes(StandardCharsets.UTF_8);

        // 🔹 Initialiser la signature ECDSA
        Signature signature = Signature.getInstance("SHA256withECDSA");
        signature.initSign(privateKey);
        signature.update(dataBytes);

        return convertDERToP1363(signature.sign());
    }


    /**
     * Vérifie la signature ET le thumbprint SHA-256 du certificat.
     *
     * @param payload           Contenu signé
     * @param signatureBytes    La signature en bytes
     * @param expectedThumbprint Le thumbprint fourni par l'appelant
     * @param alias             L'alias de la clé dans AndroidKeyStore
     * @return true si les deux vérifications passent, sinon false
     */

    public static boolean verifySignatureAndThumbprint(String payload,
                                                       byte[] signatureBytes,
                                                       String expectedThumbprint,
                                                       String alias) throws Exception {



        // Charger le certificat et la clé publique
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);

        X509Certificate cert = (X509Certificate) keyStore.getCertificate(alias);
        if (cert == null) {
            throw new Exception("Certificate not found for alias: " + alias);
        }

        PublicKey publicKey = cert.getPublicKey();

        // 🔹 Détermination de l'algorithme de signature selon le type de clé
        String keyAlgo = publicKey.getAlgorithm();
        String signAlgo;

        System.out.println("Detected Key Algorithm: " + keyAlgo);

        if ("RSA".equalsIgnoreCase(keyAlgo)) {
            signAlgo = "SHA256withRSA";
        } else if ("EC".equalsIgnoreCase(keyAlgo)) {
            signAlgo = "SHA256withECDSA";
        } else {
            throw new Exception("Unsupported key algorithm: " + keyAlgo);
        }

        // Vérification de la signature
        Signature sig = Signature.getInstance(signAlgo);
        sig.initVerify(publicKey);
        // The payload is trimmed here just as in getSignatureBytes, so both sides use the same
        // bytes. For EC keys, signatureBytes must be DER-encoded.
        sig.update(payload.trim().getBytes(StandardCharsets.UTF_8));

        boolean signatureValid = sig.verify(signatureBytes);
        System.out.println("Signature Valid: " + signatureValid);

        // Calcul du thumbprint réel
        String actualThumbprint = getCertificateThumbprint(alias);

        System.out.println("Actual Thumbprint:   " + actualThumbprint);
        System.out.println("Expected Thumbprint: " + expectedThumbprint);

        // The comparison ignores case. A null expected thumbprint always gives false.
        boolean thumbprintValid = expectedThumbprint != null
                && expectedThumbprint.equalsIgnoreCase(actualThumbprint);

        System.out.println("Thumbprint Valid: " + thumbprintValid);

        // ✅ Validation finale
        return signatureValid && thumbprintValid;
    }


    public static PrivateKey getPrivateKey(String alias) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);

        KeyStore.Entry entry = keyStore.getEntry(alias, null);

        // A missing alias (null entry) and a non-private-key entry both end up here.
        if (!(entry instanceof KeyStore.PrivateKeyEntry)) {
            throw new Exception("No private key found for alias: " + alias);
        }

        return ((KeyStore.PrivateKeyEntry) entry).getPrivateKey();
    }



}
