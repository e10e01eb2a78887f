/*
 * Backs a GridView with the list it is given and keeps a reference to it rather than a copy. Each
 * cell shows the item's name and a thumbnail loaded from its uri string. A tap casts the activity
 * to VideoPlayer and calls playVideo with the cell's position. The activity must therefore
 * implement VideoPlayer, or the first tap throws a ClassCastException.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsaro.mutevideomaker.videomute.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The grid of a list screen: each video's thumbnail, loaded from its content uri, and its name. A
 * tap plays the video through the screen's playVideo.
 */
public class VideoGridAdapter extends BaseAdapter {
    /** A list screen that plays the video at a grid position. */
    public interface VideoPlayer {
        void playVideo(int position);
    }

    private final Activity activity;
    private final List<VideoItem> videos;

    public VideoGridAdapter(Activity activity, List<VideoItem> videos) {
        this.activity = activity;
        this.videos = videos;
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled convertView has its name, image and click listener set again, so it never
        // keeps an earlier cell's position.
        View view = convertView != null ? convertView : activity.getLayoutInflater().inflate(R.layout.video_item, parent, false);
        VideoItem video = videos.get(position);
        ((TextView) view.findViewById(R.id.video_name)).setText(video.getName());
        // ImageLoader must already be initialized, as MyConvertedVideosActivity does before it
        // sets the adapter.
        ImageLoader.getInstance().displayImage(video.getUri(), (ImageView) view.findViewById(R.id.video_thumbnail));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((VideoPlayer) activity).playVideo(position);
            }
        });
        return view;
    }
}
