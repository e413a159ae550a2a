/*
 * Checks the quiet close and rollback helpers of Connections against an in-memory H2 database.
 */
package com.cyderex.base.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;

public class ConnectionsTest {

  @Test
  public void closeQuietly() throws Exception {
    // An unnamed H2 in-memory URL opens a private database that lives only as long as this
    // connection.
    Connection conn = DriverManager.getConnection("jdbc:h2:mem:");
    Statement stmt = conn.createStatement();
    ResultSet rs = stmt.executeQuery("SELECT 1");

    // Resources are closed in order from result set to statement to connection.
    Connections.closeQuietly(rs);
    Connections.closeQuietly(stmt);
    Connections.closeQuietly(conn);
    assertTrue(rs.isClosed());
    assertTrue(stmt.isClosed());
    assertTrue(conn.isClosed());

    // A second close and a null connection both pass without throwing.
    Connections.closeQuietly(conn);
    Connections.closeQuietly((Connection) null);
  }

  @Test
  public void safeRollback() throws Exception {
    Connection conn = DriverManager.getConnection("jdbc:h2:mem:");
    conn.createStatement().execute("CREATE TABLE item (name VARCHAR(20))");
    // With auto-commit off the insert stays uncommitted, so the rollback must leave the table
    // empty.
    conn.setAutoCommit(false);
    PreparedStatement insert = conn.prepareStatement("INSERT INTO item (name) VALUES (?)");
    insert.setString(1, "tea");
    insert.executeUpdate();

    Connections.safeRollback(conn);
    ResultSet rs = conn.createStatement().executeQuery("SELECT COUNT(*) FROM item");
    rs.next();
    assertEquals(0, rs.getInt(1));

    conn.close();
    // Rolling back a closed connection must not throw out of the helper.
    Connections.safeRollback(conn);
  }
}
