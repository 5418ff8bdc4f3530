/* Stand-in for the native voice engine's Java types: values that map to the engine's ints. */
package ru.pelraro.voip2;

public class Types {
    public interface Comparable {
        boolean equal(int value);

        int get();
    }
}
