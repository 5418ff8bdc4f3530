/*
 * Numbers mask load outcomes as success 0, canceled 1 and failed 2, each an offset from the
 * success value.
 */
package ru.pelraro.voip2;

public enum MaskLoadStatus implements Types.Comparable
{
    MaskLoad_Success(0),
    MaskLoad_Canceled(MaskLoad_Success.get() + 1),
    MaskLoad_Failed(MaskLoad_Success.get() + 2),
    ;

    private final int _value;

    MaskLoadStatus(int value)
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
