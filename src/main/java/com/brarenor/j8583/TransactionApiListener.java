/*
 * Callback that receives either an IsoMessage result or an Exception.
 */
package com.brarenor.j8583;

import com.brarenor.j8583.type.IsoMessage;

public interface TransactionApiListener {

    void onResult(IsoMessage isoMessage);

    void onError(Exception e);
}
