/*
 * Encrypts a string with DES and returns the ciphertext as Base64 text. encryptText builds the key
 * and the IV from the same password bytes, sets up a Cipher in encrypt mode, encrypts the UTF-8
 * bytes of the input, and wraps the encoded bytes in a String.
 */
package app.bih.in.nic.locationcapture.util;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.commons.codec.binary.Base64;

public class Encrypter {

    private static final byte[] sharedkey = {};
    private static final byte[] sharedvector = {};


    /**
     * Failures in key creation, cipher lookup, initialization or encryption are not caught here;
     * they reach the caller through the declared Exception.
     */
    public String encryptText(String chaavi) throws Exception {

        String password ="";

        // Key generation
        DESKeySpec keySpec = new DESKeySpec(password.getBytes(StandardCharsets.UTF_8));
        SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
        SecretKey key = factory.generateSecret(keySpec);

        //IV generation
        IvParameterSpec iv = new IvParameterSpec(password.getBytes());
        Cipher cipher = Cipher.getInstance("");

        //encrypt
        cipher.init(Cipher.ENCRYPT_MODE,key, iv);
        byte[] encrypted = cipher.doFinal(chaavi.getBytes(StandardCharsets.UTF_8));

        // encodeBase64 yields ASCII bytes, so the String built from them holds only Base64
        // characters.
        return new String(Base64.encodeBase64(encrypted));

    }

}
