package com.lk.sq.ck.jfgl;

import com.lk.ui.TopBarActivity;

/**
 * 积分信息管理新增页面
 */
public class JfglAddActivity  extends TopBarActivity {
	
}
