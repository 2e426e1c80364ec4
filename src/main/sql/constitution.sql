-- 调查 10：中医体质辨识问卷(res/raw/constitution.db)。生成(在项目根目录)：
-- rm -f src/main/res/raw/constitution.db && cat src/main/sql/schema.sql src/main/sql/constitution.sql | sqlite3 src/main/res/raw/constitution.db
-- 197 只问女性、198 只问男性(SurveyDAO 按性别去掉另一题)，每人 9 题
INSERT INTO survey(id,title,create_time) VALUES(10,'中医体质辨识问卷',0);
INSERT INTO survey_question(id,survey_id,question_title,choice_type) VALUES
(189,10,'您精力充沛吗？','1'),
(190,10,'您容易疲乏吗？','1'),
(191,10,'您手脚发凉吗？','1'),
(192,10,'您感到手心脚心发热吗？','1'),
(193,10,'您感到身体沉重不轻松吗？','1'),
(194,10,'您的皮肤会不知不觉出现青紫瘀斑吗？','1'),
(195,10,'您感到闷闷不乐、情绪低沉吗？','1'),
(196,10,'您没有感冒时也会打喷嚏吗？','1'),
(197,10,'您带下色黄吗？(女性回答)','1'),
(198,10,'您阴囊部位潮湿吗？(男性回答)','1');
-- 每题都是同样的五级选项
INSERT INTO question_option(survey_id,question_id,option_title,option_value)
SELECT 10,q.id,o.t,o.v FROM survey_question q,
(SELECT '没有' t,'1' v UNION ALL SELECT '很少','2' UNION ALL SELECT '有时','3' UNION ALL SELECT '经常','4' UNION ALL SELECT '总是','5') o
ORDER BY q.id,o.v;
