package com.orange.w2paris.data.models.bookmark;

import com.orange.w2paris.AppTestCase;
import com.orange.w2paris.RoaminApplication;
import com.orange.w2paris.data.oauth.WTPAccessTokenModel;
import com.orange.w2paris.fragments.auth.LoginNativeFormTest;
import com.orange.w2paris.https.HttpRequestManager;
import com.orange.w2paris.utils.Constantes;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.StandInServers;

import static org.junit.Assert.assertEquals;

public class BookMarkDeletionTest extends AppTestCase {

    @Test
    public void aBookmarkTheServerFailsToDeleteIsFlaggedAndHiddenOneItDeletesIsGone() throws Exception {
        LoginNativeFormTest.signIn("marie", "paris2016");
        final WTPAccessTokenModel token = WTPAccessTokenModel.getWtpAccessToken(RuntimeEnvironment.getApplication());
        bookmarkOnServer(token, "r1");
        bookmarkOnServer(token, "c1");
        final HttpRequestManager requests = HttpRequestManager.getInstance(RuntimeEnvironment.getApplication());
        requests.loadBookMarksWithUserId(null);
        final BookMarks bookMarks = BookMarks.getInstance(RuntimeEnvironment.getApplication());
        waitFor("bookmarks", () -> {
            bookMarks.loadAllBookmarksFromDb();
            return bookMarks.bookMarkList.size() == 2;
        });
        assertEquals("Le Procope", bookMarks.bookMarkList.get(0).getItemObject().getTitle());

        final BookMarkDao dao = RoaminApplication.session.getBookMarkDao();
        requests.deleteBookMarkFromServer(dao.load("c1"));
        waitFor("c1 deleted", () -> dao.load("c1") == null);
        assertEquals(Collections.singleton("r1"), StandInServers.backend().bookmarks("42"));

        StandInServers.backend().expireTokens();
        requests.deleteBookMarkFromServer(dao.load("r1"));
        waitFor("r1 flagged", () -> dao.load("r1").getIsToDelete());
        bookMarks.loadAllBookmarksFromDb();
        assertEquals(Collections.emptyList(), bookMarks.bookMarkList);
        // BookMarkListFragment sends these again when it is next shown
        assertEquals(Arrays.asList("r1"), ids(dao.queryBuilder().where(BookMarkDao.Properties.IsToDelete.eq(true)).list()));
    }

    private static void bookmarkOnServer(WTPAccessTokenModel token, String itemId) throws Exception {
        HttpURLConnection post = (HttpURLConnection) new URL(String.format(Constantes.URL_BASE + "/42/bookmarks", "users")).openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("Authorization", token.getAuthenString());
        post.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = post.getOutputStream()) {
            out.write(("{\"item_id\":\"" + itemId + "\"}").getBytes("UTF-8"));
        }
        assertEquals(201, post.getResponseCode());
    }

    private static List<String> ids(List<BookMark> bookMarks) {
        List<String> ids = new ArrayList<>();
        for (BookMark bookMark : bookMarks) ids.add(bookMark.getItemId());
        return ids;
    }
}
