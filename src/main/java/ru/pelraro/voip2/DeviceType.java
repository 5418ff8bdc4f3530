/*
 * Numbers device kinds 0 to 2, each later value an offset from AudioRecording, and maps a raw int
 * back to its constant.
 */
package ru.pelraro.voip2;

public enum DeviceType implements Types.Comparable
{
  AudioRecording(0),
  AudioPlayback(AudioRecording.get() + 1),
  VideoCapturing(AudioRecording.get() + 2),
  ;

  private final int _value;

  DeviceType(int value)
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

  public static DeviceType getByValue(int value) {
    for (DeviceType e : values()){
      if(e.get() == value)
        return e;
    }
    // An unknown value gives null rather than an exception.
    return null;
  }
}
