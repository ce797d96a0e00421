/*
 * One comment as CommantActivity parses it from commant.php: the commenter's name, the comment
 * text, a picture and the time, all fixed once built.
 */
package com.draverio.apnakisan.Model;

public class CommentModel {
    private final String name, commant, image, time;

    public CommentModel(String name, String commant, String image, String time) {
        this.name = name;
        this.commant = commant;
        this.image = image;
        this.time = time;
    }

    public String getName() { return name; }
    public String getCommant() { return commant; }
    public String getImage() { return image; }
    public String getTime() { return time; }
}
