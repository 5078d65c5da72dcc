package com.example.announcer;

/**
 * The record of one installed app.
 */
public class InstallDataApplicationClass_skiesapp_skiesapp extends SimpleBaseClass_skiesapp {
}
