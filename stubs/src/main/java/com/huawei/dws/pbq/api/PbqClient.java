/*
 * Stand-in for the pay-by-query service client (the real service is not reachable here).
 * It runs each statement on an in-memory H2 database kept per cluster id, and pages a query's rows;
 * the page size is the system property pbq.pageSize (default 100).
 */
package com.huawei.dws.pbq.api;

import com.huawei.dws.pbq.api.model.RowType;
import com.huawei.dws.pbq.api.model.StatementResult;
import com.huawei.dws.pbq.api.model.StatementResultSet;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs SQL on one cluster and hands back its results page by page.
 */
public class PbqClient {
    /** Queries whose last page has not been asked for yet, by statement id. */
    private static final Map<String, StatementResultSet> PENDING = new ConcurrentHashMap<>();

    private final String clusterId;

    /**
     * @param clusterId the cluster the statements run on
     */
    public PbqClient(String clusterId) {
        this.clusterId = clusterId;
    }

    /**
     * Runs each {@code ;}-separated statement.
     *
     * @param sql the statements
     * @return one result a statement: a query's first page, or an update's row count
     * @throws SQLException if a statement fails
     */
    public List<StatementResult> executeStatement(String sql) throws SQLException {
        List<StatementResult> results = new ArrayList<>();
        try (Connection conn = DriverManager.getConnection(
                "jdbc:h2:mem:" + clusterId + ";MODE=PostgreSQL;DB_CLOSE_DELAY=-1");
                Statement stmt = conn.createStatement()) {
            for (String one : sql.split(";")) {
                if (one.isBlank()) {
                    continue;
                }
                if (!stmt.execute(one)) {
                    results.add(new StatementResult(null, null, 0, 0, 0, stmt.getUpdateCount()));
                    continue;
                }
                try (ResultSet rs = stmt.getResultSet()) {
                    ResultSetMetaData meta = rs.getMetaData();
                    List<RowType> columns = new ArrayList<>();
                    for (int i = 1; i <= meta.getColumnCount(); i++) {
                        columns.add(new RowType(meta.getColumnLabel(i), meta.getColumnTypeName(i)));
                    }
                    List<List<String>> rows = new ArrayList<>();
                    while (rs.next()) {
                        List<String> row = new ArrayList<>();
                        for (int i = 1; i <= columns.size(); i++) {
                            row.add(rs.getString(i));
                        }
                        rows.add(row);
                    }
                    String statementId = UUID.randomUUID().toString();
                    PENDING.put(statementId, new StatementResultSet(columns, rows));
                    results.add(page(statementId, 1));
                }
            }
        }
        return results;
    }

    /**
     * @param statementId the query's statement id
     * @param pageNo the page wanted, from 1
     * @return that page, or nothing when the query has no pages left
     */
    public List<StatementResult> getStatementResult(String statementId, long pageNo) {
        if (!PENDING.containsKey(statementId)) {
            return Collections.emptyList();
        }
        return Collections.singletonList(page(statementId, pageNo));
    }

    private static StatementResult page(String statementId, long pageNo) {
        StatementResultSet all = PENDING.get(statementId);
        int pageSize = Integer.getInteger("pbq.pageSize", 100);
        int size = all.getRows().size();
        int from = (int) Math.min(size, (pageNo - 1) * pageSize);
        long pageCount = Math.max(1, (size + pageSize - 1) / pageSize);
        if (pageNo >= pageCount) {
            PENDING.remove(statementId);
        }
        List<List<String>> rows = new ArrayList<>(all.getRows().subList(from, Math.min(size, from + pageSize)));
        return new StatementResult(statementId, new StatementResultSet(all.getColumns(), rows), size, pageNo,
                pageCount, 0);
    }
}
