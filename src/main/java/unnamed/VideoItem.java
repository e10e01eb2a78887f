/*
 * Immutable value built from one MediaStore row: the uri feeds the grid's thumbnail loader, and
 * videoPath feeds the playback intent.
 */
package unnamed;

/**
 * One saved video of a list screen: its display name, its MediaStore content uri and its file path.
 */
public class VideoItem {
    private final String name;
    private final String uri;
    private final String videoPath;

    public VideoItem(String name, String uri, String videoPath) {
        this.name = name;
        this.uri = uri;
        this.videoPath = videoPath;
    }

    public String getName() {
        return name;
    }

    public String getUri() {
        return uri;
    }

    public String getVideoPath() {
        return videoPath;
    }
}
