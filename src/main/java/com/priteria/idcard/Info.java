/*
 * Holds the fields parsed from one card read and hands them back through getters or as a single
 * Bundle. PriteriaIDcard.getInfo fills each text field and the photo with setters, and begin2Read
 * passes the filled object to the callback. getBundleInfo then flattens it into string and
 * Parcelable entries under fixed keys.
 */
package com.priteria.idcard;

import android.graphics.Bitmap;
import android.os.Bundle;

/**
 * Information extracted from an identity card
 * 
 */
public class Info {

    private String mPeopleName;
    /**
     * Written only by setFingerList and read back only through the "fingerList" entry of
     * getBundleInfo, since it has no getter.
     */
    private String mFingerList;

    private String mPeopleSex;

    private String mPeopleNation;

    private String mPeopleBirthday;

    private String mPeopleAddress;

    private String mPeopleIDCode;

    private String mDepartment;

    private String mStartDate;

    private String mEndDate;

    private String mPeopleRecentAddress;

    /**
     * Null when PriteriaIDcard.getPhoto fails or finds no image file after decoding.
     */
    private Bitmap mPeoplePhoto;

    public void setFingerList(String s){
    	mFingerList = s;
    }
    
    public void setPeopleName(String string) {
        mPeopleName = string;
    }

    public void setPeopleSex(String string) {
        mPeopleSex = string;
    }

    public void setPeopleNation(String code) {
        mPeopleNation = code;
    }

    public void setPeopleBirthday(String string) {
        mPeopleBirthday = string;
    }

    public void setPeopleAddress(String string) {
        mPeopleAddress = string;
    }

    public void setPeopleIDCode(String string) {
        mPeopleIDCode = string;
    }

    public void setDepartment(String string) {
        mDepartment = string;
    }

    public void setStartDate(String string) {
        mStartDate = string;
    }

    public void setEndDate(String string) {
        mEndDate = string;
    }

    public void setPeopleRecentAddress(String string) {
        mPeopleRecentAddress = string;
    }

    public void setPeoplePhoto(Bitmap photo) {
        mPeoplePhoto = photo;
    }

    public String getPeopleName() {
        return mPeopleName;
    }

    public String getPeopleSex() {
        return mPeopleSex;
    }

    public String getPeopleNation() {
        return mPeopleNation;
    }

    public String getPeopleBirthday() {
        return mPeopleBirthday;
    }

    public String getPeopleAddress() {
        return mPeopleAddress;
    }

    public String getPeopleIDCode() {
        return mPeopleIDCode;
    }

    public String getDepartment() {
        return mDepartment;
    }

    public String getStartDate() {
        return mStartDate;
    }

    public String getEndDate() {
        return mEndDate;
    }

    public String getPeopleRecentAddress() {
        return mPeopleRecentAddress;
    }

    public Bitmap getPeoplePhoto() {
        return mPeoplePhoto;
    }

    /**
     * Builds a new Bundle on each call with one entry per field. The keys differ from the field
     * names, for example mPeopleIDCode goes under "idCode". The Bitmap is stored as a Parcelable,
     * and null fields are stored as null under their keys.
     */
    public Bundle getBundleInfo(){
        Bundle bu = new Bundle();
        bu.putString("name", mPeopleName);
        bu.putString("sex", mPeopleSex);
        bu.putString("nation", mPeopleNation);
        bu.putString("birthday", mPeopleBirthday);
        bu.putString("address", mPeopleAddress);
        bu.putString("idCode", mPeopleIDCode);
        bu.putString("startDate", mStartDate);
        bu.putString("endDate", mEndDate);
        bu.putString("recentAddress", mPeopleRecentAddress);
        bu.putString("department", mDepartment);
        bu.putParcelable("photo", mPeoplePhoto);
        bu.putString("fingerList", mFingerList);
        return bu;
    }

}
