package mediation;

import androidx.annotation.Nullable;

import io.bidmachine.RendererConfiguration;

/**
 * Subclasses override prepareToShow only when showing needs setup; it may throw any Throwable.
 */
public abstract class PreparableRenderer extends BaseAdapter {

    /**
     * Prepares the ad before it is shown. Does nothing by default.
     *
     * @param options renderer configuration, may be null.
     */
    public void prepareToShow(@Nullable RendererConfiguration options) throws Throwable {
    }
}
