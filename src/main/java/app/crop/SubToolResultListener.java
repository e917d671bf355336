package app.crop;

/**
 * The host of an edit scene, told when the sub-tool is cancelled
 * (EditProjectActivity.SubToolResultHandler).
 */
public interface SubToolResultListener {
}
