/*
 * Stand-in for the pay-by-query service model (the real service SDK is not served here).
 */
package com.huawei.dws.pbq.api.model;

import java.util.List;

/**
 * The columns and one page of rows of a query, values as text (null for NULL).
 */
public class StatementResultSet {
    private final List<RowType> columns;
    private final List<List<String>> rows;

    /**
     * @param columns the columns
     * @param rows the rows of the page
     */
    public StatementResultSet(List<RowType> columns, List<List<String>> rows) {
        this.columns = columns;
        this.rows = rows;
    }

    /**
     * @return the columns
     */
    public List<RowType> getColumns() {
        return columns;
    }

    /**
     * @return the rows of the page
     */
    public List<List<String>> getRows() {
        return rows;
    }
}
