/*
 * Opens the FAQ screen while signed in and checks that its list layout ends up with one row per
 * entry in the seed's faqs array. Each row's title and text must match its entry in the same
 * order, and the progress bar must be hidden once loading ends.
 */
package com.melreno.araciste.driver.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melreno.araciste.driver.AppTestBase;
import com.melreno.araciste.driver.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;

public class FrequentlyAskedQuestionsActivityTest extends AppTestBase {

    @Test
    public void listsEveryQuestionWithItsAnswerInOrder() throws Exception {
        signIn();
        FrequentlyAskedQuestionsActivity_ activity = Robolectric.setupActivity(FrequentlyAskedQuestionsActivity_.class);
        ViewGroup list = activity.findViewById(R.id.faqViewLayout);
        JsonArray faqs;
        // Read as UTF-8, so non-ASCII text in the seed compares correctly against the rows.
        try (InputStreamReader seed = new InputStreamReader(getClass().getResourceAsStream("/stub-seed.json"), StandardCharsets.UTF_8)) {
            faqs = new JsonParser().parse(seed).getAsJsonObject().getAsJsonArray("faqs");
        }

        // Rows arrive asynchronously; waiting for the full count first keeps the index loop from
        // reading children that aren't there yet.
        waitFor("questions listed", () -> list.getChildCount() == faqs.size());
        for (int i = 0; i < faqs.size(); i++) {
            JsonObject faq = faqs.get(i).getAsJsonObject();
            View row = list.getChildAt(i);
            assertEquals(faq.get("title").getAsString(), ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
            assertEquals(faq.get("text").getAsString(), ((TextView) row.findViewById(R.id.tvText)).getText().toString());
        }
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar).getVisibility());
    }
}
