-- User database MHUser.sqlite (logs and app state), built into the packaged assets by the build (sqlite3).
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');

CREATE TABLE performance (id INTEGER PRIMARY KEY, eid INTEGER, wid INTEGER, wtitle TEXT, tdstart INTEGER,
  tdend INTEGER, time INTEGER, finished INTEGER DEFAULT 0);
CREATE TABLE pdata (id INTEGER PRIMARY KEY, einwid INTEGER, pid INTEGER, exid INTEGER, time INTEGER, weight INTEGER,
  reps INTEGER, setno INTEGER);
CREATE TABLE appstate (name TEXT, value TEXT, td INTEGER);
CREATE TABLE purchases (applID INTEGER, date INTEGER);
