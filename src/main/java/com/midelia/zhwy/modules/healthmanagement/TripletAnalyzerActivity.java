package com.midelia.zhwy.modules.healthmanagement;

import com.midelia.zhwy.R;
import com.midelia.zhwy.modules.common.PlainScreenActivity;

/**
 * The three-in-one analyser screen; the extra type names the reading (血糖, 尿酸, 总胆固醇).
 */
public class TripletAnalyzerActivity extends PlainScreenActivity {

    public TripletAnalyzerActivity() {
        super(R.string.screen_triplet_analyzer);
    }
}
