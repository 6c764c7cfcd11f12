package com.callalin.core.session.model;

import java.util.List;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * type is a list, so one term can carry several of the TYPE_ values.
 */
public class NXToyTerm extends NXClassInfo
{
    public static final String TYPE_PUSH = "push";
    public static final String TYPE_OPTIONAL = "optional";
    public static final String TYPE_TOAST = "toast";

    public String title;
    public String contents;
    /**
     * Stored as an int, not a boolean.
     */
    public int isAgree;
    public int termID;
    public List<String> type;
    /**
     * -1 for a required term; the terms V1 screens mark the optional ones (push, night push,
     * consignment) with 0, 1 or 2.
     */
    public int isOptional;
    /**
     * 1 for an optional term of the terms V2 list.
     */
    public int optional;
    /**
     * 1 when the term changed since the user agreed to it.
     */
    public int isUpdate;
}
