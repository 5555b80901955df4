package com.belbetec.birthday;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Test
    public void mainScreenHasItsFiveSections() {
        MainActivityView activity = Robolectric.buildActivity(MainActivityView.class).setup().get();
        for (int id : new int[]{R.id.rl_birthday_gif, R.id.ll_birthday_images, R.id.ll_birthday_quotes, R.id.ll_quotes_on_images, R.id.ll_quotes_on_download}) {
            assertNotNull(activity.findViewById(id));
        }
    }
}
