/*
 * Exercises the articles and songs tabs of the main screen for a guest and for a logged-in member,
 * using TabsAppTest's tab helpers with AppTest's view search and waiting. Articles are checked for
 * loading a second page on scroll and for opening either inside the app or as a browser Intent.
 * Songs are checked for asking a guest to log in, and for a member playing a version and
 * downloading its file once the media player shadow knows the file's length.
 */
package com.elbeto.kazoz.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.activities.MainActivity;
import com.elbeto.kazoz.android.controller.fragments.Artical.ArticalDetailFragment;
import com.elbeto.kazoz.android.controller.fragments.Artical.TabArticalsFragment;
import com.elbeto.kazoz.android.controller.fragments.Songs.SongDetailsFragment;
import com.elbeto.kazoz.android.controller.fragments.Songs.TabSongsFragment;
import com.elbeto.kazoz.android.controller.fragments.login.AlertLoginFragment;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Jobs H1-H2 (the articles tab) and I1-I2 (the songs tab). */
public class ArticleSongJobsTest extends TabsAppTest {

    /**
     * onPage is given the articles fragment class and the first article's title.
     */
    static TabArticalsFragment articles(MainActivity main) throws Exception {
        tapTab(main, "Articles");
        return onPage(main, TabArticalsFragment.class, "Five apps for learning Arabic");
    }

    @Test
    public void guestBrowsesArticlesPageByPage() throws Exception {
        MainActivity main = guest();
        View list = articles(main).getView();
        assertNotNull(viewWithText(list, "How to choose a wallpaper"));
        assertNull(viewWithText(list, "Radio in the age of streaming"));    // on page 2

        // the user scrolls to the end of the list: the next page comes
        RecyclerView rv = list.findViewById(R.id.rv);
        // A 200 pixel scroll and an idle looper let the list react to reaching its end; page two's
        // title is then expected.
        rv.smoothScrollBy(0, 200);
        shadowOf(Looper.getMainLooper()).idle();
        onPage(main, TabArticalsFragment.class, "Radio in the age of streaming");
    }

    @Test
    public void guestReadsAnArticleInsideOrInTheBrowser() throws Exception {
        MainActivity main = guest();
        tapText(articles(main).getView(), "Five apps for learning Arabic");
        ArticalDetailFragment detail = onPage(main, ArticalDetailFragment.class, "Five apps for learning Arabic");
        WebView body = detail.getView().findViewById(R.id.body);
        waitUntil("the article text", () -> shadowOf(body).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("Five small apps that make learning letters fun."));
        back(main);

        View list = onPage(main, TabArticalsFragment.class, "How to choose a wallpaper").getView();
        list.<RecyclerView>findViewById(R.id.rv).smoothScrollBy(0, 200);
        shadowOf(Looper.getMainLooper()).idle();
        // The third article, on page two, is not opened in the app: tapping it starts a view
        // Intent whose address ends in /articles/3.html.
        tapText(onPage(main, TabArticalsFragment.class, "Radio in the age of streaming").getView(), "Radio in the age of streaming");
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().endsWith("/articles/3.html"));
    }

    static SongDetailsFragment song(MainActivity main, String title) throws Exception {
        tapTab(main, "Songs");
        tapText(onPage(main, TabSongsFragment.class, title).getView(), title);
        // The details page is recognised by its Full song entry.
        return onPage(main, SongDetailsFragment.class, "Full song");
    }

    @Test
    public void guestBrowsesSongsButMustLogInToPlay() throws Exception {
        MainActivity main = guest();
        tapTab(main, "Songs");
        View grid = onPage(main, TabSongsFragment.class, "Anthem of the Sea").getView();
        assertNotNull(viewWithText(grid, "Mountain Song"));
        assertNotNull(viewWithText(grid, "Lullaby"));

        SongDetailsFragment detail = song(main, "Lullaby");
        tapText(detail.getView(), "Ringtone cut");
        // A guest tapping a version gets the login prompt in tempContainer instead of playback.
        waitUntil("the login prompt", () -> shown(main, R.id.tempContainer) instanceof AlertLoginFragment);
    }

    @Test
    public void memberPlaysAndDownloadsASongFile() throws Exception {
        MainActivity main = member();
        SongDetailsFragment detail = song(main, "Anthem of the Sea");
        View page = detail.getView();
        assertNotNull(viewWithText(page, "Instrumental"));

        String url = System.getProperty("kazoz.server") + "/files/song_1_1.wav";
        // ShadowMediaPlayer can prepare only a data source it has media info for;
        // MediaInfo(90_000, 0) gives 90,000 ms with no preparation delay, shown as 1:30.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(90_000, 0));
        tapText(page, "Full song");
        waitUntil("the player", () -> page.findViewById(R.id.plyer).getVisibility() == View.VISIBLE
                && "1:30".equals(((android.widget.TextView) page.findViewById(R.id.length)).getText().toString()));

        File file = new File(main.getCacheDir(), "Instrumental2.wav");
        // A missing file has length 0, so after the delete the wait below can end only once this
        // download writes the file.
        file.delete();
        tapBeside(page, "Instrumental", R.id.download);
        waitUntil("the downloaded file", () -> file.length() > 0);
    }
}
