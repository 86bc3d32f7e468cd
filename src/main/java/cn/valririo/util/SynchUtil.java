/*
 * Uploads the locally stored demand report and then the quotation for one house, one after the
 * other, then calls the listener's complete. synchDB checks the network and the busy flags, then
 * starts synchReport. Every outcome of the report step continues to synchBaojia, which ends the
 * run. Each step uploads only when the stored JSON belongs to the current user and is still marked
 * unsynced. After an upload it marks the stored copy as synced and sends a local
 * "action_update_house" broadcast. One shared instance holds the busy flags and the house id for
 * the run in progress.
 */
package cn.valririo.util;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import cn.valririo.bean.JiaBaoJiaBean;
import cn.valririo.bean.ReportInfoModel;
import cn.valririo.common.LogUtil;
import cn.valririo.common.SPBaoJiaUtil;
import cn.valririo.common.SPNeedReportUtil;
import cn.valririo.common.Utils;
import cn.valririo.common.manager.AccountManager;
import cn.valririo.http.JiaBaseAsyncHttpTask;
import cn.valririo.listener.OnSynchListener;
import cn.valririo.request.JiaSaveBaoJiaRequest;
import cn.valririo.request.JiaSaveNeedReportRequest;
import cn.valririo.response.JiaBaseResponse;
import cn.valririo.toolkit.BaseActivity;

import com.alibaba.fastjson.JSONObject;
import com.jiamm.utils.ToastUtil;

public class SynchUtil {
    private BaseActivity activity;
    /**
     * The first caller's activity is kept for good; later getInstance calls return the same object
     * and ignore their argument.
     */
    public static SynchUtil mInstance;
    /**
     * These flags are true only while a request is in flight; synchDB starts no new run while
     * either one is set.
     */
    private boolean reportIsSynch;
    private boolean baojiaIsSynch;
    private OnSynchListener listener;
    private boolean isShowDialog;
    /**
     * Set only when a run starts, so a call turned away as busy cannot change the key used by the
     * run in progress.
     */
    private String houseId;
    private SynchUtil(BaseActivity activity){
        this.activity=activity;
    }

    public static SynchUtil getInstance(BaseActivity activity){
        if(mInstance==null){
            mInstance=new SynchUtil(activity);
        }
        return mInstance;
    }

    public void setOnSynchListener(OnSynchListener listener){
        this.listener=listener;
    }

    public void synchDB(boolean isShowDialog,String houseId){
        // With no network the listener is still told complete, so a caller waiting on it is not
        // left hanging.
        if(!Utils.isNetWorkAvailable(activity)){
            ToastUtil.showMessage("网络连接失败，无法同步...");
            if(listener!=null){
                listener.complete();
            }
            return;
        }
        this.isShowDialog=isShowDialog;
        // While busy, the listener gets complete only when isShowDialog is true; otherwise the
        // call returns with no callback.
        if(reportIsSynch||baojiaIsSynch){
            LogUtil.trace("数据正在同步中...");
            if(isShowDialog&&listener!=null){
                ToastUtil.showMessage("数据正在同步中...");
                if(listener!=null){
                    listener.complete();
                }
            }
        }else{
            this.houseId=houseId;
            synchReport();
        }
    }

    private void synchReport(){
        final String content=SPNeedReportUtil.getInstance(activity).getSP("reportInfo_"+houseId);
        final ReportInfoModel reportInfoModel= JSONObject.parseObject(content,ReportInfoModel.class);
        // isEditSynch 0 marks edits not yet uploaded, and it becomes 1 after a successful upload.
        // A missing model, a synced one or one owned by another user skips straight to the
        // quotation step.
        if(reportInfoModel!=null&&reportInfoModel.isEditSynch==0&&
                TextUtils.equals(reportInfoModel.uid,AccountManager.getInstance(activity).getUserId())){
            JiaSaveNeedReportRequest request=new JiaSaveNeedReportRequest();
            request.setHouseId(houseId);
            // The stored JSON string is sent exactly as read, not re-serialized from the model.
            request.setReport(content);
            new JiaBaseAsyncHttpTask(activity,request){
                @Override
                public void onStart() {
                    // The busy flag is raised when the request starts, not inside synchDB.
                    reportIsSynch=true;
                }

                @Override
                public void onNormal(JiaBaseResponse response, String msg, String result) {
                    super.onNormal(response, msg, result);
                    // The stored copy is rewritten with the flag set to 1, so the next run skips
                    // this report until it is edited again.
                    reportInfoModel.isEditSynch=1;
                    String contentStr=JSONObject.toJSONString(reportInfoModel);
                    SPNeedReportUtil.getInstance(activity).setSP("reportInfo_" + houseId, contentStr);

                    Intent intent=new Intent("action_update_house");
                    // The extra hasDemandR=1 tells local receivers that this house now has a
                    // synced demand report.
                    intent.putExtra("hasDemandR",1);
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                    // The flag is cleared before the quotation step starts, so only baojiaIsSynch
                    // marks the run as busy from here on.
                    reportIsSynch=false;
                    synchBaojia();
                }

                @Override
                public void onNoNet() {
                    super.onNoNet();
                    // On failure isEditSynch stays 0, so the next synchDB retries this report; the
                    // run still goes on to the quotation.
                    reportIsSynch=false;
                    LogUtil.trace("数据同步完成，需求同步失败...");
                    synchBaojia();
                }

                @Override
                public void onFailure() {
                    super.onFailure();
                    reportIsSynch=false;
                    LogUtil.trace("数据同步完成，需求同步失败...");
                    synchBaojia();
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    super.onError(errorCode, errorMessage);
                    reportIsSynch=false;
                    LogUtil.trace("数据同步完成，需求同步失败...");
                    synchBaojia();
                }
            };
        }else{
            LogUtil.trace("数据同步完成，需求无需同步...");
            synchBaojia();
        }
    }

    /**
     * Follows the same steps as synchReport with the quotation store and key; every branch here
     * ends the run with complete.
     */
    private void synchBaojia(){
        final String content=SPBaoJiaUtil.getInstance(activity).getSP("baojiaInfo_"+houseId);
        final JiaBaoJiaBean baoJiaModel= JSONObject.parseObject(content,JiaBaoJiaBean.class);
        if(baoJiaModel!=null&&baoJiaModel.isEditSynch==0&&
                TextUtils.equals(baoJiaModel.uid,AccountManager.getInstance(activity).getUserId())){
            JiaSaveBaoJiaRequest request=new JiaSaveBaoJiaRequest();
            request.setHouseId(houseId);
            request.setReport(content);
            new JiaBaseAsyncHttpTask(activity,request){
                @Override
                public void onStart() {
                    baojiaIsSynch=true;
                }

                @Override
                public void onNormal(JiaBaseResponse response, String msg, String result) {
                    super.onNormal(response, msg, result);
                    baoJiaModel.isEditSynch=1;
                    String contentStr=JSONObject.toJSONString(baoJiaModel);
                    SPBaoJiaUtil.getInstance(activity).setSP("baojiaInfo_"+houseId,contentStr);

                    Intent intent=new Intent("action_update_house");
                    // hasQuotationR=1 tells local receivers that the quotation is now synced.
                    intent.putExtra("hasQuotationR",1);
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                    baojiaIsSynch=false;
                    LogUtil.trace("数据同步完成...");
                    if(listener!=null){
                        listener.complete();
                    }
                }

                @Override
                public void onNoNet() {
                    super.onNoNet();
                    // The quotation stays marked unsynced and is retried on a later run, but the
                    // listener still hears complete.
                    baojiaIsSynch=false;
                    LogUtil.trace("数据同步完成，报价同步失败...");
                    if(listener!=null){
                        listener.complete();
                    }
                }

                @Override
                public void onFailure() {
                    super.onFailure();
                    baojiaIsSynch=false;
                    LogUtil.trace("数据同步完成，报价同步失败...");
                    if(listener!=null){
                        listener.complete();
                    }
                }

                @Override
                public void onError(String errorCode, String errorMessage) {
                    super.onError(errorCode, errorMessage);
                    baojiaIsSynch=false;
                    LogUtil.trace("数据同步完成，报价同步失败...");
                    if(listener!=null){
                        listener.complete();
                    }
                }
            };
        }else{
            // Having nothing to upload still counts as a finished run for the listener.
            LogUtil.trace("数据同步完成，报价无需同步...");
            if(listener!=null){
                listener.complete();
            }
        }
    }
}
