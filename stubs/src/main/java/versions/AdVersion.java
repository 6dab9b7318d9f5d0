// Stand-in for the BidMachine SDK (not served on Maven Central): a network SDK's version.
package versions;

public final class AdVersion {
    public final int major;
    public final int minor;
    public final int micro;

    public AdVersion(int major, int minor, int micro) {
        this.major = major;
        this.minor = minor;
        this.micro = micro;
    }

    @Override
    public String toString() {
        return major + "." + minor + "." + micro;
    }
}
