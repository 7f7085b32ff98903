/*
 * Times a solve and keeps the time in the database, one row per cube size in solving_time.
 * getElapsed adds the span since startTime only while state is 2, stop folds that span into
 * elapsed and pauses, and save and restore write and read elapsed through PlayerLoader's database.
 * Every method locks the instance, so no caller sees state changed without elapsed.
 */
package app.cube;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Calendar;

/**
 * The solving stopwatch. state: 1 = stopped, 2 = running, 3 = paused, 4 = completed. elapsed (ms)
 * leaves out the running span that began at startTime. The time is kept per cube size in the
 * solving_time table.
 */
public class AnimationState {
    public int state = 1;
    public int elapsed;
    public Calendar startTime;

    public synchronized int getElapsed() {
        // While not running, elapsed is the whole time; while running the span since startTime is
        // added, e.g. elapsed 5000 with startTime 3 s ago gives 8000.
        if (state != 2) return elapsed;
        return elapsed + (int) (Calendar.getInstance().getTimeInMillis() - startTime.getTimeInMillis());
    }

    public synchronized void stop() {
        if (state == 2) {
            // Read before state changes, because getElapsed adds the running span only while state
            // is still 2; stop does nothing in any other state.
            elapsed = getElapsed();
            state = 3;
        }
    }

    public synchronized void save(int cubeSize) {
        SQLiteDatabase db = PlayerLoader.getInstance().getWritableDatabase();
        String[] args = { String.valueOf(cubeSize) };
        // Deleting first leaves at most one row per size, however often save runs.
        db.delete("solving_time", "cube_size=?", args);
        ContentValues values = new ContentValues();
        values.put("cube_size", cubeSize);
        values.put("current_time", elapsed);
        db.insert("solving_time", null, values);
    }

    /**
     * Leaves the stopwatch paused at the stored time, so that onResume goes on from it.
     */
    public synchronized void restore(int cubeSize) {
        SQLiteDatabase db = PlayerLoader.getInstance().getReadableDatabase();
        Cursor cursor = db.query("solving_time", null, "cube_size=?", new String[]{ String.valueOf(cubeSize) }, null, null, null);
        // A size with no stored row starts from 0; startTime is not read again until something
        // sets the state back to 2.
        elapsed = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndexOrThrow("current_time")) : 0;
        cursor.close();
        state = 3;
    }
}
