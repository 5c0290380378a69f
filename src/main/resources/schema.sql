-- Database and tables of the pipeline. It can run again on a filled database.
CREATE DATABASE IF NOT EXISTS log_predict DEFAULT CHARACTER SET utf8mb4;
USE log_predict;

-- one row per method (DataModel1)
CREATE TABLE IF NOT EXISTS data_model_1 (
  seq INT AUTO_INCREMENT PRIMARY KEY,
  projectName VARCHAR(255),
  className VARCHAR(700),
  methodName VARCHAR(255),
  methodParameter VARCHAR(2000),
  fromLine INT DEFAULT 0,
  toLine INT DEFAULT 0,
  methodBody LONGTEXT,
  logList LONGTEXT,
  logNum INT DEFAULT 0,
  methodVector LONGTEXT,
  methodLocation VARCHAR(700),
  methodBodyChanged LONGTEXT,
  methodLineNumber INT DEFAULT 0,
  KEY data_model_1_location (methodLocation)
);

-- one row per block of a method (DataModel2)
CREATE TABLE IF NOT EXISTS data_model_2 (
  seq INT AUTO_INCREMENT PRIMARY KEY,
  methodSeq INT DEFAULT 0,
  context LONGTEXT,
  contextChanged LONGTEXT,
  parentId INT DEFAULT 0,
  logNum INT DEFAULT 0,
  logType VARCHAR(1000),
  vectorStruct LONGTEXT,
  vectorSemantic LONGTEXT,
  syntacticMessage LONGTEXT,
  leaf BOOLEAN DEFAULT FALSE,
  fromLine INT DEFAULT 0,
  toLine INT DEFAULT 0,
  upperTreeBlockId INT DEFAULT 0,
  deep INT DEFAULT 0,
  lables VARCHAR(255),
  KEY data_model_2_method (methodSeq)
);

-- one row per project (projectMetrixDao)
CREATE TABLE IF NOT EXISTS project_metrix (
  seq INT AUTO_INCREMENT PRIMARY KEY,
  projectPath VARCHAR(1000),
  ProjectName VARCHAR(255),
  metrix LONGTEXT,
  metrixPkg LONGTEXT,
  metrixPkgVec LONGTEXT,
  groupNum VARCHAR(64)
);

-- tables the call-graph tool fills
CREATE TABLE IF NOT EXISTS methodinfo (
  ID INT AUTO_INCREMENT PRIMARY KEY,
  projectName VARCHAR(255),
  className VARCHAR(700),
  methodName VARCHAR(255),
  methodParameters VARCHAR(2000)
);

CREATE TABLE IF NOT EXISTS methodinvocationinview (
  callMethodID INT,
  calledMethodID INT,
  callLine INT,
  KEY methodinvocationinview_called (calledMethodID)
);

CREATE TABLE IF NOT EXISTS classinfo (
  className VARCHAR(700),
  KEY classinfo_name (className)
);

-- methods of data_model_1 joined to those of methodinfo
CREATE TABLE IF NOT EXISTS data_model_and_call_graph_seq (
  data_model_seq INT,
  method_info_seq INT,
  KEY data_model_seq_key (data_model_seq),
  KEY method_info_seq_key (method_info_seq)
);

-- calls between blocks, in the order ProduceCallGraphData inserts
CREATE TABLE IF NOT EXISTS call_graph_data (
  callMethodSeq INT,
  callBlockSeq INT,
  calledMethodSeq INT,
  calledBlockSeq INT,
  callLine INT,
  fromLine INT,
  toLine INT
);
