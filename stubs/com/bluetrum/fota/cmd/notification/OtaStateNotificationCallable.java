/* Stand-in for the Bluetrum fota SDK (not served): OtaStateNotificationCallable, the parser of OTA state notifications (type only). */
package com.bluetrum.fota.cmd.notification;

public class OtaStateNotificationCallable {
}
