-- The server replacement's tables, with the columns that the app's requests name.

-- the app's versions on offer; /version/getVersion.action answers the newest
CREATE TABLE APP_VERSION (
    VERSION INT NOT NULL,
    FBSJ VARCHAR(14)
);
