/* Stand-in for the native voice engine's Java entry point: only its exception type. */
package ru.pelraro.voip2;

public class Voip2 {
    public static class VoipException extends Exception {
        public VoipException(String message) {
            super(message);
        }
    }
}
