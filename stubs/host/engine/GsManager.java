/*
 * Stands in for the GsEngine's manager class (engine.GsManager), looked for by GsEngineCheck only by
 * its presence.
 */
package engine;

public class GsManager {
}
