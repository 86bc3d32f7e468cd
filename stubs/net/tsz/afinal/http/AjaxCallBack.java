package net.tsz.afinal.http;

/**
 * Stand-in for afinal's AjaxCallBack: FinalHttp calls one of these on the main thread.
 */
public abstract class AjaxCallBack<T> {

    /** t is the reply body text. */
    public void onSuccess(T t) {
    }

    /** errorNo is the HTTP status (0 when no reply came); strMsg the reply body or error text. */
    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
