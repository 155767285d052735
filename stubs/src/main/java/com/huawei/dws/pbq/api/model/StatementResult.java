/*
 * Stand-in for the pay-by-query service model (the real service SDK is not served here).
 */
package com.huawei.dws.pbq.api.model;

/**
 * The result of one statement: a page of a query's rows, or the row count of an update.
 */
public class StatementResult {
    private final String statementId;
    private final StatementResultSet resultSet;
    private final long numRows;
    private final long pageNo;
    private final long pageCount;
    private final long rowCount;

    /**
     * @param statementId the id the next pages are asked for by
     * @param resultSet this page of a query, null for an update
     * @param numRows all rows of the query
     * @param pageNo this page's number, from 1
     * @param pageCount the number of pages
     * @param rowCount rows an update touched
     */
    public StatementResult(String statementId, StatementResultSet resultSet, long numRows, long pageNo,
            long pageCount, long rowCount) {
        this.statementId = statementId;
        this.resultSet = resultSet;
        this.numRows = numRows;
        this.pageNo = pageNo;
        this.pageCount = pageCount;
        this.rowCount = rowCount;
    }

    /**
     * @return the id the next pages are asked for by
     */
    public String getStatementId() {
        return statementId;
    }

    /**
     * @return this page of a query, null for an update
     */
    public StatementResultSet getResultSet() {
        return resultSet;
    }

    /**
     * @return all rows of the query
     */
    public long getNumRows() {
        return numRows;
    }

    /**
     * @return this page's number, from 1
     */
    public long getPageNo() {
        return pageNo;
    }

    /**
     * @return the number of pages
     */
    public long getPageCount() {
        return pageCount;
    }

    /**
     * @return rows an update touched
     */
    public long getRowCount() {
        return rowCount;
    }
}
