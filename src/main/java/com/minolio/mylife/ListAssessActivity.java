package com.minolio.mylife;

import android.app.Activity;

/**
 * The assessments of cfg/list_assess.xml.
 */
public class ListAssessActivity extends Activity {
}
