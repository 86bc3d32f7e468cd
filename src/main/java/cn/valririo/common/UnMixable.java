package cn.valririo.common;

/**
 * Marker for view holders whose View fields ViewUtils.viewInject fills by id name.
 */
public interface UnMixable {
}
