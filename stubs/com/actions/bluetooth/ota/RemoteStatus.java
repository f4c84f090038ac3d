/* Stand-in for the Actions Semi iBluz/OTA SDK (not served): RemoteStatus, a status report of the device (type only). */
package com.actions.bluetooth.ota;

public class RemoteStatus {
}
