/*
 * VoIP exception whose message is always "PermissionDeniedRecordAudio".
 */
package ru.pelraro.voip2;

public class PermissionDeniedRecordAudio extends Voip2.VoipException {
    public PermissionDeniedRecordAudio() {
        super("PermissionDeniedRecordAudio");
    }
}
