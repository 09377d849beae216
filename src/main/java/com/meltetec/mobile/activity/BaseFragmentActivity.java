/*
 * Empty common base for fragment-based screens.
 */
package com.meltetec.mobile.activity;

import com.actionbarsherlock.app.SherlockFragmentActivity;

public class BaseFragmentActivity extends SherlockFragmentActivity {
}
