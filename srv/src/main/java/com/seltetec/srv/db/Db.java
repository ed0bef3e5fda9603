/*
 * Reads and writes serialized FileData objects in the MEDIA table, keyed by a UUID string. Each
 * call takes its own connection from the DataSource with autocommit off, commits on success, rolls
 * back on error and then closes the connection. Failures are logged and end in a null result or a
 * plain return, not an exception.
 */
package com.seltetec.srv.db;

import com.seltetec.srv.dlna.Dlna;
import com.seltetec.srv.file.FileData;
import com.seltetec.util.SQL;
import com.seltetec.util.Streams;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides an access to file data stored in DB
 */
public final class Db {

    private static final Logger log = LoggerFactory.getLogger(Db.class);
    
    /**
     * 65536 bytes; a larger serialized record is logged and not stored.
     */
    private static final int MAX_BYTES = 64 * 1024;
    
    private static final String SQL_DATA_SEL = "SELECT DATA FROM MEDIA WHERE ID = ?";
    private static final String SQL_DATA_SEL_ID = "SELECT 1 FROM MEDIA WHERE ID = ?";
    private static final String SQL_DATA_DEL = "DELETE FROM MEDIA WHERE ID = ?";
    private static final String SQL_DATA_UPD = "UPDATE MEDIA SET DATA = ? WHERE ID = ?";
    private static final String SQL_DATA_INS = "INSERT INTO MEDIA (ID, FILE, DATA) VALUES (?, ?, ?)";
    
    private final DataSource dataSource;

    Db(DataSource dataSource) {
        this.dataSource = dataSource;
    }
    
    /**
     * Autocommit is turned off so each method ends its own transaction; if that setup fails, the
     * connection is closed before the exception is rethrown.
     */
    private Connection getCon() throws SQLException {
        Connection con = dataSource.getConnection();
        try {
            if (con.getAutoCommit()) {
                con.setAutoCommit(false);
            }
            return con;
        } catch (SQLException ex) {
            SQL.close(con);
            throw ex;
        }
    }
    
    public FileData getData(String uid) {
        // Null, or any id whose length differs from Dlna.UUID_SIZE, returns null with a warning
        // and never reaches the database.
        if (uid == null || uid.length() != Dlna.UUID_SIZE) {
            log.warn("Invalid UUID for getData: {}", uid);
            return null;
        }
        Connection con = null;
        byte[] bytes = null;
        try {
            con = getCon();
            PreparedStatement ps = null;
            ResultSet rs = null;
            try {
                ps = con.prepareStatement(SQL_DATA_SEL);
                ps.setString(1, uid);
                rs = ps.executeQuery();
                if (rs.next()) {
                    bytes = rs.getBytes(1);
                }                
            } finally {
                SQL.close(rs, ps);
            }
            // The read is committed too, ending its transaction before the connection goes back.
            con.commit();
        } catch (Exception ex) {
            SQL.rollback(con);
            log.error("Db exception: " + ex.toString());
            return null;
        } finally {    
            SQL.close(con);
        }
        // Deserializing happens after the connection is closed; no row, a null DATA column or a
        // failed deserialize all give null.
        if (bytes != null) {
            try {
                return Streams.deserialize(bytes, false);
            } catch (Exception ex) {
                log.error("Deserialize exception: " + ex.toString());
            }
        }
        return null;
    }

    public void saveData(String uid, FileData data) {
        // Called before serializing, so whatever it changes on data is part of the stored bytes.
        data.setCurrent();
        byte[] bytes;
        try {
            bytes = Streams.serialize(data, false);
        } catch (Exception ex) {
            log.error("Serialize exception: " + ex.toString());
            return;
        }
        // For example, a 70000-byte record exceeds 65536 and is dropped without touching the
        // database.
        if (bytes.length > MAX_BYTES) {
            log.error("FileData size {} exceeds maximum {} for file: {}", bytes.length, MAX_BYTES, data.getPath());
            return;
        }
        Connection con = null;
        try {
            con = getCon();
            PreparedStatement sel = null, ins = null;
            ResultSet rs = null;
            try {
                sel = con.prepareStatement(SQL_DATA_SEL_ID);
                sel.setString(1, uid);
                rs = sel.executeQuery();
                // An existing row has only its DATA rewritten; the FILE path is written only on
                // insert, so a later path change is not stored.
                boolean update = rs.next();
                // The select's cursor and statement are released before the write statement is
                // prepared.
                rs = SQL.close(rs);
                sel = SQL.close(sel);
                if (update) {
                    ins = con.prepareStatement(SQL_DATA_UPD);
                    ins.setBytes(1, bytes);
                    ins.setString(2, uid);
                } else {
                    ins = con.prepareStatement(SQL_DATA_INS);
                    ins.setString(1, uid);
                    ins.setString(2, data.getPath());
                    ins.setBytes(3, bytes);                    
                }
                ins.executeUpdate();
            } finally {
                SQL.close(rs);
                SQL.close(sel);
                SQL.close(ins);
            }
            con.commit();
        } catch (Exception ex) {
            // The rollback discards a partial write, and the error is logged, not thrown.
            SQL.rollback(con);
            log.error("DB save exception: " + ex.toString());
            return;
        } finally {
            SQL.close(con);
        }
    }

    
}
