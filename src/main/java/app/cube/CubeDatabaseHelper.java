/*
 * Creates the app's SQLite database at version 1, with tables for per-size move history, solving
 * times, and records with move counts and a player id.
 */
package app.cube;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CubeDatabaseHelper extends SQLiteOpenHelper
{
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL("create table history(id integer primary key autoincrement, cube_size integer, face_index integer, axis integer, dir integer, flag integer);");
        db.execSQL("create table solving_time(id integer primary key autoincrement, cube_size integer, current_time integer);");
        db.execSQL("create table records(id integer primary key autoincrement, cube_size integer, result integer, moves_count integer, player_id text);");
    }

    /**
     * Nothing is migrated; this runs only when the constructor's version rises above the stored
     * one.
     */
    public void onUpgrade(SQLiteDatabase db, int old_version, int new_version)
    {
    }

    public CubeDatabaseHelper(Context context)
    {
        super(context, "rubiks_cube_database", null, 1);
    }
}
