/*
 * Holds an in-memory list of bookmarks in one lazily created shared instance that can be filled
 * from the database and serialized to JSON.
 */
package com.orange.w2paris.data.models.bookmark;

import android.content.Context;

import com.google.gson.Gson;
import com.orange.w2paris.RoaminApplication;

import java.util.List;

public class BookMarks {

    public List<BookMark> bookMarkList;
    public List<String> savedBookMarkIds;
    private static BookMarks bookMarks;

    public static BookMarks getInstance(Context context) {
        if (bookMarks == null) {
            bookMarks = new BookMarks();
        }
        return bookMarks;
    }

    public BookMarks() {

    }

    public String toJsonString () {
        Gson gson = new Gson();
        return gson.toJson(this);
    }


    public void loadAllBookmarksFromDb () {
        BookMarkDao bookMarkDBDao = RoaminApplication.session.getBookMarkDao();
        // Only rows whose IsToDelete is false are kept; SQL equality never matches NULL, so rows
        // with no flag are left out too, and results come ordered by item type id.
        bookMarkList = bookMarkDBDao.queryBuilder().where(BookMarkDao.Properties.IsToDelete.eq(false)).orderAsc(BookMarkDao.Properties.ItemTypeId).list();
    }

}
