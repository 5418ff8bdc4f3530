package com.dorsara.libstream;

/**
 * States passed to the capture callbacks; ENCODER_FAIL is reported separately from FAILED.
 */
enum CAPTURE_STATE {
        STARTED,
        STOPPED,
        ENCODER_FAIL,
        FAILED;
    }
