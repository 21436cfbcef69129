package zhwy.midelia.com.lianyalib.LianYaApi;

import com.midelia.zhwy.R;
import com.midelia.zhwy.modules.common.PlainScreenActivity;

/**
 * The lianya films screen, opened by actionNative "lianYaFilmShow".
 */
public class LianYaMoviesActivity extends PlainScreenActivity {

    public LianYaMoviesActivity() {
        super(R.string.screen_lianya_movies);
    }
}
