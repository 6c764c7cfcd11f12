/*
 * Byte-array encrypt and decrypt contract that NXToyRequestTools holds as its crypt.
 */
package kr.co.callalin.toy.api.request.tools.crypt;

public interface NXToyCrypt {
    byte[] encrypt(byte[] plain) throws Exception;
    byte[] decrypt(byte[] crypt) throws Exception;
}
