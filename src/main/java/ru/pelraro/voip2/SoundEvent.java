/*
 * Gives sound events int values written as offsets from SoundEvent_OutgoingStarted, which is 0, so
 * they run 0 to 12 in declaration order. Adding a constant in the middle means shifting every
 * later offset by hand; otherwise two constants share a number and equal() matches a raw int for
 * both.
 */
package ru.pelraro.voip2;

public enum SoundEvent implements Types.Comparable
{
    SoundEvent_OutgoingStarted(0),
    SoundEvent_WaitingForAccept(SoundEvent_OutgoingStarted.get() + 1),
    SoundEvent_WaitingForAccept_Confirmed(SoundEvent_OutgoingStarted.get() + 2),
    SoundEvent_IncomingInvite(SoundEvent_OutgoingStarted.get() + 3),
    SoundEvent_Connected(SoundEvent_OutgoingStarted.get() + 4),
    SoundEvent_Connecting(SoundEvent_OutgoingStarted.get() + 5),
    SoundEvent_Reconnecting(SoundEvent_OutgoingStarted.get() + 6),
    SoundEvent_Hold(SoundEvent_OutgoingStarted.get() + 7),
    SoundEvent_HangupLocal(SoundEvent_OutgoingStarted.get() + 8),
    SoundEvent_HangupRemote(SoundEvent_OutgoingStarted.get() + 9),
    SoundEvent_HangupRemoteBusy(SoundEvent_OutgoingStarted.get() + 10),
    SoundEvent_HangupHandledByAnotherInstance(SoundEvent_OutgoingStarted.get() + 11),
    /**
     * Last value: 0 + 12 = 12.
     */
    SoundEvent_HangupByError(SoundEvent_OutgoingStarted.get() + 12),
    ;

    private final int _value;

    SoundEvent(int value)
    {
        this._value = value;
    }

    public boolean equal(int value)
    {
        return _value == value;
    }

    public int get()
    {
        return _value;
    }

}
