/*
 * Keeps the user's question threads and the unseen count shown on the drawer's question badge.
 * setQuestions loads the list, newPush adds or flags a question from a push, and showQuestion
 * marks one seen. Each of these recounts and posts the count to the drawer on the activity's UI
 * thread; moveToTop only reorders and leaves the count alone.
 */
package com.fenmevik.stafftrendy;

import android.app.Activity;

import com.fenmevik.stafftrendy.base.App;
import com.fenmevik.stafftrendy.base.push.Push;
import com.fenmevik.stafftrendy.model.MessageItem;
import com.fenmevik.stafftrendy.model.QuestionItem;

import java.util.ArrayList;

public class QuestionManager {
    Activity activity;
    ArrayList<QuestionItem> questions;
    int count;

    public QuestionManager(Activity activity) {
        this.activity = activity;
        questions = new ArrayList<>();
    }

    public void setQuestions(ArrayList<QuestionItem> questions) {
        this.questions = questions;
        counter();
    }

    public void newPush(Push push) {
        // The pushed question is built with its new message attached; this built model is stored
        // only when its id is not already in the list.
        QuestionItem model = (QuestionItem) new QuestionItem().parseOne(push.getJObject("question"));
        model.addMessage((MessageItem) new MessageItem().parseOne(push.getJObject("message")));
        for (QuestionItem item : questions) {
            // A known question becomes unseen and the count is rebuilt; the new message is not
            // added to the stored item.
            if (model.getId().equals(item.getId())) {
                item.setSeen(false);
                counter();
                return;
            }
        }
        // An unknown question is appended at the end, with whatever seen flag its parsed payload
        // gave it.
        questions.add(model);
        counter();
    }

    private void counter() {
        count = 0;
        for (QuestionItem item : questions) {
            if (!item.getSeen()) {
                count++;
            }
        }
        setMenuCount();
    }

    public ArrayList<QuestionItem> getQuestions() {
        return questions;
    }

    /**
     * Every question with this id is moved to index 0. Removing at i shifts the earlier items up
     * by one, so i + 1 is still the next unchecked item; e.g. [A, B, C] with B matching becomes
     * [B, A, C] and the loop then checks C.
     */
    public void moveToTop(int id) {
        for (int i=0; questions.size()>i; i++) {
            if (id == questions.get(i).getId()){
                QuestionItem item = questions.get(i);
                questions.remove(i);
                questions.add(0, item);
            }
        }
    }

    /**
     * Marks only the first matching question seen; an unknown id leaves the count unchanged and
     * posts nothing.
     */
    public void showQuestion(int id) {
        for (QuestionItem item: questions) {
            if (id == item.getId()){
                item.setSeen(true);
                counter();
                break;
            }
        }
    }

    public int getCount() {
        return count;
    }

    private void setMenuCount(){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                App.getInstance().getDrawerMenu().getQuestionItem().setCount(count);
            }
        });
    }
}
