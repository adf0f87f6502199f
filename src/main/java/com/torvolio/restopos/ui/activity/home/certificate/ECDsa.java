package com.torvolio.restopos.ui.activity.home.certificate;

import android.os.Build;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.util.Base64;

/**
 * The digest name passed as algorithm, for example "SHA-256", names the digest applied to the data
 * once before the digest is signed with ECDSA.
 */
public class ECDsa
{

    /**
     * Generates a keypair with elliptic curve (secp256r1)
     */
    public static KeyPair generateECKeyPair() throws Exception
    {
        // The key pair lives only in memory and is not placed in any KeyStore.
        KeyPairGenerator privKeyGen = KeyPairGenerator.getInstance("EC");
        ECGenParameterSpec spec = new ECGenParameterSpec("secp256r1");
        privKeyGen.initialize(spec);
        return privKeyGen.generateKeyPair();

    }

    public static byte[] signData(byte[] data, String algorithm, PrivateKey privateKey) throws Exception
    {
        if (data == null || privateKey == null || algorithm == null || algorithm.isEmpty()) {
            throw new IllegalArgumentException("Invalid parameters");
        }

        // The whole array is signed. An empty array throws IndexOutOfBoundsException, because
        // offset 0 is not less than length 0.
        return signData(data, 0, data.length, algorithm, privateKey);
    }

    public static byte[] signData(byte[] data, int offset, int count, String algorithm, PrivateKey privateKey) throws Exception
    {
        if (data == null || privateKey == null || algorithm == null || algorithm.isEmpty()) {
            throw new IllegalArgumentException("Invalid parameters");
        }

        // Rejects ranges outside the array. For length 10, offset 8 allows count up to 2.
        if (offset < 0 || offset >= data.length || count < 0 || count > data.length - offset) {
            throw new IndexOutOfBoundsException("Offset or count out of range");
        }

        // Extract the relevant portion of the data
        byte[] relevantData = new byte[count];
        System.arraycopy(data, offset, relevantData, 0, count);

        // Hash the relevant portion of the data
        byte[] hashBytes = hashData(relevantData, algorithm);

        // Sign the hash with the private key
        return signHash(hashBytes, privateKey, algorithm);
    }


    /**
     * Test driver
     */
    public static void main(String[] args) {
        try {
            // Generate EC Key Pair
            KeyPair keyPair = generateECKeyPair();
            PrivateKey privateKey = keyPair.getPrivate();
            PublicKey publicKey = keyPair.getPublic();

            // Data to be signed
            String strData = "Hello, ECDSA Digital Signature!";
            byte[] data = strData.getBytes();

            // Sign the data
            String hashAlgorithm = "SHA-256"; // Choose the hash algorithm
            byte[] signature = signData(data, hashAlgorithm, privateKey);
            // java.util.Base64 needs API 26, so below that the signature is not printed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                System.out.println("Signature: " + Base64.getEncoder().encodeToString(signature));
            }


            // Verify the signature
            boolean isVerified = verifyData(data, signature, hashAlgorithm, publicKey);
            System.out.println("Signature Valid: " + isVerified);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must hash the same way signData does. Otherwise a valid signature fails to verify.
     */
    public static boolean verifyData(byte[] data, byte[] signature, String algorithm, PublicKey publicKey) throws Exception {
        if (data == null || signature == null || publicKey == null || algorithm == null || algorithm.isEmpty()) {
            throw new IllegalArgumentException("Invalid parameters");
        }

        // Hash the data
        byte[] hashBytes = hashData(data, algorithm);

        // Verify the signature with the public key
        return verifyHash(hashBytes, signature, publicKey, algorithm);
    }

    private static byte[] hashData(byte[] data, String algorithm) throws Exception
    {
        MessageDigest digest = MessageDigest.getInstance(algorithm);
        return digest.digest(data); // Perform the hashing
    }

    private static byte[] signHash(byte[] hashBytes, PrivateKey privateKey, String algorithm) throws Exception
    {
        Signature signature = Signature.getInstance("NONEwithECDSA");
        signature.initSign(privateKey);
        signature.update(hashBytes);
        return signature.sign(); // Return the digital signature
    }

    private static boolean verifyHash(byte[] hashBytes, byte[] signature, PublicKey publicKey, String algorithm) throws Exception
    {
        Signature signatureInstance = Signature.getInstance("NONEwithECDSA");
        signatureInstance.initVerify(publicKey);
        signatureInstance.update(hashBytes);
        return signatureInstance.verify(signature); // Return true if the signature is valid
    }

}
