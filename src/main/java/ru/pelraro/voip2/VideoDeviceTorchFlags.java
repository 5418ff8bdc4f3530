/*
 * Torch modes numbered off 0, on 1 and auto 2, each written as an offset from the off value; get()
 * and equal() work on that raw int.
 */
package ru.pelraro.voip2;

public enum VideoDeviceTorchFlags implements Types.Comparable
{
    VideoDevice_TorchOff(0),
    VideoDevice_TorchOn(VideoDevice_TorchOff.get() + 1),
    VideoDevice_TorchAuto(VideoDevice_TorchOff.get() + 2);

    ;

    private final int _value;

    VideoDeviceTorchFlags(int value)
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
