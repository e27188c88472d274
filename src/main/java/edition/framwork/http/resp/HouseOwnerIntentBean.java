/*
 * Holds the address and building fields of one household record as plain strings, each read and
 * written through its own accessor pair. Only getSSSQ does more than return its field: it cuts the
 * stored value to its first six characters when read. detailInfo0 and detailInfo1 are separate
 * fields that nothing in the class fills from ZLH or SH, so callers must set them.
 */
package edition.framwork.http.resp;

/**
 * No constructor is declared, so every field starts as null and stays null until its setter is
 * called.
 */
public class HouseOwnerIntentBean {
    private String SHHZ;//所属房号（幢号），用于户信息详情页面标题的展示;
    public String getSHHZ() {
        return SHHZ;
    }
    public void setSHHZ(String sHHZ) {
        SHHZ = sHHZ;
    }

    private String FH;//房屋信息。用于户信息详情页面列表展示;
    public String getFH() {
        return FH;
    }
    public void setFH(String fH) {
        FH = fH;
    }

    private String MPH;//门牌号。 用于户信息详情页面列表展示;
    public String getMPH() {
        return MPH;
    }
    public void setMPH(String mPH) {
        MPH = mPH;
    }

    private String MPQZ;//门牌前缀。用于户信息详情页面列表展示;
    public String getMPQZ() {
        return MPQZ;
    }
    public void setMPQZ(String mPQZ) {
        MPQZ = mPQZ;
    }

    private String ZZBH;//幢总编号。
    public String getZZBH() {
        return ZZBH;
    }
    public void setZZBH(String zZBH) {
        ZZBH = zZBH;
    }
    private String ZLHZ;//幢楼后缀。用于户信息详情页面列表展示;
    public String getZLHZ() {
        return ZLHZ;
    }
    public void setZLHZ(String zLHZ) {
        ZLHZ = zLHZ;
    }

    private String FSXZ;//房屋类型。
    public String getFSXZ() {
        return FSXZ;
    }
    public void setFSXZ(String fSXZ) {
        FSXZ = fSXZ;
    }

    private String ZLQZ;//幢楼前缀。用于户信息详情页面列表展示;
    public String getZLQZ() {
        return ZLQZ;
    }
    public void setZLQZ(String zLQZ) {
        ZLQZ = zLQZ;
    }

    private String MPHZ;//门牌后缀。用于户信息详情页面列表展示;
    public String getMPHZ() {
        return MPHZ;
    }
    public void setMPHZ(String mPHZ) {
        MPHZ = mPHZ;
    }

    private String DYH;//单元号。用于户信息详情页面列表展示;
    public String getDYH() {
        return DYH;
    }
    public void setDYH(String dYH) {
        DYH = dYH;
    }

    private String FHHZ;//房号后缀。
    public String getFHHZ() {
        return FHHZ;
    }
    public void setFHHZ(String fHHZ) {
        FHHZ = fHHZ;
    }

    private String SH;//所属户，户码(SH）。用于户信息详情页面列表展示;
    public String getSH() {
        return SH;
    }
    public void setSH(String sH) {
        SH = sH;
    }

    private String XZJD;//乡镇街道
    public String getXZJD() {
        return XZJD;
    }
    public void setXZJD(String xZJD) {
        XZJD = xZJD;
    }

    private String JWZRQ;//居委点员编号
    public String getJWZRQ() {
        return JWZRQ;
    }
    public void setJWZRQ(String jWZRQ) {
        JWZRQ = jWZRQ;
    }

    private String ZLH;//栋楼号，用于户信息详情页面标题的展示；
    public String getZLH() {
        return ZLH;
    }
    public void setZLH(String zLH) {
        ZLH = zLH;
    }

    private String JLX;//街路巷。用于户信息详情页面列表展示;
    public void setJLX(String jLX) {
        JLX = jLX;
    }
    public String getJLX() {
        return JLX;
    }

    private String SSSQ;//四至区域
    //截取并保存前6位，过短或为空时保持原值
    public String getSSSQ() {
        // The cut value is written back into the field, so the longer original is lost after the
        // first read until setSSSQ is called again. For example, "1234567890" reads as "123456" on
        // this call and on every later call. A null value throws a NullPointerException, which the
        // empty catch swallows, so the getter returns null.
        try {
            SSSQ = SSSQ.substring(0, 6);
        } catch (Exception e) {
        }
        return SSSQ;
    }
    /**
     * Stores the value uncut; the six-character cut only happens on the next getSSSQ call.
     */
    public void setSSSQ(String sSSQ) {
        SSSQ = sSSQ;
    }

    private String DZXZ;//地址信息。
    public void setDZXZ(String dZXZ) {
        DZXZ = dZXZ;
    }
    public String getDZXZ() {
        return DZXZ;
    }

    private String JWH;//居委号
    public String getJWH() {
        return JWH;
    }
    public void setJWH(String jWH) {
        JWH = jWH;
    }

    /**
     * Independent of ZLH and SH: changing either of those leaves this pair unchanged, and the
     * reverse also holds.
     */
    private String detailInfo0;//栋楼号
    private String detailInfo1;//所属户

    public String getDetailInfo0() {
        return detailInfo0;
    }
    public void setDetailInfo0(String detailInfo0) {
        this.detailInfo0 = detailInfo0;
    }
    public String getDetailInfo1() {
        return detailInfo1;
    }
    public void setDetailInfo1(String detailInfo1) {
        this.detailInfo1 = detailInfo1;
    }
}
