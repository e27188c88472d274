/*
 * ORMLite entity for table tb_window: one window-inspection record per row, linked to a task and
 * subtask and describing a house. Every column is a string, including the check and change flags,
 * so the values are stored exactly as the server request gives them. setWindowBean copies all 18
 * data columns from a WindowInfoReq, and the database assigns id on insert. The remaining methods
 * are plain accessors that ORMLite and callers use.
 */
package com.teltelio.baselibs.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.teltelio.framwork.req.WindowInfoReq;

@DatabaseTable(tableName = "tb_window")
public class WindowInfoBean {

    /**
     * Zero until inserted; ORMLite then writes back the generated key, and update and delete
     * locate the row by it.
     */
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * Flag and reason are kept as a pair; nothing here requires a reason when the flag is set.
     */
    @DatabaseField
    private String abnomal;
    @DatabaseField
    private String abnomalReason;
    /**
     * Each inspection area (fire control, people, security) pairs a check value with an
     * abnormality reason, stored independently of each other.
     */
    @DatabaseField
    private String fireControlAbnomalReason;
    @DatabaseField
    private String fireControlCheck;
    @DatabaseField
    private String houseId;
    @DatabaseField
    private String houseType;
    @DatabaseField
    private String isEnter;
    @DatabaseField
    private String notify;
    @DatabaseField
    private String peopleAbnomalReason;
    @DatabaseField
    private String peopleCheck;
    @DatabaseField
    private String renterChange;
    @DatabaseField
    private String securityAbnomalReason;
    @DatabaseField
    private String securityCheck;
    /**
     * The structural-change flag goes with a reason and a picture URL; the URL is kept as text,
     * not as a local file.
     */
    @DatabaseField
    private String structChange;
    @DatabaseField
    private String structChangePicurl;
    @DatabaseField
    private String structChangeReason;
    /**
     * taskId and subtaskId are copied from the request as strings, and nothing here enforces their
     * uniqueness.
     */
    @DatabaseField
    private String subtaskId;
    @DatabaseField
    private String taskId;

    /**
     * 根据服务端字段描述
     * @param req 服务端描述字段
     */
    public void setWindowBean(WindowInfoReq req) {
        taskId = req.getTaskId();
        subtaskId = req.getSubtaskId();
        abnomal = req.getAbnomal();
        abnomalReason = req.getAbnomalReason();
        houseId = req.getHouseId();
        notify = req.getNotify();
        renterChange = req.getRenterChange();
        structChange = req.getStructChange();
        structChangePicurl = req.getStructChangePicurl();
        structChangeReason = req.getStructChangeReason();
        // These six assignments come after the structural fields, but since each field is set
        // once, the order has no effect on the result.
        isEnter=req.getIsEnter();
        houseType=req.getHouseType();
        securityCheck= req.getSecurityCheck();
        securityAbnomalReason= req.getSecurityAbnomalReason();
        fireControlCheck=req.getFireControlCheck();
        fireControlAbnomalReason= req.getFireControlAbnomalReason();
        peopleCheck=req.getPeopleCheck();
        peopleAbnomalReason=req.getPeopleAbnomalReason();


    }


    /**
     * Reads 0 before insertion, so callers can tell an unsaved bean from a stored one only after
     * create has run.
     */
    public int getId() {
        return id;
    }

    public String getAbnomal() {
        return abnomal;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getSubtaskId() {
        return subtaskId;
    }

    public void setAbnomal(String abnomal) {
        this.abnomal = abnomal;
    }

    /**
     * Assigning the id of an existing row makes an ORMLite update overwrite that row rather than
     * insert a new one.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setSubtaskId(String subtaskId) {
        this.subtaskId = subtaskId;
    }

    public String getAbnomalReason() {
        return abnomalReason;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getHouseId() {
        return houseId;
    }

    public void setAbnomalReason(String abnomalReason) {
        this.abnomalReason = abnomalReason;
    }

    public String getFireControlAbnomalReason() {
        return fireControlAbnomalReason;
    }

    public String getFireControlCheck() {
        return fireControlCheck;
    }

    public void setHouseId(String houseId) {
        this.houseId = houseId;
    }

    public String getNotify() {
        return notify;
    }

    public String getHouseType() {
        return houseType;
    }

    public String getIsEnter() {
        return isEnter;
    }

    public void setNotify(String notify) {
        this.notify = notify;
    }

    public String getPeopleAbnomalReason() {
        return peopleAbnomalReason;
    }

    public String getPeopleCheck() {
        return peopleCheck;
    }

    public String getRenterChange() {
        return renterChange;
    }

    public String getSecurityAbnomalReason() {
        return securityAbnomalReason;
    }

    public String getSecurityCheck() {
        return securityCheck;
    }

    public String getStructChange() {
        return structChange;
    }

    public void setRenterChange(String renterChange) {
        this.renterChange = renterChange;
    }

    public String getStructChangePicurl() {
        return structChangePicurl;
    }

    public String getStructChangeReason() {
        return structChangeReason;
    }

    public void setStructChange(String structChange) {
        this.structChange = structChange;
    }

    public void setFireControlAbnomalReason(String fireControlAbnomalReason) {
        this.fireControlAbnomalReason = fireControlAbnomalReason;
    }

    /**
     * The setters store the value as given, without trimming or validation, matching the copy made
     * by setWindowBean.
     */
    public void setFireControlCheck(String fireControlCheck) {
        this.fireControlCheck = fireControlCheck;
    }

    public void setHouseType(String houseType) {
        this.houseType = houseType;
    }

    public void setIsEnter(String isEnter) {
        this.isEnter = isEnter;
    }

    public void setSecurityCheck(String securityCheck) {
        this.securityCheck = securityCheck;
    }

    public void setPeopleAbnomalReason(String peopleAbnomalReason) {
        this.peopleAbnomalReason = peopleAbnomalReason;
    }

    public void setStructChangePicurl(String structChangePicurl) {
        this.structChangePicurl = structChangePicurl;
    }

    public void setPeopleCheck(String peopleCheck) {
        this.peopleCheck = peopleCheck;
    }

    public void setStructChangeReason(String structChangeReason) {
        this.structChangeReason = structChangeReason;
    }

    public void setSecurityAbnomalReason(String securityAbnomalReason) {
        this.securityAbnomalReason = securityAbnomalReason;
    }
}
