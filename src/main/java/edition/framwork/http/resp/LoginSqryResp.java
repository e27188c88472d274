/*
 * Holds one logged-in user's profile as strings: identity number, committee and unit codes with
 * their names, user name, job title, user id and a password-change field. Each accessor pair only
 * stores and returns its field, with no checks.
 */
package edition.framwork.http.resp;

public class LoginSqryResp {
    /**
     * Stored as given; any check on when the password changed is left to callers.
     */
    private String MMXGSJ;//更换密码
    public String getMMXGSJ() {
        return MMXGSJ;
    }
    public void setMMXGSJ(String mMXGSJ) {
        MMXGSJ = mMXGSJ;
    }

    private String GMSFHM;//公民身份号码
    public String getGMSFHM() {
        return GMSFHM;
    }
    public void setGMSFHM(String gMSFHM) {
        GMSFHM = gMSFHM;
    }

    private String JWSCODE;//居委会代码
    public String getJWSCODE() {
        return JWSCODE;
    }
    public void setJWSCODE(String jWSCODE) {
        JWSCODE = jWSCODE;
    }

    private String JWSNAME;//居委会名称
    public String getJWSNAME() {
        return JWSNAME;
    }
    public void setJWSNAME(String jWSNAME) {
        JWSNAME = jWSNAME;
    }

    private String USER_ID;//用户id
    public String getUSER_ID() {
        return USER_ID;
    }
    public void setUSER_ID(String uSER_ID) {
        USER_ID = uSER_ID;
    }

    private String DWMC;//单位名称
    public String getDWMC() {
        return DWMC;
    }
    public void setDWMC(String dWMC) {
        DWMC = dWMC;
    }

    private String DWDM;//单位代码
    public String getDWDM() {
        return DWDM;
    }
    public void setDWDM(String dWDM) {
        DWDM = dWDM;
    }

    private String YHXM;//用户姓名
    public String getYHXM() {
        return YHXM;
    }
    public void setYHXM(String yHXM) {
        YHXM = yHXM;
    }

    private String ZW;//职位
    public String getZW() {
        return ZW;
    }
    public void setZW(String zW) {
        ZW = zW;
    }

    /**
     * YHM has no comment. It is stored and read like the other fields, with no link to YHXM or
     * USER_ID.
     */
    private String YHM;
    public String getYHM() {
        return YHM;
    }
    public void setYHM(String yHM) {
        YHM = yHM;
    }

}
