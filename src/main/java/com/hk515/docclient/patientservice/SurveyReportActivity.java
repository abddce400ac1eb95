/*
 * Declares an activity with no members of its own beyond BaseActivity.
 */
package com.hk515.docclient.patientservice;

import com.hk515.base.BaseActivity;

public class SurveyReportActivity extends BaseActivity {
	
	
}
