/*
 * ORMLite entity for table tb_visitdetail, holding one visit detail: window description,
 * direction, type, picture URL, photo coordinates and visit identifiers. setVisitBean fills a row
 * from a server request entry and a parent id. The database assigns id on insert, and
 * windowImagePath is set on its own through its setter. The rest is plain accessors that ORMLite
 * and callers use to read and write columns.
 */
package com.teltelio.baselibs.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.teltelio.framwork.req.WindowInfoReq;

@DatabaseTable(tableName = "tb_visitdetail")
public class VisitDetailsBean {

    /**
     * Zero until the row is inserted, when ORMLite writes the generated key back; update and
     * delete find the row by this value.
     */
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * Plain integer column; no foreign key is declared, so the database does not check that the
     * referenced row exists.
     */
    @DatabaseField
    private int parent_id;
    @DatabaseField
    private String windowDesc;
    @DatabaseField
    private String windowDirection;
    @DatabaseField
    private String windowPicurl;
    /**
     * Coordinates are kept as doubles exactly as received; nothing here checks their range.
     */
    @DatabaseField
    private double windowPhotoLng;
    @DatabaseField
    private double windowPhotoLat;
    @DatabaseField
    private String windowType;
    /**
     * Stored as the request's string value, with no conversion to a boolean.
     */
    @DatabaseField
    private String isLookStraight;
    @DatabaseField
    private String visiteDetailId;

    @DatabaseField
    private String visiteId;
    /**
     * Not touched by setVisitBean, so it keeps whatever value it had before that call.
     */
    @DatabaseField
    private String windowImagePath;
    /**
     * 根据服务端字段描述
     * @param bean 服务端字段
     */
    public void setVisitBean(WindowInfoReq.AddVisitDetailsBean bean, int parent_id) {
        this.parent_id=parent_id;
        this.windowDesc = bean.getWindowDesc();
        this.windowDirection = bean.getWindowDirection();
        this.windowPicurl = bean.getWindowPicurl();
        this.windowType = bean.getWindowType();
        this.isLookStraight = bean.getIsLookStraight();
        this.visiteDetailId = bean.getVisiteDetailId();
        this.visiteId = bean.getVisiteId();
        this.windowPhotoLat=bean.getWindowPhotoLat();
        this.windowPhotoLng=bean.getWindowPhotoLng();

    }


    /**
     * Setting an existing row's id lets an ORMLite update target that row instead of inserting a
     * new one.
     */
    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public int getParent_id() {
        return parent_id;
    }

    public String getWindowDesc() {
        return windowDesc;
    }

    public String getWindowDirection() {
        return windowDirection;
    }

    public String getWindowPicurl() {
        return windowPicurl;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }

    public void setWindowPhotoLng(double windowPhotoLng) {
        this.windowPhotoLng = windowPhotoLng;
    }

    public void setWindowPhotoLat(double windowPhotoLat) {
        this.windowPhotoLat = windowPhotoLat;
    }

    public String getWindowType() {
        return windowType;
    }

    public void setWindowDesc(String windowDesc) {
        this.windowDesc = windowDesc;
    }

    public void setWindowDirection(String windowDirection) {
        this.windowDirection = windowDirection;
    }

    public double getWindowPhotoLng() {
        return windowPhotoLng;
    }

    public double getWindowPhotoLat() {
        return windowPhotoLat;
    }

    public void setWindowPicurl(String windowPicurl) {
        this.windowPicurl = windowPicurl;
    }

    public String getIsLookStraight() {
        return isLookStraight;
    }

    public void setIsLookStraight(String isLookStraight) {
        this.isLookStraight = isLookStraight;
    }

    public void setWindowType(String windowType) {
        this.windowType = windowType;
    }

    public String getVisiteDetailId() {
        return visiteDetailId;
    }

    public String getVisiteId() {
        return visiteId;
    }

    public String getWindowImagePath() {
        return windowImagePath;
    }

    public void setVisiteDetailId(String visiteDetailId) {
        this.visiteDetailId = visiteDetailId;
    }

    public void setVisiteId(String visiteId) {
        this.visiteId = visiteId;
    }

    public void setWindowImagePath(String windowImagePath) {
        this.windowImagePath = windowImagePath;
    }
}
