package cn.tellevel.qysdk;

import android.app.Application;

/**
 * Base class for the game's Application; the game's subclass hands its lifecycle to QuYouSdk.
 */
public class QuYouSdkApplication extends Application {
}
