-- The database for Russian devices (assets/databases/GmoreDB_ru.sqlite): every global ring plus
-- the GOST 9833-73 rings. Run from the project root, as src/build/prepare.sh does.
.read src/main/sql/GmoreDB_global.sql

-- GOST 9833-73 (standard 11): ID tolerance is uneven, kept as +min/max in the cs_tolerance_min
-- and cs_tolerance_max columns that the screens show for this standard.
CREATE TEMP TABLE gost (size, id, cs);
INSERT INTO gost VALUES
    ('010-014-25', 9.6, 2.5),
    ('020-025-30', 19.5, 3.0),
    ('025-030-30', 24.5, 3.0),
    ('040-045-30', 39.5, 3.0),
    ('045-050-30', 44.5, 3.0),
    ('050-055-30', 49.5, 3.0);
INSERT INTO ORing
    SELECT NULL, 11, size, id, 0.3, cs, 0.1, round(id / 25.4, 3), 0.012,
        round(cs / 25.4, 3), 0.004, CASE WHEN cs < 3.0 THEN 2 ELSE 3 END,
        0.3, -0.2, 0.012, -0.008
    FROM gost;
