package cn.valririo.request;

/**
 * Base of the requests. It has no fields, because Gson would send them with every request.
 */
public class JiaHttpRequest {
}
