package com.jaldero.utils;

public class EncryptionUtils {
    private static String encryptionKey;

    private static void getEncryptionKey() {
        encryptionKey = invokeNativeFunction();
    }

    private native static String invokeNativeFunction();

    // Currently returns the input unchanged
    public static String encrypt(String input)
    {
        return input;
    }

    // Currently returns the input unchanged
    public static String decrypt(String output)
    {
        return output;
    }

}
