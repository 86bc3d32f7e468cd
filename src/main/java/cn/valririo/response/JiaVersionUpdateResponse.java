package cn.valririo.response;

/**
 * Result of the version check: the newest version and where to get it.
 */
public class JiaVersionUpdateResponse extends JiaBaseResponse {
    public String versionNo;
    public String versionNote;
    public boolean forceUpdate;
    /**
     * APK download URL.
     */
    public String downLoadUrl;

    public String getVersionNo() {
        return versionNo;
    }
}
