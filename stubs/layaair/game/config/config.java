// A plain stand-in for the LayaAir engine's config, not the real thing: it really loads the Properties it is given.
package layaair.game.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** The engine's settings from config.ini. */
public class config {
    private static final config INSTANCE = new config();
    private Properties mProps = new Properties();
    public boolean m_bCheckNetwork = true;

    public static config GetInstance() {
        return INSTANCE;
    }

    /** Replaces the settings with those in the stream, then closes it; a null or unreadable stream leaves them empty. */
    public void init(InputStream stream) {
        Properties props = new Properties();
        if (stream != null) {
            try (InputStream in = stream) {
                props.load(in);
            } catch (IOException e) {
                System.err.println("[engine] config load failed: " + e);
            }
        }
        mProps = props;
    }

    public String getProperty(String key) {
        return mProps.getProperty(key);
    }

    public String getProperty(String key, String def) {
        return mProps.getProperty(key, def);
    }
}
