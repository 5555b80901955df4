package com.belbetec.birthday;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class QuotesTest {
    @Test
    public void quotesFromMainScreenAreListedWithoutTheHeaderAndTheTappedOneShownAndShared() throws Exception {
        MainActivityView main = Robolectric.buildActivity(MainActivityView.class).setup().get();
        main.findViewById(R.id.ll_birthday_quotes).performClick();
        SelectQuotesActivity select = Robo.open(main, SelectQuotesActivity.class);
        List<String> lines;
        // Reads the asset as UTF-8, split into lines, which are the units the list count and texts
        // are compared against.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(select.getAssets().open("birthdayquotes.txt"), "UTF-8"))) {
            lines = reader.lines().collect(Collectors.toList());
        }
        RecyclerView list = select.findViewById(R.id.mRecycleview);
        // The list holds one row fewer than the file has lines, because the first line is skipped.
        assertEquals(lines.size() - 1, list.getAdapter().getItemCount());
        TextView second = list.getChildAt(1).findViewById(R.id.txItem);
        assertEquals(lines.get(2), second.getText().toString());

        second.performClick();
        QuotesMainActivity quote = Robo.open(select, QuotesMainActivity.class);
        ViewPager pager = quote.findViewById(R.id.vpPager);
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(2);
        quote.findViewById(R.id.ivShare).performClick();
        Intent chooser = Robo.nextStarted(quote);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(lines.get(3), ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }
}
