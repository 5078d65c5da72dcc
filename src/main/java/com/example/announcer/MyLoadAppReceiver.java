package com.example.announcer;

import java.util.ArrayList;

/**
 * Told when the list of installed apps has been loaded.
 */
public interface MyLoadAppReceiver {
    void onApplicationLoad(ArrayList<InstallDataApplicationClass_skiesapp_skiesapp> appList);
}
