/*
 * Declares one method, unwrap, that returns a FileData.
 */
package com.seltetec.srv.file;

public interface IFileDataContainer {
    FileData unwrap();
}
