/*
 * Lets the user turn push messages on or off. Flipping the switch on subscribes the device to the
 * Firebase Cloud Messaging topic "bangjuhi", and flipping it off unsubscribes it.
 */
package com.jalsarix.bangjuhi;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.google.firebase.messaging.FirebaseMessaging;

public class Push_Setting extends AppCompatActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_setting);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("푸시알림 설정");
        // Each change of the switch calls Firebase right away. The switch's starting position is
        // whatever the push_setting layout sets.
        Switch pushswitch=findViewById(R.id.pushswitch);
        pushswitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                        // Subscribing to a topic is what makes messages sent to "bangjuhi" reach
                        // this device.
                        FirebaseMessaging.getInstance().subscribeToTopic("bangjuhi");
                    //button is On
                }
                else {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("bangjuhi");
                }
            }
        });
    }

}
