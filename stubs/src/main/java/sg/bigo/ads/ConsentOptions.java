// Stand-in for the Bigo Ads SDK (not served on Maven Central): the kinds of user consent.
package sg.bigo.ads;

public enum ConsentOptions { GDPR, CCPA, LGPD, COPPA }
