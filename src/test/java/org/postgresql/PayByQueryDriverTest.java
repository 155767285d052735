/*
 * Runs the driver end to end through DriverManager against a local HTTPS management API server
 * that is started once for the class with three clusters, each stopped until started. Each test
 * builds a jdbc:postgresql URL whose query string carries the connection properties, and
 * Driver.connect parses them back into properties before checking the cluster's status. The
 * server's self-signed trust store reaches the JVM through javax.net.ssl system properties, which
 * are set before any connection and cleared at the end, together with the pbq.pageSize property
 * that one test sets.
 */
package org.postgresql;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.dws.mgmt.ManagementApiServer;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.postgresql.util.PSQLException;
import org.postgresql.util.ServerlessRestClient;

/**
 * Jobs 1 to 4, through DriverManager against the management API stand-in.
 */
class PayByQueryDriverTest {
    private static ManagementApiServer api;

    @BeforeAll
    static void startApi(@TempDir Path dir) throws Exception {
        Path trustStore = dir.resolve("truststore.p12");
        // The key pair given here must equal accessKeyId and secretAccessKey in props, because the
        // server answers 401 whenever the Authorization header differs from the signature it
        // computes with these credentials; port 0 takes any free port, which getPort reads back.
        api = new ManagementApiServer(0, trustStore, "test-ak", "test-sk", "query", "results", "serverless");
        // Set only after the constructor has written the trust store file; the password matches
        // the "changeit" the server stores it with, so HTTPS clients using the default SSL setup
        // can trust its self-signed localhost certificate.
        System.setProperty("javax.net.ssl.trustStore", trustStore.toString());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
    }

    @AfterAll
    static void stopApi() {
        api.stop();
        System.clearProperty("javax.net.ssl.trustStore");
        System.clearProperty("javax.net.ssl.trustStorePassword");
        // pbq.pageSize is set inside queryReadsRowsAcrossPages; clearing it here keeps it from
        // outliving this class.
        System.clearProperty("pbq.pageSize");
    }

    /**
     * Sets each property the driver reads except securityToken and disableColumnSanitiser;
     * clusterId chooses which of the server's clusters the test talks to, and any other name gets
     * a 404.
     */
    private static Properties props(String clusterId) {
        Properties props = new Properties();
        props.setProperty("endpoint", "localhost:" + api.getPort());
        props.setProperty("projectId", "project");
        props.setProperty("clusterId", clusterId);
        props.setProperty("accessKeyId", "test-ak");
        props.setProperty("secretAccessKey", "test-sk");
        props.setProperty("regionName", "region");
        return props;
    }

    /**
     * Values are joined without encoding, while connect splits on & and the first = and
     * URL-decodes each value, so a value such as "localhost:8443" round-trips only because it
     * holds no &, + or %.
     */
    private static String url(Properties props) {
        return "jdbc:postgresql://localhost/db?" + props.entrySet().stream()
                .map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining("&"));
    }

    @Test
    void queryReadsRowsAcrossPages() throws SQLException {
        // Two rows a page means the four rows below fill two pages, so the loop crosses a page
        // boundary and isLast must stay false on the second row.
        System.setProperty("pbq.pageSize", "2");
        try (Connection conn = DriverManager.getConnection(url(props("query")))) {
            Statement stmt = conn.createStatement();
            stmt.executeUpdate("create table people (id int, name varchar(20), born date, seen timestamp, "
                    + "active boolean, note varchar(20))");
            stmt.executeUpdate("insert into people values (1, 'Alice', '1990-01-02', '2024-05-06 07:08:09.123456', "
                    + "true, null), (2, 'Bob', null, null, false, 'b'), (3, 'Carol', null, null, false, 'c'), "
                    + "(4, 'Dave', null, null, false, 'd')");
            // With closeOnCompletion, closing the statement's only result set closes the statement
            // too, which the isClosed check after rs.close confirms.
            stmt.closeOnCompletion();
            ResultSet rs = stmt.executeQuery("select * from people order by id");
            assertEquals(6, rs.getMetaData().getColumnCount());
            // The label comes back upper case, yet getString("Name") and getInt("ID") still find
            // their columns, so lookup by label ignores case.
            assertEquals("NAME", rs.getMetaData().getColumnLabel(2));
            List<String> names = new ArrayList<>();
            while (rs.next()) {
                names.add(rs.getString("Name"));
                assertEquals(rs.getInt("ID") == 4, rs.isLast());
            }
            assertEquals(List.of("Alice", "Bob", "Carol", "Dave"), names);
            assertThrows(PSQLException.class, () -> rs.findColumn("missing"));
            rs.close();
            assertTrue(stmt.isClosed());

            Statement first = conn.createStatement();
            ResultSet one = first.executeQuery("select * from people where id = 1");
            assertTrue(one.next());
            assertNull(one.getString("note"));
            assertTrue(one.wasNull());
            assertEquals(Date.valueOf("1990-01-02"), one.getDate("born"));
            assertEquals(Timestamp.valueOf("2024-05-06 07:08:09.123456"), one.getTimestamp("seen"));
            assertTrue(one.getBoolean("active"));
            assertEquals("Alice", one.getClob("name").getSubString(1, 5));
            // On a SQL null, getInt gives 0 while the object getters give null.
            assertEquals(0, one.getInt("note"));
            assertNull(one.getBigDecimal("note"));
            assertNull(one.getTimestamp("note"));
            assertNull(one.getClob("note"));
            // The limit of 3 cuts character values to three characters, so "Alice" comes back as
            // "Ali".
            first.setMaxFieldSize(3);
            ResultSet cut = first.executeQuery("select name from people where id = 1");
            assertTrue(cut.next());
            assertEquals("Ali", cut.getString(1));
        }
    }

    @Test
    void executeGivesEachResultInTurn() throws SQLException {
        try (Connection conn = DriverManager.getConnection(url(props("results")))) {
            Statement stmt = conn.createStatement();
            // Results come one statement at a time: create gives update count 0, so execute
            // returns false; the insert gives count 2; the select gives a result set with count
            // -1; after the last one getMoreResults is false.
            assertFalse(stmt.execute("create table t (id int); insert into t values (1), (2); select id from t"));
            assertEquals(0, stmt.getUpdateCount());
            assertFalse(stmt.getMoreResults());
            assertEquals(2, stmt.getUpdateCount());
            assertTrue(stmt.getMoreResults());
            assertEquals(-1, stmt.getUpdateCount());
            ResultSet rs = stmt.getResultSet();
            assertTrue(rs.next() && rs.next());
            assertFalse(stmt.getMoreResults());

            stmt.addBatch("update t set id = 3 where id = 1");
            stmt.addBatch("delete from t");
            // The update matches one row and the delete removes both rows, giving the counts 1 and
            // 2.
            assertArrayEquals(new int[] {1, 2}, stmt.executeBatch());
        }
    }

    @Test
    void connectStartsAStoppedServerlessCluster() throws Exception {
        Properties props = props("serverless");
        // This cluster starts out STOPPED, so the status check is false until connect asks for a
        // start and polls.
        assertFalse(ServerlessRestClient.checkClusterStatus(props));
        DriverManager.getConnection(url(props)).close();
        assertTrue(ServerlessRestClient.checkClusterStatus(props));

        // 32 status checks on 8 threads share one Properties object, and each must see the cluster
        // running.
        ExecutorService pool = Executors.newFixedThreadPool(8);
        List<Future<Boolean>> checks = new ArrayList<>();
        for (int i = 0; i < 32; i++) {
            checks.add(pool.submit(() -> ServerlessRestClient.checkClusterStatus(props)));
        }
        for (Future<Boolean> check : checks) {
            assertTrue(check.get());
        }
        pool.shutdown();
    }

    @Test
    void serverlessErrorsNameTheirCause() {
        Properties noCluster = props("query");
        noCluster.remove("clusterId");
        // Without clusterId, connect fails with a message asking for the missing URL parameters.
        SQLException e = assertThrows(PSQLException.class, () -> DriverManager.getConnection(url(noCluster)));
        assertTrue(e.getMessage().contains("Please confirm that all the parameters needed is added to the url."));

        // The server answers 404 with a random 36-character UUID in its traceId header; the
        // message must carry that id and the server's error text, and (?s) lets the pattern span
        // line breaks.
        e = assertThrows(PSQLException.class, () -> ServerlessRestClient.startServerless(props("unknown")));
        assertTrue(e.getMessage().matches("(?s).*tranceId: [0-9a-f-]{36} Cluster unknown does not exist\\..*"),
                e.getMessage());
    }
}
