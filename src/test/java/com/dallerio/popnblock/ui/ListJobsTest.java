package com.dallerio.popnblock.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dallerio.popnblock.AppTestCase;
import com.dallerio.popnblock.R;
import com.dallerio.popnblock.ui.activities.MainActivity;

import org.junit.Test;

import java.util.List;

/**
 * The list jobs, run from the launched app.
 */
public class ListJobsTest extends AppTestCase {

    @Test
    public void startShowsTheBlacklistFromTheDatabase() {
        insertRow("BlackListTable", "Name", "Alice", "Number", "5551234", "Count", 2, "NumberType", 1, "BlockType", 4);
        insertRow("BlackListTable", "Name", "Bob", "Number", "5559876", "Count", 0, "NumberType", 1, "BlockType", 5);

        MainActivity activity = launch();

        assertEquals("BLACKLIST", activity.getABTitleText().getText().toString());
        List<String> shown = texts(activity.findViewById(R.id.frag_container));
        assertTrue(shown.toString(), shown.contains("Alice") && shown.contains("Bob"));
    }
}
