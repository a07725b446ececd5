/*
 * Two quick checks of screens built through their full lifecycle: the studio's WebView must have
 * loaded one fixed page, and the birthday screen must show its title text.
 */
package com.melvetra.goldfishfinance.leftover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.melvetra.goldfishfinance.AppTestRunner;
import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.Ui;
import com.melvetra.goldfishfinance.activity.BirthdayActivity;
import com.melvetra.goldfishfinance.activity.StudioActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class PagesTest {

    /** J59: the studio screen loads its subtitles page. */
    @Test
    public void studioLoadsItsPage() {
        StudioActivity studio = Robolectric.buildActivity(StudioActivity.class).setup().get();
        // The shadow keeps only the most recent URL loaded, so a later load would replace it.
        assertEquals("http://subtitles.example/sewise/sewise_subtitles/test.html",
                shadowOf((WebView) studio.findViewById(R.id.context_web)).getLastLoadedUrl());
    }

    /** J61: the birthday screen shows its title. */
    @Test
    public void birthdayShowsTitle() {
        // contains matches a substring of the joined texts, so 生日 inside a longer text also
        // passes.
        assertTrue(Ui.texts(Robolectric.buildActivity(BirthdayActivity.class).setup().get()).contains("生日"));
    }
}
