package dbtree.model;

import java.sql.Connection;

/**
 * Represents an aggregation of the user database connection,
 * the tool database connection, and other related functionality. This
 * class is not a singleton because there can be multiple connections open
 * to different dbs at the same time. Any object that needs access to a user
 * or tool database connection should have a reference to a DBTreeConnection
 * that it can use to gain access to those connections.
 */
public interface DBTreeConnection extends Connection, DBTreeConnectionInterface {}
