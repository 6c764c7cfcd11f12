/*
 * Implements NXToyCrypt by passing data and the key fixed at construction to NXCrypto's AES-128
 * encrypt and decrypt helpers.
 */
package kr.co.callalin.toy.api.request.tools.crypt;

import com.callalin.core.util.NXCrypto.NXCrypto;

public class NXToyAesCrypt implements NXToyCrypt{

    byte[] cryptKey;

    /**
     * Stores the caller's array reference as given; later changes to that array change the key
     * used.
     */
    public NXToyAesCrypt(byte[] key){
        this.cryptKey = key;
    }

    @Override
    public byte[] encrypt(byte[] plain) throws Exception {
        return NXCrypto.encryptWithAES128(cryptKey, plain);
    }

    @Override
    public byte[] decrypt(byte[] crypt) throws Exception {
        return NXCrypto.decryptWithAES128(cryptKey, crypt);
    }
}
