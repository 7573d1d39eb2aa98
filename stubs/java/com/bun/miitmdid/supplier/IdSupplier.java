// Stand-in for the MSA device-id SDK's id supplier (com.bun.miitmdid.supplier.IdSupplier), which no
// registry serves.
package com.bun.miitmdid.supplier;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();

    String getVAID();

    String getAAID();

    void shutDown();
}
