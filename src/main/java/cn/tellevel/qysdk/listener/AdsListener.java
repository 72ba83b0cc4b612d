package cn.tellevel.qysdk.listener;

/**
 * Tells the ad platform about logins, registrations and payments.
 */
public interface AdsListener {
    void onLoginSuccess();

    void onRegisterSuccess();

    void onPaySuccess(String gameOrderId);

    void onPayFailed(boolean pullState, String gameOrderId);
}
