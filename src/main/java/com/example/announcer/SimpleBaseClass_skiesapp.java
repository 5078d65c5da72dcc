/*
 * Gives subclasses a toString that renders their fields as JSON through Gson.
 */
package com.example.announcer;

import com.google.gson.Gson;

public class SimpleBaseClass_skiesapp {

    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }


}
