/*
 * Hands the base context and the application object to the QuYou SDK singleton, each before the
 * matching superclass step runs.
 */
package demo;

import android.content.Context;

import cn.tellevel.qysdk.QuYouSdk;
import cn.tellevel.qysdk.QuYouSdkApplication;

public class App extends QuYouSdkApplication {

    @Override
    protected void attachBaseContext(Context base) {
        QuYouSdk.getInstance().attachBaseContext(base);
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        QuYouSdk.getInstance().initApplication(this);
        super.onCreate();
    }
}
