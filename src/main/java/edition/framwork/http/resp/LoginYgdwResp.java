/*
 * Holds one business-unit record as string fields: licence number and validity dates, opening and
 * closing dates, legal representative, security contact, business scope, capital, headcount and
 * address parts. Each accessor pair only stores and returns its field, so no date range, number or
 * code is checked or converted here. FRDNLXFS and F_TELEPHONE carry the same described meaning but
 * are kept as two separate fields.
 */
package edition.framwork.http.resp;

/**
 * No constructor is declared, so every field is null until its setter runs.
 */
public class LoginYgdwResp {
    /**
     * Nothing here checks that this start date comes before YYZZJZRQ. Compare the two only after
     * parsing them, because a string comparison depends on how the dates are written.
     */
    private String YYZZQSRQ;//营业执照起始日期
    public String getYYZZQSRQ() {
        return YYZZQSRQ;
    }
    public void setYYZZQSRQ(String yYZZQSRQ) {
        YYZZQSRQ = yYZZQSRQ;
    }

    private String HQSJ;//合去时间
    public String getHQSJ() {
        return HQSJ;
    }

    public void setHQSJ(String hQSJ) {
        HQSJ = hQSJ;
    }

    private String MLXZ;//门类性质
    public String getMLXZ() {
        return MLXZ;
    }
    public void setMLXZ(String mLXZ) {
        MLXZ = mLXZ;
    }

    private String DWMC;//单位名称
    public String getDWMC() {
        return DWMC;
    }
    public void setDWMC(String dWMC) {
        DWMC = dWMC;
    }

    private String YYZZBH;//营业执照编号
    public String getYYZZBH() {
        return YYZZBH;
    }
    public void setYYZZBH(String yYZZBH) {
        YYZZBH = yYZZBH;
    }

    private String DJR;//登记人
    public String getDJR() {
        return DJR;
    }
    public void setDJR(String dJR) {
        DJR = dJR;
    }

    /**
     * The business area is text; parse it before any sum and allow for null.
     */
    private String JYMJ;//经营面积
    public String getJYMJ() {
        return JYMJ;
    }
    public void setJYMJ(String jYMJ) {
        JYMJ = jYMJ;
    }

    /**
     * KYRQ and TYRQ are independent, so a record can hold a closing date with any opening date, or
     * none.
     */
    private String KYRQ;//开业日期
    public String getKYRQ() {
        return KYRQ;
    }
    public void setKYRQ(String kYRQ) {
        KYRQ = kYRQ;
    }

    private String MPHZ;//门牌号后缀
    public String getMPHZ() {
        return MPHZ;
    }
    public void setMPHZ(String mPHZ) {
        MPHZ = mPHZ;
    }

    private String YYZZJZRQ;//营业执照截止日期
    public String getYYZZJZRQ() {
        return YYZZJZRQ;
    }
    public void setYYZZJZRQ(String yYZZJZRQ) {
        YYZZJZRQ = yYZZJZRQ;
    }

    /**
     * This field and JYFWJY are stored separately, and a reader that needs the whole business
     * scope must combine them itself.
     */
    private String JYFWZY;//经营范围专营
    public String getJYFWZY() {
        return JYFWZY;
    }
    public void setJYFWZY(String jYFWZY) {
        JYFWZY = jYFWZY;
    }

    private String CZDW;//操作单位
    public String getCZDW() {
        return CZDW;
    }
    public void setCZDW(String cZDW) {
        CZDW = cZDW;
    }

    private String JLX;//街路巷
    public String getJLX() {
        return JLX;
    }
    public void setJLX(String jLX) {
        JLX = jLX;
    }

    private String JWZRQ;//居委点员编号
    public String getJWZRQ() {
        return JWZRQ;
    }
    public void setJWZRQ(String jWZRQ) {
        JWZRQ = jWZRQ;
    }

    /**
     * Returned in full, unlike HouseOwnerIntentBean.getSSSQ, which cuts its field of the same name
     * to six characters on read.
     */
    private String SSSQ;//四至区域
    public String getSSSQ() {
        return SSSQ;
    }
    public void setSSSQ(String sSSQ) {
        SSSQ = sSSQ;
    }

    private String XYLB;//信用类别
    public String getXYLB() {
        return XYLB;
    }
    public void setXYLB(String xYLB) {
        XYLB = xYLB;
    }

    private String JGBH;//机构编号：
    public String getJGBH() {
        return JGBH;
    }
    public void setJGBH(String jGBH) {
        JGBH = jGBH;
    }

    private String JYFWJY;//经营范围基本
    public String getJYFWJY() {
        return JYFWJY;
    }
    public void setJYFWJY(String jYFWJY) {
        JYFWJY = jYFWJY;
    }

    private String TYRQ;//停业日期
    public String getTYRQ() {
        return TYRQ;
    }
    public void setTYRQ(String tYRQ) {
        TYRQ = tYRQ;
    }

    /**
     * The cancellation flag is a free string; the class defines no set of allowed values.
     */
    private String ZXBS;//注销标识
    public String getZXBS() {
        return ZXBS;
    }
    public void setZXBS(String zXBS) {
        ZXBS = zXBS;
    }

    private String ZAFZR;//治安负责人
    public String getZAFZR() {
        return ZAFZR;
    }
    public void setZAFZR(String zAFZR) {
        ZAFZR = zAFZR;
    }

    /**
     * Same described meaning as F_TELEPHONE, but setting one does not update the other. Code that
     * reads a contact number must choose which field to trust or check both.
     */
    private String FRDNLXFS;//法人代表联系方式
    public String getFRDNLXFS() {
        return FRDNLXFS;
    }
    public void setFRDNLXFS(String fRDNLXFS) {
        FRDNLXFS = fRDNLXFS;
    }

    /**
     * The headcount is text. Parse it before arithmetic; a null or non-numeric value will fail to
     * parse.
     */
    private String CYRS;//从业人数
    public String getCYRS() {
        return CYRS;
    }
    public void setCYRS(String cYRS) {
        CYRS = cYRS;
    }

    private String FRDBXM;//法人代表名称
    public String getFRDBXM() {
        return FRDBXM;
    }
    public void setFRDBXM(String fRDBXM) {
        FRDBXM = fRDBXM;
    }

    private String ZZBH;//幢总编
    public String getZZBH() {
        return ZZBH;
    }
    public void setZZBH(String zZBH) {
        ZZBH = zZBH;
    }

    private String WWM;//外文名
    public String getWWM() {
        return WWM;
    }
    public void setWWM(String wWM) {
        WWM = wWM;
    }

    private String ZZJGDM;//组织机构代码
    public String getZZJGDM() {
        return ZZJGDM;
    }
    public void setZZJGDM(String zZJGDM) {
        ZZJGDM = zZJGDM;
    }

    private String MLPH;//门类批号
    public String getMLPH() {
        return MLPH;
    }
    public void setMLPH(String mLPH) {
        MLPH = mLPH;
    }

    private String DWXZ;//单位性质：
    public String getDWXZ() {
        return DWXZ;
    }
    public void setDWXZ(String dWXZ) {
        DWXZ = dWXZ;
    }

    private String DWDH;//单位电话
    public String getDWDH() {
        return DWDH;
    }
    public void setDWDH(String dWDH) {
        DWDH = dWDH;
    }

    /**
     * The registered capital is a string with no unit or scale fixed here, so callers must parse
     * it and interpret the number themselves.
     */
    private String ZCZB;//注册资本：
    public String getZCZB() {
        return ZCZB;
    }
    public void setZCZB(String zCZB) {
        ZCZB = zCZB;
    }

    private String DJDW;//登记单位：
    public String getDJDW() {
        return DJDW;
    }
    public void setDJDW(String dJDW) {
        DJDW = dJDW;
    }

    private String CZR;//操作人：
    public String getCZR() {
        return CZR;
    }
    public void setCZR(String cZR) {
        CZR = cZR;
    }

    private String F_TELEPHONE;//法人代表联系方式
    public String getF_TELEPHONE() {
        return F_TELEPHONE;
    }
    public void setF_TELEPHONE(String f_TELEPHONE) {
        F_TELEPHONE = f_TELEPHONE;
    }

    private String JYFS;//经营方式
    public String getJYFS() {
        return JYFS;
    }
    public void setJYFS(String jYFS) {
        JYFS = jYFS;
    }

    private String SSXQ;//所属区域
    public String getSSXQ() {
        return SSXQ;
    }
    public void setSSXQ(String sSXQ) {
        SSXQ = sSXQ;
    }

    private String FRDBGMSFHM;//法人身份证号码
    public String getFRDBGMSFHM() {
        return FRDBGMSFHM;
    }
    public void setFRDBGMSFHM(String fRDBGMSFHM) {
        FRDBGMSFHM = fRDBGMSFHM;
    }



}
