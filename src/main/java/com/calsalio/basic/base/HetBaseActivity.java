/*
 * Base activity whose mContext refers to the activity itself from onCreate on.
 */
package com.calsalio.basic.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/** Base screen of the SDK's pages. */
public abstract class HetBaseActivity extends Activity {
    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A subclass that reads mContext before calling super.onCreate sees null.
        mContext = this;
    }
}
