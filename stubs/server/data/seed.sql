-- The server replacement's starting data.

INSERT INTO APP_VERSION (VERSION, FBSJ) VALUES (1, '20261201000000');
