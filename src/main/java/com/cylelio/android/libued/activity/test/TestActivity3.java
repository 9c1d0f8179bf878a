/*
 * Lifecycle test screen: it logs each callback with the instance, logs the tips view's measured
 * height once layout has run, and on a button tap posts a notification whose tap reopens this
 * activity.
 */
package com.cylelio.android.libued.activity.test;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cylelio.android.libued.R;
import com.cylelio.android.libued.UedApp;
import com.cylelio.android.libued.util.ResourcesUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(resName = "test_activity")
public class TestActivity3 extends Activity {

    @ViewById(resName = "title")
    TextView textView;
    @ViewById(resName = "btn")
    ImageButton btn;
    @ViewById(resName = "no_bind_phone_tips")
    View no_bind_phone_tips;

    private int id_2 = 19172439;

    @AfterViews
    void afterViews() {
        // post puts the read in the view's message queue behind the pending layout, so the height
        // is read after measurement rather than during afterViews.
        no_bind_phone_tips.post(new Runnable() {
            @Override
            public void run() {

                Log.d("---------------------   ", no_bind_phone_tips.getMeasuredHeight() + "");

            }
        });
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Targets the generated TestActivity3_; CLEAR_TOP makes the tap reuse an instance
                // already in the task instead of stacking another.
                Intent intent = new Intent(TestActivity3.this, TestActivity3_.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Request code 0 and flags 0 mean an identical intent gets back the same
                // PendingIntent.
                PendingIntent pendingIntent = PendingIntent.getActivity(UedApp.getInstance(), 0, intent, 0);

                // setAutoCancel removes the notification once tapped; the ticker string is
                // formatted with 1.
                Notification.Builder builder = new Notification.Builder(UedApp.getInstance()).setAutoCancel(true)
                        .setDefaults(Notification.DEFAULT_SOUND)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setTicker(ResourcesUtils.getString(R.string.notification_ticker, 1))
                        .setContentTitle("content title")
                        .setContentText("content text")
                        .setContentIntent(pendingIntent);

                NotificationManager manager = (NotificationManager) UedApp.getInstance()
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                // A fixed id means repeated taps replace one notification rather than adding new
                // ones.
                manager.notify(1788888, builder.getNotification());
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("------------onCreate------------", "" + this);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Runs after the generated onCreate has bound the views, so textView is set here.
        textView.setText("第一个activity");
        Log.d("------------onStart------------", "" + this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("------------onPause------------", "" + this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("------------onStop------------", "" + this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("------------onDestroy------------", "" + this);
    }

    /**
     * Divides by density and adds 0.5 so the int cast rounds: 100 px at density 1.5 gives 66.67 +
     * 0.5 = 67.17, so 67.
     */
    public int px2dip(float pxValue) {
        final float scale = this.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
