/* Stand-in for the Bluetrum fota SDK (not served): OtaInfoResponseCallable, the parser of OTA info replies (type only). */
package com.bluetrum.fota.cmd.response;

public class OtaInfoResponseCallable {
}
