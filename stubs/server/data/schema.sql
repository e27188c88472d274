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

-- area sq: residence permits, standard addresses, address search and checks, social-situation
-- collection, visitor units, area overview, on-site photos (com.lk.sq.jzzgl, bzdz, adress,
-- sqcj, xqfk, xqgk, com.lk.ybss) -----------------------------------------------------------
-- (IF NOT EXISTS: DICT is area ck's as well, E000 and Y002 other areas' too)

-- the server's dictionaries: the name (ZDZ) of a code (ZDDM) in a dictionary (ZDBH); here the
-- streets (JLX: a street's code starts with its county's), the unit numbers (DYH) and the address
-- prefixes and suffixes (MPQZ, MPHZ, FHHZ, ZLQZ, ZLHZ)
CREATE TABLE IF NOT EXISTS DICT (
    ZDBH VARCHAR(20) NOT NULL,
    ZDDM VARCHAR(20) NOT NULL,
    ZDZ VARCHAR(100),
    PRIMARY KEY (ZDBH, ZDDM)
);

-- 地址: the standard addresses, by their QR/NFC code ZZBH; the community (SSSQ) keeps them, the
-- warden room (JWZRQ) that registered them (DJDW) finds them; live while CZBS < 3 and CXBS = 0
CREATE TABLE IF NOT EXISTS E000 (
    ZZBH VARCHAR(32) PRIMARY KEY,
    DZXZ VARCHAR(200),
    SSXQ VARCHAR(6),
    XZJD VARCHAR(50),
    JWH VARCHAR(50),
    JLX VARCHAR(20),
    MPQZ VARCHAR(3),
    MPH VARCHAR(10),
    MPHZ VARCHAR(3),
    FH VARCHAR(10),
    FHHZ VARCHAR(3),
    ZLQZ VARCHAR(3),
    ZLH VARCHAR(10),
    ZLHZ VARCHAR(3),
    DYH VARCHAR(3),
    SH VARCHAR(10),
    SHHZ VARCHAR(3),
    FSXZ VARCHAR(20),
    MLXZ VARCHAR(200),
    SSSQ VARCHAR(12),
    JWZRQ VARCHAR(12),
    DJDW VARCHAR(12),
    NFCBM VARCHAR(32),
    CZBS VARCHAR(1) DEFAULT '1',
    CXBS INT DEFAULT 0
);

-- 建筑物 (标准地址普查): buildings with their unit, floor and household configuration; the server
-- makes JZWBH and writes the address JZWDZ from the street and number
CREATE TABLE D001 (
    JZWBH VARCHAR(32) PRIMARY KEY,
    JZWMC VARCHAR(100),
    JZWFL VARCHAR(3),
    JZWDZ VARCHAR(200),
    JLX VARCHAR(20),
    MPQZ VARCHAR(3),
    MPH VARCHAR(10),
    MPHZ VARCHAR(3),
    FH VARCHAR(10),
    FHHZ VARCHAR(3),
    ZLQZ VARCHAR(3),
    ZLH VARCHAR(10),
    ZLHZ VARCHAR(3),
    FSXZ VARCHAR(50),
    DYS VARCHAR(3),
    XZB VARCHAR(20),
    YZB VARCHAR(20),
    DYNDZBH VARCHAR(3),
    SPDZBH VARCHAR(3),
    FJHSX VARCHAR(3),
    DYHSX VARCHAR(3),
    ZGLCS VARCHAR(3),
    LCS VARCHAR(100),
    DYNHS VARCHAR(100),
    SPJS VARCHAR(3),
    SPCS VARCHAR(3),
    DXSJS VARCHAR(3),
    DXSMJCS VARCHAR(100),
    ZTBS VARCHAR(1) DEFAULT '1',
    SSSQ VARCHAR(12),
    SSZRQ VARCHAR(12),
    DJDW VARCHAR(12),
    DJR VARCHAR(32),
    DJRQ VARCHAR(8) DEFAULT FORMATDATETIME(CURRENT_TIMESTAMP, 'yyyyMMdd'),
    HQ_HQBS VARCHAR(2),
    HQSJ VARCHAR(14),
    CZR VARCHAR(32),
    CZDW VARCHAR(12),
    CZBS VARCHAR(1) DEFAULT '1'
);

-- 现场照片: the pictures of /ybss/insertYbssHQ.action, by the record they show (GLBH), where
-- they were taken (ZBX, ZBY); the newest is the record's
CREATE TABLE YBSS_ZP (
    ZPBH VARCHAR(36) DEFAULT CAST(RANDOM_UUID() AS VARCHAR(36)) PRIMARY KEY,
    GLBH VARCHAR(36),
    TABLENAME VARCHAR(20),
    HSBZ VARCHAR(2),
    ZBX VARCHAR(20),
    ZBY VARCHAR(20),
    ZP BLOB,
    CZR VARCHAR(32),
    CZDW VARCHAR(12),
    CJSJ VARCHAR(14) DEFAULT FORMATDATETIME(CURRENT_TIMESTAMP, 'yyyyMMddHHmmss')
);

-- 流动人口: the floating population of a community (SSSQ), live while CZBS < 3 and ZXBS = '0'
CREATE TABLE IF NOT EXISTS Y002 (
    LDRKBH VARCHAR(36) DEFAULT CAST(RANDOM_UUID() AS VARCHAR(36)) PRIMARY KEY,
    RYBH VARCHAR(32),
    ZZBH VARCHAR(32),
    BDBH VARCHAR(32),
    GMSFHM VARCHAR(18),
    XM VARCHAR(50),
    XB VARCHAR(1),
    MZ VARCHAR(2),
    CSRQ VARCHAR(8),
    SSSQ VARCHAR(12),
    SSZRQ VARCHAR(12),
    JZDZSSXQ VARCHAR(6),
    JZDZXZ VARCHAR(200),
    HJQH VARCHAR(6),
    HJXZ VARCHAR(200),
    LXDH VARCHAR(20),
    QRLRRQ VARCHAR(8),
    YHKLB VARCHAR(1),
    SG VARCHAR(10),
    JZSY VARCHAR(1),
    JZCS VARCHAR(1),
    NJZSJ VARCHAR(1),
    JZFS VARCHAR(1),
    LRFW VARCHAR(1),
    HKSZDLX VARCHAR(1),
    SQGB VARCHAR(50),
    GBLXDH VARCHAR(20),
    FWCS VARCHAR(100),
    HQSJ VARCHAR(14),
    HQ_HQBS VARCHAR(2),
    ZXBS VARCHAR(1) DEFAULT '0',
    ZXLB VARCHAR(2),
    DJDW VARCHAR(12),
    DJRQ VARCHAR(8) DEFAULT FORMATDATETIME(CURRENT_TIMESTAMP, 'yyyyMMdd'),
    CZR VARCHAR(32),
    CZDW VARCHAR(12),
    CZSJ VARCHAR(14) DEFAULT FORMATDATETIME(CURRENT_TIMESTAMP, 'yyyyMMddHHmmss'),
    CZBS VARCHAR(1) DEFAULT '1'
);

-- 居住证申请: the applications (JZZSLBH, server-made) with the photo and the state (BLZT, codes of
-- assets/jzz/blzt.properties: 10 已受理 ... 60 已领取); a person applies once until the permit is taken
CREATE TABLE JZZSQ (
    JZZSLBH VARCHAR(36) DEFAULT CAST(RANDOM_UUID() AS VARCHAR(36)) PRIMARY KEY,
    RYBH VARCHAR(32),
    XM VARCHAR(50),
    SFZH VARCHAR(18),
    XB VARCHAR(1),
    MZ VARCHAR(2),
    CSRQ VARCHAR(8),
    HJDSSXQ VARCHAR(6),
    HJDXZ VARCHAR(200),
    SJJZDSSXQ VARCHAR(6),
    SJJZDXZ VARCHAR(200),
    QRLRRQ VARCHAR(8),
    YHKLB VARCHAR(1),
    SSZRQ VARCHAR(12),
    LXDH VARCHAR(20),
    SQLX VARCHAR(1),
    YXQLX VARCHAR(1),
    JZSY VARCHAR(1),
    JZFS VARCHAR(1),
    JZCS VARCHAR(1),
    SQLY VARCHAR(1),
    HKSZDLX VARCHAR(1),
    ZJDCXFL VARCHAR(1),
    LQFS VARCHAR(1),
    JZZZP BLOB,
    ZPBS VARCHAR(2),
    BLZT VARCHAR(2) DEFAULT '10',
    CZR VARCHAR(32),
    CZDW VARCHAR(12),
    SQSJ VARCHAR(14) DEFAULT FORMATDATETIME(CURRENT_TIMESTAMP, 'yyyyMMddHHmmss')
);

-- 社情信息: the community intelligence an officer collects (LDXXBH, server-made) and its pictures
-- (ZPID = LDXXBH)
CREATE TABLE SQXX (
    LDXXBH VARCHAR(32) PRIMARY KEY,
    XSXXLY VARCHAR(1),
    BT VARCHAR(100),
    ASJFSSJ VARCHAR(8),
    XXZW VARCHAR(1000),
    CZR VARCHAR(32),
    CZDW VARCHAR(12),
    CJDW VARCHAR(100),
    CJR VARCHAR(50),
    SSSQ VARCHAR(12),
    CJSJ VARCHAR(14) DEFAULT FORMATDATETIME(CURRENT_TIMESTAMP, 'yyyyMMddHHmmss')
);
CREATE TABLE SQXXZP (
    ZPBH VARCHAR(36) DEFAULT CAST(RANDOM_UUID() AS VARCHAR(36)) PRIMARY KEY,
    ZPID VARCHAR(32),
    ZP BLOB,
    CZR VARCHAR(32),
    CZDW VARCHAR(12),
    CJSJ VARCHAR(14) DEFAULT FORMATDATETIME(CURRENT_TIMESTAMP, 'yyyyMMddHHmmss')
);

-- 走访工作信息: the visit records of a person (RYBH)
CREATE TABLE IF NOT EXISTS JWRYZF (
    ZFBH VARCHAR(36) DEFAULT CAST(RANDOM_UUID() AS VARCHAR(36)) PRIMARY KEY,
    RYBH VARCHAR(32),
    GZXXLB VARCHAR(2),
    GZXXBT VARCHAR(100),
    GZNRMS VARCHAR(1000),
    CZR VARCHAR(32),
    CZDW VARCHAR(12),
    DJRQ VARCHAR(8) DEFAULT FORMATDATETIME(CURRENT_TIMESTAMP, 'yyyyMMdd')
);

-- a visitor's photo, taken at sign-in
ALTER TABLE G012 ADD COLUMN IF NOT EXISTS FKZP BLOB;
