/*
 * Builds the parameter sets sent to the server: commonParameter reads game, device and version
 * values from QuYouSdkConfig and adds token and uid when a user is logged in, and the other
 * builders extend that map with role and order fields. Null values become empty strings
 * throughout. Map results suit a form POST; payParameter and getHttpConcat flatten theirs into
 * URL-encoded query strings.
 */
package cn.tellevel.qysdk.http;

import cn.tellevel.qysdk.QuYouSdkConfig;
import cn.tellevel.qysdk.bean.GameRoleBean;
import cn.tellevel.qysdk.bean.OrderBean;
import cn.tellevel.qysdk.bean.UserBean;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters sent to the SDK server. Every request carries the common parameters: game,
 * channel, device, version and, once a user is logged in, the user's token and uid.
 */
public class HttpParameter {

    /**
     * A new map on every call, so callers may add their own keys.
     */
    public static Map<String, String> commonParameter() {
        QuYouSdkConfig config = QuYouSdkConfig.getInstance();
        // LinkedHashMap keeps insertion order, so a query lists the common keys first, then role
        // keys, then order keys.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("gid", text(config.getGameId()));
        params.put("cid", text(config.getCpid()));
        params.put("imei", text(config.getImei()));
        params.put("oaid", text(config.getOaid()));
        params.put("androidid", text(config.getAndroidid()));
        params.put("model", text(config.getModel()));
        params.put("versionCode", text(config.getVersioncode()));
        params.put("sdkVersion", text(config.getSdkVersion()));
        // BaseDialog stores the user agent URL-encoded; requests encode it themselves.
        params.put("ua", decode(config.getUA()));
        // Read on each call, so the parameters follow the login state at the moment they are
        // built; with no user the token and uid keys are absent, not empty.
        UserBean userBean = config.getUserBean();
        if (userBean != null) {
            params.put("token", text(userBean.getToken()));
            params.put("uid", text(userBean.getuID()));
        }
        return params;
    }

    /**
     * The common parameters as a URL-encoded query, e.g. "gid=1&cid=1".
     */
    public static String getHttpConcat() {
        return toQuery(commonParameter());
    }

    /**
     * Init sends only the common set.
     */
    public static Map<String, String> initParameter() {
        return commonParameter();
    }

    /**
     * A null role adds nothing, leaving just the common keys.
     */
    public static Map<String, String> upGameRoleParameter(GameRoleBean gameRoleBean) {
        Map<String, String> params = commonParameter();
        putRole(params, gameRoleBean);
        return params;
    }

    /**
     * Common, role and order parameters as a URL-encoded query for the pay page.
     */
    public static String payParameter(OrderBean orderBean, GameRoleBean gameRoleBean) {
        Map<String, String> params = commonParameter();
        putRole(params, gameRoleBean);
        if (orderBean != null) {
            params.put("gameOrderId", text(orderBean.getGameOrderId()));
            // toPlainString avoids exponent notation, e.g. 1E+1 becomes "10".
            params.put("amount", orderBean.getAmount() == null ? "" : orderBean.getAmount().toPlainString());
            params.put("goodsId", text(orderBean.getGoodsID()));
            params.put("goodsName", text(orderBean.getGoodsName()));
            params.put("goodsDesc", text(orderBean.getGoodsDesc()));
            // goodsCount is primitive, so an unset count is sent as "0".
            params.put("goodsCount", String.valueOf(orderBean.getGoodsCount()));
            params.put("extrasParams", text(orderBean.getExtrasParams()));
        }
        // Unlike the other builders this returns an encoded query string rather than a map.
        return toQuery(params);
    }

    /**
     * Renames role fields for the server, e.g. gameRoleID goes out as roleId and gameBalance as
     * balance; none of these keys clash with the common ones, and createRole is not sent.
     */
    private static void putRole(Map<String, String> params, GameRoleBean role) {
        if (role == null) {
            return;
        }
        params.put("serverId", text(role.getServerID()));
        params.put("serverName", text(role.getServerName()));
        params.put("roleName", text(role.getGameRoleName()));
        params.put("roleId", text(role.getGameRoleID()));
        params.put("roleLevel", text(role.getLevel()));
        params.put("vipLevel", text(role.getVipLevel()));
        params.put("balance", text(role.getGameBalance()));
        params.put("partyName", text(role.getPartyName()));
        params.put("roleCreateTime", text(role.getRoleCreateTime()));
        params.put("partyId", text(role.getPartyId()));
        params.put("roleGender", text(role.getGameRoleGender()));
        params.put("rolePower", text(role.getGameRolePower()));
        params.put("partyRoleId", text(role.getPartyRoleId()));
        params.put("partyRoleName", text(role.getPartyRoleName()));
        params.put("professionId", text(role.getProfessionId()));
        params.put("profession", text(role.getProfession()));
        params.put("friendlist", text(role.getFriendlist()));
    }

    /**
     * Both keys and values are URL-encoded, and a space becomes "+", so {gid=1, ua=a b} yields
     * "gid=1&ua=a+b".
     */
    private static String toQuery(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The separator goes before each pair but the first, so an empty map yields "".
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        return sb.toString();
    }

    private static String encode(String value) {
        try {
            // Java requires every runtime to support UTF-8, so the raw-text fallback is not
            // expected to run.
            return URLEncoder.encode(text(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text(value);
        }
    }

    /**
     * Decoding "a%20b" gives "a b"; a malformed sequence such as a lone "%" makes URLDecoder throw
     * IllegalArgumentException, and the value then passes through undecoded.
     */
    private static String decode(String value) {
        try {
            return URLDecoder.decode(text(value), "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text(value);
        }
    }

    /**
     * Shared null guard; together with the amount check and String.valueOf, it keeps every value
     * in these maps non-null.
     */
    private static String text(String value) {
        return value == null ? "" : value;
    }
}
