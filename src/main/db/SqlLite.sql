-- Local reference database of the app (asset SqlLite.sqlite), built from this file with sqlite3.
-- IDs and names match the web service stand-in (stubs/server) and the string arrays.
CREATE TABLE Tbl_States (StateID INTEGER PRIMARY KEY, StateName TEXT NOT NULL UNIQUE);
INSERT INTO Tbl_States VALUES (1,'California'),(2,'Ohio'),(3,'Texas');
CREATE TABLE Tbl_Counties (CountyID INTEGER PRIMARY KEY, StateID INTEGER NOT NULL, CountyName TEXT NOT NULL);
INSERT INTO Tbl_Counties VALUES (1,1,'Alameda'),(2,1,'Orange'),(3,2,'Cuyahoga'),(4,2,'Franklin'),(5,3,'Harris'),(6,3,'Travis');
CREATE TABLE Tbl_FormTypes (FormTypeID INTEGER PRIMARY KEY, FormType TEXT NOT NULL UNIQUE);
INSERT INTO Tbl_FormTypes VALUES (0,'Select'),(1,'1004 Single Family'),(2,'1073 Condominium'),(3,'2055 Exterior Only');
CREATE TABLE Tbl_LoanTypes (LoanTypeID INTEGER PRIMARY KEY, LoanType TEXT NOT NULL UNIQUE);
INSERT INTO Tbl_LoanTypes VALUES (0,'Select'),(1,'Conventional'),(2,'FHA'),(3,'VA');
CREATE TABLE Tbl_PropertyTypes (PropertyTypeID INTEGER PRIMARY KEY, PropertyType TEXT NOT NULL UNIQUE);
INSERT INTO Tbl_PropertyTypes VALUES (0,'Select'),(1,'Single Family'),(2,'Condominium'),(3,'Multi Family');
CREATE TABLE Tbl_IntendedTypes (IntendedTypeID INTEGER PRIMARY KEY, IntendedType TEXT NOT NULL UNIQUE);
INSERT INTO Tbl_IntendedTypes VALUES (0,'Select'),(1,'Purchase'),(2,'Refinance');
CREATE TABLE Tbl_StatusTypes (StatusTypeID INTEGER PRIMARY KEY, Status TEXT NOT NULL, UserTypeID INTEGER NOT NULL);
INSERT INTO Tbl_StatusTypes VALUES
 (1,'Refer to Comments',1),(2,'Awaiting Client Info',1),(3,'Awaiting Case Number',1),(4,'On Hold',1),
 (5,'Cancelled',1),(6,'Off Hold',1),(7,'Final Requested',1),(8,'Underwriter Revisions',1),
 (9,'Appraisal Reconsideration Request',1),
 (10,'Refer to Comments',2),(11,'Accepted by Appraiser',2),(12,'Accepted with Conditions',2),(13,'Declined',2),
 (14,'Left Message',2),(15,'Scheduled',2),(16,'Inspected',2),(17,'In Progress',2),(18,'Being Typed',2),
 (19,'Assigned',7),(20,'Completed',7),(31,'New Order',7),(32,'Closed',7);
