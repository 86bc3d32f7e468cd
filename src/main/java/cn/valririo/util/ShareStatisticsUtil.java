package cn.valririo.util;

import cn.valririo.common.LogUtil;
import cn.valririo.http.JiaBaseAsyncHttpTask;
import cn.valririo.request.JiaShareStatisticsRequest;
import cn.valririo.response.JiaBaseResponse;
import cn.valririo.toolkit.BaseActivity;

/**
 * Process-wide single instance. It reports through the activity of the latest getInstance call:
 * the first caller may long be finished, and the request shows its progress dialog there.
 */
public class ShareStatisticsUtil {
    static ShareStatisticsUtil instance;

    BaseActivity context;

    private ShareStatisticsUtil(BaseActivity context) {
        this.context = context;
    }

    public static ShareStatisticsUtil getInstance(BaseActivity context) {
        if (instance == null) {
            instance =new ShareStatisticsUtil(context);
        }
        instance.context = context;
        return instance;
    }

    public void execute(String statItem,String articleId,String schemeId,String uid){
        JiaShareStatisticsRequest request=new JiaShareStatisticsRequest();
        request.setStatItem(statItem);
        request.setArticleId(articleId);
        request.setSchemeId(schemeId);
        request.setUesrId(uid);
        // Constructing the task is the whole send step. No reference to it is kept and nothing
        // further is called on it.
        new JiaBaseAsyncHttpTask(context,request){
            @Override
            public void onNormal(JiaBaseResponse response, String msg, String result) {
                super.onNormal(response,msg,result);
                LogUtil.trace("ShareStatistics Succeed");
            }
        };
    }
}
