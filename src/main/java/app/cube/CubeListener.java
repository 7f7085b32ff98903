package app.cube;

/**
 * What the renderer and the view are handed to reach their host: MainActivity.ActivityBridge.
 */
public interface CubeListener {
}
