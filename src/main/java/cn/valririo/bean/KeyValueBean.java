/*
 * Key and value are set only by the constructor and have getters but no setters.
 */
package cn.valririo.bean;

public class KeyValueBean<K, V> {
    private K key;
    private V value;

    public KeyValueBean(K key, V value) {
        this.key = key;
        this.value = value;
    }

    public K getKey() {
        return key;
    }

    public V getValue() {
        return value;
    }
}
