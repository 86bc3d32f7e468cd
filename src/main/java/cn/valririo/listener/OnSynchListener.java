package cn.valririo.listener;

/**
 * A synchronisation step has finished.
 */
public interface OnSynchListener {
    void complete();
}
