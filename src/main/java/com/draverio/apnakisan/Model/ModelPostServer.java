/*
 * Immutable once built. PostAdapter shows name, picture, title, description and image, and passes
 * pid to CommantActivity as its "pid" extra.
 */
package com.draverio.apnakisan.Model;

/** A row of Post.php. The post row shows only some of the fields, so only those are kept. */
public class ModelPostServer {
    private final String pid, name, userpic, title, description, image;

    /**
     * Arguments are positional strings: pid comes first and image tenth of fifteen, so a caller
     * that shifts one column fills the wrong field with no error.
     */
    public ModelPostServer(String pid, String uid, String name, String userpic, String title,
                           String description, String user_desc, String status, String category,
                           String image, String time, String commant, String share, String likes,
                           String views) {
        this.pid = pid;
        this.name = name;
        this.userpic = userpic;
        this.title = title;
        this.description = description;
        this.image = image;
    }

    public String getPid() { return pid; }
    public String getName() { return name; }
    public String getUserpic() { return userpic; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    public String getImage() { return image; }
}
