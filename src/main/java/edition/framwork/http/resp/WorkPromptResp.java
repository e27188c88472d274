/*
 * Holds one work prompt: its text plus the operation date and operation time, kept as separate
 * strings with plain accessors.
 */
package edition.framwork.http.resp;

public class WorkPromptResp {

    private String CZSJ;//操作时间
    public String getCZSJ() {
        return CZSJ;
    }
    public void setCZSJ(String cZSJ) {
        CZSJ = cZSJ;
    }

    private String TSNR;//提示内容
    public String getTSNR() {
        return TSNR;
    }
    public void setTSNR(String tSNR) {
        TSNR = tSNR;
    }
    private String CZRQ;//操作日期
    public String getCZRQ() {
        return CZRQ;
    }
    public void setCZRQ(String cZRQ) {
        CZRQ = cZRQ;
    }
}
