package oaid;

/**
 * The listener of an {@link OaidSdk} lookup: an {@link OaidCallback} under the name the SDK uses.
 */
public interface OaidGetListener extends OaidCallback {
}
