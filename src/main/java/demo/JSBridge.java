/*
 * Connects the game's script layer to Android and the login and payment SDK through static methods
 * that script calls by name. setActivity must run first, because the methods that reach the UI or
 * the SDK dereference mMainActivity. UI and SDK work is moved to the main thread through m_Handler
 * or runOnUiThread. Results go back to script later through ExportJavaFunction.CallBackToJS, keyed
 * by a method name such as "getDeviceID" or "login". The three role reports and pay parse a JSON
 * string on the calling thread, so a missing key throws JSONException before anything is posted,
 * and only then build SDK beans on the UI thread.
 */
package demo;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.tellevel.qysdk.QuYouSdk;
import cn.tellevel.qysdk.bean.GameRoleBean;
import cn.tellevel.qysdk.bean.OrderBean;
import cn.tellevel.qysdk.bean.UserBean;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import layaair.game.browser.ExportJavaFunction;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSBridge {
    private static final Log log = LogFactory.getLog(JSBridge.class);
    /**
     * Bound to the main looper when the class loads, so a runnable posted here runs on the UI
     * thread whichever thread posts it; beginPreload posts through it with a 1500 ms delay.
     */
    public static Handler m_Handler = new Handler(Looper.getMainLooper());
    public static final String TAG = "sdk";
    /**
     * Set by setActivity; before that call, any method that reaches the activity throws
     * NullPointerException.
     */
    public static CYMainActivity mMainActivity = null;
    public static ViewGroup adView = null;
    public static String agreement="";
    public static String privacy="";


    /**
     * Starts as "0"; getGameID returns it as is, and it is sent as "gameid" in the login callback.
     */
    public static String gameid="0";
    public static UserBean userBean = null;

    /**
     * Reports an identifier to script under "getDeviceID" instead of returning it. The IMEI is
     * tried first, and the other device id is used when the IMEI is null or empty. The callback is
     * posted, so it reaches script after this method has returned.
     */
    public static void getDeviceID()
    {
        String deviceID="";
        deviceID=DeviceIDUtil.getIMEI(mMainActivity);
        // 取不到IMEI时改用设备ID
        if(deviceID==null || deviceID.isEmpty()){
            deviceID=DeviceIDUtil.getDeviceId(mMainActivity);
        }
        // A final copy is needed because the lambda can only capture effectively final locals, and
        // deviceID is reassigned above.
        final String deviceIDa=deviceID;
        m_Handler.post(()->{
             ExportJavaFunction.CallBackToJS(JSBridge.class,"getDeviceID",deviceIDa);
        });
    }

    /**
     * After 1500 ms on the main thread, removes the view whose id is named "bg" from the container
     * whose id is named "layout". Both ids are resolved by name through ResUtil; if "layout" is
     * not an id in the package, getIdentifier gives 0, findViewById returns null and the posted
     * runnable throws.
     */
    public static void beginPreload()
    {
        m_Handler.postDelayed(()->{
            FrameLayout root = mMainActivity.findViewById(ResUtil.getId(mMainActivity,"layout"));
            root.removeView(mMainActivity.findViewById(ResUtil.getId(mMainActivity,"bg")));
        },1500);
    }
    public static void showService()
    {
    }
    public static void loading(double progress)
    {}
    public static void setTips(JSONArray str){}
    public static void bgColor(String colorStr)
    {
    }


    /**
     * Hands the back key to the SDK's exit flow on the UI thread; exit() below makes the same
     * call.
     */
    public static void onBackPressed() {
        mMainActivity.runOnUiThread(() -> {
            QuYouSdk.getInstance().exit(mMainActivity);
        });
    }



    /**
     * Stores the activity that every later call works through, so it has to happen before any
     * script call that touches mMainActivity.
     */
    public static void setActivity(CYMainActivity activity, Bundle bundle){
        mMainActivity=activity;
    }

    /**
     * Posted to the main thread, so script may call it from any thread.
     */
    public static void toastMsg(String Msg)
    {
        m_Handler.post(()->{
            Toast.makeText(mMainActivity.getApplicationContext(), Msg, Toast.LENGTH_SHORT).show();
        });
    }
    /*初始化sdk*/
    public static void init() {
        mMainActivity.initSDK();
    }
    /*查询sdk初始化情况*/
    public static void isSdkInit()
    {
        // Sent directly on the calling thread rather than posted, unlike the callback in
        // getDeviceID.
        ExportJavaFunction.CallBackToJS(JSBridge.class,"isSdkInit",mMainActivity.isInited);
    }
    /*账号登录*/
    public static void login() {
        mMainActivity.runOnUiThread(() -> {
            QuYouSdk.getInstance().login(mMainActivity);
        });
    }
    /*注销 换账号用*/
    public static void switchAccount() {
    }
    /*退出登录，切换账号用*/
    public static void logout()
    {
        mMainActivity.runOnUiThread(() -> {
            QuYouSdk.getInstance().logout(mMainActivity);
        });
    }
    /*上报角色信息*/
    public static void sendRoleInfo(String rolestr) throws JSONException {
        android.util.Log.i(TAG, "sendRoleInfo");
        JSONObject json = new JSONObject(rolestr);
        String roleId=json.getString("roleid");//角色ID
        String roleName=json.getString("rolename");//角色名
        String serverId=json.getString("serverid");//角色所在服
        String serverName=json.getString("servername");//角色所在服-名
        String roleLevel=json.getString("rolelevel");//角色等级
        String balance=json.getString("balance");//游戏币余额
        String partyName=json.getString("partyName");//游戏公会/帮派/交团/军团/宗族等
        String vipLevel=json.getString("vip");//vip等级
        String fightPower=json.getString("fightPower");
        String roleCreateTime = json.getString("roleCreateTime");//游戏创角时间
        String roleGender = json.getString("roleGender");//游戏角色性别
        //以下参数如果游戏没有，可传空
        String partyRoleId = json.getString("partyRoleId");//手游帮派ID
        String partyRoleName = json.getString("partyRoleName");//手游帮派名
        String professionId = json.getString("professionId");//手游职业ID
        String profession = json.getString("profession");//手游职业
        String friendlist = json.getString("friendlist");//角色的社交(好友)关系
        String partyId = json.getString("partyId");//公会Id
        showLog("sendRoleInfo: "+json.toString());
        // The parsed values are effectively final locals, so the lambda captures them and the bean
        // is built and submitted on the UI thread.
        mMainActivity.runOnUiThread(() -> {
            GameRoleBean bean = new GameRoleBean();
            bean.setServerID(serverId);         //服务器id
            bean.setServerName(serverName);   //服务器名称
            bean.setGameRoleName(roleName);     //角色名称
            bean.setGameRoleID(roleId);         //角色id
            bean.setLevel(roleLevel);           //角色等级
            bean.setVipLevel(vipLevel);            // vip 等级
            bean.setGameBalance(balance);          //金币数量
            bean.setPartyName(partyName);          //公会名称
            bean.setRoleCreateTime(roleCreateTime);      //角色创建时间
            bean.setPartyId(partyId);
            bean.setGameRoleGender(roleGender); //角色性别  可传空
            bean.setGameRolePower(fightPower);   //角色战力  可传空
            bean.setPartyRoleId(partyRoleId);   //手游帮派ID 可传空
            bean.setPartyRoleName(partyRoleName);//手游帮派名 可传空
            bean.setProfessionId(professionId); //手游职业ID 可传空
            bean.setProfession(profession);     //手游职业  可传空
            bean.setFriendlist(friendlist);     //角色社交关系 可传空

            QuYouSdk.getInstance().setGameRole(mMainActivity, bean);
        });
    }
    /*充值*/
    public static void pay(String payInfo) throws JSONException {
        JSONObject json = new JSONObject(payInfo);
        String orderstr=json.getString("orderStr");//订单数据
        JSONObject jsonOrder=new JSONObject(orderstr);
        JSONObject jsonuserinfo=json.getJSONObject("userInfoStr");//角色数据
        //以下为角色参数，游戏方需要根据自己游戏情况做处理
        String serverId=jsonuserinfo.getString("serverid");//服务器ID--必填
        String serverName=jsonuserinfo.getString("servername");//服务器名称--必填
        String roleName=jsonuserinfo.getString("rolename");//角色名称
        String roleId=jsonuserinfo.getString("roleid");//角色id
        String roleLevel=jsonuserinfo.getString("rolelevel");//角色等级--必填
        String vipLevel=jsonuserinfo.getString("vip");//vip等级--传空则没有
        String partyName=jsonuserinfo.getString("partyName");//帮派
        String balance=jsonuserinfo.getString("balance");//游戏币余额
        String roleCreateTime=jsonuserinfo.getString("roleCreateTime");
        //以下为订单参数，游戏方需要根据自己游戏情况做处理
        String setGoodsDesc = jsonOrder.getString("setGoodsDesc");
        String setGameOrderId = jsonOrder.getString("setGameOrderId"); //游戏订单号--必填
        String setGoodsName = jsonOrder.getString("setGoodsName");  //游戏商品名称--必填
        int setGoodsCount = jsonOrder.getInt("setGoodsCount"); //游戏商品数量--无额外传递节点
        int setAmount = jsonOrder.getInt("setAmount");  //金额，以分为单位，例：1元传100--必填
        String setGoodsID = jsonOrder.getString("setGoodsID");  //游戏商品ID--必填
        String setExtrasParams = jsonOrder.getString("setExtrasParams"); //透传参数--无额外传递节点
        mMainActivity.runOnUiThread(() -> {
            // An order carries only the basic role fields; gender, power, party id and profession
            // are not read from userInfoStr.
            GameRoleBean bean = new GameRoleBean();
            bean.setServerID(serverId);         //服务器id---------------
            bean.setServerName(serverName);   //服务器名称
            bean.setGameRoleName(roleName);     //角色名称
            bean.setGameRoleID(roleId);         //角色id
            bean.setLevel(roleLevel);           //角色等级
            bean.setVipLevel(vipLevel);            // vip 等级
            bean.setGameBalance(balance);          //金币数量
            bean.setPartyName(partyName);          //公会名称
            bean.setRoleCreateTime(roleCreateTime);      //角色创建时间

            OrderBean orderBean = new OrderBean();
            orderBean.setGoodsDesc(setGoodsDesc);
            orderBean.setGameOrderId(setGameOrderId); //游戏订单号orderId
            orderBean.setGoodsName(setGoodsName);      //商品名称
            orderBean.setGoodsCount(setGoodsCount);                 //购买商品个数
            // new BigDecimal(int) keeps the integer unscaled, so 100 from script stays 100 (cents)
            // and does not become 1.00.
            orderBean.setAmount(new BigDecimal(setAmount));       //商品价格
            orderBean.setGoodsID(setGoodsID);         //商品id
            orderBean.setExtrasParams(setExtrasParams);     //透传参数
            QuYouSdk.getInstance().pay(mMainActivity, orderBean, bean);
        });
    }
    /*创建角色*/
    public static void sendCreateRole(String rolestr) throws JSONException {
        android.util.Log.i(TAG, "sendCreateRole");
        JSONObject json = new JSONObject(rolestr);
        String roleId=json.getString("roleid");//角色ID
        String roleName=json.getString("rolename");//角色名
        String serverId=json.getString("serverid");//角色所在服
        String serverName=json.getString("servername");//角色所在服-名
        String roleLevel=json.getString("rolelevel");//角色等级
        String balance=json.getString("balance");//游戏币余额
        String partyName=json.getString("partyName");//游戏公会/帮派/交团/军团/宗族等
        String vipLevel=json.getString("vip");//vip等级
        String fightPower=json.getString("fightPower");
        String roleCreateTime = json.getString("roleCreateTime");//游戏创角时间
        String roleGender = json.getString("roleGender");//游戏角色性别
        //以下参数如果游戏没有，可传空
        String partyRoleId = json.getString("partyRoleId");//手游帮派ID
        String partyRoleName = json.getString("partyRoleName");//手游帮派名
        String professionId = json.getString("professionId");//职业Id
        String profession = json.getString("profession");//职业
        String friendlist = json.getString("friendlist");//角色社交关系
        String partyId = json.getString("partyId");//公会Id
        showLog("sendCreateRole: "+json.toString());
        mMainActivity.runOnUiThread(() -> {
            GameRoleBean bean = new GameRoleBean();
            bean.setServerID(serverId);
            bean.setServerName(serverName);
            bean.setGameRoleName(roleName);
            bean.setGameRoleID(roleId);
            bean.setLevel(roleLevel);
            bean.setVipLevel(vipLevel);
            bean.setGameBalance(balance);
            bean.setPartyName(partyName);
            bean.setRoleCreateTime(roleCreateTime);
            bean.setPartyId(partyId);
            bean.setGameRoleGender(roleGender);
            bean.setGameRolePower(fightPower);
            bean.setPartyRoleId(partyRoleId);//手游帮派ID
            bean.setPartyRoleName(partyRoleName);//手游帮派名
            bean.setProfessionId(professionId);//职业Id
            bean.setProfession(profession);//职业
            bean.setFriendlist(friendlist);//角色社交关系
            QuYouSdk.getInstance().setGameRole(mMainActivity, bean);
        });
    }
    /*等级上升*/
    public static void sendLevelChange(String rolestr) throws JSONException {
        android.util.Log.i(TAG, "sendLevelChange");
        JSONObject json = new JSONObject(rolestr);
        String roleId=json.getString("roleid");//角色ID
        String roleName=json.getString("rolename");//角色名
        String serverId=json.getString("serverid");//角色所在服
        String serverName=json.getString("servername");//角色所在服-名
        String roleLevel=json.getString("rolelevel");//角色等级
        String balance=json.getString("balance");//游戏币余额
        String partyName=json.getString("partyName");//游戏公会/帮派/交团/军团/宗族等
        String vipLevel=json.getString("vip");//vip等级
        String fightPower=json.getString("fightPower");
        String roleCreateTime = json.getString("roleCreateTime");//游戏创角时间
        String roleGender = json.getString("roleGender");//游戏角色性别
        //以下参数如果游戏没有，可传空
        String partyRoleId = json.getString("partyRoleId");//手游帮派ID
        String partyRoleName = json.getString("partyRoleName");//手游帮派名
        String professionId = json.getString("professionId");//职业Id
        String profession = json.getString("profession");//职业
        String friendlist = json.getString("friendlist");//角色社交关系
        String partyId = json.getString("partyId");//公会Id
        showLog("sendLevelChange: "+json.toString());
        mMainActivity.runOnUiThread(() -> {
            GameRoleBean bean = new GameRoleBean();
            bean.setServerID(serverId);
            bean.setServerName(serverName);
            bean.setGameRoleName(roleName);
            bean.setGameRoleID(roleId);
            bean.setLevel(roleLevel);
            bean.setVipLevel(vipLevel);
            bean.setGameBalance(balance);
            bean.setPartyName(partyName);
            bean.setRoleCreateTime(roleCreateTime);
            bean.setPartyId(partyId);
            bean.setGameRoleGender(roleGender);
            bean.setGameRolePower(fightPower);
            bean.setPartyRoleId(partyRoleId);//手游帮派ID
            bean.setPartyRoleName(partyRoleName);//手游帮派名
            bean.setProfessionId(professionId);//职业Id
            bean.setProfession(profession);//职业
            bean.setFriendlist(friendlist);//角色社交关系
            QuYouSdk.getInstance().setGameRole(mMainActivity, bean);
        });
    }
    public static void submitTaskInfo(String rolestr)
    {}
    public static void submitInfo(String rolestr) throws JSONException
    {}
    public static void showAd(String str){}
    public static void showLoginBt(){}
    public static void showAuth(){}
    /**
     * Returns synchronously, unlike getDeviceID and isSdkInit, which answer through callbacks.
     */
    public static String getGameID()
    {
        return gameid;
    }
    /**
     * Logs under the tag "gameLog1" rather than TAG, so these lines and the "sdk" lines appear
     * under separate logcat filters.
     */
    public static void showLog(String msg){
        android.util.Log.i("gameLog1",msg);
    }
    public static void hideSplash(){}
    public static void nav2URL(String url){
        // The intent is built on the caller's thread and started on the main thread. Nothing is
        // opened when no app can view the URI, for example when the string has no scheme.
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    mMainActivity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Formats epoch milliseconds in the device's default time zone; for example, 0 gives
     * "1970-01-01 08:00:00" on a UTC+8 device. A new formatter is made per call because
     * SimpleDateFormat keeps mutable state and should not be shared between threads.
     */
    public static String getSimpleDate(long millis) {
        SimpleDateFormat ft =new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        return ft.format(new Date(millis));
    }
    public static void showTextInfo(boolean isShow){}
    public static void checkOrShowGMStore(String url){}
    public static void setFontColor(String fontStr){}
    public static void copyStr(String str){
        // Runs on the main thread; "Label" is only the clip's description, and str is the text
        // that gets copied.
        m_Handler.post(() -> {
            // 获取剪切板管理器
            ClipboardManager cm = (ClipboardManager) mMainActivity.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // 为剪切板设置内容
            ClipData cData = ClipData.newPlainText("Label", str);
            cm.setPrimaryClip(cData);
            // toastMsg posts again, so the toast appears after this runnable finishes.
            toastMsg("已复制内容");
        });
    }
    /**
     * Exposes to script the same SDK exit call that onBackPressed makes.
     */
    public static void exit() {
        mMainActivity.runOnUiThread(()->{
            QuYouSdk.getInstance().exit(mMainActivity);
        });
    }
    /**
     * Sends the token to script's "login" callback on whichever thread calls this method; with
     * gameid "0" and token "abc", the text is {"gameid":"0","stoken":"abc","platform":1}. A null
     * token leaves "stoken" out, because put with a null value removes the mapping.
     */
    public static void onSDKLoginSuccess(UserBean userbean){
        JSONObject info = new JSONObject();
        try {
            info.put("gameid", gameid);
            info.put("stoken", userbean.getToken());
            info.put("platform", 1);
            showLog("安卓层login ret："+info.toString());
        } catch (JSONException e) {
            // Wraps the checked exception in an unchecked one, so the login callback below is not
            // sent.
            throw new RuntimeException(e);
        }
        ExportJavaFunction.CallBackToJS(JSBridge.class,"login",info.toString());
    }

    
}
