/*
 * Builds the editor screen: three horizontal lists for the photos, the themes and the frames, plus
 * a preview that shows the chosen photo through the photo adapter. When the screen opens, it
 * starts ImageCreatorService for the current theme, so frames are being made while the user edits.
 * Dragging a photo marks the photos as changed, so those frames are made again. The create control
 * passes the chosen frame id to CreateVideoService and then opens EditingActivity.
 */
package com.zalleto.main_data.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.exampleqwe.foldergallery.MyApplication;
import com.exampleqwe.foldergallery.R;
import com.zalleto.main_data.adapter.FilterAdapter;
import com.zalleto.main_data.adapter.ImageListAdapter;
import com.zalleto.main_data.adapter.ItemClickListener;
import com.zalleto.main_data.adapter.ThemeAdapter;
import com.zalleto.main_data.service.CreateVideoService;
import com.zalleto.main_data.service.ImageCreatorService;

/**
 * The editor: a preview of the photo at app.selectedIndex, the photos (remove, drag to reorder),
 * the themes and the frames, and the control that creates the video.
 */
public class MainActivity extends AppCompatActivity {
    private MyApplication app;
    private ImageView preview;
    private ImageListAdapter imageAdapter;
    /**
     * The chosen frame's drawable id, -1 for none.
     */
    private int frame = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        app = MyApplication.getInstance();
        preview = (ImageView) findViewById(R.id.preview);

        imageAdapter = new ImageListAdapter(this);
        imageAdapter.setOnItemClickListener(new ItemClickListener<Object>() {
            @Override
            public void onItemClick(View v, Object object) {
                refreshView();
            }
        });
        RecyclerView imageList = setupList(R.id.image_list, imageAdapter);
        // The drag flags allow only left and right moves, to match the horizontal list. The swipe
        // flags are 0, so onSwiped never fires and a swipe removes nothing.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0) {
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                imageAdapter.swapItems(from.getAdapterPosition(), to.getAdapterPosition());
                // Setting the shared flag makes the next createImages call throw away the frames
                // already made and draw them again in the new order.
                MyApplication.imagesChanged = true;
                refreshView();
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }
        }).attachToRecyclerView(imageList);
        setupList(R.id.theme_list, new ThemeAdapter(this));
        setupList(R.id.frame_list, new FilterAdapter(this));

        findViewById(R.id.create_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, CreateVideoService.class);
                // CreateVideoService only checks whether this is -1; any other value adds the
                // frame file as an overlay input.
                intent.putExtra("frame", frame);
                startService(intent);
                startActivity(new Intent(MainActivity.this, EditingActivity.class));
            }
        });

        // Starts making frames early. When the video is created, CreateVideoService calls the same
        // synchronized createImages, which returns at once if the frames are complete and the
        // photos have not changed.
        Intent intent = new Intent(this, ImageCreatorService.class);
        intent.putExtra("selected_theme", app.getCurrentThemeName());
        startService(intent);
        refreshView();
    }

    /**
     * Gives a list a left-to-right horizontal layout and its adapter. It returns the list so the
     * photo list can get its drag helper.
     */
    private RecyclerView setupList(int id, RecyclerView.Adapter adapter) {
        RecyclerView list = (RecyclerView) findViewById(id);
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
        return list;
    }

    /**
     * Shows the photo at app.selectedIndex in the preview again.
     */
    public void refreshView() {
        Glide.with(this).load(imageAdapter.getImage(app.selectedIndex).imagePath).into(preview);
    }

    public int getFrame() {
        return frame;
    }

    public void setFrame(int frame) {
        this.frame = frame;
    }
}
