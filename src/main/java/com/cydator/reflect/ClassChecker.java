package com.cydator.reflect;

public class ClassChecker {
    /** Whether the class can be loaded. */
    public static boolean isClassPresent(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
