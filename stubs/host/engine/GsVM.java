/*
 * Stands in for the GsEngine's script VM class (engine.GsVM), looked for by GsEngineCheck only by
 * its presence.
 */
package engine;

public class GsVM {
}
