/*
 * Handles the quit confirmation through two click listeners set once in onCreate; neither button
 * starts another screen, they only close activities.
 */
package vsv.calistonsoftech.hdvideoplayerallformatvideoplayertwenty;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Opened by Back on SplashActivity. Asks whether to leave: Yes closes every activity of the app,
 * No finishes this screen and goes back to the splash.
 */
public class Exit extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);

        Button yes = (Button) findViewById(R.id.btnExitYes);
        Button no = (Button) findViewById(R.id.btnExitNo);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishAffinity finishes this activity and every activity below it in the task
                // that shares its affinity, so all of the app's screens close together.
                finishAffinity();
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish closes only this screen, so whatever activity started it comes to the
                // front again.
                finish();
            }
        });
    }
}
