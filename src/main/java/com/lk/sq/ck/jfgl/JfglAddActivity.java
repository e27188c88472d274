package com.lk.sq.ck.jfgl;

import com.lk.sq.zdry.rczf.XsbxAddActivity;

/**
 * 积分信息添加。积分信息列表列出的是人员的现实表现走访记录（/xsbx/getBaseList.action），积分即以
 * 一条走访记录添加：与重点人员走访登记同一画面，同样读取 rybh、sfzh、xm。
 */
public class JfglAddActivity extends XsbxAddActivity {
}
