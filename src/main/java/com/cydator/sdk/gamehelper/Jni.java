package com.cydator.sdk.gamehelper;

/**
 * Native calls into the game engine; the library belongs to the engine side.
 */
public class Jni {
    /** Sets the Cocos Lua/JS scheduler time scale. */
    public static native void luaCcSetTimeScale(float scale);
}
