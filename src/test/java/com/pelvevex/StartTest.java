package com.pelvevex;

import static org.junit.Assert.assertTrue;

import com.pelvevex.main.MainActivity;

import org.junit.Test;

/** The README's start command: the app starts from its launcher and prints what the main screen shows. */
public class StartTest extends AppTest {

    @Test
    public void startShowsTheSeededNote() throws Exception {
        MainActivity main = launch().get();
        String shown = screen(main);
        System.out.println("==== Xnotes: the main screen ====\n" + shown + "\n=================================");
        // Passing the screen text as the message puts everything the main screen shows into the
        // failure report when a check fails.
        assertTrue(shown, shown.contains("Xnotes"));
        assertTrue(shown, shown.contains("Simple and awesome notes"));
    }
}
