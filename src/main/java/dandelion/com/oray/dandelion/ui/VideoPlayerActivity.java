/*
 * Full-screen activity that plays one video with a GSY player. The URL comes from the
 * "SAMBA_VIDEO_PLAY_URL" intent extra after FileTypeUtils.getPlayUrl converts it. initView finds
 * the player and attaches the error callback and the back and fullscreen buttons, then queues
 * playback on the view stub. playVideo sets the URL and title and starts playback. The player is
 * released on back press and again in onDestroy. The fullscreen button only switches the requested
 * orientation between portrait and landscape.
 */
package dandelion.com.oray.dandelion.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.brivatia.basevpn.mvvm.BaseActivity;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import dandelion.com.oray.dandelion.R;
import android.webkit.URLUtil;

import util.FileTypeUtils;

import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;

public class VideoPlayerActivity extends BaseActivity {

    public StandardGSYVideoPlayer player;
    public boolean isFullscreen = false;


    /**
     * Each call to onPlayError runs the base handling first, then shows the playback-failure toast.
     */
    public GSYSampleCallBack videoCallback = new GSYSampleCallBack() {
        @Override
        public void onPlayError(String s, Object... objects) {
            super.onPlayError(s, objects);
            Toast.makeText(VideoPlayerActivity.this, "文件损坏，播放失败", Toast.LENGTH_LONG).show();
        }
    };


    private void playLater(String url) {
        playVideo(url);
    }

    @Override
    public void initView() {
        player = findViewById(R.id.video_player);
        // With no intent, nothing is started and neither the error callback nor the button
        // listeners are attached.
        if (getIntent() == null) {
            return;
        }
        String videoPlayUrl = FileTypeUtils.getPlayUrl(getIntent().getStringExtra("SAMBA_VIDEO_PLAY_URL"));
        player.setVideoAllCallBack(videoCallback);
        // Playback is posted to the content view's queue, so it starts after initView returns and
        // not while the views are still being set up.
        mViewStubContent.post(() -> playLater(videoPlayUrl));
        player.getBackButton().setOnClickListener(this::onBackClick);
        player.getFullscreenButton().setOnClickListener(this::onFullscreenClick);
    }

    @Override
    public int onBindLayout() {
        return R.layout.activity_for_video_player;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These run before super.onCreate because requestWindowFeature must be called before any
        // content is added to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
        }
    }

    @SensorsDataInstrumented
    private void onBackClick(View view) {
        // The player is released before leaving so playback stops at once; onDestroy releases it
        // again, guarded only by a null check.
        player.release();
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public final void playVideo(String url) {
        // The title is guessed from the URL's last path segment, because no Content-Disposition
        // header or MIME type is supplied.
        String title = URLUtil.guessFileName(url, null, null);
        player.setUp(url, true, title);
        player.startPlayLogic();
        player.getFullscreenButton().setImageResource(R.drawable.icon_play_video_change_screen_orientation_icon);
    }

    @SensorsDataInstrumented
    private void onFullscreenClick(View view) {
        // The flag is flipped first, so the first tap requests landscape and the next one portrait
        // again.
        isFullscreen = !isFullscreen;
        setRequestedOrientation(isFullscreen ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
