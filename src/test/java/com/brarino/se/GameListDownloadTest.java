/*
 * Drives IntroActivity against a copy of stubs/server and checks what ends up in the game list
 * table. Every test starts from a table holding one old game, id 999. A new list version from the
 * server replaces the table. An empty list, or a missing list file, brings in the bundled games.
 * An unchanged version keeps the old game. The last test parses the JSON of two requests directly.
 */
package com.brarino.se;

import com.brarino.se.common.Constants;
import com.brarino.se.common.DbControl;
import com.brarino.se.common.Prefs;
import com.brarino.se.data.GameInfo;
import com.brarino.se.request.GameListInsertDBRequest;
import com.brarino.se.request.GetVersionRequest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class GameListDownloadTest extends AppCase {
    private DbControl db;
    private File root;

    @Before
    public void oldList() throws Exception {
        db = new DbControl(app).open();
        // Wrapped in an ArrayList because insertGameListDb takes that type.
        db.insertGameListDb(new ArrayList<>(Collections.singletonList(game(999, "Old Game", "SHOOT", "old.zip", 10))));
        serve(root = serverCopy());
    }

    private ArrayList<GameInfo> games() {
        return db.fetchCategoryGameList(0, null, 100, 1);
    }

    /** Starts the intro and waits until the game list holds the given number of games. */
    private ArrayList<GameInfo> start(int count) throws Exception {
        Robolectric.buildActivity(IntroActivity.class).setup();
        // The list arrives on other threads, so the test waits on the row count. startedActivity
        // then waits until the intro has opened its next screen.
        waitFor(() -> games().size() == count);
        startedActivity();
        return games();
    }

    @Test
    public void newListVersionReplacesListFromServer() throws Exception {
        // The server's ten games replace the single old row.
        ArrayList<GameInfo> games = start(10);
        assertEquals("Sky Patrol", games.get(0).game_name);
        assertEquals(2048, games.get(0).game_length);
        assertEquals(1, Prefs.getInt(Constants.GAMELIST_VERSION));
    }

    @Test
    public void failedOrEmptyListBringsBundledGames() throws Exception {
        File list = new File(root, "app/list.json");
        // An empty list with total 0 leaves the table filled with eight bundled games, first id
        // 101, and the stored version stays 0.
        write(list, "{\"all_total\":\"0\",\"result_code\":\"0000\",\"list\":[]}");
        assertEquals(101, start(8).get(0).game_id);
        assertEquals(0, Prefs.getInt(Constants.GAMELIST_VERSION));

        // With the table emptied and the list file deleted, the request fails and the same eight
        // bundled games come back.
        db.resetGameListTable();
        assertTrue(list.delete());
        assertEquals(101, start(8).get(0).game_id);
    }

    @Test
    public void sameListVersionKeepsList() throws Exception {
        // The stored version is set to 1, the same version the first test ends up storing from the
        // server, so the old single game must stay.
        Prefs.putInt(Constants.GAMELIST_VERSION, 1);
        Robolectric.buildActivity(IntroActivity.class).setup();
        startedActivity();
        // Work that is still posted after the next screen has opened is run before the table is
        // read.
        idle();
        assertEquals(1, games().size());
        assertEquals(999, games().get(0).game_id);
    }

    @Test
    public void parsingKeepsWhatIsMissing() {
        GetVersionRequest version = new GetVersionRequest();
        // isCheck stays null and nowVersion stays 0 even though the body names nowVersionCode. The
        // request still counts as successful.
        version.setResponseContent("{\"isCheck\":\"Y\",\"nowVersionCode\":5}");
        assertTrue(version.isSuccessed());
        assertNull(version.isCheck);
        assertEquals(0, version.nowVersion);

        GameListInsertDBRequest list = new GameListInsertDBRequest();
        // A null result_code still succeeds when all_total is present. total_cnt is read from the
        // string "1", and the entry with only a game_id gives an empty list.
        list.setResponseContent("{\"all_total\":\"1\",\"result_code\":null,\"list\":[{\"game_id\":1}]}");
        assertTrue(list.isSuccessed());
        assertEquals(1, list.total_cnt);
        assertTrue(list.getList().isEmpty());
        // Without all_total the response fails, even with result_code "0000".
        list.setResponseContent("{\"result_code\":\"0000\",\"list\":[]}");
        assertFalse(list.isSuccessed());
    }
}
