/*
 * Robolectric tests that drive the app from MainActivity. Before each test, start calls
 * StartApp.boot, signs out of Firebase and sets up a fresh main activity; other screens are
 * reached through the intents that clicks start. Private helpers wait with settle for lists to
 * fill, fetch row views by adapter position, call scroll and refresh listeners through reflection,
 * and open the next started activity. The tests cover feed switching, paging and refresh, error
 * toasts, the category strip, mandi rates, sign-up, posting a question, and answers and comments
 * per item.
 */
package com.draverio.apnakisan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.StartApp.settle;
import static stubs.StartApp.texts;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.NetworkDispatcher;
import com.draverio.apnakisan.Fragment.AllQustionFragment;
import com.draverio.apnakisan.Fragment.HomeFragment;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.StartApp;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Set up again before every test by start, after sign-out, so no test inherits another test's
     * user or fragment.
     */
    private MainActivity main;

    @Before
    public void start() throws Exception {
        StartApp.boot();
        // Signing out means every test begins with no user, which the asking and answering tests
        // rely on to be sent to SignupActivity first.
        FirebaseAuth.getInstance().signOut();
        main = Robolectric.setupActivity(MainActivity.class);
    }

    /**
     * Waits until the view with this id exists, has an adapter holding at least rows items and has
     * laid out a child, then looks it up again, because it may not exist before settle returns.
     */
    private RecyclerView list(Activity activity, int id, int rows) throws Exception {
        settle(() -> {
            RecyclerView list = activity.findViewById(id);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() >= rows && list.getChildCount() > 0;
        });
        return activity.findViewById(id);
    }

    private View row(RecyclerView list, int position, int id) throws Exception {
        // Scrolling first makes the list lay out that position, because
        // findViewHolderForAdapterPosition returns null for rows that are not laid out.
        list.scrollToPosition(position);
        settle(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Scrolls the last row into view and, before its page arrives, scrolls once more. */
    private void scrollToEnd(RecyclerView list) throws Exception {
        // The huge offset scrolls as far as the loaded rows allow, bringing the last one into
        // view.
        list.scrollBy(0, 100000);
        // mScrollListeners is a private RecyclerView field; reading it lets each registered
        // listener be called again at once, with no movement, while the page requested by the
        // first scroll is still pending.
        Field listeners = RecyclerView.class.getDeclaredField("mScrollListeners");
        listeners.setAccessible(true);
        for (Object listener : (List<?>) listeners.get(list)) ((RecyclerView.OnScrollListener) listener).onScrolled(list, 0, 0);
    }

    private static long volleyThreads() {
        // Counts live Volley NetworkDispatcher threads; the paging test compares the count before
        // and after to require that paging and refresh start no extra request queues.
        return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread instanceof NetworkDispatcher).count();
    }

    private <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the next intent queued by the activity, checks that it names the expected class,
        // and builds that class from the same intent so its extras reach onCreate.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static <T extends View> T content(Activity activity) {
        // The first child of the content frame is the view that CommantActivity and
        // MandiBhawActivity pass to setContentView.
        return (T) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private void tap(int id) {
        main.findViewById(id).performClick();
        // Runs the replace transaction committed by the click right away, so the new fragment's
        // views exist for the next lookup.
        main.getSupportFragmentManager().executePendingTransactions();
    }

    private RecyclerView questions() throws Exception {
        tap(R.id.qustion_btn);
        // Opens the question feed and waits until it holds at least ten rows.
        return list(main, R.id.qustion_recycler, 10);
    }

    @Test
    public void startSwitchesBetweenTheFeeds() throws Exception {
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof HomeFragment);
        questions();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof AllQustionFragment);
        tap(R.id.home_btn);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof HomeFragment);
    }

    @Test
    public void postFeedPagesOnScrollAndRefreshesToPageOne() throws Exception {
        RecyclerView posts = list(main, R.id.news_recycler, 10);
        assertEquals(10, posts.getAdapter().getItemCount());
        // The first page holds ten posts, and the first row's text must contain the first post's
        // fields.
        assertTrue(texts(posts.getChildAt(0)).contains("रामू  गेहूं  अच्छी फसल"));
        long threads = volleyThreads();
        // Starts a next-page load and refreshes before it answers; the count of ten asserted after
        // settle requires that the pending page is not appended onto the refreshed first page.
        scrollToEnd(posts);
        SwipeRefreshLayout refresh = main.findViewById(R.id.referesh_Layout);
        // mListener is private in SwipeRefreshLayout; calling it directly runs the feed's refresh
        // without a swipe gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        settle(() -> false);
        assertEquals(10, posts.getAdapter().getItemCount());

        scrollToEnd(posts);
        settle(() -> false);
        // The next page adds one post, so the feed ends with eleven.
        assertEquals(11, posts.getAdapter().getItemCount());
        // Scrolling past the last page must leave the progress bar hidden and no more dispatcher
        // threads than before paging began.
        scrollToEnd(posts);
        settle(() -> false);
        assertEquals(View.GONE, main.findViewById(R.id.progress_bar).getVisibility());
        assertEquals(threads, volleyThreads());
    }

    @Test
    public void feedsTellAFailedRequest() throws Exception {
        // Every request built from apnakisan.server from here on goes to local port 1, and the
        // activity set up next must show a toast starting with "Error".
        System.setProperty("apnakisan.server", "http://127.0.0.1:1/");
        main = Robolectric.setupActivity(MainActivity.class);
        settle(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error"));
        tap(R.id.qustion_btn);
        tap(R.id.home_btn);
        // Switching feeds twice builds the question fragment again; the test expects the
        // network-failure toast from it and never the end-of-results toast.
        tap(R.id.qustion_btn);
        settle(() -> ShadowToast.showedToast("Network out"));
        assertFalse(ShadowToast.showedToast("No More Result Available"));
    }

    @Test
    public void categoryStripFollowsTheNode() throws Exception {
        RecyclerView strip = list(main, R.id.category_recycler, 2);
        assertTrue(texts(strip).contains("अनाज") && texts(strip).contains("सब्ज़ी"));
        // Renaming child c2 of the Category node after the strip has filled requires the strip to
        // follow later changes to the node, not only its first read.
        FirebaseDatabase.getInstance().getReference("Category").child("c2").child("name").setValue("फल");
        settle(() -> texts(strip).contains("फल"));
        // The old name must be gone, so the row was updated in place rather than a row added.
        assertFalse(texts(strip).contains("सब्ज़ी"));
    }

    @Test
    public void mandiBhavListsTheRatesOrTellsTheError() throws Exception {
        // The category_image view on the main screen opens MandiBhawActivity.
        main.findViewById(R.id.category_image).performClick();
        ListView rates = content(next(main, MandiBhawActivity.class));
        settle(() -> rates.getCount() == 2);
        // Matches the line format MandiBhawActivity builds: crop, mandi and ₹price joined by
        // spaced dashes.
        assertEquals("गेहूं — इंदौर — ₹2450", rates.getItemAtPosition(0));

        System.setProperty("apnakisan.server", "http://127.0.0.1:1/");
        Robolectric.setupActivity(MandiBhawActivity.class);
        settle(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error"));
    }

    @Test
    public void questionFeedShowsRowsHidesImageNoAndPagesToTheEnd() throws Exception {
        RecyclerView feed = questions();
        // The pattern expects the asker's name, an age counted in days, and the question text,
        // separated by double spaces.
        assertTrue(texts(feed.getChildAt(0)).matches("रामू  \\d+ दिन पहले  गेहूं कब बोएं\\?.*"));
        assertEquals(View.VISIBLE, row(feed, 0, R.id.qustion_Image).getVisibility());
        // The first question's image shows and the second question's image is hidden.
        assertEquals(View.GONE, row(feed, 1, R.id.qustion_Image).getVisibility());
        scrollToEnd(feed);
        settle(() -> false);
        assertEquals(11, feed.getAdapter().getItemCount());
        assertFalse(ShadowToast.showedToast("No More Result Available"));
        scrollToEnd(feed);
        // The first scroll past the eleven rows must not show the end-of-results toast, and the
        // second one must show it.
        settle(() -> ShadowToast.showedToast("No More Result Available"));
        assertTrue(ShadowToast.showedToast("No More Result Available"));
    }

    private void signUp(String name, String email) {
        // Fills a fresh SignupActivity and clicks; the password is always given, so only the name
        // and e-mail vary between calls.
        SignupActivity signup = Robolectric.setupActivity(SignupActivity.class);
        ((EditText) signup.findViewById(R.id.signup_name)).setText(name);
        ((EditText) signup.findViewById(R.id.signup_email)).setText(email);
        ((EditText) signup.findViewById(R.id.signup_password)).setText("secret");
        signup.findViewById(R.id.signup_btn).performClick();
    }

    @Test
    public void signUpRefusesEmptyAndTakenAndSignsIn() {
        signUp("", "a@b.in");
        assertEquals("कृपया सभी जानकारी भरें", ShadowToast.getTextOfLatestToast());
        // A valid sign-up must leave the new user signed in with the given display name.
        signUp("सीता", "sita@b.in");
        assertEquals("सीता", FirebaseAuth.getInstance().getCurrentUser().getDisplayName());
        // Reusing the same e-mail must fail account creation and show a toast starting with
        // "Error".
        signUp("सीता", "sita@b.in");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error"));
    }

    @Test
    public void askingNeedsSignUpThenTheQuestionLeadsTheFeed() throws Exception {
        questions();
        // With no user signed in, the ask button must open SignupActivity.
        main.findViewById(R.id.quation_post_btn).performClick();
        next(main, SignupActivity.class);
        signUp("कमला", "kamla@b.in");
        main.findViewById(R.id.quation_post_btn).performClick();
        QustionPostActvity post = next(main, QustionPostActvity.class);
        post.findViewById(R.id.qustion_send).performClick();
        assertEquals("कृपया कुछ लिखे", ShadowToast.getTextOfLatestToast());
        ((EditText) post.findViewById(R.id.qustion_box)).setText("बीज कहाँ मिलेगा?");
        post.findViewById(R.id.qustion_send).performClick();
        // The post screen finishes only after the backend accepts the question, so settle waits
        // for that.
        settle(post::isFinishing);
        assertTrue(post.isFinishing());

        tap(R.id.home_btn);
        // Going home and back builds the question feed again; the new question must come first,
        // aged in seconds.
        String first = texts(questions().getChildAt(0));
        assertTrue(first, first.matches("कमला  \\d+ सेकंड पहले  बीज कहाँ मिलेगा\\?.*"));
    }

    @Test
    public void answerFromTheFeedShowsOnlyOnItsQuestion() throws Exception {
        RecyclerView feed = questions();
        // The empty-box check comes before the sign-in check: an empty box gives the prompt toast,
        // and a filled box with no user opens SignupActivity.
        EditText box = (EditText) row(feed, 0, R.id.qustion_commant_box);
        row(feed, 0, R.id.qustion_sendBtn).performClick();
        assertEquals("कृपया कुछ लिखे", ShadowToast.getTextOfLatestToast());
        box.setText("दिसंबर से पहले");
        row(feed, 0, R.id.qustion_sendBtn).performClick();
        next(main, SignupActivity.class);

        signUp("हरि", "hari@b.in");
        row(feed, 0, R.id.qustion_sendBtn).performClick();
        // Once signed in, sending clears the box at once, before the upload's success toast
        // arrives.
        assertEquals("", box.getText().toString());
        settle(() -> "जवाब भेज दिया गया".equals(ShadowToast.getTextOfLatestToast()));

        row(feed, 0, R.id.qustion_text).performClick();
        // The question plus three answers makes four rows, and the new answer must be among them.
        RecyclerView answers = list(next(main, ShowAnsActivity.class), R.id.answer_recycler, 4);
        settle(() -> answers.getChildCount() == 4);
        String shown = texts(answers);
        assertTrue(shown, shown.matches("(?s).*गेहूं कब बोएं.*मोहन  \\d+ दिन पहले  अक्टूबर में.*गीता.*हरि  \\d+ सेकंड पहले  दिसंबर से पहले.*"));
        // An answer belonging to a different question must not show here.
        assertFalse(shown.contains("जून में"));
    }

    @Test
    public void commentsOfAPostAndOfAPostWithoutAny() throws Exception {
        RecyclerView posts = list(main, R.id.news_recycler, 10);
        row(posts, 0, R.id.post_commant).performClick();
        // The first post's two comments must show, and a comment from another post must not.
        RecyclerView comments = content(next(main, CommantActivity.class));
        settle(() -> comments.getChildCount() == 2);
        String shown = texts(comments);
        assertTrue(shown, shown.matches("(?s).*सीता  \\d+ दिन पहले  अच्छी जानकारी.*गोपाल.*धन्यवाद.*"));
        assertFalse(shown.contains("बढ़िया"));

        // The third post has no comments, so its screen must stay empty once the request settles.
        posts.scrollToPosition(2);
        row(posts, 2, R.id.post_commant).performClick();
        RecyclerView none = content(next(main, CommantActivity.class));
        settle(() -> false);
        assertEquals(0, none.getAdapter().getItemCount());
    }
}
