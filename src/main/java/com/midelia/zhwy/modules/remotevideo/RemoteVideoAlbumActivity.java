package com.midelia.zhwy.modules.remotevideo;

import com.midelia.zhwy.R;
import com.midelia.zhwy.modules.common.PlainScreenActivity;

/**
 * The remote photo (ShowType 1) and video (ShowType 2) records.
 */
public class RemoteVideoAlbumActivity extends PlainScreenActivity {

    public RemoteVideoAlbumActivity() {
        super(R.string.screen_remote_album);
    }
}
