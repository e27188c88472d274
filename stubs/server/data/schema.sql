-- The server replacement's tables, with the columns that the app's requests name.

-- the app's versions on offer; /version/getVersion.action answers the newest
CREATE TABLE APP_VERSION (
    VERSION INT NOT NULL,
    FBSJ VARCHAR(14)
);

-- visitors signed in and out at a unit (JGBH); the unit's visitor list pages through it
CREATE TABLE G012 (
    JGFKBH VARCHAR(32) PRIMARY KEY,
    JGBH VARCHAR(32),
    VISITORNAME VARCHAR(50),
    SEX VARCHAR(2),
    NATION VARCHAR(4),
    IDCARD VARCHAR(18),
    ADDRESS VARCHAR(200),
    TELPHONE VARCHAR(20),
    REASONS VARCHAR(200),
    CHECKINTIME VARCHAR(14),
    CHECKOUTTIME VARCHAR(14),
    CARNUM VARCHAR(20),
    CZSJ VARCHAR(14),
    XTSJ VARCHAR(14)
);

-- a person's photos (人员照片): AddPhoto adds them
CREATE TABLE RYZP (
    ZPBH VARCHAR(36) DEFAULT CAST(RANDOM_UUID() AS VARCHAR(36)) PRIMARY KEY,
    RYBH VARCHAR(32),
    ZJHM VARCHAR(32),
    ZPBS VARCHAR(10),
    ZP BLOB,
    CJR VARCHAR(32),
    CJDW VARCHAR(12),
    CJSJ VARCHAR(14) DEFAULT FORMATDATETIME(CURRENT_TIMESTAMP, 'yyyyMMddHHmmss')
);
