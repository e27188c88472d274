/*
 * Top-bar activity with no members of its own, only the inherited behaviour.
 */
package com.lk.sq.zdry.qxj;

import com.lk.ui.TopBarActivity;

public class QjgAddActivity extends TopBarActivity {
}
