/*
 * Robolectric tests for the questions list, the form that asks a question, and a question's
 * message thread, including attachments picked through the file picker activity. Tests ask
 * questions through the app, make the test server reply as an administrator, restart so the app
 * reloads, then read rows through the list adapters and check the counters and recorded server
 * calls. Attachments are files written to external storage beforehand; attach taps through the
 * app's dialog, drives a picker activity built from the app's request for a result and hands its
 * result back to the app's activity.
 */
package com.fenmevik.stafftrendy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenmevik.stafftrendy.base.App;
import com.fenmevik.stafftrendy.controller.AddQuestion;
import com.fenmevik.stafftrendy.controller.MessageList;
import com.fenmevik.stafftrendy.controller.QuestionList;
import com.fenmevik.stafftrendy.model.MessageItem;
import com.fenmevik.stafftrendy.model.QuestionItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.Collections;

import droidninja.filepicker.FilePickerActivity;

/** Questions, asking one, and the question thread. */
public class QuestionTest extends ShopCase {

    private ListView openQuestions() {
        tapDrawer(R.id.dw_btn_queston);
        waitFor(QuestionList.class);
        // The hidden progress bar marks the list as loaded.
        waitUntil("the list", () -> screen(R.id.progressBar).getVisibility() == View.GONE);
        return (ListView) screen(R.id.list);
    }

    private void fillQuestion(String title, String name, String text) {
        type(R.id.question_title, title);
        type(R.id.user_name, name);
        type(R.id.message, text);
        tap(R.id.btn_create_question);
    }

    /** Asks a question from the list's button; the list shows again. */
    private QuestionItem ask(String title, String text) {
        openQuestions();
        tap(R.id.btn_add_question);
        waitFor(AddQuestion.class);
        fillQuestion(title, "Оксана", text);
        waitFor(QuestionList.class);
        // The newest question comes first, so this is the one just asked.
        return App.getInstance().getQuestionManager().getQuestions().get(0);
    }

    @Test
    public void theListShowsEachQuestionsLastMessageAndMarksTheUnseenOnes() throws Exception {
        start();
        QuestionItem first = ask("Доставка", "Когда отправите?");
        ask("Размер", "Есть ли размер S?");
        server.adminReply(first.getId(), "Завтра");
        // Restarting makes the app load the administrator's reply, raising the question counter to
        // 1.
        restart();
        assertEquals(1, App.getInstance().getDrawerMenu().getQuestionItem().getCount());

        ListView list = openQuestions();
        assertEquals(2, list.getCount());
        // The older question, with its unseen reply, is row 1; its last message is prefixed with
        // the sender's role and the row is red.
        View unseen = list.getAdapter().getView(1, null, list);
        assertEquals("Доставка", ((TextView) unseen.findViewById(R.id.question_title)).getText().toString());
        assertEquals("Администратор: Завтра", ((TextView) unseen.findViewById(R.id.question_text)).getText().toString());
        assertEquals(activity.getResources().getColor(R.color.backPanelRed1), ((ColorDrawable) unseen.getBackground()).getColor());
        View seen = list.getAdapter().getView(0, null, list);
        // The newer question's last message is the user's own, prefixed accordingly, and its row
        // is white.
        assertEquals("Я: Есть ли размер S?", ((TextView) seen.findViewById(R.id.question_text)).getText().toString());
        assertEquals(activity.getResources().getColor(R.color.backPanelWhite1), ((ColorDrawable) seen.getBackground()).getColor());

        tapRow(list, 1);
        waitFor(MessageList.class);
        // Opening the thread reports it seen and clears the counter; opening it again leaves the
        // counter at 0.
        waitUntil("question/seen", () -> server.calls.contains("POST question/seen"));
        assertEquals(0, App.getInstance().getDrawerMenu().getQuestionItem().getCount());
        activity.onBackPressed();
        waitFor(QuestionList.class);
        tapRow(list, 1);
        waitFor(MessageList.class);
        assertEquals(0, App.getInstance().getDrawerMenu().getQuestionItem().getCount());
    }

    @Test
    public void askingPutsTheNewQuestionFirstClosesTheScreenAndConfirms() {
        start();
        // The ask button shows on the catalogue and is hidden on the form and after the list comes
        // back.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_ask).getVisibility());
        openProduct(2);
        tap(activity.findViewById(R.id.btn_ask));
        waitFor(AddQuestion.class);
        assertEquals(View.GONE, activity.findViewById(R.id.btn_ask).getVisibility());
        // Asking from product 2's page fills the title with the product's number in brackets and
        // its name.
        assertEquals("[109] Шарф шерстяной", text(R.id.question_title));
        fillQuestion("[109] Шарф шерстяной", "Оксана", "Он колючий?");
        waitUntil("the confirmation", () -> dialog().isShowing() && dialog().findViewById(android.R.id.message) != null
                && "Ваш вопрос отправлен".equals(((TextView) dialog().findViewById(android.R.id.message)).getText().toString()));
        // The product's question becomes the newest, and the next one asked takes its place at the
        // top.
        assertEquals("[109] Шарф шерстяной", App.getInstance().getQuestionManager().getQuestions().get(0).getTitle());

        QuestionItem second = ask("Оплата", "Можно картой?");
        assertEquals("Оплата", second.getTitle());
        ListView list = (ListView) screen(R.id.list);
        waitUntil("the list", () -> list.getCount() == 2);
        assertEquals("Оплата", ((QuestionItem) list.getAdapter().getItem(0)).getTitle());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_ask).getVisibility());
    }

    @Test
    public void anEmptyFieldIsRefusedAndNothingIsSent() {
        start();
        openQuestions();
        tap(R.id.btn_add_question);
        waitFor(AddQuestion.class);
        fillQuestion("Оплата", "", "Можно картой?");
        // The empty name field gets the error background, no create call is made and the form
        // stays open.
        assertEquals(R.drawable.edit_feil, shadowOf(screen(R.id.user_name).getBackground()).getCreatedFromResId());
        settle();
        assertFalse(server.calls.contains("POST question/create"));
        assertTrue(current() instanceof AddQuestion);
    }

    private ListView openThread() {
        ListView list = openQuestions();
        tapRow(list, 0);
        waitFor(MessageList.class);
        assertEquals("Переписка", title());
        return (ListView) screen(R.id.container);
    }

    @Test
    public void theThreadShowsTheMessagesAndSendsAText() throws Exception {
        start();
        QuestionItem question = ask("Доставка", "Когда отправите?");
        server.adminReply(question.getId(), "Завтра");
        restart();
        ListView thread = openThread();
        waitUntil("the messages", () -> thread.getCount() == 2);
        View mine = thread.getAdapter().getView(0, null, thread);
        View theirs = thread.getAdapter().getView(1, null, thread);
        // Gravity is masked so only the horizontal bit is compared: the user's message sits at the
        // end, the administrator's at the start.
        assertEquals(Gravity.END, ((LinearLayout) mine.findViewById(R.id.mess_panel)).getGravity() & Gravity.END);
        assertEquals(Gravity.START, ((LinearLayout) theirs.findViewById(R.id.mess_panel)).getGravity() & Gravity.START);

        type(R.id.message, "Спасибо");
        // Clicked directly so the send runs before anything else is processed.
        screen(R.id.btn_send).performClick();
        // The message appears at once as a row not yet loaded, then turns loaded when the server's
        // copy replaces it.
        MessageItem pending = (MessageItem) thread.getAdapter().getItem(2);
        assertEquals(MessageItem.STATUS_NO_LOADED, pending.getStatus());
        waitUntil("the server's copy", () -> ((MessageItem) thread.getAdapter().getItem(2)).getStatus() == MessageItem.STATUS_LOADED);
        assertEquals("Спасибо", ((MessageItem) thread.getAdapter().getItem(2)).getText());
    }

    /** Attaches through the picker: the attach dialog's item, the picker's file, back to the app. */
    private void attach(int item, String fileName) {
        tap(R.id.btn_attach);
        ((AlertDialog) dialog()).getListView().performItemClick(null, item, item);
        // The app asks for the picker's result; that request's intent builds the picker activity.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        ActivityController<FilePickerActivity> picker = Robolectric.buildActivity(FilePickerActivity.class, request.intent).setup();
        ListView list = findList(picker.get().getWindow().getDecorView());
        int position = -1;
        for (int i = 0; i < list.getCount(); i++) {
            // Rows are matched by their adapter item equalling the file name; the last match wins.
            if (list.getAdapter().getItem(i).equals(fileName)) position = i;
        }
        assertTrue(fileName + " is not offered", position >= 0);
        list.performItemClick(null, position, position);
        // Returns the picker's result to the app's activity under the original request intent, as
        // the system would.
        shadowOf(activity).receiveResult(request.intent, shadowOf(picker.get()).getResultCode(), shadowOf(picker.get()).getResultIntent());
        picker.pause().stop().destroy();
    }

    /**
     * Searches depth first and returns the first list view met, or null when there is none.
     */
    private ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aPhotoOrAPdfGoesUpAndAFileOverTenMegabytesIsNot() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        storage.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(storage, "photo.png"))) {
            // A real PNG from the test server's files, so it decodes as an image.
            out.write(java.nio.file.Files.readAllBytes(new File(shopserver.ShopServer.DIR, "images/red.png").toPath()));
        }
        try (FileOutputStream out = new FileOutputStream(new File(storage, "invoice.pdf"))) {
            // Sixteen bytes: eight for %PDF-1.4, one space and seven for invoice, the size shown
            // later.
            out.write("%PDF-1.4 invoice".getBytes());
        }
        try (RandomAccessFile big = new RandomAccessFile(new File(storage, "big.pdf"), "rw")) {
            // One byte past 10240000, the size the test expects to be refused.
            big.setLength(10240001);
        }
        start();
        ask("Брак", "Пришёл с пятном");
        ListView thread = openThread();

        // The attach dialog's item 0 picks a photo and item 1 a file.
        attach(0, "photo.png");
        waitUntil("the photo", () -> thread.getCount() == 2 && ((MessageItem) thread.getAdapter().getItem(1)).getStatus() == MessageItem.STATUS_LOADED);
        assertTrue(((MessageItem) thread.getAdapter().getItem(1)).getText().startsWith("[image, "));

        attach(1, "invoice.pdf");
        waitUntil("the pdf", () -> thread.getCount() == 3 && ((MessageItem) thread.getAdapter().getItem(2)).getStatus() == MessageItem.STATUS_LOADED);
        assertEquals("[file, 16 bytes]", ((MessageItem) thread.getAdapter().getItem(2)).getText());

        attach(1, "big.pdf");
        settle();
        assertEquals(4, thread.getCount());
        // The thread shows four rows, yet only two message creations reached the server, the
        // photo's and the PDF's.
        assertEquals(2, Collections.frequency(server.calls, "POST message/create"));
    }

    private MessageItem row(ListView thread, int position) {
        // Reads the message behind a thread row from the adapter, without building its view.
        return (MessageItem) thread.getAdapter().getItem(position);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes images as a device does
    public void aTextSentWhileAnAttachmentIsReadKeepsItsOwnRowAndAPhotoThatIsNoImageSendsItsText() throws Exception {
        File storage = Environment.getExternalStorageDirectory();
        storage.mkdirs();
        start();
        ask("Брак", "Пришёл с пятном");
        ListView thread = openThread();
        String[] names = {"slow.png", "slow.pdf"};
        for (int i = 0; i < names.length; i++) {
            File pipe = new File(storage, names[i]);
            // A named pipe makes the app's read block until the test writes into it.
            assertEquals(0, new ProcessBuilder("mkfifo", pipe.getPath()).start().waitFor());
            attach(i, names[i]); // reading it waits until the pipe is written
            type(R.id.message, "Вот " + i);
            // The text is sent while the attachment is still being read.
            screen(R.id.btn_send).performClick();
            try (FileOutputStream out = new FileOutputStream(pipe)) {
                out.write(java.nio.file.Files.readAllBytes(new File(shopserver.ShopServer.DIR, "images/red.png").toPath()));
            }
            // Row 0 is the question's message, so round i puts its attachment at 1 + 2i and the
            // text after it: rows 1 and 2, then 3 and 4.
            int attachment = 1 + 2 * i;
            waitUntil("both rows", () -> thread.getCount() == attachment + 2 && row(thread, attachment).getStatus() == MessageItem.STATUS_LOADED
                    && row(thread, attachment + 1).getStatus() == MessageItem.STATUS_LOADED);
            // The attachment keeps the earlier row though its upload ends after the text was sent.
            assertTrue(row(thread, attachment).getText().startsWith("[" + (i == 0 ? "image" : "file") + ", "));
            assertEquals("Вот " + i, row(thread, attachment + 1).getText());
        }

        try (FileOutputStream out = new FileOutputStream(new File(storage, "broken.png"))) {
            out.write("no image".getBytes());
        }
        // Text typed before attaching, so a photo that does not decode leaves the typed text to be
        // sent.
        type(R.id.message, "Фото не открывается");
        attach(0, "broken.png");
        // Row 5 holds the typed text as the sixth row, after the question and the four rows from
        // the loop.
        waitUntil("the text", () -> thread.getCount() == 6 && row(thread, 5).getStatus() == MessageItem.STATUS_LOADED);
        assertEquals("Фото не открывается", row(thread, 5).getText());
    }
}
