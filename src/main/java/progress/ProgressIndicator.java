package progress;

/**
 * A view that shows the progress of an ad's countdown.
 */
public interface ProgressIndicator {
}
