package mediation;

/**
 * Hears a mediated full-screen ad.
 */
public interface FullScreenAdListener extends AdListener {
}
