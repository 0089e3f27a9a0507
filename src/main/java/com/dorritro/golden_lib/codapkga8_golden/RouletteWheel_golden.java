/*
 * Shows a live clock and a ten-slot coloured wheel; tapping the wheel opens the roulette game
 * list. onCreate starts the self-rescheduling tickClock loop and the wheel animation, then builds
 * the slot list labelled 0 to 9 and draws it as the wheel's background. Both back and the home
 * button start the data home screen without finishing this one.
 */
package com.dorritro.golden_lib.codapkga8_golden;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import animation.WheelAnimator;

import api.ApiClient;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.dorritro.golden_lib.R;

import wheel.WheelSlot;

public class RouletteWheel_golden extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Filled in label order by onCreate, then handed whole to WheelDrawable.
     */
    List<WheelSlot> wheelSlots = new ArrayList<>();
    String firstText = "", secondText = "", thirdText = "", fourthText = "", fifthText = "", sixthText = "";
    TextView timeView;

    /**
     * Formats the current time and shows it, then schedules itself again about 550 ms later.
     * Because that is shorter than a second, every second gets at least one update. The loop
     * stops once the activity is destroyed; while finishing, only the text update is skipped.
     */
    private void tickClock() {
        // Uses 12-hour time with AM/PM, such as 03:07:09 PM.
        final DateFormat timeFormat = new SimpleDateFormat("hh:mm:ss a");
        // The time is captured here, before the text update runs.
        final Date now = new Date();
        runOnUiThread(new Runnable() {
            public void run() {
                if (!isFinishing()) {
                    timeView.setText("" + timeFormat.format(now));
                }
            }
        });
        // Created on the main thread, both on the first call from onCreate and on each later call
        // from its own posted runnable, so the next tick always runs there.
        Handler handler = new Handler();
        new Thread(new Runnable() {
            public void run() {
                // An interrupted sleep is only logged; the next tick is still posted.
                try {
                    Thread.sleep(550L);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
                handler.post(new Runnable() {
                    public void run() {
                        // Each pass starts a new thread for its sleep.
                        if (!isDestroyed()) tickClock();
                    }
                });
            }
        }).start();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getBaseContext(), DataHome_golden.class);
        startActivity(intent);
        overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApiClient.init(this.getApplicationContext());
        this.setContentView(R.layout.roulette_wheel);
        this.getSupportActionBar().setTitle("Roulette Game");
        this.timeView = findViewById(R.id.clockText);
        tickClock();
        View innerWheel = findViewById(R.id.wheelView);
        WheelAnimator.start(innerWheel);
        WheelSlot zero = new WheelSlot();
        zero.label = "0";
        // 00 is an octal int literal equal to 0, so every slot starts with a count of 0.
        zero.count = 00; // initial value
        zero.color = 0xfff0ad4e; // initial color
        wheelSlots.add(zero);
        WheelSlot one = new WheelSlot();
        one.label = "1";
        one.count = 00;
        one.color = 0xff4d8189;
        wheelSlots.add(one);
        WheelSlot two = new WheelSlot();
        two.label = "2";
        two.count = 00;
        two.color = 0xffb33426;
        wheelSlots.add(two);
        WheelSlot three = new WheelSlot();
        three.label = "3";
        three.count = 00;
        three.color = 0xff4c476c;
        wheelSlots.add(three);
        WheelSlot four = new WheelSlot();
        four.label = "4";
        four.count = 00;
        four.color = 0xff47a447;
        wheelSlots.add(four);
        WheelSlot five = new WheelSlot();
        five.label = "5";
        five.count = 00;
        five.color = 0xff3ab3d7;
        wheelSlots.add(five);
        WheelSlot six = new WheelSlot();
        six.label = "6";
        six.count = 00;
        six.color = 0xffe6674a;
        wheelSlots.add(six);
        WheelSlot seven = new WheelSlot();
        seven.label = "7";
        seven.count = 00;
        seven.color = 0xffe70367;
        wheelSlots.add(seven);
        WheelSlot eight = new WheelSlot();
        eight.label = "8";
        eight.count = 00;
        eight.color = 0xfff64c73;
        wheelSlots.add(eight);
        WheelSlot nine = new WheelSlot();
        nine.label = "9";
        nine.count = 00;
        nine.color = 0xff00008b;
        wheelSlots.add(nine);
        // Draws the finished ten-slot list as the wheel's background.
        innerWheel.setBackground(new wheel.WheelDrawable(wheelSlots));
        // A tap on the wheel opens the game list screen.
        innerWheel.setOnClickListener(v -> startActivity(new Intent(this, RouletteGame_golden.class)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(getBaseContext(), DataHome_golden.class);
            startActivity(intent);
            overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
        }

        return super.onOptionsItemSelected(item);
    }

}
