package cn.tellevel.qysdk.model;

import android.app.Activity;

import cn.tellevel.qysdk.utils.FLogUtils;
import cn.tellevel.qysdk.utils.LwCommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the game's SDK settings from the assets file qy_game_config.json into QySPConfigManager.
 */
public class QyGameConfig {
    private static final String CONFIG_FILE = "qy_game_config.json";

    /**
     * A missing or unreadable file leaves the stored values (or their defaults) as they are; a
     * missing key gets its default.
     */
    public static void initConfig(Activity activity) {
        String json = LwCommonUtils.getAssetsToString(activity, CONFIG_FILE);
        if (json == null) {
            FLogUtils.getInstance().e("未找到配置文件:" + CONFIG_FILE);
            return;
        }
        try {
            JSONObject config = new JSONObject(json);
            QySPConfigManager.setGameIsPrivacyShow(activity, config.optBoolean("privacyShow", true));
            QySPConfigManager.setGamePermissionInstructions(activity, config.optBoolean("permissionInstructions", true));
            QySPConfigManager.setSdkVersion(activity, config.optString("sdkVersion", ""));
            QySPConfigManager.setSdkCPID(activity, config.optString("cpid", ""));
            FLogUtils.getInstance().d("读取游戏配置:" + config);
        } catch (JSONException e) {
            FLogUtils.getInstance().e("游戏配置解析出错:" + e.getMessage());
        }
    }
}
