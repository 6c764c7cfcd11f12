package com.callalin.core.requestpostman.result;

import com.google.gson.Gson;

/**
 * Base class of results and their models. toString prints the class name and its fields as JSON,
 * which is what the request logs show.
 */
public class NXClassInfo {

    @Override
    public String toString() {
        // Gson reads the runtime class, so a subclass prints all of its own fields.
        return getClass().getSimpleName() + " " + new Gson().toJson(this);
    }
}
