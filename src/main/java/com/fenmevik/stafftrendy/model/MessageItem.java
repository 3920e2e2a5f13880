/*
 * Holds one chat message, either parsed from JSON or built locally through create, with a status
 * taken from the three STATUS constants. A locally created message can be given STATUS_NEW or
 * STATUS_NO_LOADED, while parsed ones get STATUS_LOADED. getDate turns the stored seconds into a
 * "dd/MM/yyyy HH:mm" string in the device's default time zone.
 */
package com.fenmevik.stafftrendy.model;

import com.fenmevik.stafftrendy.base.Model;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class MessageItem extends Model {

    /**
     * These defaults mean a message counts as seen and loaded until parsing or a setter says
     * otherwise.
     */
    private Boolean seen = true;
    private String text, imageUrl, fileUrl;
    private int questionId, userId, status = STATUS_LOADED;
    private Boolean myMes;
    private long date;

    public static int STATUS_LOADED = 0;
    public static int STATUS_NO_LOADED = 1;
    public static int STATUS_NEW = 2;

    public MessageItem() {
        setURL("message");
    }

    /**
     * The date argument is not stored, so date stays 0. Image and file URLs are set afterwards
     * through their setters.
     */
    public MessageItem create(Integer id, String text, String date, int status, Boolean myMes) {
        MessageItem model = new MessageItem();
        model.id = id;
        model.text = text;
        model.myMes = myMes;
        model.status = status;

        return model;
    }

    @Override
    public Model parseOne(String json) {
        MessageItem message = new MessageItem();
        try {
            JSONObject j = new JSONObject(json);
            message.id = j.getInt("id");
            message.questionId = j.getInt("question_id");
            message.text = j.getString("text");
            message.myMes = j.getBoolean("my_mes");
            // Only user_seen equal to 1 counts as seen; 0 or any other value reads as unseen.
            message.seen = j.getInt("user_seen") == 1;
            message.userId = j.getInt("user_id");
            message.date = j.getLong("create_at");
            message.status = STATUS_LOADED;
        } catch (Exception e) {
        }

        return message;
    }

    public Boolean getSeen() {
        return seen;
    }

    public void setSeen(Boolean seen) {
        this.seen = seen;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Returns null when my_mes was never read, as after a create call with null or a parse that
     * failed before that key.
     */
    public Boolean isMyMes() {
        return myMes;
    }

    public String getDate() {
        SimpleDateFormat sdfDate = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        // create_at is in seconds and Date takes milliseconds, so 90 seconds becomes 90000 ms.
        String date = sdfDate.format(new Date(this.date*1000L));
        return date;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getQuestionId() {
        return questionId;
    }

}
