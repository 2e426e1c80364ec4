-- SurveyDB 的三张表，user_version 为 SurveyDB 打开时的版本 2，这样不会再建表
PRAGMA user_version=2;
CREATE TABLE survey(id INTEGER PRIMARY KEY,title varchar(200),create_time BIGINT,status CHAR(1)DEFAULT '0');
CREATE TABLE survey_question(ID INTEGER PRIMARY KEY,survey_id INTEGER,question_title varchar(200),choice_type char(1),answer varchar(100),create_time BIGINT,upload_time BIGINT);
CREATE TABLE question_option(ID INTEGER PRIMARY KEY AUTOINCREMENT,survey_id INTEGER,question_id INTEGER,option_title VARCHAR(100),option_value VARCHAR(20));
