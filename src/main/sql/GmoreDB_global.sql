-- The ring database that DbHelper opens (assets/databases/GmoreDB_global.sqlite), built by
-- src/build/prepare.sh. Columns follow ORing.COLUMNS, XRing.COLUMNS and BackupRing.COLUMNS; the
-- calculator queries add their own columns. Sizes are entered once, in the unit of their
-- standard, and the other unit is derived (mm to 2 decimals, inch to 3).
PRAGMA user_version = 15;

CREATE TABLE ORing (
    ring_identity INTEGER PRIMARY KEY, standard INTEGER, size TEXT,
    id_mm REAL, id_tolerance_mm REAL, cs_mm REAL, cs_tolerance_mm REAL,
    id_inch REAL, id_tolerance_inch REAL, cs_inch REAL, cs_tolerance_inch REAL,
    cs_condition INTEGER,
    cs_tolerance_min_mm REAL, cs_tolerance_max_mm REAL,
    cs_tolerance_min_inch REAL, cs_tolerance_max_inch REAL);

CREATE TABLE XRing (
    ring_identity INTEGER PRIMARY KEY, standard INTEGER, size TEXT,
    id_nbr_mm REAL, id_tolerance_nbr_mm REAL, w_nbr_mm REAL, w_tolerance_nbr_mm REAL,
    id_nbr_inch REAL, id_tolerance_nbr_inch REAL, w_nbr_inch REAL, w_tolerance_nbr_inch REAL,
    id_fkm_mm REAL, id_tolerance_fkm_mm REAL, w_fkm_mm REAL, w_tolerance_fkm_mm REAL,
    id_fkm_inch REAL, id_tolerance_fkm_inch REAL, w_fkm_inch REAL, w_tolerance_fkm_inch REAL);

-- id_tolerance_min_fkm_mm is text, as the catalogue prints it: "(0.38)"
CREATE TABLE BackUpRing (
    ring_identity INTEGER PRIMARY KEY, standard INTEGER, size TEXT,
    id_mm REAL, id_tolerance_nbr_mm REAL, id_tolerance_max_fkm_mm REAL, id_tolerance_min_fkm_mm TEXT,
    r_mm REAL, r_tolerance_mm REAL, t_mm REAL, t_tolerance_mm REAL,
    a_mm REAL, a_tolerance_mm REAL, w_mm REAL, w_tolerance_mm REAL,
    id_inch REAL, id_tolerance_nbr_inch REAL, id_tolerance_max_fkm_inch REAL, id_tolerance_min_fkm_inch REAL,
    r_inch REAL, r_tolerance_inch REAL, t_inch REAL, t_tolerance_inch REAL,
    a_inch REAL, a_tolerance_inch REAL, w_inch REAL, w_tolerance_inch REAL);

-- O-rings: standard (Standard.value()), size as stored, ID and CS with their ± tolerances.
CREATE TEMP TABLE oring_inch (ring_identity, standard, size, id, id_tol, cs, cs_tol);
INSERT INTO oring_inch VALUES
    (1, 1, 'AS010', 0.239, 0.005, 0.070, 0.003),
    (2, 1, 'AS012', 0.364, 0.005, 0.070, 0.003),
    (3, 1, 'AS014', 0.489, 0.005, 0.070, 0.003),
    (4, 1, 'AS016', 0.614, 0.009, 0.070, 0.003),
    (5, 1, 'AS020', 0.864, 0.009, 0.070, 0.003),
    (6, 1, 'AS024', 1.114, 0.010, 0.070, 0.003),
    (7, 1, 'AS028', 1.364, 0.013, 0.070, 0.003),
    (8, 1, 'AS032', 1.864, 0.015, 0.070, 0.003),
    (9, 1, 'AS110', 0.362, 0.005, 0.103, 0.003),
    (10, 1, 'AS112', 0.487, 0.005, 0.103, 0.003),
    (11, 1, 'AS114', 0.612, 0.009, 0.103, 0.003),
    (12, 1, 'AS116', 0.737, 0.009, 0.103, 0.003),
    (13, 1, 'AS120', 0.987, 0.010, 0.103, 0.003),
    (14, 1, 'AS124', 1.237, 0.012, 0.103, 0.003),
    (15, 1, 'AS128', 1.487, 0.013, 0.103, 0.003),
    (16, 1, 'AS129', 1.549, 0.015, 0.103, 0.003),
    (17, 1, 'AS132', 1.737, 0.015, 0.103, 0.003),
    (18, 1, 'AS133', 1.799, 0.015, 0.103, 0.003),
    (19, 1, 'AS210', 0.734, 0.010, 0.139, 0.004),
    (20, 1, 'AS212', 0.859, 0.010, 0.139, 0.004),
    (21, 1, 'AS214', 0.984, 0.010, 0.139, 0.004),
    (22, 1, 'AS216', 1.109, 0.012, 0.139, 0.004),
    (23, 1, 'AS218', 1.234, 0.012, 0.139, 0.004),
    (24, 1, 'AS222', 1.484, 0.015, 0.139, 0.004),
    (25, 1, 'AS224', 1.734, 0.015, 0.139, 0.004),
    (26, 1, 'AS226', 1.984, 0.018, 0.139, 0.004),
    (27, 1, 'AS325', 1.475, 0.015, 0.210, 0.005),
    (28, 1, 'AS326', 1.600, 0.015, 0.210, 0.005),
    (29, 1, 'AS328', 1.850, 0.015, 0.210, 0.005),
    (30, 1, 'AS330', 2.100, 0.018, 0.210, 0.005),
    (31, 1, 'AS425', 4.475, 0.033, 0.275, 0.006),
    (32, 1, 'AS430', 5.100, 0.037, 0.275, 0.006);

CREATE TEMP TABLE oring_mm (ring_identity, standard, size, id, id_tol, cs, cs_tol);
INSERT INTO oring_mm VALUES
    (101, 4, 'P10', 9.8, 0.14, 1.9, 0.08),
    (102, 4, 'P20', 19.8, 0.19, 2.4, 0.09),
    (103, 4, 'P25', 24.7, 0.24, 3.5, 0.10),
    (104, 4, 'P39', 38.7, 0.30, 3.5, 0.10),
    (105, 4, 'P42', 41.7, 0.32, 3.5, 0.10),
    (106, 4, 'P44', 43.7, 0.33, 3.5, 0.10),
    (107, 4, 'P50', 49.7, 0.35, 3.5, 0.10),
    (108, 4, 'P60', 59.6, 0.42, 5.7, 0.13),
    (111, 5, 'G25', 24.4, 0.25, 3.1, 0.10),
    (112, 5, 'G30', 29.4, 0.29, 3.1, 0.10),
    (113, 5, 'G40', 39.4, 0.37, 3.1, 0.10),
    (114, 5, 'G45', 44.4, 0.41, 3.1, 0.10),
    (115, 5, 'G50', 49.4, 0.45, 3.1, 0.10),
    (121, 9, 'M-10x1.8', 10.0, 0.14, 1.8, 0.08),
    (122, 9, 'M-25x3.55', 25.0, 0.22, 3.55, 0.10),
    (123, 9, 'M-38.7x3.55', 38.7, 0.30, 3.55, 0.10),
    (124, 9, 'M-42.5x3.55', 42.5, 0.30, 3.55, 0.10),
    (125, 9, 'M-45x2.65', 45.0, 0.30, 2.65, 0.09);

INSERT INTO ORing (ring_identity, standard, size, id_mm, id_tolerance_mm, cs_mm, cs_tolerance_mm,
        id_inch, id_tolerance_inch, cs_inch, cs_tolerance_inch)
    SELECT ring_identity, standard, size, round(id * 25.4, 2), round(id_tol * 25.4, 2),
        round(cs * 25.4, 2), round(cs_tol * 25.4, 2), id, id_tol, cs, cs_tol FROM oring_inch
    UNION ALL
    SELECT ring_identity, standard, size, id, id_tol, cs, cs_tol, round(id / 25.4, 3),
        round(id_tol / 25.4, 3), round(cs / 25.4, 3), round(cs_tol / 25.4, 3) FROM oring_mm;

-- cs_condition is CS.toCSCondition of the nearest of the five cross-sections
UPDATE ORing SET
    cs_condition = CASE WHEN cs_mm < 2.2 THEN 1 WHEN cs_mm < 3.0 THEN 2 WHEN cs_mm < 4.4 THEN 3
        WHEN cs_mm < 6.1 THEN 4 ELSE 5 END,
    cs_tolerance_min_mm = -cs_tolerance_mm, cs_tolerance_max_mm = cs_tolerance_mm,
    cs_tolerance_min_inch = -cs_tolerance_inch, cs_tolerance_max_inch = cs_tolerance_inch;

-- X-rings: the FKM columns carry the FKM mould's wider ID tolerance.
CREATE TEMP TABLE xring_src (ring_identity, size, id, id_tol, w, w_tol, inch);
INSERT INTO xring_src VALUES
    (1, 'X-012', 0.364, 0.005, 0.070, 0.003, 1),
    (2, 'X-016', 0.614, 0.009, 0.070, 0.003, 1),
    (3, 'X-112', 0.487, 0.005, 0.103, 0.003, 1),
    (4, 'X-116', 0.737, 0.009, 0.103, 0.003, 1),
    (5, 'X-120', 0.987, 0.010, 0.103, 0.003, 1),
    (6, 'X-210', 0.734, 0.010, 0.139, 0.004, 1),
    (7, 'X-214', 0.984, 0.010, 0.139, 0.004, 1),
    (8, 'X-218', 1.234, 0.012, 0.139, 0.004, 1),
    (9, 'X-224', 1.734, 0.015, 0.139, 0.004, 1),
    (10, 'X-326', 1.600, 0.015, 0.210, 0.005, 1),
    (11, 'X-330', 2.100, 0.018, 0.210, 0.005, 1),
    (12, 'M25', 25.0, 0.25, 3.53, 0.10, 0),
    (13, 'M40', 40.0, 0.37, 3.53, 0.10, 0);
CREATE TEMP VIEW xring_mm AS
    SELECT ring_identity, size,
        CASE WHEN inch THEN round(id * 25.4, 2) ELSE id END AS id,
        CASE WHEN inch THEN round(id_tol * 25.4, 2) ELSE id_tol END AS id_tol,
        CASE WHEN inch THEN round(w * 25.4, 2) ELSE w END AS w,
        CASE WHEN inch THEN round(w_tol * 25.4, 2) ELSE w_tol END AS w_tol
    FROM xring_src;
INSERT INTO XRing
    SELECT ring_identity, 1, size,
        id, id_tol, w, w_tol,
        round(id / 25.4, 3), round(id_tol / 25.4, 3), round(w / 25.4, 3), round(w_tol / 25.4, 3),
        id, round(id_tol * 1.5, 2), w, w_tol,
        round(id / 25.4, 3), round(id_tol * 1.5 / 25.4, 3), round(w / 25.4, 3), round(w_tol / 25.4, 3)
    FROM xring_mm;

-- Back-up rings for the AS568 grooves (sizes by dash number) and one metric ring. Per series:
-- W radial width, T thickness, A height of the concave side and R its radius.
CREATE TEMP TABLE backup_series (series, w, w_tol, t, t_tol, a, a_tol, r, r_tol);
INSERT INTO backup_series VALUES
    ('0', 0.058, 0.002, 0.053, 0.003, 0.070, 0.003, 0.035, 0.005),
    ('1', 0.087, 0.002, 0.053, 0.003, 0.103, 0.003, 0.052, 0.005),
    ('2', 0.117, 0.002, 0.053, 0.003, 0.139, 0.004, 0.070, 0.005),
    ('3', 0.177, 0.003, 0.070, 0.003, 0.210, 0.005, 0.105, 0.005),
    ('4', 0.235, 0.003, 0.095, 0.003, 0.275, 0.006, 0.138, 0.005);
CREATE TEMP VIEW backup_inch AS
    SELECT o.ring_identity, o.size, o.id, o.id_tol, s.*
    FROM oring_inch o JOIN backup_series s ON substr(o.size, 3, 1) = s.series;
INSERT INTO BackUpRing
    SELECT ring_identity, 1, size,
        round(id * 25.4, 2), round(id_tol * 25.4, 2), round(id_tol * 1.5 * 25.4, 2),
        '(' || round(id_tol * 25.4, 2) || ')',
        round(r * 25.4, 2), round(r_tol * 25.4, 2), round(t * 25.4, 2), round(t_tol * 25.4, 2),
        round(a * 25.4, 2), round(a_tol * 25.4, 2), round(w * 25.4, 2), round(w_tol * 25.4, 2),
        id, id_tol, round(id_tol * 1.5, 3), id_tol,
        r, r_tol, t, t_tol, a, a_tol, w, w_tol
    FROM backup_inch;
INSERT INTO BackUpRing VALUES (101, 1, 'M25', 25.0, 0.25, 0.38, '(0.25)', 1.78, 0.13, 1.35, 0.08,
    3.53, 0.10, 2.97, 0.05, 0.984, 0.01, 0.015, 0.01, 0.07, 0.005, 0.053, 0.003, 0.139, 0.004,
    0.117, 0.002);
