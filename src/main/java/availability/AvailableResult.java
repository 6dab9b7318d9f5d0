package availability;

/**
 * What an {@link Availability} hands its listeners once it is available.
 */
public final class AvailableResult {
}
