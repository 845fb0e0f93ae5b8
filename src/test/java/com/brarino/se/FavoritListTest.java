/*
 * Runs the favourites tab through PlayListTest's shared helpers: storeGames fills the stores, open
 * shows the named tab, and page, names and stored read the results back.
 */
package com.brarino.se;

import androidx.fragment.app.FragmentActivity;

import com.brarino.se.data.GameInfo;

import org.junit.Test;

import java.util.Arrays;

import static com.brarino.se.PlayListTest.MAZE;
import static com.brarino.se.PlayListTest.SKY;
import static com.brarino.se.PlayListTest.STAR;
import static com.brarino.se.PlayListTest.deleteFirstAndLast;
import static com.brarino.se.PlayListTest.editRules;
import static com.brarino.se.PlayListTest.names;
import static com.brarino.se.PlayListTest.open;
import static com.brarino.se.PlayListTest.page;
import static com.brarino.se.PlayListTest.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 11: the favourites list; its delete removes favourites only. */
public class FavoritListTest extends AppCase {

    @Test
    public void editModeDeletesCheckedFavouritesOnly() throws Exception {
        PlayListTest.storeGames(this, true, true);
        FragmentActivity activity = open("favoritList");
        // Page 0 shows all three favourites. Page 1 shows only two of them.
        assertEquals(Arrays.asList("Maze Muncher", "Star Hopper", "Sky Patrol"), names(page(activity, 0)));
        assertEquals(Arrays.asList("Star Hopper", "Sky Patrol"), names(page(activity, 1)));

        // After the checked first and last rows are deleted, page 0 keeps only the middle game.
        deleteFirstAndLast(activity);
        assertEquals(Arrays.asList("Star Hopper"), names(page(activity, 0)));
        // stored(2) keeps only the unchecked game, while stored(1) still has all three and every
        // rom file stays on disk. Deleting a favourite therefore touches neither the other store
        // nor the files.
        assertEquals(Arrays.asList("Star Hopper"), stored(2));
        assertEquals(3, stored(1).size());
        for (GameInfo game : Arrays.asList(SKY, STAR, MAZE)) {
            assertTrue(PlayListTest.rom(app, game).exists());
        }
    }

    @Test
    public void deleteNeedsACheckAndEditModeEndsOnThePageLeft() throws Exception {
        PlayListTest.storeGames(this, false, true);
        FragmentActivity activity = open("favoritList");
        editRules(activity);
        // None of the three favourites were removed by the steps in editRules.
        assertEquals(3, stored(2).size());
    }
}
