package com.callalin.core.requestpostman.constants;

/**
 * How a bolt request body, its npparams header and its response are encrypted: not at all, with the
 * build's common AES key, or with the AES key derived from the user's npsn.
 */
public enum NXToyCryptoType {
    /**
     * NONE leaves the bytes untouched, so the plain body goes over the wire.
     */
    NONE,
    COMMON,
    NPSN
}
