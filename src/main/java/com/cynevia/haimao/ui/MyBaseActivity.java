/*
 * Adds nothing to BaseActivity; subclasses get its registration and findView.
 */
package com.cynevia.haimao.ui;

public class MyBaseActivity extends BaseActivity {
}
