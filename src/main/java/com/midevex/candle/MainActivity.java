/*
 * Shows a candle animation that the user puts out by touching, blowing into the microphone or
 * shaking the device, and lights again with a long press. A single "glowing" flag in the "Candle"
 * preferences is shared by every handler: each path that puts the candle out acts only while the
 * flag is true and swaps in its own frame animation, and the long press sets it back. onCreate
 * checks connectivity, then initviews builds the views and, when online, fetches an XML app feed
 * and a banner ad. Resume, pause and stop start and stop shake listening and the 300 ms microphone
 * poll, and the back key opens an exit dialog filled from the feed.
 */
package com.midevex.candle;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class MainActivity extends AppCompatActivity {


    
    /**
     * Holds the "glowing" flag plus the "shakecheck" and "blow" switches read in onResume; the
     * editor is kept for the life of the activity and every write is followed by commit, so the
     * flag is stored before the next handler reads it.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferencesEditor;
    /**
     * Screen-bright wake lock, held only while noise monitoring runs: acquired in
     * startNoiseMonitoring and released in stopNoiseMonitoring.
     */
    private PowerManager.WakeLock wakeLock;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    
    private NoiseMonitor noiseMonitor;
    private ShakeDetector shakeDetector;

    /**
     * screenWidth and screenHeight come from display metrics at the end of initviews; displayWidth
     * and displayHeight, read earlier from the default display, size the exit and no-internet
     * dialogs.
     */
    public int screenWidth, screenHeight;
    int displayWidth, displayHeight;

    private ImageView animationImage;
    /**
     * Always the drawable currently set as the candle background; every state change reassigns it
     * so onWindowFocusChanged starts or stops the right animation.
     */
    private AnimationDrawable animationDrawable;
    /**
     * Guards onResume against starting monitoring twice, since monitoring stops in onStop rather
     * than onPause; a pause then resume with no stop keeps this true and skips the restart.
     */
    private boolean noiseRunning = false;
    /**
     * Amplitude threshold for a blow, set back to 8 on every resume while blowing is enabled.
     */
    private int blowLevel;
    
    /**
     * Filled asynchronously by the feed response; the exit dialog and the back key use only the
     * first four entries and ignore the feed unless at least four arrived.
     */
    public ArrayList<AppItem> appList = new ArrayList<AppItem>();
    private ConnectionDetector connectionDetector;
    /**
     * Connectivity snapshot taken in onCreate before initviews; later checks call
     * connectionDetector directly.
     */
    private Boolean hasInternet = false;

    // Text of the first child of the first element with the given tag
    private static String getXmlValue(String tag, Element element) {

        // If the element has no such tag, item(0) returns null and this throws; an empty tag has
        // no child node, so it throws too. The caller's catch then drops the whole response,
        // because items only reach appList after every element parses.
        Node node = element.getElementsByTagName(tag).item(0).getChildNodes().item(0);

        return node.getNodeValue();

    }
    /**
     * Address of the app feed; it is fetched only from initviews, and only when hasInternet was
     * true at creation.
     */
    String feedUrl = "https://candle-feed.example/apps.xml";
    private Runnable monitorTask = new Runnable() {

        @Override
        public void run() {

            startNoiseMonitoring();

        }

    };
    // While monitoring runs, a blow louder than blowLevel puts a glowing candle out
    private Runnable pollTask = new Runnable() {

        @Override
        public void run() {

            // The glowing check means only the first loud poll after lighting swaps the animation;
            // later loud polls leave the blown-out candle alone.
            if (noiseMonitor.getAmplitude() > blowLevel && preferences.getBoolean("glowing", false)) {
                preferencesEditor.putBoolean("glowing", false);
                preferencesEditor.commit();
                animationImage.setBackgroundResource(R.drawable.animation_list2);
                animationDrawable = (AnimationDrawable) animationImage.getBackground();
                animationDrawable.start();
            }
            // Reschedules itself every 300 ms on the main thread for as long as monitoring runs,
            // also after the candle is out, so a relit candle can be blown out again; only
            // removeCallbacks in stopNoiseMonitoring ends the loop.
            handler.postDelayed(pollTask, 300);

        }

    };
    /**
     * Created with the activity on the main thread, so pollTask and the view changes it makes run
     * on the UI thread.
     */
    final Handler handler = new Handler();
    private Dialog exitDialog;
    /**
     * One shared pulse animation for the four promo images; it is built in initviews, so exit
     * relies on initviews having run.
     */
    private Animation scaleAnimation;

    /**
     * Starts the microphone monitor, schedules the first poll after 300 ms and keeps the screen
     * on; any exception, such as start failing, is swallowed and the later steps in the block are
     * skipped.
     */
    private void startNoiseMonitoring() {

        try {
            noiseMonitor.start();
            handler.postDelayed(pollTask, 300);
            if (!wakeLock.isHeld()) {
                wakeLock.acquire();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Polling is cancelled first so no queued pollTask reads the monitor after it stops;
     * noiseRunning is cleared last so the next onResume starts monitoring again.
     */
    private void stopNoiseMonitoring() {

        try {
            Log.i("Noise", "==== Stop Noise Monitoring===");
            handler.removeCallbacks(pollTask);
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            noiseMonitor.stop();
            noiseRunning = false;
        } catch (Exception e) {

        }
    }
    /**
     * Sets the value that pollTask compares the amplitude against.
     */
    private void resetBlowLevel() {

        blowLevel = 8;
    }
    /**
     * Builds a banner in code, adds it to the banner frame and only then makes the banner row
     * visible; any failure, such as a missing view, is logged and leaves the row as it was.
     */
    private void loadBannerAd() {

        try {

            AdView adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId(getResources().getString(R.string.Banner_Ad_id));
            FrameLayout frame = (FrameLayout) findViewById(R.id.banner);
            frame.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            LinearLayout banner_lay = (LinearLayout) findViewById(R.id.banner_lay);
            banner_lay.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            Log.e("Info ", "Error in Ad Display " + e.getMessage());
        }
    }
    /**
     * Builds the exit dialog and sizes each part from the display so the layout scales; for
     * example, a 1080x1920 display gives dlg_width 972 and dlg_height 1840. The promo slots are
     * filled only when the feed gave at least four apps.
     */
    public void exit() {
        
        exitDialog = new Dialog(this);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.setContentView(R.layout.exit_layout);
        
        // Dialog parts are sized from the screen size
        int dlg_width = displayWidth - displayWidth / 10;
        int dlg_height = displayHeight - displayHeight / 24;

        LinearLayout exitlinear = (LinearLayout) exitDialog.findViewById(R.id.exitlinear);
        ViewGroup.LayoutParams exitlinearparam = exitlinear.getLayoutParams();
        // With the example height, 1840 / 1.3 gives 1415.
        exitlinearparam.height = (int) (dlg_height / 1.3);

        LinearLayout linear442 = (LinearLayout) exitDialog.findViewById(R.id.linear442);
        linear442.getLayoutParams().width = dlg_width;
        ViewGroup.LayoutParams layoutParams = linear442.getLayoutParams();
        // dlg_height / 12 is integer division done before the scaling: 1840 / 12 = 153, times 4.5
        // = 688.5, truncated to 688, plus 1840 / 10 = 184 gives 872.
        layoutParams.height = dlg_height / 10 + (int) (dlg_height / 12 * 4.5);

        LinearLayout linear22 = (LinearLayout) exitDialog.findViewById(R.id.linear22);
        linear22.getLayoutParams().width = dlg_width;
        // 153 * 6 = 918 for the example height.
        linear22.getLayoutParams().height = dlg_height / 12 * 6;

        
        RelativeLayout relative = (RelativeLayout) exitDialog.findViewById(R.id.real12);
        relative.getLayoutParams().width = dlg_width;
        ViewGroup.LayoutParams relativeParams = relative.getLayoutParams();
        // 1840 / 15 = 122, times 1.8 = 219.6, truncated to 219.
        relativeParams.height = (int) (dlg_height / 15 * 1.8);//1.8 parts


        RelativeLayout relative2 = (RelativeLayout) exitDialog.findViewById(R.id.real22);
        relative2.getLayoutParams().width = dlg_width;
        ViewGroup.LayoutParams relative2params = relative2.getLayoutParams();
        // 122 * 1.5 = 183.
        relative2params.height = (int) (dlg_height / 15 * 1.5);//1.5 parts


        View view2 = exitDialog.findViewById(R.id.view2);
        view2.getLayoutParams().width = dlg_width;
        view2.getLayoutParams().height = dlg_height / 14;

        ImageView firstImage = (ImageView) exitDialog.findViewById(R.id.firstImage);
        ViewGroup.LayoutParams firstimagelayout = firstImage.getLayoutParams();
        // Three icons per row with 20 px trimmed from each: 972 / 3 - 20 = 304, and the height is
        // set equal so the icon is square.
        firstimagelayout.width = (dlg_width / 3) - 20;
        firstimagelayout.height = firstimagelayout.width;

        ImageView secondImage = (ImageView) exitDialog.findViewById(R.id.secondImage);
        secondImage.getLayoutParams().width = firstimagelayout.width;
        secondImage.getLayoutParams().height = firstimagelayout.height;

        ImageView thirdImage = (ImageView) exitDialog.findViewById(R.id.thirdImage);
        thirdImage.getLayoutParams().width = firstimagelayout.width;
        thirdImage.getLayoutParams().height = firstimagelayout.height;

        ImageView fourthImage = (ImageView) exitDialog.findViewById(R.id.fourthImage);
        fourthImage.getLayoutParams().width = firstimagelayout.width;
        fourthImage.getLayoutParams().height = firstimagelayout.height;

        Button exitImage = (Button) exitDialog.findViewById(R.id.exitImage);
        // For width 972 both buttons come out 243 by 162.
        exitImage.getLayoutParams().width = dlg_width / 4;
        exitImage.getLayoutParams().height = dlg_width / 6;

        Button cancelImage = (Button) exitDialog.findViewById(R.id.cancelImage);
        cancelImage.getLayoutParams().width = exitImage.getLayoutParams().width;
        cancelImage.getLayoutParams().height = exitImage.getLayoutParams().height;

        firstImage.startAnimation(scaleAnimation);
        secondImage.startAnimation(scaleAnimation);
        thirdImage.startAnimation(scaleAnimation);
        fourthImage.startAnimation(scaleAnimation);


        TextView firstText = (TextView) exitDialog.findViewById(R.id.firstText);
        TextView secondText = (TextView) exitDialog.findViewById(R.id.secondText);
        TextView thirdText = (TextView) exitDialog.findViewById(R.id.thirdText);
        TextView fourthText = (TextView) exitDialog.findViewById(R.id.fourthText);

        // With fewer than four apps, the texts keep whatever the layout gives them.
        if (appList != null && appList.size() >= 4) {
            firstText.setText(appList.get(0).getAppName());
            secondText.setText(appList.get(1).getAppName());
            thirdText.setText(appList.get(2).getAppName());
            fourthText.setText(appList.get(3).getAppName());
        }

        if (appList != null && appList.size() >= 4) {

            // Each icon shows ic_stub while loading and when the load fails.
            Glide.with(getApplicationContext()).load(appList.get(0).getImgUrl()).placeholder(R.drawable.ic_stub).error(R.drawable.ic_stub).into(firstImage);
            Glide.with(getApplicationContext()).load(appList.get(1).getImgUrl()).placeholder(R.drawable.ic_stub).error(R.drawable.ic_stub).into(secondImage);
            Glide.with(getApplicationContext()).load(appList.get(2).getImgUrl()).placeholder(R.drawable.ic_stub).error(R.drawable.ic_stub).into(thirdImage);
            Glide.with(getApplicationContext()).load(appList.get(3).getImgUrl()).placeholder(R.drawable.ic_stub).error(R.drawable.ic_stub).into(fourthImage);

            firstImage.startAnimation(scaleAnimation);
            secondImage.startAnimation(scaleAnimation);
            thirdImage.startAnimation(scaleAnimation);
            fourthImage.startAnimation(scaleAnimation);

        }

        // Click listeners are attached only if the device is online when the dialog opens;
        // otherwise the icons do nothing when tapped. Each listener checks the list size again
        // before reading it.
        if (connectionDetector.isConnectingToInternet() && (appList != null && appList.size() >= 4)) {

            firstImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (appList != null && appList.size() >= 1) {
                        // Opens the feed's appUrl with ACTION_VIEW, so whichever app handles that
                        // URL is launched.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appList.get(0).getAppUrl()));
                        startActivity(intent);
                    }

                }

            });
            secondImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (appList != null && appList.size() >= 2) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appList.get(1).getAppUrl()));
                        startActivity(intent);
                    }

                }

            });
            thirdImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (appList != null && appList.size() >= 3) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appList.get(2).getAppUrl()));
                        startActivity(intent);
                    }

                }

            });
            fourthImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (appList != null && appList.size() >= 4) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appList.get(3).getAppUrl()));
                        startActivity(intent);
                    }

                }

            });

        }

        cancelImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                
                exitDialog.dismiss();

            }

        });

        exitImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                
                // Dismissed before finish so the dialog window does not outlive the activity and
                // raise a leaked-window error.
                exitDialog.dismiss();
                finish();

            }

        });

        // Not cancelable, so back and outside touches cannot close it; only the two buttons do.
        exitDialog.setCancelable(false);
        exitDialog.show();
        
    }

    /**
     * Must run after setContentView because it looks up views, and after hasInternet is set
     * because it reads that flag at the end.
     */
    public void initviews() {

       

        preferences = getSharedPreferences("Candle", Context.MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        noiseMonitor = new NoiseMonitor();
        // Only created here; it is acquired in startNoiseMonitoring.
        wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "NoiseAlert");

        
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        
        toolbar.setTitle(getString(R.string.app_name));
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        
        // Raw display size from the older getters, used only for dialog sizing.
        displayWidth = getWindowManager().getDefaultDisplay().getWidth();
        displayHeight = getWindowManager().getDefaultDisplay().getHeight();
        animationImage = (ImageView) findViewById(R.id.imageAnimation);
        // Each creation starts lit: the flag is forced true to match the glowing animation set
        // next, whatever was stored before.
        preferencesEditor.putBoolean("glowing", true);
        preferencesEditor.commit();
        animationImage.setBackgroundResource(R.drawable.animation_list);
        // Not started here; onWindowFocusChanged starts it once the window has focus.
        animationDrawable = (AnimationDrawable) animationImage.getBackground();
        
        // Touch puts the candle out
        animationImage.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                // Only a lit candle reacts; the flag is written after the animation swap.
                if (preferences.getBoolean("glowing", false)) {
                    animationImage.setBackgroundResource(R.drawable.animation_list3);
                    animationDrawable = (AnimationDrawable) animationImage.getBackground();
                    animationDrawable.start();
                    preferencesEditor.putBoolean("glowing", false);
                    preferencesEditor.commit();
                }

            }

        });

        
        // Long click lights the candle again
        animationImage.setOnLongClickListener(new View.OnLongClickListener() {
            
            @Override
            public boolean onLongClick(View v) {

                // Vibrates for 200 ms as feedback before lighting the candle again.
                if (!preferences.getBoolean("glowing", false)) {
                    ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200);
                    animationImage.setBackgroundResource(R.drawable.animation_list);
                    animationDrawable = (AnimationDrawable) animationImage.getBackground();
                    animationDrawable.start();
                    preferencesEditor.putBoolean("glowing", true);
                    preferencesEditor.commit();
                }
                // Returning true consumes the long press, so the click listener does not also fire
                // and put the candle straight back out.
                return true;
            }
        });

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Created here but registered only in onResume, and only when shakecheck is on.
        shakeDetector = new ShakeDetector();
        shakeDetector.setOnShakeListener(new ShakeDetector.ShakeListener() {
            
            @Override
            public void onShake(int count) {

                // The shake count is ignored; any accepted shake puts out a lit candle.
                if (preferences.getBoolean("glowing", false)) {
                    preferencesEditor.putBoolean("glowing", false);
                    preferencesEditor.commit();
                    animationImage.setBackgroundResource(R.drawable.animation_list4);
                    animationDrawable = (AnimationDrawable) animationImage.getBackground();
                    animationDrawable.start();
                }

            }

        });

        // Scales from full size to 90% around the centre; with 300 ms, reverse mode and endless
        // repeats, each pulse in and out takes 600 ms.
        scaleAnimation = new ScaleAnimation(
                1f, 0.9f, 1f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(300);
        scaleAnimation.setInterpolator(new LinearInterpolator());
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        scaleAnimation.setRepeatMode(Animation.REVERSE);


        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Feed and banner are requested only if the device was online at creation; a later
        // connection does not fetch them.
        if (hasInternet) {
            xmlParsingUsingVolley(feedUrl);
            loadBannerAd();
        }
    }
    
    /**
     * Shows a rounded dialog with no title, 1/1.2 of the display width wide (900 px on a 1080 px
     * display); both buttons only close it.
     */
    public void no_Internet_Dialouge() {

        final Dialog dialogue = new Dialog(this);
        dialogue.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogue.setContentView(R.layout.dialog_title);

        dialogue.getWindow().setLayout((int) (displayWidth / 1.2), LinearLayout.LayoutParams.WRAP_CONTENT);

        dialogue.getWindow().setBackgroundDrawableResource(R.drawable.dialog_round);

        dialogue.show();
        // Back and outside touches are ignored, so the dialog closes only through its two buttons.
        dialogue.setCancelable(false);

        TextView txt_title = (TextView) dialogue.findViewById(R.id.txt_title);

        txt_title.setText("Sorry No Internet Connection, Please try again later");

        Button btn_cancel = (Button) dialogue.findViewById(R.id.btn_cancel);
        btn_cancel.setText("Cancel");
        Button btn_exit = (Button) dialogue.findViewById(R.id.btn_exit);
        btn_exit.setText("Ok");

        btn_exit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialogue.dismiss();

            }

        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialogue.cancel();

            }

        });

    }
    
    @Override
    public void onBackPressed() {

        // Opens the exit dialog only when the device is online now and the feed gave four apps;
        // otherwise back closes the activity directly.
        if (connectionDetector.isConnectingToInternet() && appList.size() >= 4)
            exit();
        else
            finish();

    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        connectionDetector = new ConnectionDetector(getApplicationContext());
        // Set before initviews, which uses it to decide whether to request the feed and the
        // banner.
        hasInternet = connectionDetector.isConnectingToInternet();
        initviews();
        
    }
    

     
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        
        getMenuInflater().inflate(R.menu.activity_main, menu);
        return super.onCreateOptionsMenu(menu);
        
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every branch returns true, so all items, known or not, count as handled.
        int id = item.getItemId();
        
        switch (id) {
            case R.id.help:
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setTitle("Help");
                alertDialog.setMessage("->Long Click on candle to light it. \n->Touch on candle to off it. \n->Enable blow in settings to off the candle by blowing air. \n->Enable Shake in settings to off the candle by shaking mobile.");
                alertDialog.setNeutralButton("ok", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.cancel();

                    }

                });
                alertDialog.create();
                alertDialog.show();
                return true;
            case R.id.moreapps:
                // If no installed app handles the market scheme, startActivity throws and the
                // catch only logs it.
                if (connectionDetector.isConnectingToInternet()) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://search?q=pub:Example+Studio"));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                no_Internet_Dialouge();
                return true;
            case R.id.like:
                if (connectionDetector.isConnectingToInternet()) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                no_Internet_Dialouge();
                return true;
            default:
                return true;
        }

    }
    @Override
    public void onPause() {
        try {
            // Shake listening stops on every pause, while noise monitoring keeps running until
            // onStop.
            sensorManager.unregisterListener(shakeDetector);
        } catch (Exception e) {
        }
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        try {
            // Both switches default to true when never stored, so shake and blow are on at first
            // launch.
            if (preferences.getBoolean("shakecheck", true)) {
                sensorManager.registerListener(shakeDetector, accelerometer, SensorManager.SENSOR_DELAY_UI);
            }
            if (preferences.getBoolean("blow", true)) {
                resetBlowLevel();
                // Skips the restart when monitoring is still running from before a pause.
                if (!noiseRunning) {
                    noiseRunning = true;
                    startNoiseMonitoring();
                }
            }
        } catch (Exception e) {
        }
    }
   
    @Override
    public void onStop() {
        super.onStop();
        // Releases the wake lock and stops the microphone whenever the activity is no longer
        // visible.
        stopNoiseMonitoring();
    }
   
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        try {
            if (hasWindowFocus) {
                // Starts whichever candle animation is current; this is also the first start of
                // the glowing animation set in initviews.
                animationDrawable.start();
            } else {
                animationDrawable.stop();
            }
        } catch (Exception e) {
        }
    }

    public void xmlParsingUsingVolley(String feedUrl) {

        // Volley delivers the response and error callbacks on the main thread, so appList is only
        // changed there.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, feedUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                try {

                    DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                    // Refuse external entities where the parser supports it
                    try {
                        dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    } catch (Exception ignored) {
                    }
                    DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();

                    InputSource is = new InputSource();
                    is.setCharacterStream(new StringReader(response));

                    // A malformed body throws here and the catch logs it, leaving appList
                    // unchanged.
                    Document doc = dBuilder.parse(is);

                    NodeList nodes = doc.getElementsByTagName("app");
                    ArrayList<AppItem> items = new ArrayList<AppItem>();

                    // Each app element must contain name, url and image; one missing tag throws
                    // out of the loop and none of this response's items are kept.
                    for (int i = 0; i < nodes.getLength(); i++) {

                        Element element = (Element) nodes.item(i);

                        AppItem appItem = new AppItem();
                        appItem.setAppName(getXmlValue("name", element));
                        appItem.setAppUrl(getXmlValue("url", element));
                        appItem.setImgUrl(getXmlValue("image", element));


                        items.add(appItem);
                    }
                    // Appends to whatever the list already holds; the only caller is initviews,
                    // once per creation.
                    appList.addAll(items);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {

                // Only timeouts and missing connections are logged; other errors are dropped, and
                // in every error case appList is left unchanged.
                if ((e instanceof TimeoutError) || (e instanceof NoConnectionError)) {
                    Log.e(" Network Erroe ", "error_network_timeout");
                }
            }
        });
        // A new request queue is created on each call.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }
}
