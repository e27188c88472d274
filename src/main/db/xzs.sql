-- xzs.db, the app's local database (assets/xzs.db), made from this text by the build.

-- whether the officer has clocked in today (DKBS), and the device (SBXX)
CREATE TABLE SFDK (DKBS TEXT, SBXX TEXT);
-- the community's officers, for picking a contact
CREATE TABLE SQGB (XM TEXT, LXDH TEXT, DWDM TEXT);
-- streets (街路巷): name and code
CREATE TABLE ZDB (ZDMC TEXT, ZDDM TEXT);
-- today's work: floating persons cancelled, homes visited by NFC tag, social data collected
CREATE TABLE LKZXXX (LKZXBH TEXT, XM TEXT, ZXSJ TEXT);
CREATE TABLE NFCRHJL (NFCDZBH TEXT, NFCDZMC TEXT, RHSJ TEXT);
CREATE TABLE SQCJXX (SQBH TEXT, CJSJ TEXT);
-- the units of the officer logged in, and whether the officer leads there (YHZW)
CREATE TABLE SQDZB (DWDM TEXT, DWMC TEXT, YHZW TEXT);
-- administrative divisions: code and name
CREATE TABLE xzqh (ZDDM TEXT, ZDZ TEXT);
