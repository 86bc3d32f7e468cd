package cn.valririo.response;

import java.io.Serializable;

/**
 * Base of the beans a reply's result is parsed into.
 */
public class JiaBaseResponse implements Serializable {
}
