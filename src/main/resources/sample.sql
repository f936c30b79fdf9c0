-- Sample data: a few foods, their health claims in every status and the EFSA opinions behind them.
INSERT INTO UNIT VALUES (1, 'mg'), (2, 'µg');

INSERT INTO FOOD VALUES
 (1, 'Witamina C', 'Vitamin C', TRUE, 80, 1),
 (2, 'Wapń', 'Calcium', TRUE, 800, 1),
 (3, 'Łosoś', 'Salmon', TRUE, NULL, NULL),
 (4, 'Magnez', 'Magnesium', TRUE, 375, 1),
 (5, 'Błonnik owsiany', 'Oat fibre', TRUE, NULL, NULL),
 (6, 'Żurawina', 'Cranberry', FALSE, NULL, NULL),
 (7, 'Zielona herbata', 'Green tea', TRUE, NULL, NULL),
 (8, 'Śliwka', 'Plum', FALSE, NULL, NULL),
 (9, 'Kwas foliowy', 'Folic acid', TRUE, 200, 2),
 (10, NULL, 'Quinoa', TRUE, NULL, NULL),
 (11, 'Cynk', 'Zinc', TRUE, 10, 1);

INSERT INTO FOOD_ALIAS VALUES
 (1, 'kwas askorbinowy'), (1, ' askorbinian sodu '), (3, 'łosoś atlantycki'), (5, 'otręby owsiane'), (5, ' '),
 (9, 'folacyna'), (11, 'glukonian cynku');

INSERT INTO HEALTH_CLAIM VALUES
 (1, 'Przyczynia się do prawidłowego funkcjonowania układu odpornościowego',
     'Contributes to the normal function of the immune system',
     'Witamina C pomaga w prawidłowym funkcjonowaniu układu odpornościowego',
     'Vitamin C contributes to the normal function of the immune system', NULL, 3, 2, 1, FALSE),
 (2, 'Zmniejsza ryzyko przeziębienia & grypy', 'Reduces the risk of common colds & flu', NULL, NULL, NULL, 1, 1, 1, FALSE),
 (3, 'Jest potrzebny do utrzymania zdrowych kości', 'Is needed for the maintenance of normal bones',
     'Wapń pomaga w utrzymaniu zdrowych kości', 'Calcium is needed for the maintenance of normal bones', NULL, 3, 2, 2, TRUE),
 (4, 'Kwasy omega-3 z łososia wspierają pracę serca', 'Omega-3 fatty acids from salmon support heart function',
     NULL, NULL, NULL, 2, 1, 3, FALSE),
 (5, 'Przyczynia się do zmniejszenia zmęczenia', 'Contributes to the reduction of tiredness and fatigue',
     'Magnez pomaga zmniejszyć uczucie zmęczenia', 'Magnesium contributes to the reduction of tiredness and fatigue', NULL, 4, 1, 4, FALSE),
 (6, 'Obniża poziom cholesterolu we krwi', 'Lowers blood cholesterol', NULL, NULL, NULL, 5, 1, 5, FALSE),
 (7, 'Chroni drogi moczowe przed zakażeniami', 'Protects the urinary tract against infections', NULL, NULL,
     'Nie wykazano związku przyczynowo-skutkowego', 0, 1, 6, FALSE),
 (8, 'Wspomaga utrzymanie prawidłowej masy ciała', 'Helps to maintain a normal body weight', NULL, NULL, NULL, 6, 1, 7, FALSE),
 (9, 'Wspomaga prawidłową pracę jelit', 'Supports normal bowel function', NULL, NULL, NULL, 1, 0, 8, FALSE),
 (10, 'Przyczynia się do wzrostu tkanek matczynych w czasie ciąży', 'Contributes to maternal tissue growth during pregnancy',
     'Kwas foliowy pomaga we wzroście tkanek matczynych w czasie ciąży', NULL, NULL, 3, 2, 9, FALSE),
 (11, NULL, 'Is a source of plant protein', NULL, 'Quinoa is a source of protein', NULL, 2, 1, 10, FALSE),
 (12, 'Przyczynia się do prawidłowego funkcjonowania układu odpornościowego',
     'Contributes to the normal function of the immune system',
     'Cynk pomaga w prawidłowym funkcjonowaniu układu odpornościowego', NULL, NULL, 3, 2, 11, FALSE);

INSERT INTO CONDITION_OF_USE VALUES
 (1, 1, '12 mg', 'w dziennej porcji'), (2, 1, '15% ZDS w 100 g', NULL), (3, 3, '120 mg', ' '),
 (4, 5, '56,25 mg', 'w dziennej porcji'), (5, 10, '400 µg', 'przez co najmniej miesiąc przed poczęciem'),
 (6, 12, '1,5 mg', NULL);

INSERT INTO ROZPORZADZENIE VALUES
 (1, 'Witamina C pomaga w prawidłowym funkcjonowaniu układu odpornościowego', 'Co najmniej 15% ZDS w porcji',
     'Rozporządzenie Komisji (UE) nr 432/2012'),
 (2, 'Wapń jest potrzebny do utrzymania zdrowych kości', 'Co najmniej 15% ZDS w porcji', '  '),
 (3, 'Magnez pomaga w zmniejszeniu uczucia zmęczenia i znużenia', 'Co najmniej 15% ZDS w porcji',
     'Rozporządzenie Komisji (UE) nr 432/2012');
INSERT INTO HEALTH_CLAIM_ROZPORZADZENIE VALUES (1, 1), (3, 2), (5, 3);

INSERT INTO PDF VALUES
 (1, '1226.pdf', 'Witamina C i układ odpornościowy', 'Panel stwierdza, że istnieje związek przyczynowo-skutkowy między spożyciem witaminy C a prawidłowym funkcjonowaniem układu odpornościowego.', DATE '2009-10-01', FALSE),
 (2, '1210.pdf', 'Wapń i kości', 'Panel stwierdza, że wapń jest potrzebny do utrzymania zdrowych kości.', DATE '2009-10-01', FALSE),
 (3, '1807.pdf', 'Magnez i zmęczenie', 'Panel stwierdza, że magnez przyczynia się do zmniejszenia zmęczenia.', DATE '2010-10-15', FALSE),
 (4, '2215.pdf', 'Żurawina i drogi moczowe', 'Panel stwierdza, że nie wykazano związku przyczynowo-skutkowego.', DATE '2011-06-30', TRUE);

INSERT INTO PDF_SECTION VALUES
 (101, 1, 1, 'Witamina C', 'Witamina C (kwas askorbinowy) jest witaminą rozpuszczalną w wodzie.
Występuje w owocach i warzywach.'),
 (102, 1, 2, NULL, 'Oceniane efekty działania:'),
 (103, 1, 3, 'Wnioskowane oświadczenia', 'Przyczynia się do prawidłowego funkcjonowania układu odpornościowego.'),
 (104, 1, 4, NULL, 'Co najmniej 12 mg dziennie.'),
 (105, 1, 5, NULL, NULL),
 (201, 2, 1, 'Wapń', 'Wapń jest składnikiem mineralnym kości i zębów.'),
 (202, 2, 5, NULL, 'Związek przyczynowo-skutkowy został wykazany.'),
 (301, 3, 1, 'Magnez', 'Magnez jest składnikiem mineralnym.'),
 (401, 4, 1, 'Żurawina', 'Owoce żurawiny wielkoowocowej <Vaccinium macrocarpon>.');

INSERT INTO PDF_SUBSECTION VALUES
 (1001, 102, '2.10 Immune system', 'Układ odpornościowy', 'Witamina C wspiera funkcje komórek odpornościowych.'),
 (1002, 102, '2.9 Protection of DNA, proteins and lipids', NULL, 'Witamina C chroni przed stresem oksydacyjnym.'),
 (1003, 102, 'General remarks', 'Uwagi ogólne', 'Dane pochodzą z badań u ludzi.');

INSERT INTO ID VALUES (129, 1), (130, 1), (230, 2), (289, 4), (1510, 6);
INSERT INTO ID_PDF VALUES (129, 1), (130, 1), (230, 2), (289, 3), (1510, 4);
INSERT INTO PDFSECTION_ID VALUES (101, 0, 129), (1001, 1, 130), (201, 0, 230), (301, 0, 289), (401, 0, 1510);
INSERT INTO HEALTH_CLAIM_ID VALUES (1, 129), (1, 130), (2, 129), (3, 230), (5, 289), (7, 1510);
