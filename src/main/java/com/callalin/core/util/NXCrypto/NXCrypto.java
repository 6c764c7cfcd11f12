package com.callalin.core.util.NXCrypto;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import com.callalin.core.log.NXLog;
import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.util.NXByteUtil;

/**
 * 일반적인 Crypto 양방향 암호화 및 단방향 암호화(Hash) 프로세스를 제공한다.
 *
 */
public class NXCrypto {

    private static final String ALGORITHM_HMAC_SHA_256 = "HmacSHA256";
    private static final String ALGORITHM_AES = "AES";
    /**
     * ECB with PKCS5 padding and no IV. The output is the input rounded up to the next whole
     * 16-byte block, e.g. 20 bytes give 32 and 16 give 32.
     */
    private static final String CIPHER_TRANSFORMATION_AES = "AES/ECB/PKCS5Padding";
    private static final int AES_KEY_SIZE = 16;

    private static final String ALGORITHM_RSA = "RSA";
    private static final String CIPHER_TRANSFORMATION_RSA = "RSA/ECB/PKCS1Padding";
    /**
     * Modulus and exponent come as hex text, e.g. exponent "10001" is 65537.
     */
    private static final int RSA_MODULUS_RADIX = 16;
    private static final int RSA_EXPONENT_RADIX = 16;

    // AES 로 암호화 복호화가 일어나는 경우 사용되는 암호화 개체의 작업 모드를 나타낸다.
    public static final int CIPHER_ENCRYPT_MODE = Cipher.ENCRYPT_MODE; // 1
    public static final int CIPHER_DECRYPT_MODE = Cipher.DECRYPT_MODE; // 2

    private static final String CHARSET_UTF_8 = "UTF-8";

    // The build's common AES key (manifest meta-data com.callalin.platform.CommonKey), set when the
    // SDK starts.
    private static byte[] commonKey;

    /**
     * A null argument clears the key, after which every COMMON cipher throws
     * IllegalStateException. This must run before the first COMMON request.
     */
    public static void setCommonKey(String commonKeyHex) {
        commonKey = commonKeyHex == null ? null : NXByteUtil.HexStringToBytes(commonKeyHex);
    }

    /**
     * Encrypts with the key that cryptoType names; npsn keys the NPSN type. A failure is logged and
     * gives null.
     */
    public byte[] encrypt(byte[] plain, NXToyCryptoType cryptoType, long npsn) {
        // Unlike decrypt, a failure here comes back as null, so callers must check the result.
        try {
            return cipher(plain, cryptoType, npsn, CIPHER_ENCRYPT_MODE);
        } catch (Exception e) {
            NXLog.error("Fail to encrypt with " + cryptoType + " : " + e);
            return null;
        }
    }

    /**
     * Errors are thrown, not logged, so a reply that cannot be decrypted reaches the caller as an
     * exception.
     */
    public byte[] decrypt(byte[] encrypted, NXToyCryptoType cryptoType, long npsn) throws Exception {
        return cipher(encrypted, cryptoType, npsn, CIPHER_DECRYPT_MODE);
    }

    private static byte[] cipher(byte[] msg, NXToyCryptoType cryptoType, long npsn, int mode) throws Exception {
        switch (cryptoType) {
            case COMMON:
                // Checked here because cipherWithAES128 would return null for a null key without
                // any error.
                if (commonKey == null) {
                    throw new IllegalStateException("The common key is not set.");
                }
                return cipherWithAES128(commonKey, msg, mode);
            case NPSN:
                // The npsn key is derived again on every call, and deriving it is itself an AES
                // encryption.
                return cipherWithAES128(getNpsnKey(npsn), msg, mode);
            default:
                // NONE returns the same array, not a copy.
                return msg;
        }
    }

    /**
     * The npsn key: the 19-digit npsn from its 5th digit, encrypted with the digits from its 4th.
     */
    public static byte[] getNpsnKey(long npsn) throws Exception {
        // Zero-padded to 19 digits, the most a long has: npsn 1234567890 gives
        // "0000000001234567890".
        String npsnString = String.format(Locale.ENGLISH, "%019d", npsn);
        // From the 4th digit that leaves "0000001234567890", 16 characters and so exactly
        // AES_KEY_SIZE bytes. From the 5th digit it leaves 15 bytes, which PKCS5 pads to one
        // block, so the key is 16 bytes.
        return encryptWithAES128(npsnString.substring(3), npsnString.substring(4).getBytes());
    }

    /**
     * 파라미터로 전달받은 key 와 msg 를 Hash 처리 후 Hex String 으로 변환해 반환한다.
     *
     * @param key String
     * @param msg String
     * @return Hex String
     * @throws Exception Exception
     */
    public static String encodeHmacSha256ToHexString(String key, String msg) throws Exception {
        byte[] encryptedMsg = NXCrypto.encodeHmacSha256(key, msg);
        return NXByteUtil.bytesToHexString(encryptedMsg);
    }

    /**
     * 파라미터로 전달받은 key 와 msg 를 Hash 처리한 해당 Byte Array 를 반환한다.
     *
     * @param key String
     * @param msg String
     * @return byte[]
     * @throws Exception Exception
     */
    public static byte[] encodeHmacSha256(String key, String msg) throws Exception {
        if (key == null || msg == null) {
            throw new NullPointerException();
        }

        try {
            // Key and message are both read as UTF-8; an empty key makes SecretKeySpec throw
            // IllegalArgumentException.
            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(CHARSET_UTF_8), ALGORITHM_HMAC_SHA_256);
            Mac mac = Mac.getInstance(ALGORITHM_HMAC_SHA_256);
            mac.init(secretKeySpec);

            // HMAC-SHA256 always gives 32 bytes, whatever the message length.
            byte[] hmac = mac.doFinal(msg.getBytes(CHARSET_UTF_8));

            return hmac;

        } catch (NoSuchAlgorithmException e) {
            throw e;

        } catch (UnsupportedEncodingException e) {
            throw e;

        } catch (InvalidKeyException e) {
            throw e;

        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * 파라미터로 전달된 key, modulus 를 기반으로 RSA 알고리즘 개체를 생성하고 msg 를 RSA 암호화한 데이터를 Hex String 으로 반환한다.
     *
     * @param keyHexHashString String (16진수 문자열 기반)
     * @param modulusHexHashString String (16진수 문자열 기반)
     * @param msg String
     * @return Hex String
     * @throws Exception Exception
     */
    public static String encryptWithRSAToHexString(String keyHexHashString, String modulusHexHashString, String msg) throws Exception {
        byte[] encryptedMsg = NXCrypto.encryptWithRSA(keyHexHashString, modulusHexHashString, msg);
        return NXByteUtil.bytesToHexString(encryptedMsg);
    }

    /**
     * 파라미터로 전달된 key, modulus 를 기반으로 RSA 알고리즘 개체를 생성하고 msg 를 RSA 암호화한 내용을 byte array 로 반환한다.
     *
     * @param keyHexHashString String (16진수 문자열 기반)
     * @param modulusHexHashString String (16진수 문자열 기반)
     * @param msg String
     * @return byte array
     * @throws Exception Exception
     */
    public static byte[] encryptWithRSA(String keyHexHashString, String modulusHexHashString, String msg) throws Exception {
        if (keyHexHashString == null || modulusHexHashString == null || msg == null) {
            throw new NullPointerException();
        }

        try {
            // Both values are read in radix 16; a non-hex character throws NumberFormatException.
            BigInteger n = new BigInteger(modulusHexHashString, RSA_MODULUS_RADIX);
            BigInteger e = new BigInteger(keyHexHashString, RSA_EXPONENT_RADIX);
            KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM_RSA);
            RSAPublicKeySpec publicKeySpec = new RSAPublicKeySpec(n, e);
            RSAPublicKey publicKey = (RSAPublicKey)keyFactory.generatePublic(publicKeySpec);

            Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION_RSA);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // getBytes uses the default charset, UTF-8 on Android. PKCS#1 padding caps the message
            // at the modulus length minus 11 bytes, e.g. 245 bytes for a 2048-bit key, and longer
            // input fails.
            byte[] cipherText = cipher.doFinal(msg.getBytes());

            return cipherText;

        } catch (NoSuchAlgorithmException e) {
            throw e;

        } catch (InvalidKeySpecException e) {
            throw e;

        } catch (NoSuchPaddingException e) {
            throw e;

        } catch (InvalidKeyException e) {
            throw e;

        } catch (IllegalBlockSizeException e) {
            throw e;

        } catch (BadPaddingException e) {
            throw e;

        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * key 와 데이터를 기반으로 AES128 알고리즘을 적용해 암호화/복호화 처리된 결과를 반환한다.
     *
     * @param key byte array
     * @param msg byte array
     * @param mode CIPHER_ENCRYPT_MODE / CIPHER_DECRYPT_MODE
     * @return byte array
     * @throws Exception Exception
     */
    private static byte[] cipherWithAES128(byte[] key, byte[] msg, int mode) throws Exception {

        // A null key or msg, or a mode other than 1 or 2, gives null instead of an exception.
        if(key == null || msg == null || (mode != 1 && mode != 2)){
            return null;
        }

        try {
            // Longer keys are cut to 16 bytes and shorter ones are padded with zeros, e.g. a
            // 10-byte key becomes those 10 bytes followed by 6 zero bytes.
            byte[] aesKey = new byte[AES_KEY_SIZE];
            System.arraycopy(key, 0, aesKey, 0, Math.min(key.length, AES_KEY_SIZE));
            SecretKeySpec secretKeySpec = new SecretKeySpec(aesKey, ALGORITHM_AES);
            Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION_AES);
            cipher.init(mode, secretKeySpec);

            // Decrypting a length that is not a multiple of 16 throws IllegalBlockSizeException; a
            // wrong key usually ends in BadPaddingException.
            byte[] cipherText = cipher.doFinal(msg);

            return cipherText;

        } catch (NoSuchAlgorithmException e) {
            throw e;
        } catch (NoSuchPaddingException e) {
            throw e;
        } catch (InvalidKeyException e) {
            throw e;
        } catch (IllegalBlockSizeException e) {
            throw e;
        } catch (BadPaddingException e) {
            throw e;
        }
    }

    /**
     * key 와 데이터를 기반으로 AES128 알고리즘을 적용해 암호화/복호화 처리된 결과를 반환한다.
     *
     * @param key String
     * @param msg byte array
     * @param mode CIPHER_ENCRYPT_MODE / CIPHER_DECRYPT_MODE
     * @return byte array
     * @throws Exception Exception
     */
    private static byte[] cipherWithAES128(String key, byte[] msg, int mode) throws Exception {
        // The key is taken as UTF-8, so a non-ASCII character fills several of the 16 key bytes. A
        // null key string throws NullPointerException here rather than giving null.
        return cipherWithAES128(key.getBytes(CHARSET_UTF_8), msg, mode);
    }

    /**
     * key 와 데이터를 기반으로 AES128 알고리즘을 적용해 암호화된 결과를 반환한다.
     *
     * @param key String
     * @param msg byte array
     * @return byte array
     * @throws Exception Exception
     */
    public static byte[] encryptWithAES128(String key, byte[] msg) throws Exception {
        return cipherWithAES128(key, msg, CIPHER_ENCRYPT_MODE);
    }

    /**
     * key 와 데이터를 기반으로 AES128 알고리즘을 적용해 암호화된 결과를 반환한다.
     *
     * @param key byte array
     * @param msg byte array
     * @return byte array
     * @throws Exception Exception
     */
    public static byte[] encryptWithAES128(byte[] key, byte[] msg) throws Exception {
        return cipherWithAES128(key, msg, CIPHER_ENCRYPT_MODE);
    }

    /**
     * key 와 데이터를 기반으로 AES128 알고리즘을 적용해 암호화된 결과를 16진수 문자열로 반환한다.
     *
     * @param key String
     * @param msg byte array
     * @return Hex String
     * @throws Exception Exception
     */
    public static String encryptWithAES128ToHex(String key, byte[] msg) throws Exception {
        return NXByteUtil.bytesToHexString(cipherWithAES128(key, msg, CIPHER_ENCRYPT_MODE));
    }

    /**
     * key 와 데이터를 기반으로 AES128 알고리즘을 적용해 암호화된 결과를 16진수 문자열로 반환한다.
     *
     * @param key byte array
     * @param msg byte array
     * @return Hex String
     * @throws Exception Exception
     */
    public static String encryptWithAES128ToHex(byte[] key, byte[] msg) throws Exception {
        return NXByteUtil.bytesToHexString(cipherWithAES128(key, msg, CIPHER_ENCRYPT_MODE));
    }

    /**
     * key 와 데이터를 기반으로 AES128 알고리즘을 적용해 복호화된 결과를 반환한다.
     *
     * @param key String
     * @param msg byte array
     * @return byte array
     * @throws Exception Exception
     */
    public static byte[] decryptWithAES128(String key, byte[] msg) throws Exception {
        return cipherWithAES128(key, msg, CIPHER_DECRYPT_MODE);
    }

    /**
     * key 와 데이터를 기반으로 AES128 알고리즘을 적용해 복호화된 결과를 반환한다.
     *
     * @param key byte array
     * @param msg byte array
     * @return byte array
     * @throws Exception Exception
     */
    public static byte[] decryptWithAES128(byte[] key, byte[] msg) throws Exception {
        return cipherWithAES128(key, msg, CIPHER_DECRYPT_MODE);
    }

    /**
     * key 와 데이터를 기반으로 AES128 알고리즘을 적용해 복호화된 결과를 16진수 문자열로 반환한다.
     *
     * @param key String
     * @param msg byte array
     * @return Hex String
     * @throws Exception Exception
     */
    public static String decryptWithAES128ToHex(String key, byte[] msg) throws Exception {
        return NXByteUtil.bytesToHexString(cipherWithAES128(key, msg, CIPHER_DECRYPT_MODE));
    }

    /**
     * key 와 데이터를 기반으로 AES128 알고리즘을 적용해 복호화된 결과를 16진수 문자열로 반환한다.
     *
     * @param key byte array
     * @param msg byte array
     * @return Hex String
     * @throws Exception Exception
     */
    public static String decryptWithAES128ToHex(byte[] key, byte[] msg) throws Exception {
        return NXByteUtil.bytesToHexString(cipherWithAES128(key, msg, CIPHER_DECRYPT_MODE));
    }
}
