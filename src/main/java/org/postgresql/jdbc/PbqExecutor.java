package org.postgresql.jdbc;

import com.huawei.dws.pbq.api.PbqClient;
import com.huawei.dws.pbq.api.model.StatementResult;

import java.sql.SQLException;
import java.util.List;
import java.util.Properties;

import org.postgresql.PGProperty;

/**
 * Hands a connection's SQL to the pay-by-query service and returns its results.
 */
public class PbqExecutor {
    private final PbqClient client;

    /**
     * @param info the connection properties, naming the cluster
     */
    public PbqExecutor(Properties info) {
        this.client = new PbqClient(PGProperty.CLUSTER_ID.get(info));
    }

    /**
     * @param sql one or more {@code ;}-separated statements
     * @return one result a statement
     * @throws SQLException if a statement fails
     */
    public List<StatementResult> execute(String sql) throws SQLException {
        return client.executeStatement(sql);
    }

    /**
     * @param result a page of a query's result
     * @return the next page, or nothing when there is none
     */
    public List<StatementResult> getStatementResult(StatementResult result) {
        return client.getStatementResult(result.getStatementId(), result.getPageNo() + 1);
    }
}
