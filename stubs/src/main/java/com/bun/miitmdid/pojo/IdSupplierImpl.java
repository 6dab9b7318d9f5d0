// Stand-in for the MSA OAID SDK (China's Mobile Security Alliance device-id SDK, not on Maven Central).
package com.bun.miitmdid.pojo;

import com.bun.miitmdid.interfaces.IdSupplier;

/** The supplier of a device that gave no ids: its OAID is empty. */
public class IdSupplierImpl implements IdSupplier {
    @Override
    public String getOAID() {
        return "";
    }
}
