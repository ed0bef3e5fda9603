-- Media info cache: ID is the 32-character file id, FILE the path, DATA the serialized FileData.
CREATE TABLE MEDIA (ID VARCHAR(32) NOT NULL PRIMARY KEY, FILE VARCHAR(4096), DATA VARBINARY(65536));
