/*
 * Stand-in for the pay-by-query service model (the real service SDK is not served here).
 */
package com.huawei.dws.pbq.api.model;

/**
 * A column of a result: its name and type.
 */
public class RowType {
    private final String name;
    private final String type;

    /**
     * @param name the column name
     * @param type the column type name
     */
    public RowType(String name, String type) {
        this.name = name;
        this.type = type;
    }

    /**
     * @return the column name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the column type name
     */
    public String getType() {
        return type;
    }
}
