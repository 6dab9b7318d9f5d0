// Stand-in for the MSA OAID SDK (China's Mobile Security Alliance device-id SDK, not on Maven Central).
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier supplier);
}
