/* Stand-in for the JieLi RCSP Bluetooth SDK (jl_bluetooth, not served): ParseDataException, a payload that could not be parsed. */
package com.jieli.bluetooth.exception;

public class ParseDataException extends Exception {
    public ParseDataException(int result) {
        super("parse data failed: " + result);
    }
}
