/*
 * Base for adapters that display full-screen ads. Subclasses must implement show, which gets a
 * context, a listener for callbacks and optional options, while the finish and close hooks do
 * nothing unless overridden.
 */
package mediation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.bidmachine.ContextProvider;
import io.bidmachine.RendererConfiguration;

public abstract class FullScreenRenderer extends BaseAdapter {

    /**
     * Declared to throw Throwable, so callers must catch any failure raised while showing.
     */
    public abstract void show(
            @NonNull ContextProvider context,
            @NonNull FullScreenAdListener listener,
            @Nullable RendererConfiguration options
    ) throws Throwable;

    public void onFinished() {
    }

    public void onClosed(boolean isSkipped) {
    }
}
