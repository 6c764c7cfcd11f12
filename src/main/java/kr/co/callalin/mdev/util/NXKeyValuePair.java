/*
 * Mutable generic holder that pairs one key with one value through public fields.
 */
package kr.co.callalin.mdev.util;

/**
 * Key/Value Pair Class
 */
public class NXKeyValuePair<TKey, TValue> {
    public TKey key;
    public TValue value;

    public NXKeyValuePair(TKey key, TValue value) {
        this.key = key;
        this.value = value;
    }
}
