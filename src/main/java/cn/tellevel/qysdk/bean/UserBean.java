/*
 * Holds the logged-in user's tokens and ids; once set, HttpParameter adds token and uID to every
 * request, and the default channel's logout sets it back to null.
 */
package cn.tellevel.qysdk.bean;

public class UserBean {
    private String token;
    private String userToken;
    private String channelToken;
    /**
     * Its accessors are getuID and setuID.
     */
    private String uID;
    private String userName;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getChannelToken() {
        return channelToken;
    }

    public void setChannelToken(String channelToken) {
        this.channelToken = channelToken;
    }

    public String getuID() {
        return uID;
    }

    public void setuID(String uID) {
        this.uID = uID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
