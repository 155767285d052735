package org.postgresql.jdbc;

import com.huawei.dws.pbq.api.model.StatementResult;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the results of one execution in order. index selects the current result, which
 * getResultSet and getUpdateCount both read.
 */
public class PbqStatementResultHandler {
    /**
     * list of query or statement results
     */
    private List<StatementResult> results;

    /**
     * current result's index
     */
    private int index;
    private PbqStatement statement;

    PbqStatementResultHandler(PbqStatement statement) {
        this.results = new ArrayList<StatementResult>();
        this.index = 0;
        this.statement = statement;
    }

    /**
     * With this constructor statement stays null, so result sets built by getResultSet get a null
     * statement.
     */
    PbqStatementResultHandler() {
        this.results = new ArrayList<StatementResult>();
        this.index = 0;
    }

    /**
     * add one query or statement result
     *
     * @param result query/statement result to add
     */
    public void addResult(StatementResult result) {
        results.add(result);
    }

    /**
     * add several query or statement results
     *
     * @param results query/statement results to add
     */
    public void addResult(List<StatementResult> results) {
        this.results.addAll(results);
    }

    /**
     * get resultSet
     *
     * @return ResultSet the resultSet of current index
     */
    public PbqResultSet getResultSet(int maxFieldSize) throws SQLException {
        // Once index has passed the last result there is no result set. Returning null marks the
        // end of the results.
        if (index >= results.size()) {
            return null;
        }

        StatementResult result = results.get(index);
        // A result with no result set, or with no rows, counts as an update. getUpdateCount uses
        // the opposite test, so exactly one of the two methods reports the current result.
        if (result.getResultSet() == null || result.getResultSet().getRows() == null) {
            return null;
        }

        return new PbqResultSet(result, statement, maxFieldSize);
    }

    /**
     * move to the next result.
     *
     * @return whether there is a result at the new index
     */
    public boolean next() {
        // index is not bounded. After this returns false, the getters return null or -1.
        index++;
        return index < results.size();
    }

    public void closeAllPrevious() {
        for (int i = 0; i < index; i++) {
            StatementResult result = results.get(i);
            // results of update statements carry no result set
            if (result.getResultSet() == null) {
                continue;
            }
            List<List<String>> rows = result.getResultSet().getRows();
            rows = null;
        }
    }

    /**
     * return updated row count
     *
     * @return updateCount
     */
    public long getUpdateCount() {
        if (index >= results.size()) {
            return -1;
        }

        StatementResult result = results.get(index);
        if (result.getResultSet() != null && result.getResultSet().getRows() != null) {
            return -1;
        } else {
            return result.getRowCount();
        }
    }

    /**
     * return updated row count in batch
     *
     * @return updateCount
     */
    public int[] getBatchUpdateCount() {
        // On an empty list, or once every result has been stepped past, this returns the single
        // count {0}. Otherwise it returns counts for all results from the first, whatever index
        // is.
        if (index >= results.size()) {
            return new int[]{0};
        }

        int[] updates = new int[results.size()];
        for (int i = 0; i < updates.length; i++) {
            updates[i] = (int) results.get(i).getRowCount();
        }
        return updates;
    }
}
