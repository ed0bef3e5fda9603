/*
 * Opens an H2 connection pool over a database file in the configured data directory, makes sure
 * the MEDIA table exists by running a DDL script from the classpath, and empties that table on
 * start when the NEWDB setting is on. start must run before getDb, which hands out Db objects that
 * all share the one pool. shutdown disposes the pool, after which getDb throws.
 */
package com.seltetec.srv.db;

import com.seltetec.srv.Cfg;
import com.seltetec.util.SQL;
import com.seltetec.util.Streams;
import com.seltetec.util.Strings;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.h2.jdbcx.JdbcConnectionPool;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DatabaseFactory {

    /**
     * Resolved by getResourceAsStream relative to this class's package.
     */
    private static final String DDL_SQL = "ddl.sql";

    private JdbcConnectionPool pool;
    private final Logger log = LoggerFactory.getLogger(DatabaseFactory.class);

    public void start() throws Exception {
        // Loads the H2 driver class before the pool is created.
        Class.forName("org.h2.Driver");
        //custom DB pool size can be specified here
        //be sure to fit your system requirements
        pool = JdbcConnectionPool.create("jdbc:h2:" + Cfg.DATA_DIR.getPath() + "/seltetec;MVCC=TRUE;FILE_LOCK=NO", "sa", "sa");
        pool.setMaxConnections(20);
        // The schema check runs first so the MEDIA table exists before cleanDb deletes from it.
        checkSchema();
        if (Cfg.NEWDB.get()) {
            cleanDb();
        }
    }

    /**
     * Deletes every MEDIA row and commits; the rollback in finally follows the commit, so it has
     * nothing to undo on success and discards the delete if it failed.
     */
    private void cleanDb() throws Exception {
        log.debug("Cleaning media databse");
        Connection con = pool.getConnection();
        PreparedStatement ps = null;
        try {
            ps = con.prepareStatement("delete from media");
            ps.executeUpdate();
            con.commit();
        } finally {
            SQL.close(ps);
            SQL.rollback(con);
            SQL.close(con);
        }
    }

    /**
     * Looks up the MEDIA table by its upper-case name in the JDBC metadata and runs the script
     * only when no row comes back, so an existing table is left untouched.
     */
    private void checkSchema() throws Exception {
        // check database structure
        Connection con = pool.getConnection();
        try {
            // With autocommit off, the script's statements end with createTable's own commit, and
            // the rollback below covers a failure.
            con.setAutoCommit(false);
            DatabaseMetaData md = con.getMetaData();
            ResultSet rs = md.getTables(null, null, "MEDIA", null);
            try {
                if (!rs.next()) {
                    log.debug("Database table not found, creating new one");
                    // Closing the metadata cursor here keeps it from staying open while the script
                    // runs.
                    rs.close();
                    rs = null;
                    createTable(con);
                }
            } finally {
                SQL.close(rs);
            }
        } finally {
            SQL.rollback(con);
            SQL.close(con);
        }
    }

    /**
     * Skips blank lines and lines starting with "--" and buffers the rest until a line contains a
     * semicolon, then runs the buffer as one statement. Trimmed lines are joined with no
     * separator, so a statement must not break a line between two words: "CREATE TABLE T" and "(ID
     * INT);" give "CREATE TABLE T(ID INT)".
     */
    private void createTable(Connection con) throws Exception {
        InputStream is = getClass().getResourceAsStream(DDL_SQL);
        if (is == null) {
            throw new FileNotFoundException("DDL script not found: " + DDL_SQL);
        }
        BufferedReader br = null;
        List<String> lines = new ArrayList<>();
        try {
            br = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = br.readLine()) != null) {
                line = line.trim();
                if (line.length() == 0 || line.startsWith("--")) {
                    continue;
                }
                // Text after the last semicolon on the line is dropped, so "DROP X; -- note" runs
                // "DROP X".
                int pos = line.lastIndexOf(';');
                if (pos > -1) {
                    lines.add(line.substring(0, pos));
                    execDDL(con, lines);
                    lines.clear();
                    continue;
                }
                lines.add(line);
            }
            // A final statement with no trailing semicolon still runs.
            if (lines.size() > 0) {
                execDDL(con, lines);
            }
            con.commit();
        } finally {
            Streams.close(br, is);
        }
    }

    private void execDDL(Connection con, List<String> lines) throws Exception {
        String sql = Strings.join(lines, "");
        Statement st = con.createStatement();
        try {
            st.executeUpdate(sql);
        } finally {
            SQL.close(st);
        }
    }

    /**
     * Each call wraps the shared pool in a new Db; it throws before start or after shutdown.
     */
    public Db getDb() {
        if (pool == null) {
            throw new IllegalStateException("DataBase Pool is closed");
        }
        return new Db(pool);
    }

    /**
     * Runtime errors while disposing are ignored and the pool is cleared anyway, so calling
     * shutdown again does nothing.
     */
    public void shutdown() {
        if (pool != null) {
            try {
                pool.dispose();
            } catch (RuntimeException ex) {
                // ignored
            }
        }
        pool = null;
    }
}
