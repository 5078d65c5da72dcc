package com.example.announcer;

/**
 * Values handed from the call screening service to the call service.
 */
public class Constants {

    /** The incoming call's number, decoded from the call's handle. */
    public static String incomingNumber;

    public static String GetNameByNumber;
}
