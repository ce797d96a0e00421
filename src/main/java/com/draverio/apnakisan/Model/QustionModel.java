/*
 * Mutable question row with an implicit no-argument constructor and a setter per field, so it can
 * be filled one field at a time; a field never set stays null. qid, name, time, qustion, image and
 * user_pic match the extras ShowAnsActivity reads for a question.
 */
package com.draverio.apnakisan.Model;

public class QustionModel {
    private String qid, uid, name, time, qustion, image, user_pic;

    public String getQid() { return qid; }
    public void setQid(String qid) { this.qid = qid; }
    public String getUid() { return uid; }
    public void setUid(String uid) { this.uid = uid; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getQustion() { return qustion; }
    public void setQustion(String qustion) { this.qustion = qustion; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public String getUser_pic() { return user_pic; }
    public void setUser_pic(String user_pic) { this.user_pic = user_pic; }
}
