package cn.jpush.im.android.api.model;

/**
 * Stand-in for the JMessage IM SDK's user profile. The avatar is the local path of the picture
 * given to JMessageClient.updateUserAvatar (null until one is set).
 */
public class UserInfo {

    /** Which fields JMessageClient.updateMyInfo takes from the given UserInfo. */
    public enum Field {
        nickname, all
    }

    private String userName;
    private String nickname;
    private String avatar;

    public UserInfo(String userName, String nickname) {
        this.userName = userName;
        this.nickname = nickname;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
