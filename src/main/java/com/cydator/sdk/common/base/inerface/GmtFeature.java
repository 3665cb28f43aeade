package com.cydator.sdk.common.base.inerface;

/** The tool box entries a game can switch on. */
public enum GmtFeature {
    SIMULATE_CLICK,
    SPEED,
    PIP,
    SCREEN_RECORD
}
