package com.lk.sq.ck.jfgl;

import com.lk.ui.TopBarActivity;

/**
 * 积分信息管理修改页面
 */
public class JfglUpdateActivity  extends TopBarActivity {
	
}
