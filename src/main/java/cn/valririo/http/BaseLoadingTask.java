package cn.valririo.http;

import cn.valririo.toolkit.BaseActivity;

/**
 * BaseSimpleTask that shows the activity's progress dialog with msg while it runs.
 */
public abstract class BaseLoadingTask<T> extends BaseSimpleTask<T> {
    private BaseActivity activity;
    private String msg;

    public BaseLoadingTask(BaseActivity activity, String msg) {
        this.activity = activity;
        this.msg = msg;
    }

    @Override
    protected void myOnPreExecute() {
        activity.showProgressDialog(msg);
    }

    @Override
    protected void myOnPostExecute(T result) {
        activity.hideProgressDialog();
    }
}
