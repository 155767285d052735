package org.postgresql;

import java.util.Properties;

/**
 * The connection properties the driver reads, with their defaults.
 */
public enum PGProperty {
    /** host[:port] of the cloud management API */
    ENDPOINT("endpoint", null),
    /** the cloud project's id */
    PROJECT_ID("projectId", null),
    /** the cluster's id */
    CLUSTER_ID("clusterId", null),
    /** the access key id requests are signed with */
    ACCESS_KEY_ID("accessKeyId", null),
    /** the secret of the access key */
    SECRET_ACCESS_KEY("secretAccessKey", null),
    /** the cloud region */
    REGION_NAME("regionName", null),
    /** a temporary security token */
    SECURITY_TOKEN("securityToken", null),
    /** keep the case of column names when they are looked up */
    DISABLE_COLUMN_SANITISER("disableColumnSanitiser", "false");

    private final String name;
    private final String defaultValue;

    PGProperty(String name, String defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
    }

    /**
     * @param properties the connection properties
     * @return the property's value, or its default
     */
    public String get(Properties properties) {
        return properties.getProperty(name, defaultValue);
    }
}
