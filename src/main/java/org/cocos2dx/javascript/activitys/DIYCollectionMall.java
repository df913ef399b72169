/*
 * Shows a store screen with two items side by side in a horizontal scroll view, with a looping
 * video behind the first item. Each item has buy, purchased and claim buttons, and updateButtons
 * picks which of them show from DataManager purchase flags and local-storage claim keys; HTTP
 * callbacks for login, prices and restore call it again. The scroll position and the activity
 * lifecycle decide whether the video plays. Before the first playback they do this through a
 * Scheduler task that starts it after a delay; after that they play or pause the player itself.
 * Claim and back buttons end the activity with result code 1542.
 */
package org.cocos2dx.javascript.activitys;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.littleGame.MyApplication;
import com.example.littleGame.model.DataManager;
import com.example.littleGame.operation.Scheduler;
import com.example.littleGame.utils.HttpResponseCall;
import com.example.littleGame.utils.HttpUtils;
import com.example.littleGame.utils.LocalStorageHelp;
import com.example.littleGame.utils.UUtils;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.mystreet.mystreet.R;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.cocos2dx.javascript.pay.RechargeData;
import org.cocos2dx.javascript.ui.UiUtils;

import wendu.dsbridge.CompletionHandler;

/**
 * Listens for clicks on every tappable view itself, so onClick tells them apart by view id, and
 * limitClick and the buy branches restore this same listener after a delay.
 */
public class DIYCollectionMall extends Activity
        implements View.OnClickListener

{
    /**
     * Static, so it is shared by every instance. When false, no scroll listener is added and
     * STATE_READY schedules no start task, so nothing in this class starts the video.
     */
    private static boolean IS_OPEN_VIDEO = true;
    private Animation animation;
    ImageView bigItem_img1, audioBtn;
    RelativeLayout mall_item1;
    private PlayerView playerView;
    HorizontalScrollView scrollView;
    TextView mall_price_label1, mall_price_label2;
    RelativeLayout buyBtnLayout1, buyBtnLayout2;
    RelativeLayout overBtnLayout1, overBtnLayout2;
    RelativeLayout getBtnLayout1, getBtnLayout2;
    RelativeLayout mall_id_layout;
    TextView mall_id_text;

    private Scheduler scheduler;
    Scheduler.Task videoPlayTask;
    final AtomicBoolean isNotFirstOnResume = new AtomicBoolean(false);
    /**
     * Mirrors the player volume, which starts at 1.0; the audio button flips it and sets the
     * volume to 0 or 1 to match.
     */
    boolean audioOn = true;

    ProgressDialog dialog;
    /**
     * Read from the "index" int extra, defaulting to 0. Zero leaves the scroll view at the left
     * item; any other value scrolls to the right end once layout is done.
     */
    private int showIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout1702964970820);
        UiUtils.showDeviceWindowInfo(this);
        Intent intent = getIntent();
        if (intent != null) {
            this.showIndex = intent.getIntExtra("index", 0);
        }
        this.playerView = this.findViewById(R.id.video_view);
        this.mall_item1 = this.findViewById(R.id.mall_item1);
        this.bigItem_img1 = this.findViewById(R.id.bigItem_img1);
        this.scrollView = this.findViewById(R.id.scrollView);
        this.mall_price_label1 = this.findViewById(R.id.mall_price_label1);
        this.mall_price_label2 = this.findViewById(R.id.mall_price_label2);
        this.buyBtnLayout1 = this.findViewById(R.id.buy_btn1);
        this.buyBtnLayout2 = this.findViewById(R.id.buy_btn2);

        this.getBtnLayout1 = this.findViewById(R.id.lingqu_btn1);
        this.getBtnLayout2 = this.findViewById(R.id.lingqu_btn2);

        this.overBtnLayout1 = this.findViewById(R.id.buyover_btn1);
        this.overBtnLayout2 = this.findViewById(R.id.buyover_btn2);
        this.mall_id_layout = this.findViewById(R.id.mall_id_layout);
        this.mall_id_text = this.findViewById(R.id.mall_id_text);
        this.audioBtn = this.findViewById(R.id.audio_btn);

        this.findViewById(R.id.bigheji_back).setOnClickListener(this);
        this.findViewById(R.id.buy_btn1).setOnClickListener(this);
        this.findViewById(R.id.buy_btn2).setOnClickListener(this);
        this.findViewById(R.id.retset_buy_button).setOnClickListener(this);
        this.findViewById(R.id.rebuy_text).setOnClickListener(this);
        this.findViewById(R.id.idBtn).setOnClickListener(this);
        this.findViewById(R.id.idTextBtn).setOnClickListener(this);
        this.audioBtn.setOnClickListener(this);

        // The span covers the whole string, from 0 to its length, so the restore label is
        // underlined end to end.
        SpannableString underlinedText = new SpannableString("RESUME PURCHASES");
        underlinedText.setSpan(new UnderlineSpan(), 0, underlinedText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ((TextView) this.findViewById(R.id.rebuy_text)).setText(underlinedText);

        this.getBtnLayout1.setOnClickListener(this);
        this.getBtnLayout2.setOnClickListener(this);

        // Created before any listener is attached, because closeIdLayout calls
        // handler.removeCallbacks(runnable) with no null check, and both the scroll-view touch
        // listener and onClick call closeIdLayout.
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                closeIdLayout();
            }
        };

        scheduler = new Scheduler();
        setClickAction(findViewById(R.id.bigheji_back));

        // Draws the buttons at once from the purchase state DataManager already holds; updateUI
        // then draws them again after the login request answers.
        this.updateButtons();
        this.updateUI();

        // The response object is not read here. On success DataManager builds the product list and
        // updateText writes both prices; a null list leaves the labels as they are, and errors are
        // only logged.
        HttpUtils.rechargeInfo(new HttpResponseCall() {
            @Override
            public void onResponse(Object response) {
                DataManager.getInstance().generateRechargeData(new DataManager.GoogleRechargeDataListener() {
                    @Override
                    public void onData(List<RechargeData> goodsList) {
                        if (goodsList != null) {
                            Log.d("AAAAAAAAAAAA", "onData: " + goodsList.toString());
                            updateText(goodsList);
                        }
                    }
                });

            }

            @Override
            public void onError(Exception e) {
                Log.d("AAAAAAAAAAAA", "onData: " + e.toString());
            }
        }, 1);

        // Scroll positions need measured widths, so the initial scroll waits for the first layout
        // pass. The listener removes itself before acting so onUIloadOver runs only once.
        final View rootView = getWindow().getDecorView().findViewById(android.R.id.content);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                onUIloadOver();
            }
        });

        if (IS_OPEN_VIDEO) {
            this.scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    int scrollX = scrollView.getScrollX();
                    Log.d("scrollX", "addOnScrollChangedListener: " + scrollX);
                    // Example: with a width of 1000, scrollX 599 picks item 0 and scrollX 600
                    // picks item 1. The listener fires on every scroll step, so openVideo is
                    // called again and again with the same index.
                    if (scrollX < scrollView.getWidth() * 0.6) {
                        openVideo(0);
                    } else {
                        openVideo(1);
                    }
                }
            });
        }

        // Returning false lets the scroll view still handle the gesture; only ACTION_DOWN is used,
        // to fold the id panel.
        this.scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    closeIdLayout();
                }
                return false;
            }
        });

        // The player loops the raw video without on-screen controls and stretches it to fill the
        // view. prepare() only loads it; nothing plays until play() is called by videoRunnable,
        // openVideo or onResume.
        player = new SimpleExoPlayer.Builder(this).build();
        playerView.setUseController(false);
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        playerView.setVisibility(View.VISIBLE);
        MediaItem mediaItem = MediaItem.fromUri(RawResourceDataSource.buildRawResourceUri(R.raw.windding));
        player.setMediaItem(mediaItem);
        playerView.setPlayer(player);
        player.setRepeatMode(Player.REPEAT_MODE_ALL);
        player.setVolume(1.0f);
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                switch (playbackState) {
                    case Player.STATE_BUFFERING:
                        Log.d("Cocos2dxActivity", "onPlaybackStateChanged: STATE_BUFFERING");
                        break;
                    case Player.STATE_ENDED:
                        Log.d("Cocos2dxActivity", "onPlaybackStateChanged: STATE_ENDED");
                        break;
                    case Player.STATE_IDLE:
                        Log.d("Cocos2dxActivity", "onPlaybackStateChanged: STATE_IDLE");
                        break;
                    case Player.STATE_READY:
                        Log.d("Cocos2dxActivity", "onPlaybackStateChanged: STATE_READY");
                        if (IS_OPEN_VIDEO) {
                            firstOpen();
                        }
                        break;
                }
            }
        });
        player.prepare();

    }

    private SimpleExoPlayer player;

    /**
     * fullScroll moves to the right end, which fires the scroll listener; that calls openVideo(1),
     * so isLeft becomes false and a start task is held paused.
     */
    public void onUIloadOver() {

        if (this.showIndex == 0) {
            this.scrollView.scrollTo(0, 0);
        } else {
            this.scrollView.fullScroll(View.FOCUS_RIGHT);
        }
    }

    private void firstOpen() {
        // Runs on every change to STATE_READY. Each call schedules a new task, and videoPlayTask
        // keeps only the most recent one. It waits paused while the second item is on screen.
        videoPlayTask = scheduler.schedulerOnce(videoRunnable, 3000); //3秒后播放视频
        if (!isLeft) videoPlayTask.pause();
    }

    /**
     * Only index 0 is read or written here. It becomes true once videoRunnable has started
     * playback, and it stays true, which switches openVideo and onResume from driving the start
     * task to driving the player.
     */
    boolean[] isVideoOpened = new boolean[]{false, false};
    /**
     * Starts true, so a start task scheduled before any scroll event runs unless the screen opened
     * on the second item.
     */
    private boolean isLeft = true;

    /**
     * Index 0 means the first item is mostly on screen and 1 means the second is. Before the first
     * playback, this pauses or resumes the pending start task instead of the player, so scrolling
     * away delays the start rather than playing unseen. After playback has begun, it plays or
     * pauses the player directly. The index is kept in isLeft for a start task not yet scheduled.
     */
    private void openVideo(int index) {
        isLeft = index == 0;
        if (isVideoOpened[0]) {
            if (index == 0) {
                bigItem_img1.setVisibility(View.INVISIBLE);
                player.play();
            } else {
                player.pause();
            }
        } else {
            if (videoPlayTask == null) return;
            if (index == 0) {
                videoPlayTask.resume();
            } else {
                videoPlayTask.pause();
            }
        }
    }


    /**
     * Run by the scheduled task. It waits a further 120 ms, then starts playback, hides the cover
     * image and marks the video as opened, all in one step. From then on, pauses act on the
     * player, not the task.
     */
    Runnable videoRunnable = new Runnable() {
        @Override
        public void run() {
            bigItem_img1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    player.play();
                    bigItem_img1.setVisibility(View.INVISIBLE);
                    isVideoOpened[0] = true;
                }
            }, 120);
        }
    };


    /**
     * Both outcomes redraw the buttons, so a failed login still shows whatever purchase state
     * DataManager already had.
     */
    private void updateUI() {
        HttpUtils.androidLogin(new HttpResponseCall() {
            @Override
            public void onResponse(Object response) {
                updateButtons();
            }

            @Override
            public void onError(Exception e) {
                updateButtons();
            }
        });
    }

    /**
     * Wrapped in runOnUiThread because HTTP callbacks call it as well as onCreate. The states are:
     * not bought shows buy; bought with an empty claim key shows claim; bought and claimed shows
     * the purchased marker.
     */
    private void updateButtons() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                boolean isSlots = DataManager.getInstance().isPurchased("slots7");
                boolean isWedding = DataManager.getInstance().isPurchased("wedding");
                Log.d("jsw", "updateButtons: " + isWedding);
                if (isWedding) {
                    // A bought item loses its buy click listener, so a tap on its hidden buy
                    // button does nothing.
                    buyBtnLayout1.setOnClickListener(null);
                }

                if (isSlots) {
                    buyBtnLayout2.setOnClickListener(null);
                }
                // Unlike the other visibility changes in this run, this one is queued on the
                // button and applied on a later pass of the message loop.
                buyBtnLayout1.post(new Runnable() {
                    @Override
                    public void run() {
                        buyBtnLayout1.setVisibility(isWedding ? View.INVISIBLE : View.VISIBLE);
                    }
                });
                buyBtnLayout2.setVisibility(isSlots ? View.INVISIBLE : View.VISIBLE);
                overBtnLayout1.setVisibility(isWedding ? View.VISIBLE : View.INVISIBLE);
                overBtnLayout2.setVisibility(isSlots ? View.VISIBLE : View.INVISIBLE);

                // An empty "ca_room1" means the reward is not claimed yet. Example: wedding bought
                // and "ca_room1" empty gives claim visible and purchased hidden; the claim button
                // later stores "1" there.
                if (isWedding && TextUtils.isEmpty(LocalStorageHelp.getInstance(MyApplication.getContext())
                        .getItem("ca_room1"))) {
                    getBtnLayout1.setVisibility(View.VISIBLE);
                    overBtnLayout1.setVisibility(View.INVISIBLE);
                }

                if (isSlots && TextUtils.isEmpty(LocalStorageHelp.getInstance(MyApplication.getContext())
                        .getItem("ca_room2"))) {
                    getBtnLayout2.setVisibility(View.VISIBLE);
                    overBtnLayout2.setVisibility(View.INVISIBLE);
                }

                // A null login object leaves the id text as it was; otherwise it shows the
                // "showid" field.
                JSONObject data = DataManager.getInstance().getAndroidLoginData();
                if (data != null) {
                    mall_id_text.setText(data.getString("showid"));
                }


            }
        });
    }

    /**
     * Drops the listener for 100 ms so quick repeated taps on the same view run only once, then
     * puts this activity back as the listener.
     */
    void limitClick(View view) {
        view.setOnClickListener(null);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setOnClickListener(DIYCollectionMall.this);
            }
        }, 100);
    }

    @Override
    public void onClick(final View v) {


        if (R.id.bigheji_back == v.getId()) {
            // Back returns result 1542 with no intent; the two claim buttons return the same code
            // with an intent naming the item.
            setResult(1542);
            finish();
        } else if (R.id.buy_btn1 == v.getId()) {
            // Shows the dialog and takes the listener off so the purchase can't be sent twice. The
            // request carries the product id and its sub game id. On completion the buttons are
            // redrawn, the dialog is hidden and the returned string is toasted 1.2 s later.
            this.showProgressDialog();
            v.setOnClickListener(null);
            runClickEffect(v);
            JSONObject params = new JSONObject();
            params.put("product_id", "weddingweek");
            params.put("sub_game_id", DataManager.getInstance().getSubGameId("weddingweek"));
            HttpUtils.payLogic_other_google(params.toJSONString(), new CompletionHandler<String>() {
                @Override
                public void complete(String retValue) {
                    Log.d("jsw", "complete: " + retValue);
                    updateButtons();
                    hideProgressDialog();
                    v.postDelayed(new Runnable() {
                                      @Override
                                      public void run() {
                                          Toast.makeText(DIYCollectionMall.this, retValue, Toast.LENGTH_LONG).show();

                                      }
                                  }
                            , 1200);
                }

                @Override
                public void complete() {

                }

                @Override
                public void setProgressData(String retValue) {

                }
            }, this);


            // The listener comes back after 2 s whether or not the request has finished.
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    v.setOnClickListener(DIYCollectionMall.this);
                }
            }, 2000);

        } else if (R.id.buy_btn2 == v.getId()) {
            // Same flow as the first buy button, for the "slotsweek" product and the second price
            // and button set.
            this.runClickEffect(v);
            this.showProgressDialog();
            v.setOnClickListener(null);
            JSONObject params = new JSONObject();
            params.put("product_id", "slotsweek");
            params.put("sub_game_id", DataManager.getInstance().getSubGameId("slotsweek"));
            HttpUtils.payLogic_other_google(params.toJSONString(), new CompletionHandler<String>() {
                @Override
                public void complete(String retValue) {
                    Log.d("jsw", "complete: " + retValue);
                    updateButtons();
                    hideProgressDialog();
                    v.postDelayed(new Runnable() {
                                      @Override
                                      public void run() {
                                          Toast.makeText(DIYCollectionMall.this, retValue, Toast.LENGTH_LONG).show();

                                      }
                                  }
                            , 1200);
                }

                @Override
                public void complete() {

                }

                @Override
                public void setProgressData(String retValue) {

                }
            }, this);
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    v.setOnClickListener(DIYCollectionMall.this);
                }
            }, 2000);

        } else if (R.id.retset_buy_button == v.getId() || R.id.rebuy_text == v.getId()) {

            // errcode 0 from the parsed response triggers updateUI, so the buttons are redrawn
            // from fresh login data; any other code or a network error only shows a toast. The
            // dialog is hidden on every path.
            this.showProgressDialog();
            HttpUtils.findUserBack(new HttpResponseCall() {
                @Override
                public void onResponse(Object response) {
                    JSONObject jsonObject = JSON.parseObject(response.toString());
                    int code = jsonObject.getIntValue("errcode");
                    if (code == 0) {
                        updateUI();
                        Toast.makeText(DIYCollectionMall.this, "Restore purchase data success!", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(DIYCollectionMall.this, "Restore purchase data fail!", Toast.LENGTH_LONG).show();
                    }

                    hideProgressDialog();

                }

                @Override
                public void onError(Exception e) {
                    Toast.makeText(DIYCollectionMall.this, "Network fail!", Toast.LENGTH_LONG).show();
                    hideProgressDialog();
                }
            });
        } else if (R.id.lingqu_btn1 == v.getId()) {
            // Storing "1" marks the reward as claimed, so updateButtons will show the purchased
            // marker instead of claim. The caller gets the string "wedding" under "index".
            LocalStorageHelp.getInstance(MyApplication.getContext()).setItem("ca_room1", "1");
            Intent intent = new Intent();
            intent.putExtra("index", "wedding");
            setResult(1542, intent);

            finish();
        } else if (R.id.lingqu_btn2 == v.getId()) {
            LocalStorageHelp.getInstance(MyApplication.getContext()).setItem("ca_room2", "1");
            Intent intent = new Intent();
            intent.putExtra("index", "slots");
            setResult(1542, intent);
            finish();
        } else if (v.getId() == R.id.idBtn) {
            // The listener is off for 200 ms, which covers the 100 ms animation. Only a scaleX of
            // exactly 1 counts as open and folds to 0.08; any other scale opens to 1 and schedules
            // the auto-close 3 s later. Example: at 0.08 this branch opens the panel and starts
            // the timer.
            this.findViewById(R.id.idBtn).setOnClickListener(null);
            float value = 1f;
            if (mall_id_layout.getScaleX() == 1.0f) {
                value = 0.08f;
            } else {
                handler.postDelayed(runnable, 3000);
            }
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(this.mall_id_layout, "scaleX", value);
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(this.mall_id_layout, "scaleY", 1f);
            final AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animatorX, animatorY);
            animatorSet.setDuration(100);

            this.mall_id_layout.post(new Runnable() {
                @Override
                public void run() {
                    animatorSet.start();
                }
            });
            this.mall_id_layout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.idBtn).setOnClickListener(DIYCollectionMall.this);
                }
            },  200);
        } else if (v.getId() == R.id.idTextBtn) {
            limitClick(v);
            Log.d("jsw", "onClick: " + v.getId());
            UUtils.setPrimaryClip(this, this.mall_id_text.getText().toString());
            Toast.makeText(this, "Copied to clipboard.", Toast.LENGTH_SHORT).show();
        } else if (v.getId() == R.id.audio_btn) {
            // Only the volume and the icon change; playback state and the pending start task are
            // left as they are.
            if (audioOn) {
                player.setVolume(0);
                audioBtn.setImageResource(R.drawable.img1702964970721);
            } else {
                player.setVolume(1);
                audioBtn.setImageResource(R.drawable.img1702964970722);
            }
            audioOn = !audioOn;

        }


        // Any click other than the id button folds the id panel, which also cancels its pending
        // auto-close.
        if (v.getId() != R.id.idBtn) {
            closeIdLayout();
        }
    }

    private Handler handler = null;
    private Runnable runnable = null;

    /**
     * Cancels the 3 s auto-close first, so a timer set by an earlier open can't fire again after
     * this close.
     */
    void closeIdLayout() {
        handler.removeCallbacks(runnable);
        if (mall_id_layout.getScaleX() == 0.1) {
            return;
        }
        // Folds the panel horizontally to scale 0 over 100 ms. The start is queued on the view, as
        // in the id-button branch.
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(this.mall_id_layout, "scaleX", 0f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(this.mall_id_layout, "scaleY", 1f);
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorX, animatorY);
        animatorSet.setDuration(100);

        this.mall_id_layout.post(new Runnable() {
            @Override
            public void run() {
                animatorSet.start();
            }
        });
    }

    /**
     * Shrinks the view to 0.8 over 200 ms, then grows it back to 1 over 200 ms when the first set
     * ends. The listener is attached right after start(), yet still gets the end callback, which
     * arrives on a later frame.
     */
    void runClickEffect(final View view) {
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "scaleX", 0.8f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "scaleY", 0.8f);
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animatorX, animatorY);
        animatorSet.setDuration(200);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ObjectAnimator animatorX = ObjectAnimator.ofFloat(view, "scaleX", 1f);
                ObjectAnimator animatorY = ObjectAnimator.ofFloat(view, "scaleY", 1f);
                final AnimatorSet animatorSet2 = new AnimatorSet();
                animatorSet2.playTogether(animatorX, animatorY);
                animatorSet2.setDuration(200);
                animatorSet2.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Plays scale1 on touch down and scale2 on touch up. Returning false keeps the normal click,
     * so onClick still runs. clearAnimation cancels the previous animation, so the shared field
     * holds only the latest one.
     */
    public void setClickAction(final View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View pview, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    clearAnimation();
                    animation = AnimationUtils.loadAnimation(pview.getContext(), R.anim.scale1);
                    pview.startAnimation(animation);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    clearAnimation();
                    animation = AnimationUtils.loadAnimation(pview.getContext(), R.anim.scale2);
                    pview.startAnimation(animation);
                }
                return false;
            }
        });
    }

    private void clearAnimation() {
        if (animation != null) {
            animation.cancel();
            animation = null;
        }
    }

    private void showProgressDialog() {
        //等待的对话框
        dialog = ProgressDialog.show(DIYCollectionMall.this, "", "loading…");  //ProgressDialog.show ()就是显示一个对话框。
    }

    private void hideProgressDialog() {
        if (dialog != null) {
            //隐藏等待的对话框
            dialog.dismiss();   //关闭dialog，请使用dialog.dismiss()方法。
            dialog = null;
        }
    }

    /**
     * Only "weddingweek" and "slotsweek" are matched; other products are skipped. Each label
     * update is posted to its view because this runs from a data callback. Example: a weddingweek
     * entry whose getPrice gives 4.99 sets the first label to "$4.99".
     */
    void updateText(List<RechargeData> goodsList) {
        for (int i = 0; i < goodsList.size(); i++) {
            final RechargeData rechargeData = goodsList.get(i);
            if (rechargeData.getProduct_id().equals("weddingweek")) {
                mall_price_label1.post(new Runnable() {
                    @Override
                    public void run() {
                        mall_price_label1.setText("$" + rechargeData.getPrice());
                    }
                });
            } else if (rechargeData.getProduct_id().equals("slotsweek")) {
                mall_price_label2.post(new Runnable() {
                    @Override
                    public void run() {
                        mall_price_label2.setText("$" + rechargeData.getPrice());
                    }
                });
            }
        }
    }


    /**
     * Set to false in onPause and back to true at the end of onResume.
     */
    boolean isRunning = false;

    /**
     * Destroying the scheduler stops a start task that has not run yet. Nulling the player makes
     * the null checks in onPause and onResume skip it, and removing the runnable stops a pending
     * auto-close of the id panel.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        scheduler.destroy();

        if (null != player) {
            player.release();
            player = null;
        }

        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }

    }

    /**
     * Pausing the scheduler holds a pending start task. The cover image is shown again here, and
     * onResume hides it only if the video had already started.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isRunning = false;
        scheduler.onPause();
        this.bigItem_img1.setVisibility(View.VISIBLE);
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // getAndSet returns false on the first call, so the resume that follows onCreate skips
        // this block and the delayed start task starts playback instead. Later resumes restart the
        // video only if it had already started once (isVideoOpened[0]), matching onPause, which
        // paused it and showed the cover image. While the second item is on screen, the video or its
        // start task is paused again.
        if (isNotFirstOnResume.getAndSet(true)) {
            if (player != null) {
                if (isVideoOpened[0]) {
                    player.play();
                    bigItem_img1.setVisibility(View.INVISIBLE);
                }
            }
        }
        scheduler.onResume();
        if (!isLeft) openVideo(1);
        isRunning = true;
    }
}
