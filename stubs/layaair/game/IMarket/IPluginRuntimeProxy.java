// A plain stand-in for the LayaAir engine's IPluginRuntimeProxy interface, not the real thing: nothing calls its members.
package layaair.game.IMarket;

/** Marker for the host's runtime proxy handed to the engine. */
public interface IPluginRuntimeProxy {
}
