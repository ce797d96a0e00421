/*
 * One row of ShowAnsActivity's list, fixed once built: poster name, text, poster picture and time.
 * The question itself is also stored this way, with its text in the answer slot.
 */
package com.draverio.apnakisan.Model;

public class AnsModel {
    private final String name, answer, user_dp, time;

    public AnsModel(String name, String answer, String user_dp, String time) {
        this.name = name;
        this.answer = answer;
        this.user_dp = user_dp;
        this.time = time;
    }

    public String getName() { return name; }
    public String getAnswer() { return answer; }
    public String getUser_dp() { return user_dp; }
    public String getTime() { return time; }
}
