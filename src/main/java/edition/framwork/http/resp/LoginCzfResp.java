/*
 * Carries one rental record as flat string fields: the property itself, its owner, the tenant, the
 * entrusted agent, lease dates and status, and the registering and operating units. Every accessor
 * pair only stores or returns its field, with no parsing, trimming or cross-field checks. Dates,
 * areas, counts and phone numbers therefore stay as text exactly as they were set. Unlike the
 * household bean, getSSSQ here returns the full stored value.
 */
package edition.framwork.http.resp;

/**
 * No constructor is declared, so each getter returns null for any field the caller never set.
 */
public class LoginCzfResp {
    /**
     * TZYY and TZRQ are plain fields with no tie to ZLZT, so changing the lease status here does
     * not clear or fill the stop reason or the stop date.
     */
    private String TZYY;//停止原因
    public String getTZYY() {
        return TZYY;
    }
    public void setTZYY(String tZYY) {
        TZYY = tZYY;
    }

    private String SSZRQ;//派出所名称
    public String getSSZRQ() {
        return SSZRQ;
    }
    public void setSSZRQ(String sSZRQ) {
        SSZRQ = sSZRQ;
    }

    private String SZDSSXQ;//村委会/居委会
    public String getSZDSSXQ() {
        return SZDSSXQ;
    }
    public void setSZDSSXQ(String sZDSSXQ) {
        SZDSSXQ = sZDSSXQ;
    }

    private String LX;//街路巷
    public String getLX() {
        return LX;
    }
    public void setLX(String lX) {
        LX = lX;
    }

    private String DJR;//登记人
    public String getDJR() {
        return DJR;
    }
    public void setDJR(String dJR) {
        DJR = dJR;
    }

    private String FWYT;//房屋用途
    public String getFWYT() {
        return FWYT;
    }
    public void setFWYT(String fWYT) {
        FWYT = fWYT;
    }

    /**
     * Kept as text. Comparing it with TZRQ or DJRQ needs parsing by the caller, because this class
     * fixes no date format and accepts any string.
     */
    private String QZRQ;//起租日期
    public String getQZRQ() {
        return QZRQ;
    }
    public void setQZRQ(String qZRQ) {
        QZRQ = qZRQ;
    }

    private String TGRYFZGX;//房主关系
    public String getTGRYFZGX() {
        return TGRYFZGX;
    }
    public void setTGRYFZGX(String tGRYFZGX) {
        TGRYFZGX = tGRYFZGX;
    }

    /**
     * The area is a string, so any sum or comparison needs the caller to parse it and handle null
     * or non-numeric text.
     */
    private String FWMJ;//房屋面积
    public String getFWMJ() {
        return FWMJ;
    }
    public void setFWMJ(String fWMJ) {
        FWMJ = fWMJ;
    }

    private String HX;//户详细地址
    public String getHX() {
        return HX;
    }
    public void setHX(String hX) {
        HX = hX;
    }

    private String TGRLXDH;//委托人联系电话
    public String getTGRLXDH() {
        return TGRLXDH;
    }
    public void setTGRLXDH(String tGRLXDH) {
        TGRLXDH = tGRLXDH;
    }

    private String CZZJS;//承租者身份名称
    public String getCZZJS() {
        return CZZJS;
    }
    public void setCZZJS(String cZZJS) {
        CZZJS = cZZJS;
    }

    /**
     * Returned unchanged, whereas HouseOwnerIntentBean.getSSSQ cuts its field of the same name to
     * six characters. A value copied across through that getter can therefore arrive shortened.
     */
    private String SSSQ;//四至区域
    public String getSSSQ() {
        return SSSQ;
    }
    public void setSSSQ(String sSSQ) {
        SSSQ = sSSQ;
    }

    /**
     * A yes/no value held as a string. The setter accepts any text, so callers decide which values
     * count as yes.
     */
    private String YWJKSB;//有无监控设备
    public String getYWJKSB() {
        return YWJKSB;
    }
    public void setYWJKSB(String yWJKSB) {
        YWJKSB = yWJKSB;
    }

    private String SFTGRTG;//税费是否托管
    public String getSFTGRTG() {
        return SFTGRTG;
    }
    public void setSFTGRTG(String sFTGRTG) {
        SFTGRTG = sFTGRTG;
    }
    private String FWLB;//房屋类别
    public String getFWLB() {
        return FWLB;
    }
    public void setFWLB(String fWLB) {
        FWLB = fWLB;
    }

    private String JZNF;//建筑年份
    public String getJZNF() {
        return JZNF;
    }
    public void setJZNF(String jZNF) {
        JZNF = jZNF;
    }

    private String XCSJ;//修建时间
    public String getXCSJ() {
        return XCSJ;
    }
    public void setXCSJ(String xCSJ) {
        XCSJ = xCSJ;
    }

    private String FWCQH;//房屋产权号
    public String getFWCQH() {
        return FWCQH;
    }
    public void setFWCQH(String fWCQH) {
        FWCQH = fWCQH;
    }

    private String ZZBH;//幢总编
    public String getZZBH() {
        return ZZBH;
    }
    public void setZZBH(String zZBH) {
        ZZBH = zZBH;
    }

    /**
     * One of two owner phone fields, together with ZRMJLXDH. Each has its own accessors, and
     * setting one leaves the other as it was.
     */
    private String FWFZLXDH;//房主联系电话
    public String getFWFZLXDH() {
        return FWFZLXDH;
    }
    public void setFWFZLXDH(String fWFZLXDH) {
        FWFZLXDH = fWFZLXDH;
    }

    private String FZXZZSSXQ;//房主详细住址所属辖区
    public String getFZXZZSSXQ() {
        return FZXZZSSXQ;
    }
    public void setFZXZZSSXQ(String fZXZZSSXQ) {
        FZXZZSSXQ = fZXZZSSXQ;
    }

    private String JZJG;//建筑结构
    public String getJZJG() {
        return JZJG;
    }
    public void setJZJG(String jZJG) {
        JZJG = jZJG;
    }

    private String FWXZ;//房屋性质
    public String getFWXZ() {
        return FWXZ;
    }
    public void setFWXZ(String fWXZ) {
        FWXZ = fWXZ;
    }

    private String TGRXM;//委托人姓名
    public String getTGRXM() {
        return TGRXM;
    }
    public void setTGRXM(String tGRXM) {
        TGRXM = tGRXM;
    }

    private String DJDW;//登记单位
    public String getDJDW() {
        return DJDW;
    }
    public void setDJDW(String dJDW) {
        DJDW = dJDW;
    }

    /**
     * The categories named in the comment are not enforced: the setter stores any string,
     * including null.
     */
    private String ZLQXZ;//租赁前性质(房屋、土地、其他)
    public String getZLQXZ() {
        return ZLQXZ;
    }
    public void setZLQXZ(String zLQXZ) {
        ZLQXZ = zLQXZ;
    }

    private String CZR;//操作人
    public String getCZR() {
        return CZR;
    }
    public void setCZR(String cZR) {
        CZR = cZR;
    }

    private String SZDXZ;//房屋所在地详址
    public String getSZDXZ() {
        return SZDXZ;
    }
    public void setSZDXZ(String sZDXZ) {
        SZDXZ = sZDXZ;
    }

    /**
     * Any string is accepted, so code that branches on the status must match the exact text it
     * receives and handle unknown values.
     */
    private String ZLZT;//租赁状态(正常、停止、停顿、续租)
    public String getZLZT() {
        return ZLZT;
    }
    public void setZLZT(String zLZT) {
        ZLZT = zLZT;
    }

    private String SYXS;//剩余寿命
    public String getSYXS() {
        return SYXS;
    }
    public void setSYXS(String sYXS) {
        SYXS = sYXS;
    }

    /**
     * The floor value is text. Ordering floors numerically needs parsing, since a string sort puts
     * "10" before "9".
     */
    private String ZCS;//楼层号
    public String getZCS() {
        return ZCS;
    }
    public void setZCS(String zCS) {
        ZCS = zCS;
    }

    private String FZXZZXZ;//房主详细住址
    public String getFZXZZXZ() {
        return FZXZZXZ;
    }
    public void setFZXZZXZ(String fZXZZXZ) {
        FZXZZXZ = fZXZZXZ;
    }

    private String TGRGMSFHM;//委托人公民身份号码
    public String getTGRGMSFHM() {
        return TGRGMSFHM;
    }
    public void setTGRGMSFHM(String tGRGMSFHM) {
        TGRGMSFHM = tGRGMSFHM;
    }

    private String XZLBH;//房屋预编号,租赁前编号
    public String getXZLBH() {
        return XZLBH;
    }
    public void setXZLBH(String xZLBH) {
        XZLBH = xZLBH;
    }

    private String CZDW;//操作单位
    public String getCZDW() {
        return CZDW;
    }
    public void setCZDW(String cZDW) {
        CZDW = cZDW;
    }

    private String ZRMJLXDH;//业主电话号码
    public String getZRMJLXDH() {
        return ZRMJLXDH;
    }
    public void setZRMJLXDH(String zRMJLXDH) {
        ZRMJLXDH = zRMJLXDH;
    }

    private String TZRQ;//停租日期
    public String getTZRQ() {
        return TZRQ;
    }
    public void setTZRQ(String tZRQ) {
        TZRQ = tZRQ;
    }

    private String DJRQ;//登记日期
    public String getDJRQ() {
        return DJRQ;
    }
    public void setDJRQ(String dJRQ) {
        DJRQ = dJRQ;
    }

    /**
     * As with ZLQXZ, the listed kinds are not checked here and any value is stored.
     */
    private String ZZLX;//幢种类(高层、多层、平房、窝棚、房套房)
    public String getZZLX() {
        return ZZLX;
    }
    public void setZZLX(String zZLX) {
        ZZLX = zZLX;
    }

    private String RYBH;//人员编号？
    public String getRYBH() {
        return RYBH;
    }
    public void setRYBH(String rYBH) {
        RYBH = rYBH;
    }

    private String XJ;//门牌号后缀
    public String getXJ() {
        return XJ;
    }
    public void setXJ(String xJ) {
        XJ = xJ;
    }

    /**
     * The tenant's ID number is separate from TGRGMSFHM, the agent's, and both have the same
     * String type. Passing one accessor where the other is meant will not be caught by the
     * compiler.
     */
    private String GMSFHM;//承租者身份证号码
    public String getGMSFHM() {
        return GMSFHM;
    }
    public void setGMSFHM(String gMSFHM) {
        GMSFHM = gMSFHM;
    }

    private String XM;//承租者姓名
    public String getXM() {
        return XM;
    }
    public void setXM(String xM) {
        XM = xM;
    }

    private String FWBH;//房屋编号
    public String getFWBH() {
        return FWBH;
    }
    public void setFWBH(String fWBH) {
        FWBH = fWBH;
    }

    private String YWFDSS;//有无附带设施
    public String getYWFDSS() {
        return YWFDSS;
    }
    public void setYWFDSS(String yWFDSS) {
        YWFDSS = yWFDSS;
    }

    private String CZZMJ;//承租者手机号码
    public String getCZZMJ() {
        return CZZMJ;
    }
    public void setCZZMJ(String cZZMJ) {
        CZZMJ = cZZMJ;
    }

    /**
     * The room count is text. Parse it before any arithmetic, and expect null when it was never
     * set.
     */
    private String FWJS;//房屋间数
    public String getFWJS() {
        return FWJS;
    }
    public void setFWJS(String fWJS) {
        FWJS = fWJS;
    }
    private String ZRMJ;//业主姓名
    public String getZRMJ() {
        return ZRMJ;
    }
    public void setZRMJ(String zRMJ) {
        ZRMJ = zRMJ;
    }


}
