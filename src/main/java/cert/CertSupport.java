package cert;

/**
 * Certificate support of the identity code: the base its certificate adapters extend.
 */
public final class CertSupport {
    private CertSupport() {
    }

    public abstract static class Base {
    }
}
