/* Stand-in for FastBle (com.clj.fastble, not served): a failure without a GATT status. */
package com.clj.fastble.exception;

public class OtherException extends BleException {

    public OtherException(String description) {
        super(ERROR_CODE_OTHER, description);
    }
}
