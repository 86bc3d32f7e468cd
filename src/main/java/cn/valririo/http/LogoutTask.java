/*
 * Logs out by saving a null account through AccountManager in the task's background step, then
 * finishes activities through AppManager.finishAllActivity after the base post-execute step.
 */
package cn.valririo.http;

import cn.valririo.common.manager.AccountManager;
import cn.valririo.common.manager.AppManager;
import cn.valririo.toolkit.BaseActivity;

public class LogoutTask extends BaseLoadingTask<Void> {

    private BaseActivity activity;

    public LogoutTask(BaseActivity activity, String msg) {
        super(activity, msg);
        this.activity = activity;
    }

    @Override
    protected Void myDoInBackground(Object... params) {
        AccountManager.getInstance(activity).save(null);
        return null;
    }

    @Override
    protected void myOnPostExecute(Void aVoid) {
        super.myOnPostExecute(aVoid);
        AppManager.finishAllActivity();
    }

}
