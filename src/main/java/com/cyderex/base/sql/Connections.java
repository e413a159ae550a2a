/*
 * Helpers that close or roll back JDBC resources, accept null and swallow every Throwable. This
 * lets them run in finally blocks without hiding the exception that is already in flight.
 */
package com.cyderex.base.sql;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

public final class Connections {

  private Connections() {
  }

  public static final void closeQuietly(ResultSet rs) {
    try {
      if (rs != null) {
        rs.close();
      }
    } catch (Throwable e) {
    }
  }

  public static final void closeQuietly(Statement stmt) {
    try {
      if (stmt != null) {
        stmt.close();
      }
    } catch (Throwable e) {
    }
  }

  public static final void closeQuietly(Connection conn) {
    try {
      if (conn != null) {
        conn.close();
      }
    } catch (Throwable e) {
    }
  }

  /**
   * Nothing is closed here. The connection stays open and the caller must still pass it to
   * closeQuietly afterwards.
   */
  public static final void safeRollback(Connection conn) {
    if (conn != null) {
      try {
        conn.rollback();
      } catch (Throwable e) {
      }
    }
  }

}
