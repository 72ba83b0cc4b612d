// A plain stand-in for the LayaAir engine's LayaConch5, not the real thing: it keeps the extra parameters only.
package layaair.game.conch;

/** The engine's runtime singleton. */
public class LayaConch5 {
    private static final LayaConch5 INSTANCE = new LayaConch5();
    private String mParamExt = "";

    public static LayaConch5 GetInstance() {
        return INSTANCE;
    }

    public void setParamExt(String param) {
        mParamExt = param;
    }

    /** The real engine hands the extra parameters to the runtime here; nothing runs in this stand-in. */
    public void setRuntimeExt() {
    }
}
