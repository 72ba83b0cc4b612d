// A plain stand-in for the LayaAir engine's ConchJNI, not the real thing: it prints the script it would run.
package layaair.game.browser;

/** Entry to the game's script engine. */
public class ConchJNI {
    /** Prints the script that the real engine would run in the game. */
    public static void RunJS(String script) {
        System.out.println("[engine] RunJS " + script);
    }
}
