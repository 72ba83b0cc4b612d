// A plain stand-in for the LayaAir engine's ExportJavaFunction, not the real thing: it prints the callback it would hand to the script.
package layaair.game.browser;

/** Answers from Java to calls made by the game's script. */
public class ExportJavaFunction {
    /** Prints the value that the real engine would hand to the script's callback for cls.method. */
    public static void CallBackToJS(Class<?> cls, String method, Object value) {
        System.out.println("[engine] CallBackToJS " + cls.getSimpleName() + "." + method + " " + value);
    }
}
