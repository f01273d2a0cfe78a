/*
 * Shows a floating, draggable audio player panel and drives playback through a started and bound
 * AudioPlayService. playAudio and openAndPlay store the source and callback, then bind the service
 * through a main-looper handler. Once the service connects, preparePlayback asks it to prepare the
 * source; on success the panel appears, the seek bar and time labels are filled and playback
 * starts. A self-reposting 100 ms progress message keeps the bar and elapsed time in step, and
 * restarts the track from zero once it has played to its end. stop hides the panel, stops the
 * service and unbinds it, while screen metrics from the main frame limit where the panel may be
 * dragged or moved after a configuration change.
 */
package com.zaltero.uiextensions.annots.multimedia;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import playback.PlayView;

import com.zaltero.sdk.PDFViewCtrl;
import com.zaltero.uiextensions.R;
import com.zaltero.uiextensions.UIExtensionsManager;
import com.zaltero.uiextensions.controls.dialog.FxProgressDialog;
import com.zaltero.uiextensions.modules.tts.TTSModule;
import com.zaltero.uiextensions.pdfreader.impl.MainFrame;
import com.zaltero.uiextensions.theme.ThemeConfig;
import com.zaltero.uiextensions.utils.AppDisplay;
import com.zaltero.uiextensions.utils.AppResource;
import com.zaltero.uiextensions.utils.UIToast;
import com.zaltero.uiextensions.utils.thread.AppThreadManager;

/**
 * Implements PlayView so a host can place the panel through getPlayView and drive it through
 * openAndPlay, stop, updateLayout and onThemeColorChanged.
 */
public class AudioPlayView extends LinearLayout implements PlayView {
    /**
     * Without a PDFViewCtrl, topBarMaxHeight stays -1 and screenBottomLimit is the raw screen
     * height.
     */
    private float topBarMaxHeight = -1, screenBottomLimit = -1;
    /**
     * inflate is given this as its root, so it attaches the layout and returns this view itself;
     * hiding, showing or moving rootView therefore acts on the whole panel.
     */
    private View rootView;
    private final Context context;
    private TextView pastTimeView, totalTimeView;
    /**
     * 播放暂停，慢速播放,快速播放,停止播放
     */
    private ImageView pauseButton, slowButton, speedButton, stopButton, dragView;
    private SeekBar seekBar;
    private AudioPlayService playService;
    private PhoneStateBroadCastReceiver phoneStateReceiver;
    /**
     * Set to true just before bindService is called, so calls arriving before onServiceConnected
     * wait for the connection instead of binding again; playService stays null until then.
     */
    private boolean serviceBound = false;
    /**
     * True only while the user drags the seek bar, so the setProgress calls made by updateProgress
     * and the skip buttons do not turn into extra seeks in onProgressChanged.
     */
    private boolean seeking;
    private PDFViewCtrl pdfViewCtrl;
    private FxProgressDialog progressDialog;
    /**
     * Stored by playAudio and read later by preparePlayback, which may run only once the service
     * connects.
     */
    private String audioSource;
    private PlayCallback playCallback;
    /**
     * Cached on the first configuration change and reused for later ones.
     */
    private ViewGroup parentView;

    public View getContentView() {
        return rootView;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (parentView == null) {
            parentView = (ViewGroup) getParent();
        }
        int pw = parentView.getWidth();
        int ph = parentView.getHeight();
        final Rect rect = new Rect();
        getGlobalVisibleRect(rect);
        // ty is the share of the parent height above the panel and by is the share below it.
        float ty = (float) rect.top / ph;
        float by = (float) (ph - rect.bottom) / ph;
        AppThreadManager.getInstance().getMainThreadHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateScreenMetrics();
                int w = parentView.getWidth();
                int h = parentView.getHeight();
                // Keeps the same share of the free horizontal space: left 100 with width 200 in a
                // 1000 wide parent is 100/800, so a 1800 wide parent gives 0.125 * 1600 = 200.
                int l = (int) ((float) rect.left / (pw - rect.width()) * (w - rect.width()));
                float top;
                // The panel stays anchored to the nearer edge, keeping its top share when it is
                // closer to the top and its bottom gap share otherwise.
                if (ty < by)
                    top = h * ty;
                else top = h - h * by - getHeight();
                // Clamped so the bottom of the panel never goes below screenBottomLimit.
                rootView.setY(Math.min(screenBottomLimit - getHeight(), top));
                rootView.setX(l);
            }
        }, 300);
    }

    @Override
    public void onThemeColorChanged() {
        applyThemeColor();
    }

    @Override
    public void updateLayout() {
        if (rootView.getVisibility() == VISIBLE) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateProgress();
                }
            }, 100);
        }
    }

    public interface PlayCallback {
        void onResult(boolean success, MediaPlayer mediaPlayer);
    }

    /**
     * On connection, takes the service from the binder, points the phone state receiver at it and
     * posts 333 so preparation runs on the main looper.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            playService = ((AudioPlayService.PlayServiceBinder) service).getService();
            phoneStateReceiver = new PhoneStateBroadCastReceiver();
            phoneStateReceiver.setPlayService(playService);
            uiHandler.sendEmptyMessage(333);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            uiHandler.sendEmptyMessage(444);
            // Clears the receiver's reference so it no longer acts on a service that has gone
            // away.
            if (phoneStateReceiver != null) phoneStateReceiver.setPlayService(null);
        }
    };

    public AudioPlayView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * With a PDFViewCtrl, the drag limits take the top bar and bottom bars into account, and
     * openAndPlay can show a progress dialog and reach the TTS module.
     */
    public AudioPlayView(Context context, PDFViewCtrl pdfViewCtrl) {
        super(context);
        this.context = context;
        this.pdfViewCtrl = pdfViewCtrl;
        initViews();
    }

    /**
     * The dialog is dropped only after it has been dismissed, so the next showProgress builds a
     * fresh one.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void initViews() {
        rootView = inflate(context, R.layout.audio_play_layout, this);
        // Starts hidden; it becomes visible only when preparation succeeds.
        rootView.setVisibility(INVISIBLE);
        updateScreenMetrics();
        rootView.setOnTouchListener(new OnTouchListener() {
            private float touchOffsetX, touchOffsetY, newX, newY, maxX, maxY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // Keeps the distance between the finger and the panel corner in raw screen
                        // coordinates, so the panel moves without jumping to the finger.
                        touchOffsetX = v.getX() - event.getRawX();
                        touchOffsetY = v.getY() - event.getRawY();
                        // The drag bounds are computed once per gesture, on the down event.
                        maxX = ((View) getParent()).getWidth() - v.getWidth();
                        maxY = screenBottomLimit - v.getHeight();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // x is clamped to 0 through maxX; with a 1080 wide parent and a 400 wide
                        // panel, a target of 900 becomes 680.
                        newX = Math.max(Math.min(event.getRawX() + touchOffsetX, maxX), 0);
                        if (newX != v.getX()) {
                            v.setX(newX);
                        }
                        // y is clamped below by topBarMaxHeight; if maxY is smaller than that, the
                        // top limit wins.
                        newY = Math.max(Math.min(event.getRawY() + touchOffsetY, maxY), topBarMaxHeight);
                        if (newY != v.getY()) {
                            v.setY(newY);
                        }
                        break;
                    default:
                        // Other actions, such as the finger lifting, are not consumed.
                        return false;
                }
                return true;
            }
        });
        dragView = rootView.findViewById(R.id.audio_drag_view);
        pastTimeView = rootView.findViewById(R.id.audio_play_pasttime);
        totalTimeView = rootView.findViewById(R.id.audio_play_totaltime);
        pauseButton = rootView.findViewById(R.id.audio_play_pause);
        slowButton = rootView.findViewById(R.id.audio_play_slow);
        speedButton = rootView.findViewById(R.id.audio_play_speed);
        stopButton = rootView.findViewById(R.id.audio_play_stop);

        // From Android Q on, force dark is turned off for the icon views so the system dark mode
        // does not recolor them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            dragView.setForceDarkAllowed(false);
            slowButton.setForceDarkAllowed(false);
            pauseButton.setForceDarkAllowed(false);
            stopButton.setForceDarkAllowed(false);
            speedButton.setForceDarkAllowed(false);
        }
        seekBar = rootView.findViewById(R.id.audio_play_seekbar);
        seekBar.setOnSeekBarChangeListener(seekListener);
        applyThemeColor();
        pauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon shows the action the next tap will perform: play while paused, pause
                // while playing.
                if (playService.isPlaying()) {
                    pauseButton.setImageResource(R.drawable.ic_audio_player_play);
                    playService.pause();
                } else {
                    pauseButton.setImageResource(R.drawable.ic_audio_player_pause);
                    playService.seekTo(playService.getCurrentPosition());
                    try {
                        playService.start();
                        // Restarts the progress loop, which stops reposting itself while playback
                        // is paused.
                        uiHandler.sendEmptyMessage(555);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        stopButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stop();
            }
        });
        slowButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips back 5 seconds, clamped at the start: a position of 3000 ms goes to 0.
                int p = playService.getCurrentPosition() - 5000;
                if (p < 0) {
                    p = 0;
                }
                playService.seekTo(p);
                seekBar.setProgress(p);
                pastTimeView.setText(formatTime(p));
            }
        });
        speedButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips forward 5 seconds, clamped at the end: 58000 ms in a 60000 ms track goes
                // to 60000.
                int p = playService.getCurrentPosition() + 5000;
                if (p > playService.getDuration()) {
                    p = playService.getDuration();
                }
                playService.seekTo(p);
                seekBar.setProgress(p);
                pastTimeView.setText(formatTime(p));
            }
        });
    }

    /**
     * Runs on the main looper: 111 binds the service, 222 unbinds it, 333 prepares the source and
     * 555 updates the progress; codes other than these four do nothing here.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 111:
                    bindPlayService();
                    break;
                case 222:
                    unbindPlayService();
                    break;
                case 333:
                    preparePlayback();
                    break;
                case 555:
                    updateProgress();
                    break;
            }
        }
    };


    /**
     * The caller's callback hears the result first, then the panel is updated; the seek bar max is
     * the duration in milliseconds, so its progress matches the player position directly.
     */
    private void preparePlayback() {
        if (rootView == null)
            return;
        try {
            playService.prepare(audioSource, new PlayCallback() {
                @Override
                public void onResult(boolean success, MediaPlayer mediaPlayer) {
                    if (playCallback != null) playCallback.onResult(success, mediaPlayer);
                    if (success) {
                        rootView.setVisibility(VISIBLE);
                        seekBar.setMax(playService.getDuration());
                        seekBar.setProgress(0);
                        pastTimeView.setText(formatTime(0));
                        totalTimeView.setText(formatTime(playService.getDuration()));
                        playService.start();
                        uiHandler.sendEmptyMessage(555);
                    } else {
                        rootView.setVisibility(INVISIBLE);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception from prepare leaves the player hidden and reports failure to the
            // caller's callback.
            rootView.setVisibility(INVISIBLE);
            // The caller gets the same failure result that a failed prepare callback would give.
            if (playCallback != null) playCallback.onResult(false, null);
        }
    }

    /**
     * On a pad only the real navigation bar height is taken off the screen height; on a phone the
     * navigation bar and the main frame's bottom bar are both taken off.
     */
    private void updateScreenMetrics() {
        if (pdfViewCtrl == null) {
            screenBottomLimit = AppDisplay.getRawScreenHeight();
            return;
        }
        UIExtensionsManager manager = (UIExtensionsManager) pdfViewCtrl.getUIExtensionsManager();
        topBarMaxHeight = ((MainFrame) manager.getMainFrame()).getTopBarMaxHeight();
        if (AppDisplay.isPad()) {
            screenBottomLimit = AppDisplay.getRawScreenHeight() - AppDisplay.getRealNavBarHeight();
        } else {
            screenBottomLimit = AppDisplay.getRawScreenHeight() - AppDisplay.getNavBarHeight() - ((MainFrame) manager.getMainFrame()).getBottomBarHeight();
        }
    }

    /**
     * A dialog is made only when the manager has an attached activity, and an existing dialog that
     * is not showing is shown again rather than rebuilt.
     */
    private void showProgress() {
        if (pdfViewCtrl == null) {
            return;
        }
        UIExtensionsManager manager = (UIExtensionsManager) pdfViewCtrl.getUIExtensionsManager();
        if (progressDialog == null && manager.getAttachedActivity() != null) {
            progressDialog = new FxProgressDialog(manager.getAttachedActivity(), AppResource.getString(context, R.string.fx_string_opening));
        }
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * A second bind first runs a full unbind, which also stops the service and clears playService.
     */
    private void bindPlayService() {
        if (serviceBound) {
            unbindPlayService();
        }
        final Intent playIntent = new Intent(context, AudioPlayService.class);
        // Starting the service as well as binding keeps it running on its own start, not only
        // while bound.
        context.startService(playIntent);
        serviceBound = true;
        context.bindService(playIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * stopService is called even when no binding is held, and playService is cleared, which ends
     * the progress loop on its next tick.
     */
    private void unbindPlayService() {
        Intent playIntent = new Intent(context, AudioPlayService.class);
        if (serviceBound) {
            context.unbindService(serviceConnection);
            serviceBound = false;
        }
        context.stopService(playIntent);
        if (phoneStateReceiver != null) phoneStateReceiver.setPlayService(null);
        playService = null;
    }

    /**
     * Tints layer 1 of the seek bar's progress drawable with the theme's primary color; the
     * drawable must be a LayerDrawable with at least two layers. SRC_IN keeps the layer's shape
     * and replaces its color.
     */
    private void applyThemeColor() {
        Drawable drawable = seekBar.getProgressDrawable();
        if (drawable == null) {
            return;
        }
        drawable = ((LayerDrawable) drawable).getDrawable(1);
        DrawableCompat.setTintMode(drawable, PorterDuff.Mode.SRC_IN);
        DrawableCompat.setTint(drawable, ThemeConfig.getInstance(context).getPrimaryColor());
    }


    private final SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            seeking = false;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            seeking = true;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (seeking) {
                // Seeks to the bar's value, then shows the position the service reports after the
                // seek.
                playService.seekTo(AudioPlayView.this.seekBar.getProgress());
                pastTimeView.setText(formatTime(playService.getCurrentPosition()));
            }
        }
    };

    public void updateProgress() {
        // Runs only while the panel is on screen, so hiding the panel also ends the progress loop.
        if (playService != null && (rootView == null || rootView.isShown())) {
            if (!playService.isPlaying()) {
                pauseButton.setImageResource(R.drawable.ic_audio_player_play);
                // A stopped player within the last second counts as finished: 59500 ms in a 60000
                // ms track gives 60500 > 60000, so the track restarts from 0.
                if (playService.getCurrentPosition() + 1000 > playService.getDuration()) {
                    pastTimeView.setText(formatTime(playService.getDuration()));
                    try {
                        playService.seekTo(0);
                        pastTimeView.setText(formatTime(0));
                        seekBar.setProgress(0);
                        playService.start();
                        uiHandler.sendEmptyMessage(555);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // While paused, the loop ends here and is restarted by the play button.
                return;
            }
            pauseButton.setImageResource(R.drawable.ic_audio_player_pause);
            pastTimeView.setText(formatTime(playService.getCurrentPosition()));
            seekBar.setProgress(playService.getCurrentPosition());
            // Reposts itself every 100 ms while playing.
            uiHandler.sendEmptyMessageDelayed(555, 100);
        }
    }

    private String formatTime(long ms) {
        long m = Math.round(ms / 1000.000f) / 60;
        // For example, 125400 ms rounds to 125 s, so m=2 and s=5, which is "02:05"; 59500 ms gives
        // "01:00". Minutes are not capped, so 100 minutes or more gives three digits.
        long s = Math.round(ms / 1000.000f) % 60;
        String sm = m < 10 ? "0" + m + ":" : m + ":";
        String ss = s < 10 ? "0" + s : s + "";
        return sm + ss;
    }

    public void playAudio(String source, PlayCallback callback) {
        playCallback = callback;
        audioSource = source;
        // When already bound, the current track is stopped and the new source is prepared
        // directly, without rebinding. While the connection is still pending, playService is null
        // and onServiceConnected prepares the new source.
        if (serviceBound) {
            if (playService == null) return;
            playService.stop();
            rootView.setVisibility(INVISIBLE);
            preparePlayback();
        } else {
            // When not bound, the bind goes through the handler, and preparation follows in
            // onServiceConnected.
            uiHandler.sendEmptyMessage(111);
        }
    }

    @Override
    public void stop() {
        if (rootView == null) return;
        rootView.setVisibility(INVISIBLE);
        if (playService != null) {
            playService.stop();
            uiHandler.sendEmptyMessage(222);
        }
    }

    @Override
    public View getPlayView() {
        return this;
    }

    @Override
    public void openAndPlay(String path) {
        showProgress();
        playAudio(path, new PlayCallback() {
            @Override
            public void onResult(boolean success, MediaPlayer mediaPlayer) {
                dismissProgress();
                if (success) {
                    if (pdfViewCtrl == null) return;
                    UIExtensionsManager manager = (UIExtensionsManager) pdfViewCtrl.getUIExtensionsManager();
                    // After a successful open with manager state 6, the TTS module's onKeyBack is
                    // called.
                    if (manager.getState() == 6) {
                        TTSModule module = (TTSModule) manager.getModuleByName("TTS Module");
                        if (module != null) module.onKeyBack();
                    }

                } else {
                    // A failed open shows the document-open-failed toast.
                    UIToast.getInstance(context).show(AppResource.getString(context, R.string.rv_document_open_failed));
                }
            }
        });
    }
}
