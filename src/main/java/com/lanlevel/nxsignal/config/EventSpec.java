/*
 * Holds one event's name, priority, column order and column specs in final fields. The constructor
 * stores the list and map references it is given without copying them, so later changes the caller
 * makes to those collections show through the getters.
 */
package com.lanlevel.nxsignal.config;

import java.util.List;
import java.util.Map;

/**
 * One event of the configuration: its priority, its columns in validation order and their specs.
 */
public class EventSpec {

    private final String name;
    private final int priority;
    private final List<String> eventColumnList;
    private final Map<String, ColumnSpec> columnSpecMap;

    public EventSpec(String name, int priority, List<String> eventColumnList, Map<String, ColumnSpec> columnSpecMap) {
        this.name = name;
        this.priority = priority;
        this.eventColumnList = eventColumnList;
        this.columnSpecMap = columnSpecMap;
    }

    public List<String> getEventColumnList() {
        return eventColumnList;
    }

    public Map<String, ColumnSpec> getColumnSpecMap() {
        return columnSpecMap;
    }

    public int getPriority() {
        return priority;
    }
}
