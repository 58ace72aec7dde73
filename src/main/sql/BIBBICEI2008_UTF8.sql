-- Small sample of the Bible database, written for this project: the tables and columns that
-- dati.Database reads, with invented text (no translation's text). The build turns it into
-- assets/db/BIBBICEI2008_UTF8.sqlite with sqlite3.

CREATE TABLE LIBRIOM (ID INTEGER PRIMARY KEY, IDTESTAMENTO INTEGER, LIBROOM TEXT, DESCRIZIONE TEXT,
    IMAGETIT TEXT);
CREATE TABLE LIBRI (ID INTEGER PRIMARY KEY, IDTESTAMENTO INTEGER, IDLIBROOM INTEGER, DESCRIZIONE TEXT,
    ABBREVIAZIONE TEXT, LIBRO TEXT, LIBRO1974 TEXT, IMAGETIT TEXT, ABBREVIAZIONE1974 TEXT,
    NUMCAPITOLI INTEGER);
CREATE TABLE CAPITOLI (ID INTEGER PRIMARY KEY, IDTESTAMENTO INTEGER, IDLIBROOM INTEGER, IDLIBRO INTEGER,
    CAPITOLO TEXT, NUMVERSETTI INTEGER, DESCRIZIONE TEXT, TITOLO TEXT, IDLINGUA TEXT);
CREATE TABLE TESTI (ID INTEGER PRIMARY KEY, IDCAPITOLO INTEGER, NUMVERSETTO INTEGER, TESTO TEXT,
    EXTVERSO TEXT, TESTONOTA TEXT);

-- Group 1 opens the Old Testament in the index, group 5 the New Testament.
INSERT INTO LIBRIOM VALUES (1, 1, 'Pentateuco', 'Primi libri', NULL);
INSERT INTO LIBRIOM VALUES (5, 2, 'Vangeli e lettere', 'Vangeli e lettere', NULL);

-- Book ids run from 1 in group order: the chapter picker indexes the books by id - 1.
INSERT INTO LIBRI VALUES (1, 1, 1, 'Libro della Genesi', 'Gn', 'Genesi', 'Genesi', NULL, 'Gn', 3);
INSERT INTO LIBRI VALUES (2, 1, 1, 'Libro dell''Esodo', 'Es', 'Esodo', 'Esodo', NULL, 'Es', 2);
INSERT INTO LIBRI VALUES (3, 2, 5, 'Vangelo secondo Matteo', 'Mt', 'Matteo', 'Matteo', NULL, 'Mt', 2);
INSERT INTO LIBRI VALUES (4, 2, 5, 'Vangelo secondo Giovanni', 'Gv', 'Giovanni', 'Giovanni', NULL, 'Gv', 14);
INSERT INTO LIBRI VALUES (5, 2, 5, 'Prima lettera di Giovanni', '1Gv', '1 Giovanni', '1 Giovanni', NULL,
    '1Gv', 2);

-- Chapter id 1 is the first chapter of book 1, and ids follow the books' order. Giovanni opens with
-- an introduction, chapter 0, which the index and the search leave out.
INSERT INTO CAPITOLI (IDTESTAMENTO, IDLIBROOM, IDLIBRO, CAPITOLO, NUMVERSETTI, DESCRIZIONE, TITOLO, IDLINGUA)
    WITH RECURSIVE n(x) AS (SELECT 0 UNION ALL SELECT x + 1 FROM n WHERE x < 14)
    SELECT IDTESTAMENTO, IDLIBROOM, ID, x, CASE x WHEN 0 THEN 1 ELSE 3 END, LIBRO || ' ' || x,
        CASE x WHEN 0 THEN 'Introduzione' ELSE 'Capitolo ' || x END, 'IT'
    FROM LIBRI JOIN n ON x <= NUMCAPITOLI AND (x > 0 OR ABBREVIAZIONE = 'Gv') ORDER BY ID, x;

INSERT INTO TESTI (IDCAPITOLO, NUMVERSETTO, TESTO, EXTVERSO, TESTONOTA)
    WITH RECURSIVE v(n) AS (SELECT 1 UNION ALL SELECT n + 1 FROM v WHERE n < 3)
    SELECT c.ID, n, '<span class="numversetto">' || n || '</span> ' ||
        CASE n WHEN 1 THEN 'Il viandante parte all''alba e prende la strada verso il villaggio.'
               WHEN 2 THEN 'Lungo la strada incontra un pastore che raduna il gregge.'
               ELSE 'Alla sera la luce si spegne sulla valle e tutti riposano.' END,
        NULL,
        CASE n WHEN 1 THEN 'Nota di esempio al primo versetto di ' || c.DESCRIZIONE || '.' END
    FROM CAPITOLI c JOIN v ON n <= c.NUMVERSETTI
    ORDER BY c.ID, n;

-- Words found in one verse only, for the text search.
UPDATE TESTI SET TESTO = '<span class="numversetto">1</span> Questa introduzione presenta il racconto.'
    WHERE IDCAPITOLO = (SELECT ID FROM CAPITOLI WHERE CAPITOLO = '0');
UPDATE TESTI SET TESTO = '<span class="numversetto">2</span> Sotto il melograno il pastore racconta una storia.'
    WHERE NUMVERSETTO = 2 AND IDCAPITOLO = (SELECT ID FROM CAPITOLI WHERE IDLIBRO = 4 AND CAPITOLO = '3');
