/*
 * Package-private abstract base that adds nothing to CertSupport.Base.
 */
package identity2;

import cert.CertSupport;

abstract class CertAdapter extends CertSupport.Base {
}
