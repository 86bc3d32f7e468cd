package cn.valririo.common;

/**
 * Dialog result callback. All four forms do nothing here; callers override the ones they need.
 * execute() / execute(t) confirm, execute(which) / execute(t, which) cancel (which = 1).
 */
public class CallBack<T> {

    public void execute() {
    }

    public void execute(T t) {
    }

    public void execute(int which) {
    }

    public void execute(T t, int which) {
    }
}
