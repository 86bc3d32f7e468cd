/*
 * Request objects for an SDK, each turned into a JSON string by getString. Every request class
 * extends SdkBaseReq and sets its ns and cmd pair in its constructor, and any fields it adds
 * become extra JSON keys. Requests that need an identifier create a fresh SdkIdentifer up front,
 * so callers only fill in _id. Several commands share one cmd value and differ only in payload
 * shape.
 */
package cn.valririo.bean;

import cn.valririo.common.GPActionCode;
import cn.valririo.common.Utils;

import com.google.gson.Gson;

public class MJSdkReqBean {
    /**
     * These are static constants, and Gson skips static fields, so they never appear in a
     * request's JSON.
     */
    public static final String VIEW_TYPE_LAYOUT_2D = "layout_2d";
    public static final String VIEW_TYPE_LAYOUT_3D = "layout_3d";
    public static final String VIEW_TYPE_LAYOUT_3D_inner= "layout_3dinner";
    public static final String VIEW_TYPE_SURVEY_2D = "survey_2d";
    public static final String VIEW_TYPE_SURVEY_3D = "survey_3d";

    /**
     * ns and cmd are protected, so only subclasses or this package can set them; every subclass
     * here sets both in its constructor.
     */
    public static class SdkBaseReq {
        // 命名空间 Id
        protected String ns;
        // 命令名字Id
        protected String cmd;

        /**
         * Gson reads the runtime class, so the JSON holds the subclass fields as well as ns and
         * cmd, and by default it leaves out null fields. For example, new
         * SdkLogoutReq().getString() gives an object with only ns "user" and cmd "logout".
         */
        public String getString() {
            return new Gson().toJson(this);
        }
    }

    /**
     * Holds only _id. When nested, it appears as an object with an _id key, or as an empty object
     * while _id is null.
     */
    public static class SdkIdentifer {
        public String _id;
    }

    /**
     * app环境修改请求
     */
    public static class SdkAppEnvironment extends SdkBaseReq {
        public SdkAppEnvironment() {
            ns = "user";
            cmd = "config";
        }

        /**
         * Field initializers run on construction, so the package name and server address are read
         * once per request object, and a later change to GPActionCode.IP does not alter an
         * existing instance.
         */
        public String packageName = Utils.getPackageName(); // app包名
        public String storagePath; // 文件存放的目录 例如/房印象
        public String apiUrl = GPActionCode.IP;  //  服务器地址
    }

    /*
     * 将marker和info文件拷贝到规定位置
     */
    public static class SdkCopyRes extends SdkBaseReq {
        public SdkCopyRes() {
            ns = "user";
            cmd = "copyResDirectory";
        }

        public String resPath;  // 拷贝的资源路径(服务器下载的marker和info的压缩文件 .zip文件)
    }

    /*
     * 登录
     */
    public static class SdkLoginReq extends SdkBaseReq {
        public SdkLoginReq() {
            ns = "user";
            cmd = "login";
        }

        public String phone; // 进入app的时候发
        public String password;
        public String packageName = Utils.getPackageName(); // app包名
    }

    /*
     * 登出, 通知sdk不需要再同步了
     */
    public static class SdkLogoutReq extends SdkBaseReq {
        public SdkLogoutReq() {
            ns = "user";
            cmd = "logout";
        }
    }

    /*
     * 检查token
     */
    public static class SdkCheckToken extends SdkBaseReq {
        public SdkCheckToken() {
            ns = "user";
            cmd = "exempt_login";
        }
    }

    /*
     * 微信登录同步
     */
    public static class SdkWXLogin extends SdkBaseReq {
        public SdkWXLogin() {
            ns = "user";
            cmd = "wxLogin";
        }
        public String phone; // 进入app的时候发
        public String token;
    }

    /*
     * 设置用户头像
     */
    public static class SdkUploadUserAvarReq extends SdkBaseReq {
        public SdkUploadUserAvarReq() {
            ns = "user";
            cmd = "upload_avatar";
        }
        public String file;
    }

    /*
     * 更新房间文件
     */
    public static class SdkMannulSyncHouseFileReq extends SdkBaseReq {
        public SdkMannulSyncHouseFileReq() {
            ns = "house";
            cmd = "manual_sync_house_file";
            // Created here so callers can set identifer._id directly; even when _id is unset, Gson
            // emits identifer as an empty object.
            identifer = new SdkIdentifer();
        }

        public SdkIdentifer identifer;
    }

    /*
     * 手动清理缓存
     */
    public static class SdkManualCleanCacheReq extends SdkBaseReq {
        public SdkManualCleanCacheReq() {
            ns = "user";
            cmd = "manual_clean_cache";
        }
    }

    // 获取我的房间列表
    public static class SdkQueryMyHouse extends SdkBaseReq {
        public SdkQueryMyHouse() {
            ns = "house";
            cmd = "query_my_house_list";
        }
    }

    // 我分享的房间列表
    public static class SdkQuerySharedHouse extends SdkBaseReq {
        /**
         * Differs from SdkQueryMyHouse only in its cmd value.
         */
        public SdkQuerySharedHouse() {
            ns = "house";
            cmd = "query_my_houses";
        }
    }

    // 通过id查询到的房间信息
    public static class SdkQueryHouse extends SdkBaseReq {
        public SdkQueryHouse() {
            ns = "house";
            cmd = "query_house_info";
            identifer = new SdkIdentifer();
        }
        public SdkIdentifer identifer;
    }

    // 创建方案
    public static class SdkCreateDesign extends SdkBaseReq {
        public SdkCreateDesign() {
            ns = "house";
            cmd = "create_design";
            identifer = new SdkIdentifer();
            view = "planeView";
        }

        public SdkIdentifer identifer; // 精装图的id
        public String name;
        public String view; // 视图参数普通值为“planeView‘ ,3dinner-3D户内图
    }

    // 复制方案
    public static class SdkCopyDesign extends SdkBaseReq {
        /**
         * Uses the same cmd as SdkCreateDesign. The difference is copyFrom, which starts as a
         * non-null string and so is always sent, whereas name is omitted until set.
         */
        public SdkCopyDesign() {
            ns = "house";
            cmd = "create_design";
            identifer = new SdkIdentifer();
            view = "planeView";
            copyFrom = "";
        }

        public SdkIdentifer identifer;
        public String name;
        public String view;
        public String copyFrom; // 是3d图的Id
    }

    // 创建户型图
    public static class SdkCreateSurvey extends SdkBaseReq {
        public SdkCreateSurvey() {
            ns = "house";
            cmd = "create_house";
            baseInfo = new CreateHouseInfo();
            view = "planeView";
        }

        public CreateHouseInfo baseInfo;
        public String view; // 视图类型

        /**
         * Inner class, so new CreateHouseInfo needs an SdkCreateSurvey instance, which the
         * constructor supplies implicitly. SdkCopyHouse declares its own separate class with the
         * same name.
         */
        public class CreateHouseInfo {
            public String village;  //小区
            public String buildingNo; // 栋
            public String employeeNo;
        }
    }

    // 复制户型图
    public static class SdkCopyHouse extends SdkBaseReq {
        /**
         * Sends the same create_house command as SdkCreateSurvey and adds copyFrom as an
         * identifier object.
         */
        public SdkCopyHouse() {
            ns = "house";
            cmd = "create_house";
            baseInfo = new CreateHouseInfo();
            view = "planeView";
            copyFrom = new SdkIdentifer();
        }

        public SdkIdentifer copyFrom;
        public CreateHouseInfo baseInfo;
        public String view; // 视图类型

        public class CreateHouseInfo {
            public String village;  //小区
            public String buildingNo; // 栋
            public String employeeNo;
        }
    }

    // 打开户型图
    public static class SdkOpenHouse extends SdkBaseReq {
        public SdkOpenHouse() {
            ns = "house";
            cmd = "open_house";
            identifer = new SdkIdentifer();
            view = "planeView";
        }

        /**
         * A primitive boolean starting at true, so it is always in the JSON, as true unless a
         * caller clears it.
         */
        public boolean editEnable = true; // 默认值 true 可编辑  false：不可编辑
        public SdkIdentifer identifer; //方案的Id
        public String view;
        public String fileId; // 户型图的id
    }

    // 关闭户型图
    public static class SdkCloseHouse extends SdkBaseReq {
        public SdkCloseHouse() {
            ns = "house";
            cmd = "close_house";
        }
    }

    // 删除方案
    public static class SdkDeleteHouse extends SdkBaseReq {
        public SdkDeleteHouse() {
            ns = "house";
            cmd = "delete_house";
            identifer = new SdkIdentifer();
        }

        public SdkIdentifer identifer; //方案的Id
    }

    // 删除户型下面所有的方案
    public static class SdkDeleteHouseFile extends SdkBaseReq {
        /**
         * Same payload shape as SdkDeleteHouse; only cmd differs.
         */
        public SdkDeleteHouseFile() {
            ns = "house";
            cmd = "delete_house_file";
            identifer = new SdkIdentifer();
        }

        public SdkIdentifer identifer; //户型图的Id
    }

    // 修改户型图的楼号和小区
    public static class SdkModeifHouseName extends SdkBaseReq {
        /**
         * Shares cmd modify_house with SdkUpdateMemoInfo, but sends buildingNo, village and id as
         * flat keys instead of identifer plus data.
         */
        public SdkModeifHouseName() {
            ns = "house";
            cmd = "modify_house";
        }

        public String buildingNo;  //楼号
        public String village; //小区
        public String id;
    }

    // 获取户型的面积列表
    public static class SdkGetHouseAreaList extends SdkBaseReq {
        public SdkGetHouseAreaList() {
            cmd = "arealist";
            ns = "house";
            identifer = new SdkIdentifer();
        }

        public SdkIdentifer identifer;
    }

    // 获取房间的面积列表
    public static class SdkGetDesignAreaList extends SdkBaseReq {
        /**
         * Differs from SdkGetHouseAreaList by its cmd and the extra fileId key.
         */
        public SdkGetDesignAreaList() {
            cmd = "layoutList";
            ns = "house";
            identifer = new SdkIdentifer();
        }

        public SdkIdentifer identifer;
        public String fileId; // 户型图的id
    }

    public static class SdkUpdateMemoInfo extends SdkBaseReq {
        /**
         * Creates both nested objects up front so callers can fill data and identifer in place.
         */
        public SdkUpdateMemoInfo() {
            cmd = "modify_house";
            ns = "house";
            data = new MJHouseBaseInfoBean();
            identifer = new SdkIdentifer();
        }

        public SdkIdentifer identifer;
        public MJHouseBaseInfoBean data;
    }

    /**
     * Carries name, fileId and an identifer; every field except identifer is omitted until set.
     */
    public static class SdkRenameDesignNameReq extends SdkBaseReq {
        public SdkRenameDesignNameReq() {
            ns = "house";
            cmd = "rename_design_file";
            identifer = new SdkIdentifer();
        }

        public String name;
        public SdkIdentifer identifer;
        public String fileId;
    }
}
