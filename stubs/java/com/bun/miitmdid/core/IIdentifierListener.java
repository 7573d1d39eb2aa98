// Stand-in for the MSA device-id SDK's listener (com.bun.miitmdid.core.IIdentifierListener), which no
// registry serves.
package com.bun.miitmdid.core;

import com.bun.miitmdid.supplier.IdSupplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
