package org.postgresql;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

import org.postgresql.jdbc.PayByQueryConnection;
import org.postgresql.util.GT;
import org.postgresql.util.PSQLException;
import org.postgresql.util.PSQLState;
import org.postgresql.util.ServerlessRestClient;

/**
 * The JDBC driver: connects to a pay-by-query cluster, starting it first when it is serverless and stopped.
 */
public class Driver implements java.sql.Driver {
    private static final String URL_PREFIX = "jdbc:postgresql:";

    /**
     * how often the cluster's status is checked after it was asked to start
     */
    private static final int START_CHECKS = 20;

    static {
        try {
            DriverManager.registerDriver(new Driver());
        } catch (SQLException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * Connects, after making sure the serverless cluster is running.
     *
     * @param url {@code jdbc:postgresql:...?endpoint=...&projectId=...&clusterId=...&accessKeyId=...}
     * @param info connection properties; the URL's parameters are added to them
     * @return the connection, or null for a URL of another driver
     * @throws SQLException if the cluster can't be started or reached
     */
    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        Properties props = new Properties();
        if (info != null) {
            props.putAll(info);
        }
        int query = url.indexOf('?');
        if (query >= 0) {
            for (String pair : url.substring(query + 1).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    props.setProperty(pair.substring(0, eq),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        if (!ServerlessRestClient.checkClusterStatus(props)) {
            ServerlessRestClient.startServerless(props);
            for (int i = 1; !ServerlessRestClient.checkClusterStatus(props); i++) {
                if (i >= START_CHECKS) {
                    throw new PSQLException(GT.tr("The serverless cluster did not start."),
                            PSQLState.CONNECTION_UNABLE_TO_CONNECT);
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new PSQLException(GT.tr("Interrupted while the serverless cluster started."),
                            PSQLState.CONNECTION_UNABLE_TO_CONNECT, e);
                }
            }
        }
        return new PayByQueryConnection(props);
    }

    /**
     * @param url a JDBC URL
     * @return whether it is a {@code jdbc:postgresql:} URL
     */
    @Override
    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(URL_PREFIX);
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw notImplemented(getClass(), "getParentLogger()");
    }

    /**
     * @param callClass the class the method belongs to
     * @param functionName the method and its parameter types
     * @return the exception to throw for a method the driver does not implement
     */
    public static SQLFeatureNotSupportedException notImplemented(Class<?> callClass, String functionName) {
        return new SQLFeatureNotSupportedException(
                GT.tr("Method {0} is not yet implemented.", callClass.getName() + "." + functionName),
                PSQLState.NOT_IMPLEMENTED.getState());
    }
}
