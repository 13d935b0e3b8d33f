package com.gank.sdkcommunication;

import java.util.UUID;

/**
 * A random id for this install, kept by the caller (SpUtil) so it stays the same.
 */
public class UuidUtil {

    public static String generate_UUID() {
        // A random UUID, 36 characters in 8-4-4-4-12 hex groups; every call returns a new one.
        return UUID.randomUUID().toString();
    }
}
