/*
 * Shows the file names found in a BirthdaySongs folder under the public Music directory in a plain
 * full-screen ListView. The back button is sized relative to the screen. Both the system back and
 * the button run onBackPressed, which opens MainActivityOld and finishes this screen. When the
 * folder is missing or empty, a toast appears and the list gets no adapter.
 */
package com.prinelix.birthdaywishes.main.songmaker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.prinelix.birthdaywishes.main.MainActivityOld;
import com.birthday.songwithname.songmaker.R;

import java.io.File;
import java.util.ArrayList;

public class SongList extends Activity {
    /**
     * A static field, reassigned on each onCreate to this instance's ListView.
     */
    public static ListView songListView;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, MainActivityOld is started explicitly and this activity
        // is finished.
        startActivity(new Intent(this, MainActivityOld.class));
        finish();
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.song_list_birthday);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        songListView = findViewById(R.id.list);
        ImageView backButton = findViewById(R.id.backy);
        // Scales an 80 px size from a 1080x1920 reference using integer math; on a 720x1280
        // screen, 80*720/1080 and 80*1280/1920 both give 53.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(80 * this.getResources().getDisplayMetrics().widthPixels / 1080, 80 * this.getResources().getDisplayMetrics().heightPixels / 1920);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // The 25 px margin is raw and is not scaled with the screen.
        layoutParams.leftMargin = 25;
        backButton.setLayoutParams(layoutParams);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SongList.this.onBackPressed();
            }
        });
        ArrayList<String> audioPlayList = new ArrayList<>();
        // listFiles returns null when the folder is missing or is not a directory, which the next
        // check covers together with the empty case.
        File playList[] = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC) + "/BirthdaySongs").listFiles();
        if (playList == null || playList.length == 0) {
            Toast.makeText(this, "files are not detected! ", Toast.LENGTH_SHORT).show();
            return;
        }
        for (File file : playList) {
            audioPlayList.add(file.getName());
        }
        // Names are shown in listFiles order, which is unsorted.
        songListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, audioPlayList));
    }
}
